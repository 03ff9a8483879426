package com.fenletro.platform.pojo;

/**
 * Holds a single about text; the field is package-visible, not private.
 */
public class About {

	String about;

	/**
	 * @return the about
	 */
	public String getAbout() {
		return about;
	}

	/**
	 * @param about
	 *            the about to set
	 */
	public void setAbout(String about) {
		this.about = about;
	}

}
