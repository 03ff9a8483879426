/*
 * Request holder for account verification that is filled only through setters and has no getters,
 * so its values leave only by being turned into JSON from the fields.
 */
package com.prilavik.bean.json;

/**
 * Account verification request, sent as Gson JSON (field names are the keys). Images are Base64
 * JPEG strings.
 */
public class AccountVerify {

	private String idCard;
	private String realName;
	private String contact;
	private String idCardImage;
	/**
	 * The setter is named setOrg, but the field is isOrg, and the field name is the JSON key, so
	 * renaming this field changes the key.
	 */
	private boolean isOrg;
	private String orgName;
	private String orgAddr;
	private String orgCertificateImage;

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setIdCardImage(String idCardImage) {
		this.idCardImage = idCardImage;
	}

	public void setOrg(boolean isOrg) {
		this.isOrg = isOrg;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOrgAddr(String orgAddr) {
		this.orgAddr = orgAddr;
	}

	public void setOrgCertificateImage(String orgCertificateImage) {
		this.orgCertificateImage = orgCertificateImage;
	}
}
