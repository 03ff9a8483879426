/*
 * Describes one column node of the content tree: id and name, lead articles, data groups, a
 * sub-type list, a media card, child columns and flags that mark what kind of column it is. The
 * (type, id) constructor turns a TYPE_ code into one kind flag, and an unknown code sets none.
 * Other constructors and setters set flags directly, so several can be true at once. getTopImgUrl
 * resolves the header image against the portal base URLs from the Controller and stores the result
 * back. Equality and hashing use the id alone.
 */
package com.fenletro.platform.pojo;

import android.content.Context;

import com.fenletro.platform.service.Controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.prilavik.bean.json.MediaCard;

public class Catagory implements Serializable{
	/**
	 * Fixed so that serialized columns keep deserializing; change it only with an incompatible
	 * field change.
	 */
	private static final long serialVersionUID = -5037898565946367694L;
	/**
	 * These codes are read only by the (type, id) constructor, e.g. TYPE_PICTURE (3) sets
	 * isPicture.
	 */
	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_CHANNEL_LIST=2;
	public static final int TYPE_PICTURE=3;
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
	 * 数据集合
	 */
	private ArrayList<DataChild> data;
	/**
	 * 类别集合
	 */
	private ArrayList<Catagory> typeList;
	/**
	 * 媒体名片
	 */
	private MediaCard mediaCard;
	private int index;
	private int prevChildrenCount;
	private ArrayList<Catagory> children;
	private boolean isData;
	private boolean isVideo;
	private boolean isRadio;
	private boolean isChannelList;
	private boolean isChannel;
	private boolean isMySubscription;
	private boolean isMyChannel;
	private boolean isPicture;
	
	/**
	 * Both flags are set together by the three-argument constructor or separately by their
	 * setters.
	 */
	private boolean isEnterprises;
	private boolean isEnrrepreneurs;
	
	private int newestId;
	private int newsCount;
	private String topImgUrl;
	
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public int getNewsCount() {
		return newsCount;
	}
	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}
	public int getNewestId() {
		return newestId;
	}
	public void setNewestId(int newestId) {
		this.newestId = newestId;
	}
	public String getTopImgUrl(Context ctx) {
		if(topImgUrl!=null){
			if(topImgUrl.indexOf("http") < 0){
				this.topImgUrl = Controller.getController(ctx).getConstants().getPortalBaseUrl(ctx)+"/uploadfile/"+topImgUrl;
			}
			else{
				String reg="^[a-zA-z]+:\\/\\/(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\:([1-9][0-9]{0,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]{1}|6553[0-5]))?";
	    	    Pattern pattern = Pattern.compile(reg);
				Matcher m = pattern.matcher(topImgUrl);
				if(m.find()){
					this.topImgUrl = m.replaceAll(Controller.getController(ctx).getConstants().getPortalBaseUrlNoPort(ctx));
				}
			}
		}
		return topImgUrl;
	}
	/**
	 * Argument order is isVideo, isEnrrepreneurs, isEnterprises, which differs from the field
	 * order; the id stays 0.
	 */
	public Catagory(boolean isVideo, boolean isEnrrepreneurs, boolean isEnterprises){
		super();
		this.isVideo = isVideo;
		this.isEnterprises = isEnterprises;
		this.isEnrrepreneurs = isEnrrepreneurs;
	}
	public Catagory(int id){
		super();
		this.propId = id;
	}
	/**
	 * No default branch: a type outside 0 to 3 leaves every kind flag false. The last case lacks a
	 * break, but it is last, so nothing falls through.
	 */
	public Catagory(int type,int id) {
		switch(type){
		case TYPE_AUDIO:
			isRadio = true;
			break;
		case TYPE_VIDEO:
			isVideo = true;
			break;
		case TYPE_CHANNEL_LIST:
			isChannelList=true;
			break;
		case TYPE_PICTURE:
			isPicture=true;
		}
		this.propId = id;
	}
	public Catagory(int id,String name){
		super();
		this.propId = id;
		this.name = name;
	}
	/**
	 * Raw field with no resolving; it shows a rewritten value once getTopImgUrl has run.
	 */
	public String getTopImgUrl_() {
		return topImgUrl;
	}
	public boolean isEnrrepreneurs() {
		return isEnrrepreneurs;
	}
	public void setEnrrepreneurs(boolean isEnrrepreneurs) {
		this.isEnrrepreneurs = isEnrrepreneurs;
	}
	public boolean isEnterprises() {
		return isEnterprises;
	}
	public void setEnterprises(boolean isEnterprises) {
		this.isEnterprises = isEnterprises;
	}
	public boolean isRadio() {
		return isRadio;
	}
	public void setRadio(boolean isRadio) {
		this.isRadio = isRadio;
	}
	public ArrayList<DataChild> getData() {
		return data;
	}
	public void setData(ArrayList<DataChild> data) {
		this.data = data;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public int getPrevChildrenCount() {
		return prevChildrenCount;
	}
	public void setPrevChildrenCount(int prevChildrenCount) {
		this.prevChildrenCount = prevChildrenCount;
	}
	public ArrayList<Catagory> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<Catagory> children) {
		this.children = children;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public ArrayList<Catagory> getTypeList() {
		return typeList;
	}
	public void setTypeList(ArrayList<Catagory> typeList) {
		this.typeList = typeList;
	}
	public boolean isData() {
		return isData;
	}
	/**
	 * Overload of setData: this boolean form sets the isData flag, while the list form sets the
	 * data collection.
	 */
	public void setData(boolean isData) {
		this.isData = isData;
	}
	/**
	 * Typed as List although the setter takes an ArrayList; the stored list itself is returned.
	 */
	public List<Article> getTopArticle() {
		return topArticle;
	}
	public void setTopArticle(ArrayList<Article> topArticle) {
		this.topArticle = topArticle;
	}
	public int getId() {
		return propId;
	}
	public void setId(int propId) {
		this.propId = propId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Two columns are equal when their ids match, whatever their names, flags or children.
	 */
	@Override 
    public boolean equals(Object o) { 
             boolean result = false; 
             if (o != null && o instanceof Catagory) { 
                      Catagory obj = (Catagory) o; 
                     if (obj.getId() == this.getId()) { 
                             result = true; 
                     } 
             } 
             return result; 
    } 
	@Override
	public int hashCode() {
		return propId;
	}
	/**
	 * Has no setter; only the (type, id) constructor with TYPE_CHANNEL_LIST makes it true.
	 */
	public boolean isChannelList() {
		return isChannelList;
	}
	public boolean isChannel() {
		return isChannel;
	}
	public void setChannel(boolean isChannel) {
		this.isChannel = isChannel;
	}
	public boolean isMySubscription() {
		return isMySubscription;
	}
	public void setMySubscription(boolean isMySubscription) {
		this.isMySubscription = isMySubscription;
	}
	public boolean isMyChannel() {
		return isMyChannel;
	}
	public void setMyChannel(boolean isMyChannel) {
		this.isMyChannel = isMyChannel;
	}
	public MediaCard getMediaCard() {
		return mediaCard;
	}
	public void setMediaCard(MediaCard mediaCard) {
		this.mediaCard = mediaCard;
	}
	public boolean isPicture() {
		return isPicture;
	}
	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}

}
