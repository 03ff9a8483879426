/*
 * Tests NewsReportActivity. It covers reporting a news item from an article's web view with a
 * reason from the portal's list, and a comment from the comments page. It also covers a comment
 * the portal no longer holds, the network error after the host stops, and the screen closing
 * itself without stored reasons or without a target. reasons() stores the portal's reasons in
 * AppConfig under "report_data" before the screen is opened. host.portal.reports() returns what
 * the portal received, and the other helpers come from CommentsJobTest.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenletro.platform.R;
import com.prilavik.activity.basic.NewsActivityBase;
import com.prilavik.basic.AppConfig;
import com.prilavik.net.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import host.AppHost;
import host.JobTest;

import static com.prilavik.activity.ui.CommentsJobTest.call;
import static com.prilavik.activity.ui.CommentsJobTest.js;
import static com.prilavik.activity.ui.CommentsJobTest.login;
import static com.prilavik.activity.ui.CommentsJobTest.newsIntent;
import static com.prilavik.activity.ui.CommentsJobTest.openFromMain;
import static com.prilavik.activity.ui.CommentsJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reporting a news item or a comment, with the reasons the portal gives. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest extends JobTest {
	@Test
	public void reportNewsWithReasonFromPortal() throws Exception {
		NewsActivityBase article = (NewsActivityBase) openFromMain(host, "冬季马拉松报名开始");
		// Calls openReport in the article's web view, which starts the report screen.
		js(article.getWebView(), "openReport");
		Activity report = host.follow();
		Spinner reasons = report.findViewById(R.id.spinner);
		// The portal gives four reasons; index 2 selects the third.
		assertEquals(4, reasons.getCount());
		reasons.setSelection(2);
		AppHost.idle(100);
		assertEquals("广告营销", ((android.widget.TextView) reasons.getSelectedView().findViewById(android.R.id.text1)).getText());
		((EditText) report.findViewById(R.id.detail)).setText("An advert");
		report.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(report::isFinishing, 5000));
		assertEquals("Thank you, your report was received", toast());
		// The portal holds exactly one report: type news, linkageId 3, the typed detail, catid 3
		// and propId "112" as a string.
		assertEquals("[{\"type\":\"news\",\"data\":{\"linkageId\":3,\"content\":\"An advert\",\"catid\":3,\"propId\":\"112\"}}]",
				host.portal.reports().toString());
	}

	@Test
	public void reportCommentFromCommentsPageAndPortalAnswers() throws Exception {
		login(host, "13900000003");
		// Posts a comment on news 112 so the portal holds the comment reported below.
		call(l -> HttpClient.postComment("{\"id\":112,\"catid\":3,\"comment\":\"Nice route\",\"parentid\":0}", l, 35));
		// Reasons must be stored before the report screen opens, or it closes at once.
		reasons();
		CommentsActivity comments = host.start(CommentsActivity.class, newsIntent(CommentsActivity.class, 112, 3));
		// "1" is passed to the page's report function as the comment to report.
		js(comments.webView, "report", "1");
		Activity report = host.follow();
		((EditText) report.findViewById(R.id.detail)).onEditorAction(EditorInfo.IME_ACTION_GO);
		assertTrue(AppHost.idleUntil(report::isFinishing, 5000));
		// With nothing selected, the comment report carries linkageId 1, empty content, catid 0
		// and propId "1".
		assertEquals("[{\"type\":\"comment\",\"data\":{\"linkageId\":1,\"content\":\"\",\"catid\":0,\"propId\":\"1\"}}]",
				host.portal.reports().toString());

		// a comment the portal no longer holds: its refusal shows and the screen stays
		Activity gone = host.start(NewsReportActivity.class, new Intent(AppHost.app(), NewsReportActivity.class).putExtra("tbcid", "77"));
		gone.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(() -> "What you report is no longer there".equals(toast()), 5000));
		assertFalse(gone.isFinishing());
		// After the host stops, the same submit gives the network error toast and the screen still
		// stays open.
		host.stop();
		AppHost.idle(300);
		gone.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(() -> gone.getString(R.string.toast_text_network_error).equals(toast()), 5000));
		assertFalse(gone.isFinishing());
	}

	@Test
	public void reportClosesWithoutTargetOrReasons() throws Exception {
		// With no reasons stored in this test, the screen finishes at once with the not-online
		// toast.
		Activity noReasons = host.start(NewsReportActivity.class, newsIntent(NewsReportActivity.class, 112, 3));
		assertTrue(noReasons.isFinishing());
		assertEquals(noReasons.getString(R.string.toast_text_the_phone_not_online), toast());
		reasons();
		// With reasons stored but no news or comment extra, the screen finishes with the network
		// error toast.
		Activity noTarget = host.start(NewsReportActivity.class, new Intent(AppHost.app(), NewsReportActivity.class));
		assertTrue(noTarget.isFinishing());
		assertEquals(noTarget.getString(R.string.toast_text_network_error), toast());
	}

	/** The report reasons from the portal, stored as MainActivity stores them at start. */
	private static void reasons() {
		// The portal's answer from getReportData is saved as it is under the key the screen reads.
		AppConfig.getAppConfig(AppHost.app()).saveLocalObjectData("report_data", call(l -> HttpClient.getReportData(l, 331)));
	}
}
