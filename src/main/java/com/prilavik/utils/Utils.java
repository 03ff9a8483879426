package com.prilavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers for share thumbnails and picked images.
 */
public class Utils {

	/**
	 * PNG bytes of the bitmap; the bitmap is recycled afterwards when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** Downloads and decodes a picture, and closes the stream. */
	public static Bitmap decodeUrl(URL url) throws IOException {
		InputStream in = url.openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes the image file scaled to width x height: kept whole inside that box, or, with crop,
	 * filling it and cut to it from the centre. Null when the file can't be decoded.
	 */
	public static Bitmap extractThumbNail(String path, int width, int height, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int ow = options.outWidth;
		int oh = options.outHeight;
		double wr = ow / (double) width;
		double hr = oh / (double) height;
		double ratio = crop ? Math.min(wr, hr) : Math.max(wr, hr);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, (int) ratio);
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		if (bmp == null) {
			return null;
		}
		int w = (int) Math.max(1, Math.round(ow / ratio));
		int h = (int) Math.max(1, Math.round(oh / ratio));
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, w, h, true);
		if (scaled != bmp) {
			bmp.recycle();
		}
		if (crop && (w > width || h > height)) {
			Bitmap cropped = Bitmap.createBitmap(scaled, Math.max(0, (w - width) / 2), Math.max(0, (h - height) / 2),
					Math.min(w, width), Math.min(h, height));
			if (cropped != scaled) {
				scaled.recycle();
			}
			return cropped;
		}
		return scaled;
	}
}
