package com.prilavik.bean;

import java.io.Serializable;

/**
 * One picture of a picture news item: its image url and caption (Gson keys "url", "text").
 */
public class PictureViewObject implements Serializable {

	private String url;
	private String text;

	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}
}
