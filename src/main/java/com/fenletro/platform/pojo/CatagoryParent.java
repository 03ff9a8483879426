/*
 * Represents a top-level column that groups child Catagory entries. It carries a display index,
 * newest-item tracking numbers and kind flags, each kept through a plain getter and setter. It is
 * Serializable and identified by id alone, because equals and hashCode use only propId.
 */
package com.fenletro.platform.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 父栏目
 *
 */
public class CatagoryParent implements Serializable{
	/**
	 * Fixed so that serialized parent columns keep deserializing across builds with compatible
	 * fields.
	 */
	private static final long serialVersionUID = 3457447575883591798L;
	/**
	 * 栏目ID
	 */
	private int propId;
	/**
	 * 栏目名称
	 */
	private String name;
	private int index;
	private int newestId;
	/**
	 * Separate from newestId: each has its own getter and setter, and neither updates the other.
	 */
	private int newestId4Cache;
	private int newsCount;
	private boolean isVideo;
	private boolean isChannel;//频道
	private boolean isMySubscription;
	private boolean isMyChannel;
	private boolean isAudio;
	
	public boolean isAudio() {
		return isAudio;
	}
	public void setAudio(boolean isAudio) {
		this.isAudio = isAudio;
	}
	public int getNewestId4Cache() {
		return newestId4Cache;
	}
	public void setNewestId4Cache(int newestId4Cache) {
		this.newestId4Cache = newestId4Cache;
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
	/**
	 * Null until setChildren is called; the list given there is stored as is.
	 */
	private ArrayList<Catagory> children;
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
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
	public ArrayList<Catagory> getChildren() {
		return children;
	}
	public void setChildren(ArrayList<Catagory> children) {
		this.children = children;
	}
	/**
	 * Equal only to another CatagoryParent with the same id; a Catagory with that id is not equal,
	 * since the type differs.
	 */
	@Override 
    public boolean equals(Object o) { 
             boolean result = false; 
             if (o != null && o instanceof CatagoryParent) { 
            	 CatagoryParent obj = (CatagoryParent) o; 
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


}
