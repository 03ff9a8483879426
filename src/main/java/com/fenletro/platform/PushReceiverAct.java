/*
 * Relays push-notification taps. It re-applies the saved language, passes the intent's extras to
 * ArticleViewAct and waits for its result. When that result carries the push code and no running
 * task has BaseAct as its root, it starts WelcomeAct; in every other case it just finishes. An
 * intent without extras finishes at once.
 */
package com.fenletro.platform;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import java.util.List;
import com.prilavik.activity.basic.MyApplication;

/**
 * push接收activity 使用中转Activity跳转启动action
 * 
 */
public class PushReceiverAct extends InstrumentedActivity {

	/**
	 * Request and result codes are both 101, and onActivityResult needs both to match before it
	 * checks the tasks.
	 */
	public static final int RQUEST_CODE_FROM_PUSH = 101;
	public static final int RESULT_CODE_FROM_PUSH = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved language is applied before the article screen's resources load.
		MyApplication.getStaticInstance().onConfigurationChanged(
				getResources().getConfiguration());
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				Intent it = new Intent(this, ArticleViewAct.class);
				it.putExtras(extras);
				startActivityForResult(it, RQUEST_CODE_FROM_PUSH);
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RQUEST_CODE_FROM_PUSH
				&& resultCode == RESULT_CODE_FROM_PUSH) { // 从推送启动的，那么要判断Task是否已经存在，如果存在就finish了

			boolean isFromMainTask = false;
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Only up to ten running tasks are checked for a root activity named BaseAct.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo info : taskList) {
				if (info.baseActivity.getClassName().equals(
						"com.fenletro.platform.BaseAct")) {
					isFromMainTask = true;
				}
			}

			if (!isFromMainTask) {
				// start welcome
				Intent it = new Intent(this, WelcomeAct.class);
				startActivity(it);
				finish();
				return;
			}
		}
		// Any other request or result code just ends this relay screen.
		finish();
	}

}
