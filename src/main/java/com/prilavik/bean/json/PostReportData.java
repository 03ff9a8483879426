package com.prilavik.bean.json;

/**
 * A report, as Gson JSON: the chosen reason (linkageId), the text, and the reported news or
 * comment (propId, with catid for news).
 */
public class PostReportData {

	private int linkageId;
	private String content;
	private int catid;
	private String propId;

	public void setLinkageId(int linkageId) {
		this.linkageId = linkageId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public void setPropId(String propId) {
		this.propId = propId;
	}
}
