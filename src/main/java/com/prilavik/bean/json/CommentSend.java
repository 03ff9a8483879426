package com.prilavik.bean.json;

/**
 * A comment to send, as Gson JSON: the news id and category, the text, and the parent comment id
 * (0 for a top-level comment).
 */
public class CommentSend {

	private int id;
	private int catid;
	private String comment;
	private int parentid;

	public void setId(int id) {
		this.id = id;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
}
