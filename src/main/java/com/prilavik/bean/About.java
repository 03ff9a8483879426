/*
 * Serializable holder for a single about text string.
 */
package com.prilavik.bean;

import java.io.Serializable;

public class About implements Serializable {
	
	String about;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

}
