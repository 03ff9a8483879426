/*
 * Holds one playable audio source, identified only by its path, plus the playback state a
 * data-bound view shows. Each bindable setter calls notifyPropertyChanged so bound views refresh,
 * while plain fields such as the radio flag and the network duration change silently.
 */
package com.prilavik.audio;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import android.content.Context;

import com.fenletro.platform.pojo.Article;

import java.io.Serializable;

public class Track extends BaseObservable implements Serializable {
		private int propId;
		private String path;

		public int getPropId() {
			return propId;
		}

		public void setPropId(int propId) {
			this.propId = propId;
		}
		
		public void setPath(String path) {
			this.path = path;
		}

		public enum PlayState implements Serializable {
			PLAY_STATE_PLAYING,
			PLAY_STATE_STOPPED,
			PLAY_STATE_PREPARING,
			PLAY_STATE_PAUSED
		}

		public Track() {
		}

		public Track(String path) {
			super();
			this.path = path;
		}

		/**
		 * The older version's track of an article's or radio item's sound.
		 */
		public Track(Article article, Context context) {
			// Chains to the path constructor, so the path is whatever the article reports for this
			// context, then stores the article's id.
			this(article.getSoundPath(context));
			propId = article.getId();
		}

		public String getFullPath() {
			return getPath();
		}
		public String getPath() {
			// Mapping a null path to an empty string keeps equals and hashCode from failing on
			// pathless tracks, which therefore all compare equal.
			return path!=null?path:"";
		}
		private int seekPosition=0;

		@Bindable
		public int getSeekPosition() {
			return seekPosition;
		}
		public void setSeekPosition(int seekPosition) {
			this.seekPosition = seekPosition;
			// Each bindable setter passes its own fixed id, 16 here, so only views bound to that
			// property refresh; reusing another setter's id would refresh the wrong binding.
			notifyPropertyChanged(16);
		}
		/**
		 * Starts at 100, so an untouched track reports position 0 of 100.
		 */
		private int seekDuration = 100;
		@Bindable
		public int getSeekDuration() {
			return seekDuration;
		}
		public void setSeekDuration(int seekDuration) {
			this.seekDuration = seekDuration;
			notifyPropertyChanged(15);
		}

		private String timePosition="0:00";
		
		@Bindable
		public String getTimePosition() {
			return timePosition;
		}
		public void setTimePosition(String timePosition) {
			this.timePosition = timePosition;
			notifyPropertyChanged(20);
		}
		private String timeDuration="0:00";
        
		@Bindable
		public String getTimeDuration() {
			return timeDuration;
		}
		public void setTimeDuration(String timeDuration) {
			this.timeDuration = timeDuration;
			notifyPropertyChanged(19);
		}

		private boolean isRadio;

		public boolean isRadio() {
			return isRadio;
		}

		public void setIsRadio(boolean radio) {
			isRadio = radio;
		}

		@Bindable
		public PlayState getPlayState() {
			return playState;
		}
		public void setPlayState(PlayState _state) {
			this.playState = _state;
			notifyPropertyChanged(14);
		}
		@Bindable
		private PlayState playState=PlayState.PLAY_STATE_STOPPED;

		@Override
		public boolean equals(Object other){
			boolean result = false;
			// Only getPath is compared, so a playing track equals a stopped copy with the same
			// path, whatever their propId.
			if (other != null && other instanceof Track){
				Track that = (Track) other;
				result = (that.getPath().equals(this.getPath()));
			}
			return result;
		}

		@Override
		public int hashCode() {
			return getPath().hashCode();
		}
		
		@Bindable
		public float getSeekPositionForProgressView() {
			return seekPositionForProgressView;
		}
		public void setSeekPositionForProgressView(float seekPositionForProgressView) {
			this.seekPositionForProgressView = seekPositionForProgressView;
			notifyPropertyChanged(17);
		}
		private float seekPositionForProgressView;
		
		/**
		 * Defaults to empty and, unlike the other duration fields, fires no change notification.
		 */
		private String timeDurationFromNet ="";

		public String getTimeDurationFromNet() {
			return timeDurationFromNet;
		}

		public void setTimeDurationFromNet(String timeDurationFromNet) {
			this.timeDurationFromNet = timeDurationFromNet;
		}

}
