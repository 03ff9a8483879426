/*
 * Handles connectivity broadcasts. When no network is active, it releases the application's
 * player. If an article view with a web view is open, it also runs the page's resetPlayingImg
 * JavaScript function.
 */
package com.fenletro.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenletro.platform.service.Controller;
import com.prilavik.activity.basic.MyApplication;

public class ConnectionChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager   = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means no connection of any type is available.
		if (mobNetInfo == null) {
			//音频停止，并刷新所有视图
			MyApplication.getStaticInstance().player.releasePlayer();
			// Both the article view and its web view are null-checked, since no article may be
			// open when connectivity drops.
			if (Controller.getController(context).getArticleViewAct() != null && Controller.getController(context).getArticleViewAct().getWebView() != null) {
				Controller.getController(context).getArticleViewAct().getWebView().loadUrl("javascript:resetPlayingImg()");
			}
		}
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetInfo != null) {
			wifiNetInfo.isConnected();
		}
	}

}
