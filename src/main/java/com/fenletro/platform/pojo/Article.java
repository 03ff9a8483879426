/*
 * Carries one Serializable content item (article, audio or video clip, advert, picture set or
 * channel stub), with getters that turn server-relative paths into absolute URLs. The resolving
 * getters read base URLs from the Controller's constants for the given Context. getThumbnail,
 * getShareThumb, getThumbnailBigUrl and getWapUrl also write their result back into the field, so
 * later calls see the already rewritten value. Identity rests on propId alone: equals and hashCode
 * ignore every other field, so items with the same id collapse in sets and maps.
 */
package com.fenletro.platform.pojo;

import android.content.Context;

import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.prilavik.bean.PictureViewObject;

public class Article implements Serializable{
	/**
	 * Fixed so that stored serialized instances keep deserializing; it must change if the field
	 * layout changes incompatibly.
	 */
	private static final long serialVersionUID = 2249577323404086182L;
	/**
	 * 缩略图
	 */
	private String thumbnail;
	/**
	 * 缩略图(大)
	 */
	private String thumbnailBig;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 分享标题
	 */
	private String shareTitle;
	/**
	 * 内容页面
	 */
	private String content;
	/**
	 *	id 
	 */
	private int propId;
	private int timer;
	private int min;
	private int max;
	private int catid;
	private String time;
	private String sound;
	private boolean isVideo;
	private String wapUrl;
	private String size;
	/**
	 * 次副标题
	 */
	private String subText;
	
	private int good;
	
	//广告属性
	private String date;
	/**
	 * Stays false unless setAdver is called; none of the constructors set it.
	 */
	private boolean isAdver=false;
	private String linkUrl;
	private int isHeader;
	private boolean isAdvLink=false;
	private String advUrl;
	
	private boolean isPicture;
	private String[] pictureData;
	private ArrayList<PictureViewObject> pictureObject;//图片组
	private int pictureNum;
	
	//用户相关参数
	private int userId;
	/**
	 * Kept as an int: setFollow stores 1 or 0, and isFollow() is true only for 1.
	 */
	private int isFollow;
	
