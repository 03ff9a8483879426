/*
 * Stateless view helpers: dp-to-pixel conversion, an endless blink animation, and a RenderScript
 * blur that writes into a copy and returns it, leaving the passed bitmap unchanged.
 */
package com.prilavik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ViewUtils {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 gives 5 rather than 4.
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

	/**
	 * A frosted-glass copy of the bitmap: blurred with the given radius (1 to 25).
	 */
	public static Bitmap boliImage(Bitmap bitmap, Context context, int radius) {
		// The copy is mutable and ARGB_8888, which matches the U8_4 element the blur script takes,
		// and it receives the blurred pixels.
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		RenderScript rs = RenderScript.create(context);
		Allocation in = Allocation.createFromBitmap(rs, out);
		Allocation blurred = Allocation.createTyped(rs, in.getType());
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		blur.setRadius(radius);
		blur.setInput(in);
		blur.forEach(blurred);
		blurred.copyTo(out);
		rs.destroy();
		return out;
	}
}
