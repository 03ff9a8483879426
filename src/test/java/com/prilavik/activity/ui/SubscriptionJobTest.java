/*
 * Checks that a media card subscribed to by a logged-in user appears in the subscription list; the
 * subscription is first confirmed through the portal's myFollow query, so the list is not opened
 * before the server has recorded it.
 */
package com.prilavik.activity.ui;

import android.app.Activity;

import com.fenletro.platform.R;
import com.prilavik.bean.News;
import com.prilavik.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.JobTest;

import static com.prilavik.activity.ui.AccountVerifyJobTest.auth;
import static com.prilavik.activity.ui.AccountVerifyJobTest.loggedInMain;
import static com.prilavik.activity.ui.AccountVerifyJobTest.post;
import static com.prilavik.activity.ui.MyNewsJobTest.shows;
import static org.junit.Assert.assertTrue;

/** The media the user subscribed to (SubscriptionListActivity). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest extends JobTest {
	@Test
	public void mediaSubscribedFromItsCardIsListed() throws Exception {
		MainActivity main = loggedInMain(host, "13900000006");
		News channel = new News();
		channel.setUid(502);
		ApplicationUtils.openChannelList(main, channel);
		Activity card = host.follow();
		assertTrue(shows(card, "丝路财经"));
		card.findViewById(R.id.media_card_subscription_button).performClick();
		// Polls the portal for up to 5 s; an exception from post counts as not yet subscribed
		// rather than failing the test.
		assertTrue(AppHost.idleUntil(() -> {
			try { return post(host, "m=user&a=myFollow" + auth()).contains("丝路财经"); } catch (Exception e) { return false; }
		}, 5000));
		ApplicationUtils.openSubscriptionList(main);
		Activity list = host.follow();
		assertTrue(shows(list, "丝路财经"));
		assertTrue(shows(list, "财经快讯与市场观察"));
	}
}
