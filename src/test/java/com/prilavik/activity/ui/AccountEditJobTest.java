/*
 * Checks the account details screen and the media edit form of a signed-in user, using
 * AccountVerifyJobTest's helpers to post straight to the portal and reload the app's user. The
 * first test submits verification data, has the portal review it, then checks the info fragment,
 * the reset button and a successful edit read back from the portal. The other tests cover the
 * form's validation messages, which it writes into its R.id.message view, and the industry
 * chooser, which chooseIndustry drives as a dialog.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenletro.platform.R;
import com.prilavik.fragment.ui.AccountInfoFragment;
import com.prilavik.service.Controller;
import com.prilavik.utils.ApplicationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import host.AppHost;
import host.JobTest;

import static com.prilavik.activity.ui.AccountVerifyJobTest.auth;
import static com.prilavik.activity.ui.AccountVerifyJobTest.enc;
import static com.prilavik.activity.ui.AccountVerifyJobTest.loggedInMain;
import static com.prilavik.activity.ui.AccountVerifyJobTest.post;
import static com.prilavik.activity.ui.AccountVerifyJobTest.refreshUser;
import static com.prilavik.activity.ui.AccountVerifyJobTest.text;
import static com.prilavik.activity.ui.AccountVerifyJobTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The verified account's details (AccountInfoFragment) and the account edit screen (AccountEditAct). */
@RunWith(RobolectricTestRunner.class)
public class AccountEditJobTest extends JobTest {
	/**
	 * Used as the login; the seeded media name is "Media " followed by it.
	 */
	static final String PHONE = "13900000003";
	@Test
	public void infoShowsTheVerifiedAccountAndEditSavesMediaDetails() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		post(host, "m=user&a=authen" + auth() + "&data="
				+ enc("{\"realName\":\"Alim Tursun\",\"idCard\":\"650102199001011234\",\"contact\":\"09912345678\"}"));
		// Reviewed on the portal; refreshUser then pulls the changed user into the app.
		host.portal.reviewUser(PHONE, 1, null);
		refreshUser();
		ApplicationUtils.toAccount(main);
		AccountAct account = (AccountAct) host.follow();
		// The controller of the account screen, kept to drive its lifecycle at the end.
		ActivityController<?> accountScreen = host.controller;
		account.switchContent(AccountInfoFragment.getInstance());
		AppHost.idle(300);
		assertTrue(AppHost.texts(account).containsAll(Arrays.asList(PHONE, "Media " + PHONE, "金融", "Alim Tursun",
				"650102199001011234", "09912345678")));
		account.findViewById(R.id.reset_verify_btn).performClick();
		// The reset button starts the verify screen with reset mode on.
		assertTrue(shadowOf(account).getNextStartedActivity().getBooleanExtra(AccountVerifyAct.TAG_BUNDLE_RESET_MODE, false));

