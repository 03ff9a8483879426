package com.prilavik.bean.json;

import java.util.ArrayList;

/**
 * An article being edited, as the server sends it and as it is posted back. The thumbnail and
 * the pictures are Base64 JPEG strings when new.
 */
public class NewsEdit {

	private String title;
	private String thumbnail;
	private String source;
	private String content;
	private ArrayList<Property> industries;
	private String[] pictures;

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

	public String[] getPictures() {
		return pictures;
	}

	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}
}
