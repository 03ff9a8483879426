package com.prilavik.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewUtils {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Makes the view blink (fade out and in) until its animation is cleared.
	 */
	public static void startFlick(View view) {
		Animation flick = new AlphaAnimation(1f, 0.2f);
		flick.setDuration(600);
		flick.setRepeatCount(Animation.INFINITE);
		flick.setRepeatMode(Animation.REVERSE);
		view.startAnimation(flick);
	}
}
