/*
 * Models one news item shown in lists and detail screens: title, content, thumbnails, dates,
 * counters and flags, with an optional audio Track. Bindable setters call notifyPropertyChanged
 * with a fixed id per property so data-bound views refresh. Identity is the numeric propId alone,
 * used by both equals and hashCode. The favorites flag lives in a map shared through MyApplication
 * and keyed by propId, so every News object with the same id reports the same state once any of
 * them sets it.
 */
package com.prilavik.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.audio.Track;
import com.prilavik.bean.json.MediaCard;
import com.prilavik.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class News extends BaseObservable implements Serializable  {

	private String title = "";
	private String content;
	private String dateString;
	private long date;
	private String thumbnail;
	private int viewsCount;
	
	private int propId;
	
	private boolean isVideo;
	private boolean isPicture;
	
	private boolean hasVoice;

	private String subTitle;
	
	private int catId;
	private int uid;
	private boolean isFollow;
	private int good;
	private int bad;
	/**
	 * Local fallback read only when the shared favorites map has no entry for propId.
	 */
	private boolean inFavorites;
	
	private String wapUrl;
	private String advLink;
	private boolean isOutsideLink;
	
	private MediaCard.FollowState followState = MediaCard.FollowState.STATE_STOPPED;

	private boolean praiseHighlight;
	
	private int advTimer;
	
	private int commentsCount;
	
	private String shareTitle;
	
	private String [] imagesUrl;

	private float imgRatio = 1.5f;
	
	private boolean isSubject;
	private boolean isMedia;

	private int subjectId;
	private int mediaId;
	
	private String subjectApiUrl;
	public String getSubjectApiUrl() {
		return subjectApiUrl;
	}

	public void setSubjectApiUrl(String subjectApiUrl) {
		this.subjectApiUrl = subjectApiUrl;
	}

	public String getSubjectMoreApiUrl() {
		return subjectMoreApiUrl;
	}

	public void setSubjectMoreApiUrl(String subjectMoreApiUrl) {
		this.subjectMoreApiUrl = subjectMoreApiUrl;
	}

	private String subjectMoreApiUrl;
	

	public int getPropId() {
		return propId;
	}

	public void setPropId(int id) {
		this.propId = id;
	}
	private int getId(){
		return propId;
	}
	private ArrayList<PictureViewObject> pictureObject;

	private String mediaName;
	
	private  boolean isAdv;

	public boolean isAdv() {
		return isAdv;
	}

	public void setIsAdv(boolean isAdv) {
		this.isAdv = isAdv;
	}

	/**
	 * Items are commentable unless setCommentable(false) is called.
	 */
	private boolean commentable = true;
		
	private boolean isFromChannel;
	public boolean isFromChannel() {
		return isFromChannel;
	}

	public void setIsFromChannel(boolean isFromChannel) {
		this.isFromChannel = isFromChannel;
	}

	@Bindable
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		// The constructors assign title directly and notify nothing; only this setter fires the
		// change.
		notifyPropertyChanged(21);
	}

	public News() {
		super();
	}
	
	public News(int id) {
		super();
		propId = id;
	}

	public News(String title) {
		super();
		this.title = title;
	}

	public News(String _tittle, String _thumbnail, int id, int catId, String content, String lastModif, String wapUrl) {
		super();
		this.title = _tittle;
		this.thumbnail = _thumbnail;
		this.propId = id;
		this.content = content;
		this.wapUrl = wapUrl;
		// Null or empty lastModif leaves date at 0; other text must parse as a long, so "12345"
		// parses but "abc" throws NumberFormatException.
		if (lastModif != null && !lastModif.equals("")){
			this.date = Long.parseLong(lastModif);
		}
		this.catId = catId;
	}

	public News(String _tittle, String _thumbnail, int id, int catId, String lastModif, String sound, boolean isVideo, String size) {
		super();
		this.title = _tittle;
		this.thumbnail = _thumbnail;
		this.propId = id;

		// A track is made only for a real path: null, empty and the literal text null are skipped,
		// so isHasVoice stays false for them.
		if (sound!=null && !sound.equals("") && !sound.equals("null")) {
			Track track = new Track();
			track.setPath(sound);
			this.setTrack(track);
		}
		
		// Text containing a slash is skipped rather than parsed, leaving date at 0; other
		// non-numeric text still throws NumberFormatException.
		if (lastModif != null && !lastModif.equals("") && lastModif.indexOf("/")<0){
			this.date = Long.parseLong(lastModif);
		}
		this.catId = catId;
		this.isVideo = isVideo;
	}
	
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getThumbnail() {
		return thumbnail;
	}

	public long getDate() {
		return date;
	}
	public String getDateString() {
		// Formats the numeric date through DateUtils; the text stored by setDateString is never
		// read here.
		return DateUtils.convDate(date);
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	
	public void setDate(long date) {
		this.date = date;
	}
	
	public int getViewsCount() {
		return viewsCount;
	}

	public void setViewsCount(int viewsCount) {
		this.viewsCount = viewsCount;
	}

	public boolean isVideo() {
		return isVideo;
	}
	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public boolean isHasVoice(){
		// Answers from the track, not the hasVoice field, so setHasVoice has no effect on this
		// result.
		return track!=null;
	}

	public boolean isPicture() {
		return isPicture;
	}
	public void setIsPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}
	public void setHasVoice(boolean hasVoice) {
		this.hasVoice = hasVoice;
	}

	@Bindable
	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		// Passing null makes isHasVoice false, since it only tests for a track.
		this.track = track;
		notifyPropertyChanged(22);
	}

	@Override
	public int hashCode() {
		// Matches equals, so items with the same propId collapse in hash sets and maps whatever
		// their other fields hold.
		return propId;
	}

	@Override
	public boolean equals(Object other){
		boolean result = false;
		if (other != null && other instanceof News && ((News)other).getPropId() == this.propId){
			result = true;
		}
		return result;
	}

	public String[] getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String[] imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
	
	
	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public boolean isAdvLink(){
		// True whenever advLink is non-null, even if it is empty.
		return advLink!=null;
	}

	public int getAdvTimer() {
		return advTimer;
	}

	public void setAdvTimer(int advTimer) {
		this.advTimer = advTimer;
	}
	private Track track;

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getWapUrl() {
		return wapUrl;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	public String getAdvLink() {
		return advLink;
	}

	public void setAdvLink(String advLink) {
		this.advLink = advLink;
	}

	private String  thumbnailBig;
	public String getThumbnailBig() {
		// Falls back to thumbnail when no big image is set and caches it, so a later setThumbnail
		// does not change this result; returns empty, never null, when both are unset.
		if (thumbnailBig == null)
			thumbnailBig = thumbnail;
		return thumbnailBig ==null?"":thumbnailBig;
	}

	public void setThumbnailBig(String middleImg) {
		this.thumbnailBig = middleImg;
	}

	@Bindable
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
		
		notifyPropertyChanged(4);
		
	}

	public boolean isOutsideLink() {
		return isOutsideLink;
	}

	public void setIsOutsideLink(boolean isOutsideLink) {
		this.isOutsideLink = isOutsideLink;
	}


	public boolean isMedia() {
		return isMedia;
	}

	public void setIsMedia(boolean isMedia) {
		this.isMedia = isMedia;
	}
	@Bindable
	public boolean isFollow() {
		return isFollow;
	}
	
	public void setIsFollow(boolean isFollow) {
		this.isFollow = isFollow;
		notifyPropertyChanged(5);
	}

	@Bindable
	public MediaCard.FollowState getFollowState() {
		return followState;
	}

	public void setFollowState(MediaCard.FollowState followState) {
		this.followState = followState;
		notifyPropertyChanged(6);
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	
	/**
	 * Only uid and title are set, and because setTitle is used the title change is notified.
	 */
	public static News channelInstance(int _uid, String name){
		News news = new News();
		news.setUid(_uid);
		news.setTitle(name);
		return news;
	}
	
	public ArrayList<PictureViewObject> getPictureObject() {
		return pictureObject;
	}

	public void setPictureObject(ArrayList<PictureViewObject> pictureObject) {
		this.pictureObject = pictureObject;
	}

	@Bindable
	public int getBad() {
		return bad;
	}

	public void setBad(int bad) {
		this.bad = bad;
		notifyPropertyChanged(1);
	}

	@Bindable
	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
		notifyPropertyChanged(7);
	}

	private int status;
	/**
	 * Named values for status; setStatus accepts any integer without checking.
	 */
	public static final int TYPE_CHEKING = 88;
	public static final int TYPE_REFUSED = 66;
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getMediaId() {
		return mediaId;
	}

	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public boolean isOpenGeneral() {
		// Returns true in every case; no field feeds it.
		return true;
	}
	
	// Title prefixed with a right-to-left embedding mark
	public String getTitleUG(){
		// A null title gives an empty string without the mark.
		return title!=null?"\u202b"+title:"";
	}

	public float getImgRatio() {
		return imgRatio;
	}

	public void setImgRatio(float imgRatio) {
		this.imgRatio = imgRatio;
	}

	public boolean isPraiseHighlight() {
		return praiseHighlight;
	}

	public void setPraiseHighlight(boolean praiseHighlight) {
		this.praiseHighlight = praiseHighlight;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
	
	@Bindable
	public boolean isInFavorites() {
		// The shared map wins when it holds an entry for this propId, else the local field is
		// used: after another News with id 7 calls setInFavorites(true), this item with id 7
		// reports true even if its own field is false.
		return MyApplication.getInstance().getFavoritesIdsMap().get(propId)!=null?MyApplication.getInstance().getFavoritesIdsMap().get(propId):inFavorites;
	}

	public void setInFavorites(boolean inFavorites) {
		this.inFavorites = inFavorites;
		// Writing the shared map is what makes the value visible to every other News with the same
		// propId.
		MyApplication.getInstance().getFavoritesIdsMap().put(propId, inFavorites);
		notifyPropertyChanged(8);
	}

	@Bindable
	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
		notifyPropertyChanged(3);
	}

	@Bindable
	public boolean isSubject() {
		return isSubject;
	}

	public void setSubject(boolean isSubject) {
		this.isSubject = isSubject;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
	
	@Bindable
	public boolean isCommentable() {
		return commentable;
	}

	public void setCommentable(boolean commentable) {
		this.commentable = commentable;
		notifyPropertyChanged(2);
	}

	private int fId;
	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}
}
