/*
 * Robolectric tests of launching from WelcomeActivity. With the network up, the app must reach
 * MainActivity and show categories and news from the data file. With no network and no cache, it
 * must show the offline toast and finish without starting another screen.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.fenletro.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start job: splash loads the categories, the advert screen passes, the main screen shows the portal's news. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends JobTest {
	@Test
	public void startsFromTheLauncherAndShowsTheNewsOfTheOpenCategory() throws Exception {
		host.start(WelcomeActivity.class, null);
		Activity next = null;
		// Polls at most 60 times, 100 ms apart (about 6 s), following each started screen and
		// keeping the last non-null one, so intermediate screens do not end the loop early.
		for (int i = 0; i < 60 && !(next instanceof MainActivity); i++) {
			AppHost.idle(100);
			Activity a = host.follow();
			if (a != null) next = a;
		}
		assertTrue("reached " + next, next instanceof MainActivity);
		AppHost.idle(1500);
		List<String> texts = AppHost.texts(next);
		// the home tab opens on the last category; its tabs and its first news come from the data file
		assertTrue(texts.toString(), texts.contains("\u062E\u06D5\u06CB\u06D5\u0631"));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("\u9752\u5C11\u5E74\u8DB3\u7403\u8054\u8D5B\u63ED\u5E55")));
	}

	@Test
	public void offlineWithoutCacheShowsTheNetworkToastAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity a = host.start(WelcomeActivity.class, null);
		AppHost.idle(2500);
		assertTrue(a.isFinishing());
		// A null here means the welcome screen finished without starting any further activity.
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
		assertEquals(a.getString(R.string.toast_text_the_phone_not_online), message.getText().toString());
	}
}