		ApplicationUtils.toAccountEdit(account);
		AccountEditAct edit = (AccountEditAct) host.follow();
		assertEquals("Media " + PHONE, text(edit, R.id.register_media_name));
		assertEquals("金融", text(edit, R.id.register_media_industry_value));
		type(edit, R.id.register_media_name, "Tianshan Voice");
		type(edit, R.id.register_media_summary, "City news every day");
		chooseIndustry(edit, R.id.row_media_industry, "农业");
		// The dot matches any one separator, so choosing "农业" adds it after the existing "金融"
		// instead of replacing it.
		assertTrue(text(edit, R.id.register_media_industry_value).matches("金融 . 农业"));
		edit.findViewById(R.id.submit_btn).performClick();
		assertTrue(AppHost.idleUntil(edit::isFinishing, 5000));
		// Reads the user back from the portal to confirm that the edit reached it.
		String me = post(host, "m=user&a=auth" + auth());
		assertTrue(me, me.contains("\"mediaName\":\"Tianshan Voice\"") && me.contains("\"mediaSummary\":\"City news every day\"")
				&& me.contains("\"propName\":\"农业\""));
		// AccountAct takes the result and fetches the user again
		Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
		// The edit screen's result is fed to the account screen by hand, which then reloads the
		// user.
		shadowOf(account).receiveResult(started, shadowOf(edit).getResultCode(), null);
		assertTrue(AppHost.idleUntil(() -> "Tianshan Voice".equals(Controller.getController(account).getUser().getMediaName()), 5000));
		// Passes if stopping and saving the account screen's state throws nothing.
		accountScreen.pause().stop().saveInstanceState(new Bundle()); // the user leaves the app with the account screen open
	}

	@Test
	public void formChecksAndTakenName() throws Exception {
		ApplicationUtils.toAccountEdit(loggedInMain(host, PHONE));
		AccountEditAct edit = (AccountEditAct) host.follow();
		// The checks fire in order: empty name, one-character name, two-character summary, then no
		// industry.
		type(edit, R.id.register_media_name, "");
		submitSays(edit, R.string.register_message_text_empty_media_name);
		type(edit, R.id.register_media_name, "T");
		submitSays(edit, R.string.register_message_text_error_media_name);
		type(edit, R.id.register_media_name, "天山日报");
		type(edit, R.id.register_media_summary, "ab");
		submitSays(edit, R.string.register_message_text_error_media_summary);
		// An empty summary is accepted, so the next submit reaches the industry check.
		type(edit, R.id.register_media_summary, "");
		edit.findViewById(R.id.del_media_industry).performClick();
		submitSays(edit, R.string.register_message_text_empty_media_industry);
		// Failed checks leave the stored user with its one industry.
		assertEquals(1, Controller.getController(edit).getUser().getIndustries().size()); // nothing saved yet
		chooseIndustry(edit, R.id.row_media_industry, "新闻媒体");
		edit.findViewById(R.id.submit_btn).performClick();
		// This name passes the form but the portal refuses it; the form shows the refusal and
		// stays open.
		assertTrue(AppHost.idleUntil(() -> edit.getString(R.string.toast_text_regist_faild_media_name).equals(text(edit, R.id.message)), 5000));
		assertTrue(!edit.isFinishing());
	}

	@Test
	public void industriesFetchedOnOpeningReachTheChooser() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		// Removing the cached industry lists makes the edit screen fetch them when it opens; the
		// idle below waits for that.
		for (java.io.File f : main.getFilesDir().listFiles()) if (f.getName().startsWith("cache_industry")) f.delete();
		ApplicationUtils.toAccountEdit(main);
		AccountEditAct edit = (AccountEditAct) host.follow();
		AppHost.idle(1500);
		chooseIndustry(edit, R.id.row_media_industry, "农业");
		assertTrue(text(edit, R.id.register_media_industry_value).contains("农业"));
	}

	@Test
	public void limitedIndustrySavedShowsChosenWhenTheChooserOpensAgain() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		ApplicationUtils.toAccountEdit(main);
		AccountEditAct edit = (AccountEditAct) host.follow();
		chooseIndustry(edit, R.id.row_media_industry, "不限");
		edit.findViewById(R.id.submit_btn).performClick();
		assertTrue(AppHost.idleUntil(edit::isFinishing, 5000));
		refreshUser();
		ApplicationUtils.toAccountEdit(main);
		AccountEditAct again = (AccountEditAct) host.follow();
		again.findViewById(R.id.row_media_industry).performClick();
		AppHost.idle(200);
		// After saving "不限", reopening the chooser shows that entry selected.
		assertTrue(AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不限").isSelected());
	}

	/** Opens the industry chooser of the screen (its row), taps the industry and OK. */
	static void chooseIndustry(Activity a, int row, String industry) {
		a.findViewById(row).performClick();
		AppHost.idle(200);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Taps the industry's entry; the choice only applies once OK is pressed.
		click(dialog, industry);
		dialog.findViewById(R.id.dialog_ok).performClick();
		AppHost.idle(100);
	}

	/** Clicks the shown view with this text. */
	static boolean click(View v, String text) {
		// Depth-first: the first shown match whose performClick returns true ends the search; a
		// match without a click listener returns false and the search goes on.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	static void submitSays(AccountEditAct edit, int message) {
		edit.findViewById(R.id.submit_btn).performClick();
		AppHost.idle(100);
		// Each submit shows its validation message in the form's message view, not as a toast.
		assertEquals(edit.getString(message), text(edit, R.id.message));
	}
}
