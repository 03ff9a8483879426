package com.fenletro.platform.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes and names.
 */
public class FileUtils {

	/**
	 * Bytes of every file under dir; 0 for a missing folder.
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}

	/**
	 * 1536 gives "1.50KB"; below 1024 bytes "B", then KB, MB, GB.
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1073741824) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/**
	 * The text after the last dot, "" when there is none.
	 */
	public static String getFileExtension(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
