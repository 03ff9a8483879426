/*
 * A splash screen: the logo starts at 70% opacity and, 200 ms after creation, slides to the
 * top-left corner, or the top-right when the Uyghur language is active, while fading to full
 * opacity over 600 ms. When the animation ends it opens BaseAct, forwards any ADV_ENTITY extra and
 * finishes itself.
 */
package com.fenletro.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.widget.LogoLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class LogoAnimAct extends Activity implements Animator.AnimatorListener {

	/**
	 * Guards startAnimation so a second call never starts another set.
	 */
	private boolean isAnimationStarted;
	private LogoLayout logoLayout;
	private Controller controller;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_anim_act);

		logoLayout = (LogoLayout) findViewById(R.id.top_logo); // must after
																// setContentView

		if (ApplicationUtils.getSDKVersionNumber() >= 11) {
			// Opacity is set only from API 11, matching the alpha animator added in
			// startAnimation.
			logoLayout.setAlpha(0.7f);
		}

		controller = Controller.getController(this);

		if (logoLayout != null) {
			// The 200 ms delay lets the layout pass run first, so getLeft, getTop and getWidth
			// hold real positions when startAnimation reads them.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (logoLayout != null) {
						startAnimation();
					}
				}
			}, 200);

		} else {
			// Without a logo view the animation is skipped and the next screen opens at once.
			onAnimationEnd(null);
		}

	}

	public void startAnimation() {
		if (isAnimationStarted) {
			return;
		}
		isAnimationStarted = true;

		int offsetX;
		if (!controller.isUyghurLanguage()) {
			// Moves the logo to the left edge; with getLeft 120 the shift is -120.
			offsetX = 0 - logoLayout.getLeft();
		} else {
			// Moves the logo's right side to the window's right edge: width 1080, left 300 and
			// logo width 400 give 1080 - 700 = 380.
			offsetX = getWindow().getDecorView().getWidth()
					- (logoLayout.getLeft() + logoLayout.getWidth());
		}
		int offsetY = 0 - logoLayout.getTop();

		final ArrayList<Animator> anims = new ArrayList<Animator>();

		anims.add(ObjectAnimator.ofFloat(logoLayout, "translationX", offsetX));
		anims.add(ObjectAnimator.ofFloat(logoLayout, "translationY", offsetY));

		if (ApplicationUtils.getSDKVersionNumber() >= 11) {
			anims.add(ObjectAnimator.ofFloat(logoLayout, "alpha", 0.7f, 1));
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(anims);
		set.addListener(this);
		set.setDuration(600).start();
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		Intent it = new Intent(this, BaseAct.class);
		// The extra is copied only when present, so BaseAct sees it just as this screen received
		// it.
		if (getIntent().getSerializableExtra("ADV_ENTITY") != null) {
			it.putExtra("ADV_ENTITY",
					getIntent().getSerializableExtra("ADV_ENTITY"));
		}
		startActivity(it);
		this.finish();
		// Called after finish so the custom transition applies to this screen's exit.
		overridePendingTransition(R.anim.change_in, R.anim.change_out);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

}
