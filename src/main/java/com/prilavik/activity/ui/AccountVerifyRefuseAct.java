/*
 * Shows why an account verification was refused. On creation it requests the reason. A JSON reply
 * that parses puts its "message" into the text view and fades the root view in. Status codes go to
 * the base handler: 44 before the request, 33 after a reason is shown, and -11 on a failed,
 * unparsable or message-less reply. The submit button opens the verification screen and closes
 * this one.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountVerifyRefuseAct extends ActivityBase implements
		ResponseListener<Object> {

	private View rootView;
	private UTextView refuseContent;
	private UButton verifyButton;
	private Animation loadAnim;

	@Override
	protected int inflateContentView() {
		return R.layout.activity_refuse_verify;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(inflateContentView(), null);
		findViews();
		setContentView(mainView);
		// The root view becomes visible only when this fade-in ends, so the content is revealed by
		// the animation rather than before it.
		loadAnim = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
		loadAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				rootView.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}
		});
		init();
		parentViewInit();
		setTitle(getString(R.string.account_verify_unverify_casusation));
	}

	private String message;

	/**
	 * Applies the stored message and starts the fade on the thread that created the activity.
	 * OnResponse only stores the text and posts an empty message here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refuseContent.setText(message);
			if (rootView != null) {
				rootView.startAnimation(loadAnim);
			}
		}
	};

	private void init() {
		// Base handler code 44 is posted before the request is queued. The request carries a tag
		// in the app-wide queue.
		mBaseHandler.sendEmptyMessage(44);
		MyApplication.addRequest(HttpClient.accountVerifyRefuse(this),
				"account_verify_refuse");
	}

	private void findViews() {
		refuseContent = (UTextView) mainView.findViewById(R.id.refuse_content);
		verifyButton = (UButton) mainView.findViewById(R.id.submit_btn);
		rootView = mainView.findViewById(R.id.root_view);
		verifyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit_btn: {
			// Opens the verification screen first, then finishes so that back navigation does not
			// return here.
			ApplicationUtils.toAccountVerify(this);
			finish();
			break;
		}
		}
	}

	@Override
	public void OnResponse(Object response, int requestType) {
		if (response != null) {
			try {
				JSONObject json = new JSONObject((String) response);
				// getString throws if the reply has no "message" key, so that case lands in the
				// catch and ends with the -11 code below.
				message = json.getString("message");
				if (message != null) {
					mHandler.sendEmptyMessage(0);
					mBaseHandler.sendEmptyMessage(33);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mBaseHandler.sendEmptyMessage(-11);
	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		mBaseHandler.sendEmptyMessage(-11);
	}
}
