/*
 * Tests the article editor and the main screen's publish page against the portal, with
 * Robolectric's native graphics. A refused article is loaded into NewsEditActivity, changed and
 * resubmitted, then read back from the portal with its thumbnail and first body image
 * colour-checked. Other tests cover the editor surviving recreation, a new article published from
 * the publish page, the form's refusals in order, and the editor's answer when the article has
 * been deleted at the portal.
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
import org.robolectric.annotation.GraphicsMode;

import host.AppHost;
import host.JobTest;

import static com.prilavik.activity.ui.AccountEditJobTest.chooseIndustry;
import static com.prilavik.activity.ui.AccountVerifyJobTest.assertColor;
import static com.prilavik.activity.ui.AccountVerifyJobTest.auth;
import static com.prilavik.activity.ui.AccountVerifyJobTest.get;
import static com.prilavik.activity.ui.AccountVerifyJobTest.loggedInMain;
import static com.prilavik.activity.ui.AccountVerifyJobTest.pickImage;
import static com.prilavik.activity.ui.AccountVerifyJobTest.post;
import static com.prilavik.activity.ui.AccountVerifyJobTest.text;
import static com.prilavik.activity.ui.AccountVerifyJobTest.toast;
import static com.prilavik.activity.ui.AccountVerifyJobTest.type;
import static com.prilavik.activity.ui.MyNewsJobTest.publishAtPortal;
import static com.prilavik.activity.ui.MyNewsJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a refused article (NewsEditActivity with PublishFragment) and publishing a new one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobTest extends JobTest {
	/**
	 * The same account is used by every test in this class.
	 */
	static final String PHONE = "13900000005";
	@Test
	public void editLoadsTheNewsAndResubmitsItAsChanged() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		int id = publishAtPortal(host, "Rumours about the river");
		// Review code 66 with a reason puts the article under the refused tab.
		host.portal.review(id, 66, "Sources are missing");
		ApplicationUtils.openMyNews(main);
		Activity myNews = host.follow();
		myNews.findViewById(R.id.tab_button_refused).performClick();
		assertTrue(shows(myNews, "Rumours about the river"));
		myNews.findViewById(R.id.ListItemEdit).performClick();
		Activity edit = host.follow();
		// The editor fills its fields only after loading, so this waits up to 5000 ms for the
		// title.
		assertTrue(AppHost.idleUntil(() -> "Rumours about the river".equals(text(edit, R.id.publish_title)), 5000));
		assertEquals("Tianshan", text(edit, R.id.publish_source));
		assertEquals("Full text of Rumours about the river", text(edit, R.id.publish_content));
		// publishAtPortal sends the industry with propId 3, and the editor shows it by this name.
		assertEquals("农业", text(edit, R.id.publish_industry_value));
		type(edit, R.id.publish_title, "The river rises after rain");
		type(edit, R.id.publish_content, "The water board measures the river twice a day.");
		chooseIndustry(edit, R.id.row_publish_industry, "金融");
		// The thumbnail is picked first and the first body image second, each as a solid ARGB
		// colour that is checked on the portal below.
		edit.findViewById(R.id.thumbnail).performClick();
		pickImage(edit, 0xFFCC3333);
		edit.findViewById(R.id.publish_image_button).performClick();
		pickImage(edit, 0xFF3333CC);
		edit.findViewById(R.id.publish_btn).performClick();
		assertTrue(AppHost.idleUntil(edit::isFinishing, 5000));
		// The result code reports the successful edit to the screen that started the editor.
		assertEquals(NewsEditActivity.RESULT_CODE_EDIT_SUCCESS, shadowOf(edit).getResultCode());
		// article_edit with post=0 reads the stored article back, and the three changed fields are
		// checked in its text.
		String stored = post(host, "m=user&a=article_edit&post=0&id=" + id + auth());
		assertTrue(stored, stored.contains("The river rises after rain") && stored.contains("twice a day") && stored.contains("金融"));
		// The thumbnail is stored at /img/t plus the id, and the first body image at /img/n plus
		// the id plus "i0".
		assertColor(0xFFCC3333, get(host, "/img/t" + id));
		assertColor(0xFF3333CC, get(host, "/img/n" + id + "i0"));
		// After the edit, the article is listed under waiting, no longer as refused.
		myNews.findViewById(R.id.tab_button_waiting).performClick();
		assertTrue(shows(myNews, "The river rises after rain"));
	}

	@Test
	public void editorKeepsTheArticleWhenRecreated() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		News news = new News();
		news.setPropId(publishAtPortal(host, "Rumours about the river"));
		ApplicationUtils.openNewsEdit(main, news);
		host.follow();
		// Recreates the editor through the activity controller and takes the new instance, which
		// must reload the title and stay open.
		host.controller.recreate();
		Activity edit = host.controller.get();
		assertTrue(AppHost.idleUntil(() -> "Rumours about the river".equals(text(edit, R.id.publish_title)), 5000));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void newArticleIsPublishedFromThePublishPage() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		// Shows the publish page inside MainActivity, with 300 ms for its views to appear.
		main.switchContent("publish");
		AppHost.idle(300);
		type(main, R.id.publish_title, "Night market reopens");
		type(main, R.id.publish_source, "Tianshan");
		type(main, R.id.publish_content, "Stalls return to the old square.");
		chooseIndustry(main, R.id.row_publish_industry, "金融");
		main.findViewById(R.id.thumbnail).performClick();
		pickImage(main, 0xFF22AA22);
		main.findViewById(R.id.publish_image_button).performClick();
		pickImage(main, 0xFF2222AA);
		main.findViewById(R.id.publish_btn).performClick();
		// The form clears its title after a successful publish, which marks the end of the
		// request.
		assertTrue(AppHost.idleUntil(() -> text(main, R.id.publish_title).isEmpty(), 5000));
		// The first entry in the status 88 list is taken as the article just published.
		JsonObject news = new Gson().fromJson(post(host, "m=mychannel&status=88" + auth()), JsonObject[].class)[0];
		assertEquals("Night market reopens", news.get("title").getAsString());
		assertColor(0xFF22AA22, get(host, "/img/t" + news.get("propId").getAsInt()));
		assertColor(0xFF2222AA, get(host, "/img/n" + news.get("propId").getAsInt() + "i0"));
	}

	@Test
	public void formChecksAndEditOfAnArticleThatIsGone() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		main.switchContent("publish");
		AppHost.idle(300);
		// Each step fixes one field so the next click reaches the next check: empty title, short
		// title, short source, then empty content, which shows that an empty source passes. Short
		// content and missing industry follow.
		publishShows(main, R.string.publish_message_text_empty_title);
		type(main, R.id.publish_title, "ab");
		publishShows(main, R.string.publish_message_text_error_title);
		type(main, R.id.publish_title, "Night market reopens");
		type(main, R.id.publish_source, "ab");
		publishShows(main, R.string.publish_message_text_error_source);
		type(main, R.id.publish_source, "");
		publishShows(main, R.string.publish_message_text_empty_content);
		type(main, R.id.publish_content, "ab");
		publishShows(main, R.string.publish_message_text_error_content);
		type(main, R.id.publish_content, "Stalls return to the old square.");
		publishShows(main, R.string.publish_message_text_empty_publish_industry);

		News news = new News();
		news.setPropId(publishAtPortal(host, "Rumours about the river"));
		ApplicationUtils.openNewsEdit(main, news);
		Activity edit = host.follow();
		assertTrue(AppHost.idleUntil(() -> "Rumours about the river".equals(text(edit, R.id.publish_title)), 5000));
		// Deletes the article at the portal after the editor has loaded it, so the submit is
		// refused with the network error toast and the editor stays open.
		post(host, "m=user&a=articleDelete&id=" + news.getPropId() + auth());
		edit.findViewById(R.id.publish_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> edit.getString(R.string.toast_text_network_error).equals(toast()), 5000));
		assertFalse(edit.isFinishing());
		// Opening the editor again for the deleted id makes it finish on its own.
		ApplicationUtils.openNewsEdit(main, news);
		Activity gone = host.follow();
		assertTrue(AppHost.idleUntil(gone::isFinishing, 5000));
	}

	static void publishShows(Activity a, int message) {
		a.findViewById(R.id.publish_btn).performClick();
		// Waits only 100 ms, which is enough for these form checks; each call expects one toast
		// whose text matches the given string resource.
		AppHost.idle(100);
		assertEquals(a.getString(message), toast());
	}
}
