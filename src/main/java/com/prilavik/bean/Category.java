/*
 * Describes one content category or channel: a name and id, the API addresses for its first page
 * and for more items, a list index, and flags marking radio, channel, picture, favorites or search
 * kinds. It extends BaseObservable and marks name @Bindable, while setName stores the value
 * without calling notifyPropertyChanged. All other state is plain fields with getters and setters.
 */
package com.prilavik.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;

public class Category extends BaseObservable implements Serializable{

	private String apiUrl;
	
	private String moreUrl;
	
	@Bindable
	private String name;
	
	private int propId;

	private boolean isRadio;

	public boolean isRadio() {
		return isRadio;
	}

	public void setIsRadio(boolean radio) {
		isRadio = radio;
	}

	/**
	 * Leaves propId and index at 0 and every flag false.
	 */
	public Category(String name) {
		super();
		this.name = name;
	}
	public Category() {
		super();
	}

	public Category(int propId, String name) {
		super();
		this.name = name;
		this.propId = propId;
	}
	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPropId() {
		return propId;
	}
	public void setPropId(int catId) {
		this.propId = catId;
	}
	
	private boolean isChannel;
	public boolean isChannel() {
		return isChannel;
	}

	public void setIsChannel(boolean isChannel) {
		this.isChannel = isChannel;
	}


	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public String getMoreUrl() {
		return moreUrl;
	}

	public void setMoreUrl(String moreUrl) {
		this.moreUrl = moreUrl;
	}
	
	private boolean isPicture;
	public boolean isPicture() {
		return isPicture;
	}

	/**
	 * Unlike setIsRadio and setIsChannel, setPicture and setFavorites lack the Is prefix.
	 */
	public void setPicture(boolean picture) {
		isPicture = picture;
	}

	private boolean isFavorites;

	public boolean isFavorites() {
		return isFavorites;
	}

	public void setFavorites(boolean favorites) {
		isFavorites = favorites;
	}

	private boolean searchTag;
	public boolean isSearchTag() {
		return searchTag;
	}

	public void setSearchTag(boolean searchTag) {
		this.searchTag = searchTag;
	}
}
