/*
 * Shows the app's version name and an HTML about text, with a back button and a button that opens
 * an upgrade-check dialog. The about text is read from the local cache under "cache_about" and is
 * requested from the server only when that entry is absent. A non-null reply is written back under
 * the same key before it is shown, so later visits skip the request.
 */
package com.prilavik.activity.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.basic.AppConfig;
import com.prilavik.bean.About;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.widget.CheckUpgradeDialog;
import com.prilavik.widget.MaterialButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class AboutActivity extends ActivityBase implements ResponseListener<Object> {

	@Bind(R.id.Content)
	protected UTextView content;

	@Bind(R.id.ContentVersion)
	protected UTextView versionName;

	@Bind(R.id.CheckButton)
	protected MaterialButton checkButton;

	@Bind(R.id.Back)
	protected ImageButton back;

	private About about;

	@Override
	protected int inflateContentView() {
		return R.layout.activity_about;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(inflateContentView());
		ButterKnife.bind(this);

		checkButton.setOnClickListener(this);
		back.setOnClickListener(this);

		try {
			// If the package lookup fails, the version field keeps its layout text and the screen
			// still opens.
			versionName.setText(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		about = (About) AppConfig.getAppConfig(this).loadLoacalObjectDataFile(
				"cache_about");

		if (about != null) {
			setValues();
		} else {
			// Message 44 goes out before the request, and both the response and the error path
			// send 33, so each request started here is paired with one 33.
			mBaseHandler.sendEmptyMessage(44);
			SendRequest.getAbout(this);
		}

	}

	private void setValues() {
		// Needs about to be non-null; it is only reached after a cache hit or a non-null reply.
		content.setTextSpannable(Html.fromHtml(about.getAbout()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.CheckButton:
			CheckUpgradeDialog checkUpgradeDilaog = new CheckUpgradeDialog(this);
			checkUpgradeDilaog.show();
			break;

		case R.id.Back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void OnResponse(Object response, int requestType) {
		mBaseHandler.sendEmptyMessage(33);
		if (response != null) {
			about = (About) response;
			AppConfig.getAppConfig(this).saveLocalObjectData(
					"cache_about", about);
			setValues();
		}
	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		mBaseHandler.sendEmptyMessage(33);
	}
}
