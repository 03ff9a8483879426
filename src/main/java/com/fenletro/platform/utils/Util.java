/*
 * Each method passes its arguments unchanged to the static method of the same name in
 * com.prilavik.utils.Utils and returns that method's result.
 */
package com.fenletro.platform.utils;

import android.graphics.Bitmap;

import com.prilavik.utils.Utils;

import java.io.IOException;
import java.net.URL;

/**
 * The older version's name for the bitmap helpers of com.prilavik.utils.Utils.
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return Utils.bmpToByteArray(bmp, needRecycle);
	}

	public static Bitmap decodeUrl(URL url) throws IOException {
		return Utils.decodeUrl(url);
	}

	public static Bitmap extractThumbNail(String path, int width, int height, boolean crop) {
		return Utils.extractThumbNail(path, width, height, crop);
	}
}
