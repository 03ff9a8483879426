/*
 * Describes an installable update package: its version, description, icon, download URL and size
 * in bytes. It also says where the downloaded package is stored. The size getters turn the byte
 * count into rounded megabytes or kilobytes. The storage path is built from two configuration
 * properties plus a fixed file name.
 */
package com.fenletro.general.download.bean;

import android.content.Context;
import android.os.Environment;

import com.prilavik.basic.AppConfig;
import com.fenletro.general.download.IOUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ClientEntity {
	private String upgradeDes;
	private String versionName;
	private float apkSize;
	/**
	 * Static and non-final, so every instance and DownloadItem.getFile share this one name.
	 */
	public static  String APP_FILE_NAME = "ErHewer.apk";
	private String apkUrl;
	private String appIcon;
	private int versionCode;
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}
	public double getApkSize() {
		return apkSize;
	}
	
	/**
	 * Divides by 1024 twice and rounds to two decimals using US symbols. For example, 3,500,000
	 * gives 3.3378… and then 3.34.
	 */
	public double getApkSizeMB() {
		DecimalFormat df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
		df.applyPattern("###0.00");
		return Double.parseDouble(df.format((apkSize / 1024 / 1024)));
	}
	
	/**
	 * Rounds to whole kilobytes. For example, 3,500,000 / 1024 = 3417.97 gives 3418.
	 */
	public double getApkSizeKB() {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("###0");
		return Double.parseDouble(df.format((apkSize / 1024)));
	}
	public void setApkSize(float apkSize) {
		this.apkSize = apkSize;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUpgradeDes() {
		return upgradeDes;
	}
	public void setUpgradeDes(String upgradeDes) {
		this.upgradeDes = upgradeDes;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	
	/**
	 * Any exception from the config lookup or the file check is swallowed and reported as false.
	 */
	public boolean isInstallAvailable(Context mContext ){
		try{
			return	IOUtils.isFileExist(getSavedFolder(mContext),getSavedFileName());
		}
		catch(Exception e){}
			return false;
	}
	
	/**
	 * External storage root, then the configured folder, then the fixed file name.
	 */
	public String getSavedPath(Context mContext) {
		return  Environment.getExternalStorageDirectory() + File.separator + getSavedFolder(mContext)
				+ File.separator + getSavedFileName();
	}
	private String getSavedFileName() {
		return APP_FILE_NAME;
	}
	/**
	 * Joins the ApplicationFolder and DownloadFolder properties with the platform separator.
	 */
	private String getSavedFolder(Context mContext) {
		return AppConfig.getAppConfig(mContext).getSystemProperty("ApplicationFolder")+File.separator+AppConfig.getAppConfig(mContext).getSystemProperty("DownloadFolder");
	}
}
