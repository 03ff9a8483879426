package com.fenletro.general.download;

import android.content.Context;
import android.os.Environment;

import com.prilavik.basic.AppConfig;

import java.io.File;

/**
 * Download locations on external storage.
 */
public class IOUtils {

	/**
	 * <external storage>/<ApplicationFolder>/<DownloadFolder>, created when missing; null when it
	 * can't be created.
	 */
	public static File getDownloadFolder(Context context) {
		AppConfig config = AppConfig.getAppConfig(context);
		File folder = new File(Environment.getExternalStorageDirectory(), config.getSystemProperty("ApplicationFolder")
				+ File.separator + config.getSystemProperty("DownloadFolder"));
		if (!folder.isDirectory() && !folder.mkdirs()) {
			return null;
		}
		return folder;
	}

	/**
	 * Whether the file exists in the folder, given relative to external storage.
	 */
	public static boolean isFileExist(String folder, String fileName) {
		return new File(Environment.getExternalStorageDirectory() + File.separator + folder, fileName).isFile();
	}
}
