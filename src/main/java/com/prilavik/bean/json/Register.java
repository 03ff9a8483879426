/*
 * One body serves three requests, and each request sets only the fields it uses. Getters and
 * setters store values with no checks, so a phone number put in userName is sent exactly as given.
 */
package com.prilavik.bean.json;

import java.util.ArrayList;

/**
 * Request body for register, account edit and password reset; JSONGenerator leaves null fields
 * out.
 */
public class Register {

	private String userName;
	private String password;
	private String code;
	private String mediaName;
	private String mediaSummary;
	private String avatar;
	/**
	 * Equality of Property is by propId only, so list lookups such as contains find an industry by
	 * its id even when the names differ.
	 */
	private ArrayList<Property> industries;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getMediaSummary() {
		return mediaSummary;
	}

	public void setMediaSummary(String mediaSummary) {
		this.mediaSummary = mediaSummary;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public ArrayList<Property> getIndustries() {
		return industries;
	}

	public void setIndustries(ArrayList<Property> industries) {
		this.industries = industries;
	}
}
