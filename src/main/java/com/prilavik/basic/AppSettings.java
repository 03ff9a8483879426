/*
 * Process-wide settings reached through a lazily created singleton; getApiDomainName builds the
 * API base address from the public host and port fields.
 */
package com.prilavik.basic;

public class AppSettings {
	private static AppSettings _instance = null;

	public static AppSettings getInstance() {
		if (_instance == null) {
			_instance = new AppSettings();
		}
		return _instance;
	}
	
	private boolean isUyghurLan = true;
	public boolean isUyghurLan() {
		return isUyghurLan;
	}
	
	public String portalUrl = "api.newsportal.example";
	public int portalPort = 80;

	public String getApiDomainName()
	{		
		// Trims only the host; portalPort is appended as is, so port 80 still appears explicitly.
		return "http://"+portalUrl.trim()+":"+portalPort;
	}
	
	private boolean isClientUpgradeAvailable;
	public boolean isClientUpgradeAvailable() {
		return isClientUpgradeAvailable;
	}

	public void setIsClientUpgradeAvailable(boolean upgradeAvailable) {
		this.isClientUpgradeAvailable = upgradeAvailable;
	}



	
}
