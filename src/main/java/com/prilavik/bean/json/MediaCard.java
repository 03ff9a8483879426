/*
 * Holds a media channel's header as parsed from the server and exposes two bindable properties:
 * follow, which is derived from the integer isFollow, and followState. Each of these two setters
 * raises its BR id so that bound views redraw. The other fields have getters only and never
 * notify.
 */
package com.prilavik.bean.json;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.fenletro.platform.BR;

/**
 * Header card of a media channel. isFollow comes from the server as 1 or 0; followState is the
 * local state of a pending follow request and is not sent by the server.
 */
public class MediaCard extends BaseObservable {

	public enum FollowState {
		STATE_STOPPED, STATE_FOLLOWING
	}

	private int id;
	private String thumbnail;
	private String mediaName;
	private String mediaSummary;
	private int articleNum;
	private int followNum;
	private int hits;
	/**
	 * Only the value 1 reads as followed in isFollow(); any other number, such as 0 or 2, reads as
	 * not followed.
	 */
	private int isFollow;
	/**
	 * Starts as STATE_STOPPED and changes only through setFollowState.
	 */
	private FollowState followState = FollowState.STATE_STOPPED;
	private int verifyStatusCodeUG, verifyStatusCodeZH;
	private String verifyStatusNameUG, verifyStatusNameZH;

	public int getVerifyStatusCodeUG() {
		return verifyStatusCodeUG;
	}

	public int getVerifyStatusCodeZH() {
		return verifyStatusCodeZH;
	}

	public String getVerifyStatusNameUG() {
		return verifyStatusNameUG;
	}

	public String getVerifyStatusNameZH() {
		return verifyStatusNameZH;
	}

	/**
	 * The older version's form of getThumbnail.
	 */
	public String getThumbnail(Context context) {
		return thumbnail;
	}

	public int getId() {
		return id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getMediaName() {
		return mediaName;
	}

	public String getMediaSummary() {
		return mediaSummary;
	}

	public int getArticleNum() {
		return articleNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public int getHits() {
		return hits;
	}

	@Bindable
	public boolean isFollow() {
		return isFollow == 1;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
		// BR.follow is the property that data binding names after the bindable getter isFollow(),
		// so views bound to follow refresh when the integer changes.
		notifyPropertyChanged(BR.follow);
	}

	@Bindable
	public FollowState getFollowState() {
		return followState;
	}

	public void setFollowState(FollowState followState) {
		this.followState = followState;
		notifyPropertyChanged(BR.followState);
	}
}
