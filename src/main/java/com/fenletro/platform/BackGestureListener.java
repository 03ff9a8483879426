package com.fenletro.platform;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a horizontal fling into "back": a fling to the right in GESTURR_MODE_RIGHT (0), to the
 * left in GESTURR_MODE_LEFT (1). BaseActGeneral goes back through doBack, other activities
 * through onBackPressed.
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 120;

	private final Activity activity;
	private final int mode;

	public BackGestureListener(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())
				|| (mode == 0) != (dx > 0)) {
			return false;
		}
		if (activity instanceof BaseActGeneral) {
			((BaseActGeneral) activity).doBack();
		} else {
			activity.onBackPressed();
		}
		return true;
	}
}
