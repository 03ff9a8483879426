/*
 * Turns three custom broadcast actions into activity launches. The update action opens the package
 * installer on a file path extra, the browser action opens a link extra in an external viewer, and
 * the main action starts the welcome screen. Each launch adds NEW_TASK because a receiver's
 * context is not an activity.
 */
package com.prilavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prilavik.activity.ui.WelcomeActivity;

import java.io.File;

/**
 * UGNews service receiver, for app updates...
 */
public class GeneralBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION_APP_UPDATE_ACTION = "com.prilavik.action.app.update";
	public static final String APP_INSTALL_FILE_DIR = "APP_INSTALL_FILE_DIR";

	// open system browser...
	public static final String ACTION_OPEN_BROWSER = "com.prilavik.action.open.browser";
	public static final String LINK_URL = "LINK_URL";

	// open main activity
	public static final String ACTION_OPEN_MAIN = "com.prilavik.action.open.main";
	public static final String ADV_ENTITY = "ADV_ENTITY";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			return;
		}

		// Install a downloaded app update...
		if (intent.getAction().equals(ACTION_APP_UPDATE_ACTION)) {
			// The installer starts only when the path extra is present; without it the broadcast
			// does nothing.
			if (intent.getStringExtra(APP_INSTALL_FILE_DIR) != null) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				File file = new File(intent.getStringExtra(APP_INSTALL_FILE_DIR));
				it.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		}

		// open browser with url...
		else if (intent.getAction().equals(ACTION_OPEN_BROWSER)) {
			String linkUrl = intent.getStringExtra(LINK_URL);
			if (linkUrl != null && !linkUrl.equals("") && linkUrl.indexOf("http") >= 0) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(intent.getStringExtra(LINK_URL)));
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		}

		// open the welcome activity...
		else if (intent.getAction().equals(ACTION_OPEN_MAIN)) {
			Intent it = new Intent(context, WelcomeActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
	}

}
