/*
 * Builds short toasts, from a string or a resource id, shown near the top of the screen as wide as
 * the display. Both makeText methods inflate the same layout and set the same position and
 * duration. The caller still has to call show().
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenletro.platform.R;

public class HintToast  extends Toast {
	public HintToast(Context context) {
		super(context);
	}

	@Override
	public void show() {
		super.show();
	}

	
	public static HintToast makeText(Context context, CharSequence text) {
		HintToast result = new HintToast(context);
		
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.hint_toast, null);
		// The width is set in pixels of the whole screen, so the toast view is at least as wide as
		// the display.
		v.setMinimumWidth(dm.widthPixels);
		UTextView tv = (UTextView) v
				.findViewById(R.id.toast_message);
		tv.setText(text);
		result.setView(v);

		result.setDuration(Toast.LENGTH_SHORT);
		// Offset from the top is 45 dp in pixels: with density 2.0 it is 90 px; the cast drops any
		// fraction.
		result.setGravity(Gravity.TOP, 0, (int)(45 * dm.density));
		
		return result;
	}
	
	public static HintToast makeText(Context context, int resId) {
		
		HintToast result = new HintToast(context);
		
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.hint_toast, null);
		v.setMinimumWidth(dm.widthPixels);
		UTextView tv = (UTextView) v
				.findViewById(R.id.toast_message);
		// Resolves the resource to text, then lays out exactly as the CharSequence overload does.
		tv.setText(context.getString(resId));
		result.setView(v);

		result.setDuration(Toast.LENGTH_SHORT);
		result.setGravity(Gravity.TOP, 0, (int)(45 * dm.density));
		
		return result;
	}

}
