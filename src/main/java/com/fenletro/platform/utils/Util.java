package com.fenletro.platform.utils;

import android.graphics.Bitmap;

import com.prilavik.utils.Utils;

/**
 * The older version's name for the bitmap helpers of com.prilavik.utils.Utils.
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return Utils.bmpToByteArray(bmp, needRecycle);
	}

	public static Bitmap extractThumbNail(String path, int width, int height, boolean crop) {
		return Utils.extractThumbNail(path, width, height, crop);
	}
}
