/*
 * Holds one column's loaded content (id, name, lead articles, sub-type list, article list and
 * media card) as plain get/set pairs. Unlike Catagory, it is not Serializable and keeps the
 * default identity-based equals and hashCode.
 */
package com.fenletro.platform.pojo;

import java.util.ArrayList;
import java.util.List;
import com.prilavik.bean.json.MediaCard;

public class CatagoryData {
	/**
	 * 栏目ID
	 */
	private int propId;
	/**
	 * 栏目名称
	 */
	private String name;
	/**
	 * 顶部文章
	 */
	private ArrayList<Article> topArticle;
	/**
	 * 类别集合
	 */
	private ArrayList<Catagory> typeList;
	/**
	 * 文章列表
	 */
	private List<Article> articleList;
	/**
	 * 媒体名片
	 */
	private MediaCard mediaCard;
	
	
	public ArrayList<Article> getTopArticle() {
		return topArticle;
	}
	public void setTopArticle(ArrayList<Article> topArticle) {
		this.topArticle = topArticle;
	}
	public ArrayList<Catagory> getTypeList() {
		return typeList;
	}
	public void setTypeList(ArrayList<Catagory> typeList) {
		this.typeList = typeList;
	}
	public int getId() {
		return propId;
	}
	public void setId(int id) {
		this.propId = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<Article> getArticleList() {
		return articleList;
	}
	/**
	 * Stores the given list itself, so later changes by the caller show through getArticleList.
	 */
	public void setArticleList(List<Article> aritcleList) {
		this.articleList = aritcleList;
	}
	public MediaCard getMediaCard() {
		return mediaCard;
	}
	public void setMediaCard(MediaCard mediaCard) {
		this.mediaCard = mediaCard;
	}
	

}
