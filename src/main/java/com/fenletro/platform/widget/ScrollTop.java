/*
 * An image button that fades in and out, controlled through show and hide. Both post a message to
 * a Handler bound to the constructing thread's looper, so the animation always starts on that
 * thread whichever thread calls them. The fade-out sets GONE when it ends, and the fade-in sets
 * VISIBLE when it starts. isAdded is a plain flag that this class only stores for callers.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.fenletro.platform.R;

public class ScrollTop extends ImageButton {

	/**
	 * Message codes for the handler; only being distinct matters.
	 */
	private final static int SHOW = 0;
	private final static int HIDE = 2;
	private boolean isAdded = false;
	private Animation animOut;
	private Animation animIn;

	public boolean isAdded() {
		return isAdded;
	}

	public void setAdded(boolean isAdded) {
		this.isAdded = isAdded;
	}

	public ScrollTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		animOut = AnimationUtils.loadAnimation(context,
				R.anim.animation_fade_out);
		animIn = AnimationUtils.loadAnimation(context, R.anim.animation_fade_in);
		animOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
			}
		});
		animIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HIDE:

				// Only a button that is still shown fades out; hide on a gone button does nothing.
				if (isShown())
					startAnimation(animOut);

				break;

			case SHOW:

				// Fades in when hidden, or while a fade-out is still running, so show interrupts a
				// hide before it reaches GONE.
				if (!isShown() || (getAnimation() == animOut && !animOut.hasEnded())) {
					startAnimation(animIn);
				}
				break;
			}

		}
	};

	public void hide() {
		handler.sendEmptyMessage(HIDE);

	}

	public void show() {
		handler.sendEmptyMessage(SHOW);

	}

}
