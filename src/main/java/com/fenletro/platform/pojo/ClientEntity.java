/*
 * Describes an available app update (version code and name, size, notes, icon, download URL) and
 * works out where the downloaded APK is saved on external storage. The folder names come from
 * system properties read through the Controller's context. isInstallAvailable checks that the APK
 * already exists in that folder.
 */
package com.fenletro.platform.pojo;

import android.content.Context;
import android.os.Environment;

import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.IOUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ClientEntity {
	/**
	 * Public, static and not final, so any assignment changes the saved file name for every
	 * instance.
	 */
	public static String APP_FILE_NAME = "FenletroMeida.apk";
	/**
	 * 版本号
	 */
	private int versionCode;
	/**
	 * 版本名
	 */
	private String versionName;
	/**
	 * 安装包的大小
	 */
	private float apkSize;
	/**
	 * 升级描述
	 */
	private String upgradeDes;
	
	private String appIcon;
	
	/**
	 * apk的下载路径
	 */
	private String apkUrl;
	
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
	/**
	 * Returns the stored float widened to double; the MB and KB getters treat it as bytes.
	 */
	public double getApkSize() {
		return apkSize;
	}
	
	/**
	 * Locale.US forces "." as the decimal separator so parseDouble can read the text back: 3000000
	 * bytes gives 2.86102… MB, formatted "2.86", returned 2.86.
	 */
	public double getApkSizeMB(){
		DecimalFormat df=new DecimalFormat();
		df.applyPattern("###0.00");
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
		return Double.parseDouble(df.format(apkSize/1024/1024));
	}
	
	/**
	 * Rounds to whole kilobytes: 3000000 / 1024 = 2929.6875, formatted "2930".
	 */
	public double getApkSizeKB(){
		DecimalFormat df=new DecimalFormat();
		df.applyPattern("###0");
		return Double.parseDouble(df.format(apkSize/1024));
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
	public boolean isInstallAvailable(Context context){
		try {
			// Any exception, including one from the folder lookup, is swallowed and reported as
			// not available.
			if(new IOUtils().isFileExist(getSavedFolder(context), getSavedFileName())){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	public String getSavedPath(Context context) {
		// Path on external storage: <ApplicationFolder>/<DownloadFolder>/FenletroMeida.apk, with both
		// folders read from system properties.
		return Environment.getExternalStorageDirectory()+File.separator+getSavedFolder(context)+File.separator+getSavedFileName();
	}
	private String getSavedFileName() {
		return APP_FILE_NAME;
	}
	private String getSavedFolder(Context context) {
		// The result is ApplicationFolder + separator + DownloadFolder with no storage root;
		// getSavedPath prepends the external storage directory.
		return Controller.getController(context).getContext().getSystemProperty("ApplicationFolder")
				+File.separator
				+Controller.getController(context).getContext().getSystemProperty("DownloadFolder");
	}

}
