/*
 * Shows a toast at once, from either a string resource id or a text, and passes the caller's
 * duration straight to Toast.makeText.
 */
package com.prilavik.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts. The duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class UIHelper {

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
