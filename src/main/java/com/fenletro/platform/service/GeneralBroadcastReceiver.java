/*
 * Handles two custom broadcast actions. The update action opens the package installer for the APK
 * path in APP_INSTALL_FILE_DIR, and the browser action views the LINK_URL address. Any other
 * action, or a missing extra, leads to no activity being started.
 */
package com.fenletro.platform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class GeneralBroadcastReceiver extends BroadcastReceiver {
	
	public final static String ACTION_APP_UPDATE_ACTION = "com.fenletro.platform.action.app.update";
	public final static String ACTION_OPEN_BROWSER = "com.fenletro.platform.action.open.browser";
	
	public final static String ADV_ENTITY = "ADV_ENTITY";
	public final static String LINK_URL = "LINK_URL";
	public final static String APP_INSTALL_FILE_DIR = "APP_INSTALL_FILE_DIR";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			if(intent.getAction().equals(ACTION_APP_UPDATE_ACTION)){
				if(intent.getStringExtra(APP_INSTALL_FILE_DIR) != null){
					Intent it = new Intent(Intent.ACTION_VIEW);
					// Wraps the file path in a file Uri and marks it with the APK MIME type, so
					// the system offers to install it.
					it.setDataAndType(Uri.fromFile(new File(intent.getStringExtra(APP_INSTALL_FILE_DIR))),
							"application/vnd.android.package-archive");
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
				
			}else if(intent.getAction().equals(ACTION_OPEN_BROWSER)){
				if(intent.getStringExtra(LINK_URL) != null){
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(intent.getStringExtra(LINK_URL)));
					// setFlags replaces all flags with NEW_TASK, which again is needed to start an
					// activity from a receiver.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
				
			}
		}
	}

}
