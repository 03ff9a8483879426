/*
 * Robolectric tests that share an article, a picture set and the radio station through the
 * six-target share grid, and check what each target's SDK receives by reading log lines. share
 * clicks a share button and then a grid position; collect flattens the popup into TextViews; sent
 * gathers the matching log messages; open waits for a list row and for the article's share button
 * to be wired. Logs are cleared before sharing, so sent counts only the lines from that test's
 * shares.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletro.platform.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing: the share grid hands the title, link and image the app builds to each target's SDK (absent apps). */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest extends JobTest {
	private String base;

	@Before
	public void setUp() throws Exception {
		// base is rebuilt for each test from the portal's port, because every expected link and
		// image address embeds it.
		base = "http://127.0.0.1:" + host.portal.port();
	}

	/** Clicks the share button, then the target at the position of the share grid. */
	private static void share(Activity a, int button, int target) {
		a.findViewById(button).performClick();
		List<TextView> items = new ArrayList<>();
		collect(shadowOf(AppHost.app()).getLatestPopupWindow().getContentView(), items);
		// The grid must hold exactly six TextViews, so targets 0 to 5 map straight to list
		// positions.
		assertEquals(6, items.size());
		items.get(target).performClick();
	}

	private static void collect(View v, List<TextView> out) {
		if (v instanceof TextView) out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The log lines of the share SDK stand-ins so far. */
	private static String sent() {
		StringBuilder b = new StringBuilder();
		// Because && binds tighter than ||, the "request" filter applies only to WXAPI lines;
		// every Tencent and WeiboShareSDK line is kept.
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			if (l.tag.equals("WXAPI") && l.msg.contains("request") || l.tag.equals("Tencent") || l.tag.equals("WeiboShareSDK")) b.append(l.msg).append('\n');
		return b.toString();
	}

	/** Clicks the main list's row with the title; returns the article screen once it can be shared. */
	private Activity open(MainActivity main, String title) throws Exception {
		View[] row = new View[1];
		// The one-element array lets the lambda hand the found view out, since a lambda cannot
		// assign a local; the row is polled for up to 8 s.
		assertTrue(AppHost.idleUntil(() -> (row[0] = AppHost.withText(main.getWindow().getDecorView(), title)) != null, 8000));
		View v = row[0];
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		Activity article = host.follow();
		assertTrue(AppHost.idleUntil(() -> article.findViewById(R.id.TabButtonShare).hasOnClickListeners(), 8000));   // wired once the details are in
		AppHost.idle(500);
		return article;
	}

	@Test
	public void articleAndPictureSharesReachEveryTargetWithTheirTitleLinkAndImage() throws Exception {
		MainActivity main = host.openMain();
		Activity article = open(main, "冬季马拉松报名开始");
		// Logs are cleared after the article opens, so only the share lines are counted.
		ShadowLog.clear();
		String item = "title 冬季马拉松报名开始, link " + base + "/wap/112-3.html";
		for (int target = 0; target < 6; target++) {
			share(article, R.id.TabButtonShare, target);
			AppHost.idle(300);
		}
		// Six targets are clicked but exactly five matching lines are awaited; the checks below
		// cover scenes 2, 1 and 0, a QQ line and a Qzone line.
		assertTrue(AppHost.idleUntil(() -> sent().split("\n").length == 5, 8000));
		String sent = sent();
		// (?s) lets . span newlines, so each pattern finds its line anywhere in the log; the thumb
		// size must be a positive number with no leading zero.
		assertTrue(sent, sent.matches("(?s).*scene 2, " + item + ", thumb [1-9]\\d* bytes.*"));
		assertTrue(sent, sent.matches("(?s).*scene 1, " + item + ", thumb [1-9]\\d* bytes.*"));
		assertTrue(sent, sent.matches("(?s).*scene 0, " + item + ", thumb [1-9]\\d* bytes.*"));
		assertTrue(sent, sent.contains("share to QQ is not sent: " + item + ", image " + base + "/img/"));
		// Qzone receives the image inside a bracketed list, while QQ receives a bare address.
		assertTrue(sent, sent.contains("share to Qzone is not sent: " + item + ", image [" + base + "/img/"));
		// absent apps answer nothing the app shows; the grid and its dim are gone
		assertFalse(ShadowToast.showedToast("Shared"));
		assertEquals(View.GONE, article.findViewById(R.id.BackgroundDim).getVisibility());

		// For the picture set, target 3 must get the set's own title and link along with an image
		// from the portal.
		share(open(main, "图集：赛场瞬间"), R.id.TabButtonShare, 3);
		assertTrue(sent(), sent().contains("title 图集：赛场瞬间, link " + base + "/wap/202-3.html, image " + base + "/img/"));
	}

	@Test
	public void radioTabSharesTheStationUnderTheRadioTitleAndOfflineOnlyShowsTheNetworkMessage() throws Exception {
		MainActivity main = host.openMain();
		main.findViewById(R.id.radio_radio).performClick();
		AppHost.idle(1500);
		ShadowLog.clear();
		// On the radio tab, sharing starts from the main screen's right action button rather than
		// an article's share tab.
		share(main, R.id.ActionButtonRight, 3);
		assertTrue(sent(), sent().contains("title Radio: \u202a新闻频率, link " + base + "/uyghur/wap/radio/fenletro-radio/, image http://www.sharesite.example/"));
		ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, target 4 only shows the failure toast, and sent still holds the
		// single line from the earlier share.
		shadowOf(cm).setActiveNetworkInfo(null);
		share(main, R.id.ActionButtonRight, 4);
		assertEquals("Sharing failed, please check the network", ShadowToast.getTextOfLatestToast());
		assertEquals(1, sent().split("\n").length);
	}
}
