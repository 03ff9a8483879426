/*
 * Splash screen that fetches the category list and, if no user is stored, sends an auth request.
 * It moves on to FirstAdverActivity once categories are available. A timer Runnable first runs
 * after two seconds and then polls once a second, sharing categoryDataLoaded with onResponse and
 * counting attempts in timerCheckDataCount. After four polls without data it falls back to
 * categories cached under "cache_category". Offline with no cache, it shows an error toast and
 * finishes. Auth results arrive through OnResponse and set the controller's user.
 */
package com.prilavik.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.basic.AppConfig;
import com.prilavik.bean.Category;
import com.prilavik.bean.User;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.service.Controller;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.widget.HintToast;
import com.fenletro.platform.R;

import java.util.ArrayList;

public class WelcomeActivity extends AppCompatActivity implements Response.Listener<ArrayList<Category>>, Response.ErrorListener, ResponseListener<Object> {

	private AppConfig appConfig;

	/**
	 * TIMER_DELAY sets only the first poll; later polls use a fixed 1000 ms.
	 */
	private int TIMER_DELAY = 2 * 1000;
	private boolean categoryDataLoaded = false;
	private int timerCheckDataCount = 0;

	/**
	 * Internal Handler
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Internal Jump Handler
	 */
	private Handler jumpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent it;
			// Both the fresh-data and cached-data paths send message 0 here, so the next screen is
			// started in one place and the splash finishes.
			it = new Intent(WelcomeActivity.this, FirstAdverActivity.class);
			startActivity(it);
			finish();
		}
	};

	/**
	 * Timer Runnable
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			if (categoryDataLoaded) {
				// jump
				jumpHandler.sendEmptyMessage(0);
			} else if (!ApplicationUtils.checkDataConnectionState(WelcomeActivity.this, false)
					&& AppConfig.getAppConfig(WelcomeActivity.this).loadLoacalObjectDataFile("cache_category") == null) {
				handleNetworkErrorConnection();
				finish();
			} else {
				// Trace: polls run at about 2, 3, 4 and 5 seconds. The fourth raises the count to
				// 4, which passes the check and switches to the cache.
				timerCheckDataCount++;
				if (timerCheckDataCount > 3) {
					ArrayList<Category> categoryArrayList = (ArrayList<Category>) AppConfig.getAppConfig(WelcomeActivity.this).loadLoacalObjectDataFile(
							"cache_category");
					if (categoryArrayList != null) {
						// Cached categories are installed in the application the same way
						// onResponse installs fresh ones.
						MyApplication.getInstance().setCategoryArrayList(categoryArrayList);
						jumpHandler.sendEmptyMessage(0);
					} else {
						handleNetworkError();
						finish();
					}
				} else {
					timerHandler.postDelayed(timerRunnable, 1000);
				}
			}
		}
	};

	/**
	 * Maps -11 to the network error toast and -12 to the not-online toast; it ignores any other
	 * code.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -11:
				HintToast.makeText(WelcomeActivity.this, R.string.toast_text_network_error).show();
				break;
			case -12:
				HintToast.makeText(WelcomeActivity.this, R.string.toast_text_the_phone_not_online).show();
				break;
			default:
				break;
			}
		}
	};

	protected int inflateContentView() {
		return R.layout.welcome;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(inflateContentView());

		appConfig = AppConfig.getAppConfig(this);
		// check connection state
		if (!ApplicationUtils.checkDataConnectionState(this, false)) {
			handleNetworkErrorConnection();
		} else {
			// get category list
			MyApplication.addRequest(HttpClient.getCategoryListWithPost(this, this), "categoty_list");

			// get user info
			if (Controller.getController(this).getUser() == null) {
				SendRequest.sendAuthRequest(this);
			}

		}

		// Run timer
		timerHandler.postDelayed(timerRunnable, TIMER_DELAY);

		ApplicationUtils.addShortcut(this);
	}

	@Override
	public void onResponse(ArrayList<Category> arrayList) {
		// A null list leaves categoryDataLoaded false, so the timer keeps polling and may fall
		// back to the cache.
		if (arrayList != null) {
			categoryDataLoaded = true;
			MyApplication.getInstance().setCategoryArrayList(arrayList);
			// Saving the fresh list refreshes the cache that the timer falls back to on a later
			// launch that cannot fetch categories.
			appConfig.saveLocalObjectData("cache_category", arrayList);
		}
	}

	private void handleNetworkError() {
		handler.sendEmptyMessage(-11);
	}

	private void handleNetworkErrorConnection() {
		handler.sendEmptyMessage(-12);
	}

	/**
	 * A failed category fetch is handled only by the timer's cache fallback, so nothing happens
	 * here.
	 */
	@Override
	public void onErrorResponse(VolleyError arg0) {
	}

	@Override
	public void OnResponse(Object data, int statusCode) {
		// statusCode carries the request type here, and only the user-auth type is acted on.
		switch (statusCode) {
		case MyRequestType.REQUEST_TYPE_USER_AUTH:
			if (data != null) {
				User user = (User) data;
				if (user != null) {
					Controller.getController(this).setUser(user);
				}
			}
			break;
		}
	};

	@Override
	public void OnErrorResponse(VolleyError error, int statusCode) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback stops pending polls once the activity is destroyed, so a late poll
		// cannot start the next screen or call finish again.
		timerHandler.removeCallbacks(timerRunnable);
	}

	@Override
    protected void onResume() {
		JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
		JPushInterface.onPause(this);
        super.onPause();
    }
}
