/*
 * Carries an upgrade's package download address and its description text, set and read through
 * plain accessors.
 */
package com.prilavik.bean;

public class ClientVersion {
	private String apkUrl;
	private String upgradeDes;
	
	
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getUpgradeDes() {
		return upgradeDes;
	}
	public void setUpgradeDes(String upgradeDes) {
		this.upgradeDes = upgradeDes;
	}
	
	
	
}
