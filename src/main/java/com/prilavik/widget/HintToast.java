/*
 * Builds short toasts from a custom layout that span the full screen width and appear near the
 * top. Both makeText overloads inflate the same view, set the message and position the toast, and
 * the id overload resolves its string first; the show override adds nothing to Toast.
 */
package com.prilavik.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenletro.platform.R;

public class HintToast extends Toast {

	public HintToast(Context context) {
		super(context);
	}

	/**
	 * Show the view for the specified duration.
	 */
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
	    // A minimum width equal to the display width stretches the message bar across the screen.
	    v.setMinimumWidth(dm.widthPixels);
		UTextView tv = (UTextView) v.findViewById(R.id.toast_message);
		tv.setText(text);
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		// A 45 dp offset converted by display density, so a density of 2.0 places the toast 90 px
		// below the top.
		result.setGravity(Gravity.TOP, 0, (int) (45 * dm.density));
		return result;
	}
	public static HintToast makeText(Context context, int resId) {
		HintToast result = new HintToast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = inflate.inflate(R.layout.hint_toast, null);
	    v.setMinimumWidth(dm.widthPixels);
		UTextView tv = (UTextView) v.findViewById(R.id.toast_message);
		tv.setText(context.getString(resId));
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		result.setGravity(Gravity.TOP, 0, (int) (45 * dm.density));
		return result;
	}
	
	
}
