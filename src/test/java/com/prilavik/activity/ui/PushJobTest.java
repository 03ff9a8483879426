/*
 * Tests the app's answer to JPush broadcasts, sent through the application. An opened notification
 * with an id starts PushReceiverAct, which starts the news screen for a result and then finishes,
 * starting WelcomeActivity when no task with MainActivity is running. A notification with a link
 * starts a browser view and finishes. A received custom message is posted as a notification once
 * its picture loads, and tapping it leads to PushReceiverAct with the same extra.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prilavik.bean.News;
import com.prilavik.receiver.PushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: an opened JPush notification opens its news or link, then leads back into the app. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest extends JobTest {
	/** JPush's broadcast for a tapped notification with the extra; returns the screen the app's receiver starts. */
	private Activity opened(String extra) throws Exception {
		// The extra and a message id are sent as JPush delivers them; after 100 ms follow returns
		// the screen the receiver started.
		AppHost.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra).putExtra(JPushInterface.EXTRA_MSG_ID, "m1"));
		AppHost.idle(100);
		return host.follow();
	}

	@Test
	public void openedNotificationOpensItsNewsAndClosingItReturnsToTheApp() throws Exception {
		// The id "112-3" becomes the news item's propId 112 and catId 3.
		Activity push = opened("{\"id\":\"112-3\"}");
		assertTrue(String.valueOf(push), push instanceof PushReceiverAct);
		ShadowActivity.IntentForResult news = shadowOf(push).getNextStartedActivityForResult();
		assertEquals(NewsActivityGeneral.class.getName(), news.intent.getComponent().getClassName());
		// The news item travels in the "tbundlen" extra.
		News n = (News) news.intent.getSerializableExtra("tbundlen");
		assertEquals(112, n.getPropId());
		assertEquals(3, n.getCatId());

		// Clearing the queue means the check below sees only what the result itself starts.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		// Acts as the news screen returning RESULT_OK to the push screen.
		shadowOf(push).receiveResult(news.intent, Activity.RESULT_OK, null);
		AppHost.idle(100);
		assertTrue(push.isFinishing());
		// No running task was stubbed in this test, so closing the news screen leads on to
		// WelcomeActivity.
		assertEquals(WelcomeActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linkOpensTheBrowserTypeChoosesTheScreenAndInsideTheAppClosingOnlyFinishes() throws Exception {
		String link = "http://127.0.0.1:" + host.portal.port() + "/wap/112-3.html";
		Activity push = opened("{\"link\":\"" + link + "\"}");
		Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
		assertTrue(push.isFinishing());

		// A running task whose base is MainActivity marks the app as already open.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(AppHost.app(), MainActivity.class);
		shadowOf((ActivityManager) AppHost.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// The "picture" type makes the push screen start NewsPicturesActivity for the same id
		// form.
		Activity pictures = opened("{\"id\":\"202-3\",\"type\":\"picture\"}");
		ShadowActivity.IntentForResult news = shadowOf(pictures).getNextStartedActivityForResult();
		assertEquals(NewsPicturesActivity.class.getName(), news.intent.getComponent().getClassName());
		shadowOf(AppHost.app()).clearNextStartedActivities();
		shadowOf(pictures).receiveResult(news.intent, Activity.RESULT_OK, null);
		AppHost.idle(100);
		assertTrue(pictures.isFinishing());
		// Inside the app the result only finishes the push screen and starts nothing.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
	}

	@Test
	public void customMessageIsNotifiedOnceItsPictureLoadsAndOpensThePushScreen() throws Exception {
		// The url points at a portal image, which must load before the notification is posted.
		String extra = "{\"url\":\"http://127.0.0.1:" + host.portal.port() + "/img/n112\",\"id\":\"112-3\"}";
		AppHost.app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "Marathon entries open").putExtra(JPushInterface.EXTRA_EXTRA, extra));
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 8000 ms for exactly one posted notification.
		assertTrue(AppHost.idleUntil(() -> shadowOf(nm).size() == 1, 8000));
		Notification n = shadowOf(nm).getNotification(PushReceiver.mNotificationId);
		assertEquals("Marathon entries open", shadowOf(n).getContentTitle());
		// The saved intent behind the notification's tap is checked for the screen it starts and
		// the extra it carries.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PushReceiverAct.class.getName(), tap.getComponent().getClassName());
		// The extra reaches the push screen unchanged.
		assertEquals(extra, tap.getStringExtra(JPushInterface.EXTRA_EXTRA));
	}
}
