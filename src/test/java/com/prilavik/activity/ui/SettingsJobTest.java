/*
 * Robolectric tests that drive the main screen's settings popup, the feedback screen and the about
 * screen, and check what the user sees. openMenu clicks the left action button, takes the latest
 * popup window from the application shadow, and flattens its view tree into TextViews through the
 * recursive collect. Tests therefore address menu items by position: 0 clears the cache, 1 checks
 * for updates, 2 opens feedback and 3 opens about. texts walks a dialog's decor view the same way
 * and keeps only shown, non-empty texts, so tests can wait for the upgrade dialog's version
 * string.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenletro.platform.R;
import com.prilavik.bean.News;
import com.prilavik.db.DbService;
import com.prilavik.widget.CheckUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu of the main screen (left button off the home tab), feedback, about, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends JobTest {
	/** Opens the settings menu and returns its item views, in menu order. */
	public static List<TextView> openMenu(MainActivity main) {
		// The menu is taken as the latest popup recorded on the application shadow, so this click
		// must be what opened it; if an older, dismissed popup came back instead, the isShowing
		// check fails.
		main.findViewById(R.id.ActionButtonLeft).performClick();
		PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		List<TextView> items = new ArrayList<>();
		collect(popup.getContentView(), items);
		return items;
	}

	/**
	 * A pre-order, depth-first walk: a TextView is added before its children are visited, so the
	 * list follows layout order, which keeps the item indices stable.
	 */
	private static void collect(View v, List<TextView> out) {
		if (v instanceof TextView) out.add((TextView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	@Test
	public void menuShowsCacheSizeClearsCacheAndArticlesChecksUpgradeOpensFeedbackAndAbout() throws Exception {
		MainActivity main = host.openMain();
		// The article is saved so the test can show that clearing the cache also removes stored
		// articles; asserting the save result keeps the later find check from passing without an
		// article ever having been stored.
		News article = new News(112);
		article.setCatId(3);
		assertTrue(new DbService(main).save(article));
		File cached = new File(main.getCacheDir(), "page.html");
		// setLength gives a 300 * 1024 = 307200 byte file without writing data; the label pattern
		// below accepts any three-digit size that starts with 3, so the total may include more
		// than this file.
		try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) { f.setLength(300 * 1024); }

		// The menu is opened from the me tab here and from the picture tab in the feedback test,
		// so both tabs must show the left action button as the menu trigger.
		main.findViewById(R.id.radio_me).performClick();
		List<TextView> items = openMenu(main);
		// The actual label is passed as the assertion message, so a failure prints what the menu
		// showed.
		assertTrue(items.get(0).getText().toString(), items.get(0).getText().toString().matches("Clear cache \\(3\\d\\d kB\\)"));
		items.get(0).performClick();
		assertFalse(cached.exists());
		assertFalse(new DbService(main).find(article));
		// After the clear, the reopened menu must read "0KB", which is spelled differently from
		// the "kB" of the populated label.
		AppHost.idle(1000);
		items = openMenu(main);
		assertEquals("Clear cache (0KB)", items.get(0).getText().toString());
		// the portal's newer version, seen at start, marks the upgrade item
		assertEquals("\u25CF\u00A0Check for updates", items.get(1).getText().toString());

		// The upgrade dialog is found by polling for a shown "2.0.0" text for up to 5 s, and only
		// then checked for its type.
		items.get(1).performClick();
		assertTrue(AppHost.idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("2.0.0"), 5000));
		assertTrue(ShadowDialog.getLatestDialog() instanceof CheckUpgradeDialog);
		// getNextStartedActivity removes the intent it returns, so each of the two assertions sees
		// only the activity its own click started.
		openMenu(main).get(2).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		openMenu(main).get(3).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsWrittenTextAboutShowsPortalTextAndChecksUpgrade() throws Exception {
		MainActivity main = host.openMain();
		main.findViewById(R.id.radio_picture).performClick();
		openMenu(main).get(2).performClick();
		Activity feedback = host.follow();
		// The first submit has both fields empty; the app must answer with the refusal toast, read
		// through its custom message view by toast().
		feedback.findViewById(R.id.ButtonSubmit).performClick();
		AppHost.idle(100);
		assertEquals("Please write your feedback", toast());
		((TextView) feedback.findViewById(R.id.contact)).setText("13900000007");
		((TextView) feedback.findViewById(R.id.content)).setText("The radio stops on 4G");
		feedback.findViewById(R.id.ButtonSubmit).performClick();
		// Success is observed as the feedback screen finishing, polled for up to 5 s, followed by
		// the thank-you toast.
		assertTrue(AppHost.idleUntil(feedback::isFinishing, 5000));
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		// The local portal must have received exactly one feedback entry, and that entry must
		// carry both the content and the contact number typed above.
		assertEquals(1, host.portal.feedback().size());
		assertTrue(host.portal.feedback().get(0), host.portal.feedback().get(0).contains("The radio stops on 4G"));
		assertTrue(host.portal.feedback().get(0).contains("13900000007"));

		openMenu(main).get(3).performClick();
		Activity about = host.follow();
		List<String> texts = AppHost.texts(about);
		assertTrue(texts.toString(), texts.contains("1.0"));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Example portal content for local runs.")));
		// The about screen's CheckButton must reach the same upgrade dialog that menu item 1
		// opens.
		about.findViewById(R.id.CheckButton).performClick();
		assertTrue(AppHost.idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("2.0.0"), 5000));
	}

	@Test
	public void aboutWithNoCachedTextFetchesAndShowsIt() {
		// Starting AboutActivity directly, with no cached text, forces a fetch; the portal text is
		// polled for up to 5 s.
		Activity about = host.start(AboutActivity.class, null);
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(about).stream().anyMatch(t -> t.contains("Example portal content for local runs.")), 5000));
	}

	@Test
	public void backOnAnotherTabGoesHomeAndTwoBacksWithinTwoSecondsExit() throws Exception {
		MainActivity main = host.openMain();
		main.findViewById(R.id.radio_me).performClick();
		// On a tab other than home, the first back returns to HomeFragment and checks the home
		// radio button instead of finishing.
		main.onBackPressed();
		assertTrue(main.getCurrentFragment() instanceof com.prilavik.fragment.ui.HomeFragment);
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.radio_home)).isChecked());
		// On home, a back only shows the toast and opens a two-second window in which a second
		// back exits.
		main.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// Advancing the main looper by 2.1 s lets that window lapse, so the next back counts as a
		// first back again and does not finish; the back after it falls within the window and
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/** The dialog's shown texts. */
	public static List<String> texts(Dialog d) {
		List<TextView> views = new ArrayList<>();
		// A null dialog yields an empty list, so idleUntil predicates can call texts before any
		// dialog exists.
		if (d != null) collect(d.getWindow().getDecorView(), views);
		List<String> out = new ArrayList<>();
		// isShown also drops views hidden through an ancestor, so texts in collapsed parts of the
		// dialog are not counted.
		for (TextView t : views) if (t.isShown() && t.getText().length() > 0) out.add(t.getText().toString());
		return out;
	}

	/**
	 * Reads the toast_message view of the latest toast's custom view; it fails with an exception
	 * if no toast was shown or the view lacks that id.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}
}
