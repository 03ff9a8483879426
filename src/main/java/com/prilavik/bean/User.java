/*
 * A serializable bean, observable by data binding, that holds a user's account, media profile,
 * identity and organization details. Nearly every member is a plain field accessor. Two getters
 * derive values: getMediaName falls back to the user name, and getHeadUrl adds a random query
 * parameter to the avatar when a data connection is reported. Verification state is stored twice,
 * once as a code and name pair per ZH and UG suffix. No setter raises a change notification, so
 * bound views are not told about updates made through them.
 */
package com.prilavik.bean;

import android.content.Context;
import android.databinding.BaseObservable;

import com.prilavik.bean.json.Property;
import com.prilavik.utils.ApplicationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class User extends BaseObservable implements Serializable {

	/**
	 * Fixed stream version id; changing it makes instances serialized under the current value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 3795370613156407410L;
	/**
	 * Named verification states 0 to 3. This class only declares them, and the int status fields
	 * below accept any value without being checked against them.
	 */
	public static final int VERIFY_STATUS_CODE_UN_VERIFIED = 0;
	public static final int VERIFY_STATUS_CODE_VERIFIED = 1;
	public static final int VERIFY_STATUS_CODE_VERIFIING = 2;
	public static final int VERIFY_STATUS_CODE_REFUSE_VERIFIING = 3;

	private String userName;
	private String mediaName;
	private String mediaSummary;
	private String realName;
	private String idCard;
	/**
	 * The ZH and UG code and name pairs are set independently, and nothing here keeps them in
	 * step, so one pair can read verified while the other does not.
	 */
	private int verifyStatusCodeZH;
	private String verifyStatusNameZH;
	private int verifyStatusCodeUG;
	private String verifyStatusNameUG;
	private String idCardImage;
	private String orgName;
	private String orgCertificateImage;
	private String orgAddr;
	private String contact;
	private String avatar;
	/**
	 * Exposed through isCompany and setCompany, so bean tools see a boolean property named
	 * company.
	 */
	private boolean isCompany;
	/**
	 * Held by reference: setIndustries keeps the caller's list and getIndustries returns that same
	 * object, so a change made on either side shows up in this bean. Java serialization of the
	 * bean succeeds only if the list's elements are serializable too.
	 */
	private ArrayList<Property> industries;

	public boolean isCompany() {
		return isCompany;
	}

	public void setCompany(boolean isCompany) {
		this.isCompany = isCompany;
	}

	public ArrayList<Property> getIndustries() {
		return industries;
	}

	public void setIndustries(ArrayList<Property> industries) {
		this.industries = industries;
	}

	public int getVerifyStatusCodeUG() {
		return verifyStatusCodeUG;
	}

	public void setVerifyStatusCodeUG(int verifyStatusCodeUG) {
		this.verifyStatusCodeUG = verifyStatusCodeUG;
	}

	public int getVerifyStatusCodeZH() {
		return verifyStatusCodeZH;
	}

	public void setVerifyStatusCodeZH(int verifyStatusCodeZH) {
		this.verifyStatusCodeZH = verifyStatusCodeZH;
	}

	public String getVerifyStatusNameUG() {
		return verifyStatusNameUG;
	}

	public void setVerifyStatusNameUG(String verifyStatusNameUG) {
		this.verifyStatusNameUG = verifyStatusNameUG;
	}

	public String getVerifyStatusNameZH() {
		return verifyStatusNameZH;
	}

	public void setVerifyStatusNameZH(String verifyStatusNameZH) {
		this.verifyStatusNameZH = verifyStatusNameZH;
	}

	/**
	 * When connected, returns avatar with random=N (N from 0 to 999) appended; avatar itself is kept.
	 * "a.jpg" gives "a.jpg?random=42", and a later call gives "a.jpg?random=7".
	 * Offline or with a null avatar, the stored value is returned unchanged.
	 */
	public String getHeadUrl(Context context) {
		if (ApplicationUtils.checkDataConnectionState(context, true)) {
			// 追加随机参数以绕过缓存
			int rText = new Random().nextInt(1000);
			// A '?' after the first character means a query already exists, so the parameter is
			// joined with '&' instead: "a.jpg?v=2" becomes "a.jpg?v=2&random=N". A '?' at index 0
			// does not pass the > 0 test, so a second '?' is added.
			if (avatar != null && avatar.indexOf("?") > 0)
				return avatar != null ? avatar + "&random=" + rText : avatar;
			else
				return avatar != null ? avatar + "?random=" + rText : avatar;
		}
		return avatar;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMediaName() {
		// An empty mediaName is not null, so it is returned as "" and does not fall back to
		// userName.
		return mediaName != null ? mediaName : userName;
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

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getIdCardImage() {
		return idCardImage;
	}

	/**
	 * Returns the stored value unchanged, with no host or path added, so it always equals
	 * getIdCardImage.
	 */
	public String getIdCardImageUrl() {
		return idCardImage;
	}

	public String getOrgCertificateImageUrl() {
		return orgCertificateImage;
	}

	/**
	 * The older version's forms of the two image URLs above.
	 */
	public String getIdCardImageUrl(Context context) {
		// The context argument is not used; both overloads return exactly what their no-argument
		// forms return.
		return getIdCardImageUrl();
	}

	public String getOrgCertificateImageUrl(Context context) {
		return getOrgCertificateImageUrl();
	}

	public void setIdCardImage(String idCardImage) {
		this.idCardImage = idCardImage;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getOrgCertificateImage() {
		return orgCertificateImage;
	}

	public void setOrgCertificateImage(String orgCertificateImage) {
		this.orgCertificateImage = orgCertificateImage;
	}

	public String getOrgAddr() {
		return orgAddr;
	}

	public void setOrgAddr(String orgAddr) {
		this.orgAddr = orgAddr;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

}
