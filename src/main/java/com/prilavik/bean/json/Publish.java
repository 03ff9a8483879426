/*
 * Request body for a new article, filled through setters and read through getters; NewsEdit
 * extends it with pictures, so every field here is also part of an edited article.
 */
package com.prilavik.bean.json;

import java.util.ArrayList;

/**
 * A new article to publish. The thumbnail is a Base64 JPEG string.
 */
public class Publish {

	private String title;
	private String thumbnail;
	private String source;
	private String content;
	/**
	 * Property items compare by id alone, so contains or remove on this list matches an industry
	 * by id, whatever its name.
	 */
	private ArrayList<Property> industries;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<Property> getIndustries() {
		return industries;
	}

	public void setIndustries(ArrayList<Property> industries) {
		this.industries = industries;
	}
}