	public String getShareTitle() {
		// Falls back to getTitle(), which yields "" for a null title, so this getter never returns
		// null.
		if(shareTitle==null||shareTitle.equals("")){
			return getTitle();
		}
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getAdvUrl() {
		return advUrl;
	}
	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}
	public boolean isAdvLink() {
		return isAdvLink;
	}
	public void setAdvLink(boolean isAdvLink) {
		this.isAdvLink = isAdvLink;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getTimer() {
		return timer;
	}
	public void setTimer(int timer) {
		this.timer = timer;
	}
	public boolean isAdver() {
		return isAdver;
	}
	public void setAdver(boolean isAdver) {
		this.isAdver = isAdver;
	}
	public String getSize() {
		// Writes the "00:00" default into the field on first read, so the getter never returns
		// null.
		if(size==null){
			size="00:00";
		}
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public int getCatId() {
		return catid;
	}
	public void setCatId(int catId) {
		this.catid = catId;
	}
	public String getSound() {
		// Treats the literal text "null" like a missing value.
		if(sound==null||sound.equals("null")){
			return null;
		}
		return sound;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	public String getSoundPath(Context ctx) {
		// Returns the stored value as is when it is null, the literal "null" (unlike getSound), or
		// contains "http" anywhere; otherwise "a/b.mp3" becomes "<portal
		// base>/uploadfile/a/b.mp3". The result is not stored.
		if(sound==null||sound.equals("null")||sound.indexOf("http") >=0){
			return sound;
		}else{
			return Controller.getController(ctx).getConstants().getPortalBaseUrl(ctx)+"/uploadfile/"+getSound();
		}
	}
	public String getSoundFileName() {
		// The extension is whatever FileUtils.getFileExtension yields for sound; if it yields
		// "mp3" for id 42, the name is "Fenletro-Media-42.mp3".
		if(sound!=null){
			String ext = FileUtils.getFileExtension(sound);
			return "Fenletro-Media-"+propId+"."+ext;
		}else{
			return "";
		}
	}
	public String getSubText() {
		return subText;
	}
	public void setSubText(String subText) {
		this.subText = subText;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getThumbnailBig() {
		return thumbnailBig;
	}
	public void setThumbnailBig(String thumbnailBig) {
		this.thumbnailBig = thumbnailBig;
	}
	public String getContent() {
		// Never returns null; an unset content reads as "".
		if(content!=null)
			return content;
		else
			return "";
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public Article(){
		
	}
	/**
	 * @param id
	 */
	public Article(int id){
		propId = id;
	}
	/**
	 * 文章内容
	 * @param title 标题
	 * @param thumbnail 缩略图
	 * @param id 文章ID
	 * @param content 内容
	 */
	public Article(String title,String thumbnail,int id,int catId,String content,String time,String wapUrl){
		this.title = title;
		this.thumbnail = thumbnail;
		this.propId = id;
		this.content = content;
		this.time = time;
		this.wapUrl = wapUrl;
		this.catid = catId;
	}
	/**
	 * 视频或音频内容
	 * @param title 标题
	 * @param thumbnail 缩略图
	 * @param id 文章ID
	 */
	public Article(String title,String thumbnail,int id,int catId,String time,String sound, boolean isVideo, String size){
		this.title = title;
		this.thumbnail = thumbnail;
		this.propId = id;
		this.time = time;
		this.sound = sound;
		this.catid = catId;
		this.isVideo = isVideo;
		this.size = size;
	}
	public String getTitle() {
		if(title!=null){
			// Removes every CR and LF, then trims, so "Hello\r\n World " becomes "Hello World".
			return title.replaceAll("\r", "").replaceAll("\n", "").trim();
		}else{
			return "";
		}
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumbnail(Context ctx) {
		// Side effect: a missing wapUrl is built and stored as wap base + "/" + time + "/" + id +
		// "-" + catid + ".html", e.g. time "t", id 7, catid 3 gives "<wap base>/t/7-3.html".
		if(wapUrl==null||wapUrl.equals("")){
			this.wapUrl = Controller.getController(ctx).getConstants().getWapBaseUrl(ctx)+"/"+getTime()+"/"+getId()+"-"+getCatId()+
					"."+"html";
		}
		// A null thumbnail stays null here; only getShareThumb substitutes a default image.
		if(thumbnail==null){
			return this.thumbnail;
		}
		// Without "http" anywhere, the path is prefixed with portal base + "/uploadfile/" and
		// stored back.
		if(thumbnail.indexOf("http") <0){
			this.thumbnail = Controller.getController(ctx).getConstants().getPortalBaseUrl(ctx)+"/uploadfile/"+thumbnail;
		}else{
			String reg="^[a-zA-z]+:\\/\\/(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\:([1-9][0-9]{0,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]{1}|6553[0-5]))?";
    	    Pattern pattern = Pattern.compile(reg);
			Matcher m = pattern.matcher(thumbnail);
			// If the string does not start with such an origin, it is left unchanged.
			if(m.find()){
				this.thumbnail = m.replaceAll(Controller.getController(ctx).getConstants().getPortalBaseUrlNoPort(ctx));
			}
		}
			
		return this.thumbnail;
	}

	public String getShareThumb(Context ctx){
		// A null or empty thumbnail gives the default share logo under the port-less portal base;
		// the field is not changed in that case.
		if(this.thumbnail==null||this.thumbnail.equals("")){
			return Controller.getController(ctx).getConstants().getPortalBaseUrlNoPort(ctx)+"/statics/images/android/logo_share.png";
		}
		// Same rewrite as getThumbnail, also stored into thumbnail, but wapUrl is not touched.
		if(this.thumbnail.indexOf("http") <0){
			this.thumbnail = Controller.getController(ctx).getConstants().getPortalBaseUrl(ctx)+"/uploadfile/"+this.thumbnail;
		}else{
			String reg="^[a-zA-z]+:\\/\\/(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\:([1-9][0-9]{0,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]{1}|6553[0-5]))?";
    	    Pattern pattern = Pattern.compile(reg);
			Matcher m = pattern.matcher(this.thumbnail);
			if(m.find()){
				this.thumbnail = m.replaceAll(Controller.getController(ctx).getConstants().getPortalBaseUrlNoPort(ctx));
			}
		}
			
		return this.thumbnail;
	}


	/**
	 * Raw field with no resolving; it still reflects any rewrite an earlier resolving getter
	 * stored.
	 */
	public String getThumbnail_() {
		return thumbnail;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	public int getId() {
		return propId;
	}
	
	public void setId(int id) {
		this.propId = id;
	}
	
	public String getThumbnailBigUrl(Context ctx){
		// Unlike getThumbnail, an empty string also yields null.
		if(thumbnailBig==null||thumbnailBig.equals("")){
			return null;
		}
		if(thumbnailBig.indexOf("http") <0){
			this.thumbnailBig = Controller.getController(ctx).getConstants().getPortalBaseUrl(ctx)+"/uploadfile/"+thumbnailBig;
		}else{
			String reg="^[a-zA-z]+:\\/\\/(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\:([1-9][0-9]{0,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]{1}|6553[0-5]))?";
    	    Pattern pattern = Pattern.compile(reg);
			Matcher m = pattern.matcher(thumbnailBig);
			if(m.find()){
				this.thumbnailBig = m.replaceAll(Controller.getController(ctx).getConstants().getPortalBaseUrlNoPort(ctx));
			}
		}
		return this.thumbnailBig;
	}
	public String getWapUrl(Context ctx) {
		// The stored wapUrl is kept only when checkDataConnectionState reports no connection and
		// the value is non-empty; in every other case the URL is rebuilt from time, id and catid
		// and stored, replacing any value given to the constructor.
		if(!ApplicationUtils.checkDataConnectionState(ctx, false)&&wapUrl!=null&&!wapUrl.equals("")){
						return wapUrl;
		}else{
			this.wapUrl = Controller.getController(ctx).getConstants().getWapBaseUrl(ctx)+"/"+getTime()+"/"+getId()+"-"+getCatId()+
					"."+"html";
		return wapUrl;
		}
	}
	/**
	 * Matches equals, which compares only the id.
	 */
	@Override
	public int hashCode() {
		return propId;
	}
	@Override 
    public boolean equals(Object o) { 
             boolean result = false; 
             if (o != null && o instanceof Article) { 
            	 Article obj = (Article) o; 
                     if (obj.getId() == this.getId()) { 
                             result = true; 
                     } 
             } 
             return result; 
    } 
	public boolean isFollow() {
		return isFollow==1;
	}
	public void setFollow(boolean isFollow) {
		this.isFollow =isFollow?1:0;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Stub holding only the channel user id and the name as title; propId stays 0, so all such
	 * stubs are equal to one another.
	 */
	public static Article channelInstanse(int channelUserId, String channelName) {
		Article article = new Article();
		article.setUserId(channelUserId);
		article.setTitle(channelName);
		return article;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public boolean isHeader() {
		// True only when the stored int is exactly 1.
		return isHeader==1;
	}
	public void setHeader(int isHeader) {
		this.isHeader = isHeader;
	}
	public boolean isPicture() {
		return isPicture;
	}
	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}
	public String[] getPictureData() {
		return pictureData;
	}
	public void setPictureData(String[] pictureData) {
		this.pictureData = pictureData;
	}
	public ArrayList<PictureViewObject> getPictureObject() {
		return pictureObject;
	}
	public void setPictureObject(ArrayList<PictureViewObject> pictureObject) {
		this.pictureObject = pictureObject;
	}
	/**
	 * Reads the count that setGood stores.
	 */
	public int getPraise() {
		return good;
	}
	public void setGood(int good) {
		this.good = good;
	}

	public int getPictureNum() {
		return pictureNum;
	}
	public void setPictureNum(int pictureNum) {
		this.pictureNum = pictureNum;
	}
	
}
