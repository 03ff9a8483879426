package com.prilavik.bean.json;

import com.prilavik.bean.News;

import java.util.ArrayList;

/**
 * One list page: the list, the top slider news, the quick data rows and the channel's media card.
 */
public class MixingList {

	private ArrayList<News> list;
	private ArrayList<News> topNews;
	private ArrayList<Data> data;
	private MediaCard mediaCard;

	public ArrayList<News> getList() {
		return list;
	}

	public void setList(ArrayList<News> list) {
		this.list = list;
	}

	public ArrayList<News> getTopNews() {
		return topNews;
	}

	public ArrayList<Data> getData() {
		return data;
	}

	public MediaCard getMediaCard() {
		return mediaCard;
	}
}
