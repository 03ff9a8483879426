package com.prilavik.bean.json;

/**
 * An article being edited, as the server sends it and as it is posted back: a published article's
 * fields and its pictures. The thumbnail and the pictures are Base64 JPEG strings when new.
 */
public class NewsEdit extends Publish {

	private String[] pictures;

	public String[] getPictures() {
		return pictures;
	}

	public void setPictures(String[] pictures) {
		this.pictures = pictures;
	}
}
