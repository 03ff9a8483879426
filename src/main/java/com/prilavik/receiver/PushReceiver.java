/*
 * Handles JPush broadcasts. A tapped notification starts PushReceiverAct in a new task with the
 * push extras and reports the open by message id. A custom message is read as JSON; its "url"
 * image is loaded, and when a bitmap arrives a notification is posted whose tap reopens
 * PushReceiverAct with the same extras.
 */
package com.prilavik.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.prilavik.activity.ui.PushReceiverAct;
import com.prilavik.utils.ApplicationUtils;
import com.fenletro.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * Fixed id, so each new picture notification replaces the one before it.
	 */
	public static final int mNotificationId = 1220;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {

			Bundle bundle = intent.getExtras();
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
					.getAction())) {
				if (bundle != null) {
					Intent i = new Intent(context, PushReceiverAct.class);
					i.putExtras(bundle);
					// Required because a receiver's context is not an activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);

					JPushInterface.reportNotificationOpened(context,
							bundle.getString(JPushInterface.EXTRA_MSG_ID));
				}
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
					.getAction())) {
				processCustomMessage(context, bundle);
			}
		}
	}

	private void processCustomMessage(final Context context, final Bundle bundle) {
		// The extras must be JSON with a "url" key: getString throws when it is missing, and the
		// catch below drops the message without a notification.
		final String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			JSONObject obj = new JSONObject(extras);

			String url = obj.getString("url");
			if (url != null) {
				AQuery aqTop = new AQuery(context);
				AjaxCallback<Bitmap> cb = new AjaxCallback<Bitmap>() {
					@Override
					public void callback(String url, Bitmap bm, AjaxStatus status) {
						if (bm != null) {

							NotificationManager nm = (NotificationManager) context
									.getSystemService(Context.NOTIFICATION_SERVICE);
							Intent launchNowPlayingIntent = new Intent(context,
									PushReceiverAct.class);
							launchNowPlayingIntent.putExtras(bundle);
							// The action is set to the opened action, so the tap reaches
							// PushReceiverAct as a normal push open.
							launchNowPlayingIntent
									.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);

							// Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending
							// intent, so a tap always carries the newest bundle.
							PendingIntent launchNowPlayingPendingIntent = PendingIntent
									.getActivity(context, 0,
											launchNowPlayingIntent,
											PendingIntent.FLAG_CANCEL_CURRENT);

							NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
							builder.setAutoCancel(true)
									.setContentInfo(message)
									.setContentTitle(message)
									.setContentText(message)
									.setDefaults(Notification.DEFAULT_ALL)
									.setSmallIcon(R.drawable.ic_launcher)
									.setContentIntent(
											launchNowPlayingPendingIntent);

							// The big-picture style is only used from API 16; older versions show
							// a plain notification with the same text.
							if (ApplicationUtils.getSDKVersionNumber() > 15) {
								NotificationCompat.BigPictureStyle bigpicutreStyle = new NotificationCompat.BigPictureStyle()
										.bigPicture(bm);
								builder.setStyle(bigpicutreStyle);
							}

							Notification bigpictureNoti = builder.build();

							nm.notify(mNotificationId, bigpictureNoti);

						}

					}
				};
				// A cached copy of the image younger than one day is reused. When loading fails
				// the bitmap is null and no notification is posted.
				aqTop.ajax(url, Bitmap.class, DateUtils.DAY_IN_MILLIS, cb);

			}

		} catch (JSONException e) {
		}

	}

}
