/*
 * A user logs in, and the portal is given three articles by that user in different review states.
 * MyNewsActivity's default, waiting and refused tabs must each list the matching article, and a
 * refused row must lead to the reason screen and then to the editor. has and shows search the
 * screen's texts, and shows waits for a match. publishAtPortal posts an article through the portal
 * API and returns an id; PublishJobTest reuses these helpers.
 */
package com.prilavik.activity.ui;

import android.app.Activity;

import com.fenletro.platform.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prilavik.bean.News;
import com.prilavik.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.JobTest;

import static com.prilavik.activity.ui.AccountVerifyJobTest.auth;
import static com.prilavik.activity.ui.AccountVerifyJobTest.enc;
import static com.prilavik.activity.ui.AccountVerifyJobTest.loggedInMain;
import static com.prilavik.activity.ui.AccountVerifyJobTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The user's own news by state (MyNewsActivity) and the refused article's reason (NewsRefuceActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyNewsJobTest extends JobTest {
	@Test
	public void listsOwnNewsByStateAndRefusedRowsLeadToReasonAndEditor() throws Exception {
		MainActivity main = loggedInMain(host, "13900000004");
		// The article reviewed with 99 and no reason shows on the first tab, the unreviewed one
		// under waiting, and the one reviewed with 66 and a reason under refused.
		host.portal.review(publishAtPortal(host, "Bazaar opens at dawn"), 99, null);
		publishAtPortal(host, "New bus routes planned");
		host.portal.review(publishAtPortal(host, "Rumours about the river"), 66, "Sources are missing");
		ApplicationUtils.openMyNews(main);
		Activity myNews = host.follow();
		assertTrue(shows(myNews, "Bazaar opens at dawn"));
		// has is enough here without waiting, since shows has just waited for the first tab to
		// load.
		assertFalse(has(myNews, "New bus routes planned"));
		myNews.findViewById(R.id.tab_button_waiting).performClick();
		assertTrue(shows(myNews, "New bus routes planned"));
		myNews.findViewById(R.id.tab_button_refused).performClick();
		assertTrue(shows(myNews, "Rumours about the river"));

		// The row's reason control opens NewsRefuceActivity.
		myNews.findViewById(R.id.ListItemOpenCausation).performClick();
		Activity refuse = host.follow();
		assertTrue(refuse instanceof NewsRefuceActivity);
		assertTrue(shows(refuse, "Sources are missing"));
		assertTrue(has(refuse, "Rumours about the river"));
		refuse.findViewById(R.id.submit_btn).performClick();
		// The reason screen's submit closes it and starts the editor, with the refused article
		// carried in the TAG_BUNDLE extra.
		assertTrue(refuse.isFinishing());
		Activity edit = host.follow();
		assertEquals("Rumours about the river", ((News) edit.getIntent().getSerializableExtra(NewsEditActivity.TAG_BUNDLE)).getTitle());

		host.current = myNews;
		myNews.findViewById(R.id.ListItemEdit).performClick();
		assertTrue(host.follow() instanceof NewsEditActivity);
	}

	/** The screen shows a text that holds this one (texts may carry direction marks). */
	static boolean has(Activity a, String text) {
		return AppHost.texts(a).stream().anyMatch(t -> t.contains(text));
	}

	static boolean shows(Activity a, String text) {
		// Returns false if no text matches within 5000 ms.
		return AppHost.idleUntil(() -> has(a, text), 5000);
	}

	/** The logged-in user sends an article to the portal (as from another device); its id. */
	static int publishAtPortal(AppHost host, String title) throws Exception {
		// The title goes into the JSON body as is, so titles must not contain quotes or
		// backslashes.
		post(host, "m=user&a=article_publish" + auth() + "&data=" + enc("{\"title\":\"" + title
				+ "\",\"source\":\"Tianshan\",\"content\":\"Full text of " + title + "\",\"industries\":[{\"propId\":3}]}"));
		// Reads the list for status 88 and returns the propId of its first entry; an empty list
		// would throw here.
		return new Gson().fromJson(post(host, "m=mychannel&status=88" + auth()), JsonObject[].class)[0].get("propId").getAsInt();
	}
}
