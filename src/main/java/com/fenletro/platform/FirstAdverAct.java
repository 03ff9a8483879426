/*
 * Picks one advertisement from a locally stored list, shows its already-cached images and, after
 * the ad's timer, moves on to the next screen. init makes the choice and decides whether to
 * display the ad or leave at once. The delayed handler message, a click on the big image and every
 * early exit all lead to finish_. The finishing flag stops a second launch after back is pressed
 * or the screen has already been left. Clicking an ad that has a URL opens it in the browser and
 * goes to BaseAct instead of LogoAnimAct.
 */
package com.fenletro.platform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.Random;

public class FirstAdverAct extends FragmentActivity implements View.OnClickListener {

	private Controller controller;
	/**
	 * Cleared when the matching image URL has no file in the AQuery cache, so this screen only
	 * shows images already on disk.
	 */
	private boolean canLoadBig = true;
	private boolean canLoadSmall = true;
	private boolean finishing = false;
	private ImageView advSmall, advBig;
	private GeneralDataReciver dataReceiver;
	private Article currentAdv;
	private ArrayList<Article> advers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_adver_act);
		findViews();
		controller = Controller.getController(this);
		dataReceiver = controller.getDataReciver();
		init();
	}

	private void findViews() {
		advBig = (ImageView) findViewById(R.id.adv_big);
		advSmall = (ImageView) findViewById(R.id.adv_small);
	}

	private void init() {
		advers = dataReceiver.getAdvFromFile();
		if (advers != null) {
			if (advers.size() == 1) {
				currentAdv = advers.get(0);
			} else {
				Random ran = new Random();
				// Each ad covers the range [min, max) within 0..99. With ranges 0–30 and 30–100, a
				// roll of 42 selects the second ad. If ranges overlap, the last match wins. A roll
				// that no range covers leaves currentAdv null, and the screen then ends, as it
				// also does for an empty list.
				int rand = ran.nextInt(100);
				for (Article a : advers) {
					if (rand >= a.getMin() && rand < a.getMax())
						currentAdv = a;
				}
			}

			AQuery aq = new AQuery(this);
			if (currentAdv != null) {
				if (currentAdv.getThumbnailBigUrl(this) != null) {
					if (aq.getCachedFile(currentAdv.getThumbnailBigUrl(this)) == null)
						canLoadBig = false;
				}
				if (currentAdv.getThumbnail(this) != null) {
					if (aq.getCachedFile(currentAdv.getThumbnail(this)) == null)
						canLoadSmall = false;
				}
			} else {
				canLoadBig = false;
				canLoadSmall = false;
			}
			if (canLoadSmall)
				if (currentAdv != null) {
					BitmapAjaxCallback cb = new BitmapAjaxCallback();
					cb.url(currentAdv.getThumbnail(this)).memCache(false).fileCache(true).targetWidth(0).animation(-1);
					((AQuery) aq.id(advSmall)).image(cb);
				}
			if (canLoadBig) {
				if (currentAdv != null && currentAdv.getTimer() > 0) {
					BitmapAjaxCallback cb = new BitmapAjaxCallback();
					cb.url(currentAdv.getThumbnailBigUrl(this)).memCache(false).fileCache(true).targetWidth(0).animation(-1);
					((AQuery) aq.id(advBig)).image(cb);
					advBig.setOnClickListener(this);
					// getTimer is in seconds, so a timer of 3 posts the exit message after 3000
					// ms. A timer of 0 or less skips the ad entirely.
					handler.sendMessageDelayed(new Message(), currentAdv.getTimer() * 1000);
				} else {
					finish_();
				}
			} else {
				finish_();
			}
		} else {
			finish_();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// finishing is set by finish_ and onBackPressed, so the delayed message does nothing
			// once the screen has been left.
			if (!finishing) {
				finish_();
			}
		}
	};
	private boolean isAdvClicked = false;

	private void finish_() {
		finishing = true;
		Class toClass;
		if (isAdvClicked)
			toClass = BaseAct.class;
		else
			toClass = LogoAnimAct.class;
		Intent it = new Intent(this, toClass);
		startActivity(it);
		finish();
		overridePendingTransition(R.anim.change_in, R.anim.change_out);
	}

	@Override
	protected void onDestroy() {
		if (advers != null) {
			advers.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adv_big:
			if (currentAdv != null && currentAdv.getAdvUrl() != null) {
				ApplicationUtils.openBrowser(this, currentAdv.getAdvUrl());
				isAdvClicked = true;
				finish_();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishing = true;
		super.onBackPressed();
	}
}
