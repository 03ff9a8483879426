/*
 * Tests registration on LoginActivity's register page, reached from the me tab. Step one takes the
 * phone, SMS code and password twice. Step two takes the media name, summary, industries chosen in
 * a dialog and the agreement link, and the test then logs in as the new user and checks the me
 * tab. Two more tests go through each step's refusals with LoginJobTest.submit, starting from
 * registerPageWithCode. Step two's fields exist only once step one passes, so whether
 * RegisterMediaName is found tells which step is showing.
 */
package com.prilavik.activity.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenletro.platform.R;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.User;
import com.prilavik.service.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppHost;
import host.JobTest;

import static com.prilavik.fragment.ui.AccountJobTest.register;
import static com.prilavik.fragment.ui.AccountJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering (phone, SMS code, password; then media, industries, agreement) and the refusals of both steps. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends JobTest {
	/**
	 * Never registered beforehand; 13900000022 is the number used as already taken.
	 */
	static final String PHONE = "13900000021";

	@Test
	public void registersInTwoStepsAndTheNewUserLogsIn() throws Exception {
		MainActivity main = host.openMain();
		main.findViewById(R.id.radio_me).performClick();
		AppHost.idle(300);
		// The me tab's avatar text opens the login screen, and follow returns it.
		main.findViewById(R.id.AvatarText2).performClick();
		LoginActivity screen = (LoginActivity) host.follow();
		AppHost.idle(300);
		type(screen, R.id.LoginName, PHONE);
		screen.findViewById(R.id.RegisterVerifyCodeBtn).performClick();
		// Waits until the portal holds any code for PHONE.
		assertTrue(AppHost.idleUntil(() -> host.portal.lastSmsCode(PHONE) != null, 5000));
		type(screen, R.id.RegisterVerifyCode, host.portal.lastSmsCode(PHONE));
		type(screen, R.id.LoginPassword, "secret1");
		type(screen, R.id.RegisterPasswordAgain, "secret1");
		screen.findViewById(R.id.ButtonSubmit).performClick();
		// Step two is showing once its media name field can be found.
		assertTrue(AppHost.idleUntil(() -> screen.findViewById(R.id.RegisterMediaName) != null, 5000));

		type(screen, R.id.RegisterMediaName, "Oasis Media");
		type(screen, R.id.RegisterMediaSummary, "Local news");
		screen.findViewById(R.id.RegisterMediaIndustry).performClick();
		// The latest dialog is the industry picker just opened; the idle lets its items appear
		// before they are clicked.
		Dialog industries = ShadowDialog.getLatestDialog();
		AppHost.idle(300);
		AppHost.withText(industries.getWindow().getDecorView(), "\u519C\u4E1A").performClick();
		AppHost.withText(industries.getWindow().getDecorView(), "\u91D1\u878D").performClick();
		industries.findViewById(R.id.dialog_ok).performClick();
		// The field joins both names with a separator, and the name clicked second comes first, so
		// the shown order is not click order.
		assertEquals("\u91D1\u878D \u060C \u519C\u4E1A", text(screen, R.id.RegisterMediaIndustry));

		screen.findViewById(R.id.agreement).performClick();
		// The agreement starts a browser intent for the API domain's protocol page.
		Intent browser = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(AppSettings.getInstance().getApiDomainName() + "/statics/protocol/ug.html", browser.getDataString());
		// Reads the page from that address and checks it contains a fixed text.
		assertTrue(new String(new URL(browser.getDataString()).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("\u0643\u06D0\u0644\u0649\u0634\u0649\u0645"));

		screen.findViewById(R.id.ButtonSubmit).performClick();
		// After step two the screen returns to the login page, whose forgot-password button then
		// exists.
		assertTrue(AppHost.idleUntil(() -> screen.findViewById(R.id.ButtonForgotPassword) != null, 5000));
		assertEquals("Registered", toast());
		type(screen, R.id.LoginName, PHONE);
		type(screen, R.id.LoginPassword, "secret1");
		screen.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(screen::isFinishing, 5000));
		User user = Controller.getController(screen).getUser();
		assertEquals("Oasis Media", user.getMediaName());
		assertEquals("Local news", user.getMediaSummary());
		assertEquals(2, user.getIndustries().size());
		// Hands the login screen's result to MainActivity as if it had returned, so the me tab
		// updates.
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		AppHost.idle(300);
		assertTrue(AppHost.texts(main).contains("Oasis Media"));             // the me tab shows the new user
		// The me tab shows the media name and no longer offers to register.
		assertFalse(AppHost.texts(main).contains("Register"));
	}

	@Test
	public void firstStepRefusesBadInputATakenNumberAndAWrongCode() throws Exception {
		LoginActivity screen = registerPageWithCode();
		// wrong is a four-digit code that always differs from the real one: "1111" if the real
		// code is "0000", otherwise "0000".
		String code = host.portal.lastSmsCode(PHONE), wrong = code.equals("0000") ? "1111" : "0000";
		// Rows hold phone, code, password, repeat and toast; a number starting with 2 is invalid,
		// and 13900000022 is taken by registerPageWithCode.
		String[][] cases = {
				{"", code, "secret1", "secret1", "Please enter the phone number"},
				{"23900000021", code, "secret1", "secret1", "The phone number is not valid"},
				{PHONE, "", "secret1", "secret1", "Please enter the verification code"},
				{PHONE, "12345", "secret1", "secret1", "Wrong verification code"},
				{PHONE, code, "", "", "Please enter the password"},
				{PHONE, code, "abc", "abc", "The password is too short"},
				{PHONE, code, "secret1", "secret2", "The passwords do not match"},
				{"13900000022", code, "secret1", "secret1", "This phone number is already registered"},
				{PHONE, wrong, "secret1", "secret1", "Wrong verification code"},
		};
		for (String[] c : cases) {
			// All four fields are retyped for every row, so no value carries over from the row
			// before.
			LoginJobTest.submit(screen, R.id.ButtonSubmit, R.id.LoginName, c[0], R.id.RegisterVerifyCode, c[1],
					R.id.LoginPassword, c[2], R.id.RegisterPasswordAgain, c[3]);
			assertEquals(String.join("/", c), c[4], toast());
		}
		// No row got past step one.
		assertTrue(screen.findViewById(R.id.RegisterMediaName) == null);
	}

	@Test
	public void secondStepRefusesBadMediaAndATakenName() throws Exception {
		LoginActivity screen = registerPageWithCode();
		// The phone was already typed by registerPageWithCode, so only the code and passwords are
		// filled.
		LoginJobTest.submit(screen, R.id.ButtonSubmit, R.id.RegisterVerifyCode, host.portal.lastSmsCode(PHONE),
				R.id.LoginPassword, "secret1", R.id.RegisterPasswordAgain, "secret1");
		assertTrue(AppHost.idleUntil(() -> screen.findViewById(R.id.RegisterMediaName) != null, 5000));
		// Rows hold name, summary and toast; the last row shows that an empty summary passes and
		// only the industry is missing.
		String[][] cases = {
				{"", "", "Please enter the media name"},
				{"O", "", "The media name is not valid"},
				{"Oasis Media", "ab", "The media summary is not valid"},
				{"Oasis Media", "", "Please choose the media industry"},
		};
		for (String[] c : cases) {
			LoginJobTest.submit(screen, R.id.ButtonSubmit, R.id.RegisterMediaName, c[0], R.id.RegisterMediaSummary, c[1]);
			assertEquals(String.join("/", c), c[2], toast());
		}
		screen.findViewById(R.id.RegisterMediaIndustry).performClick();
		Dialog industries = ShadowDialog.getLatestDialog();
		AppHost.idle(300);
		// One industry is chosen so the only refusal left is the taken name.
		AppHost.withText(industries.getWindow().getDecorView(), "\u65B0\u95FB\u5A92\u4F53").performClick();
		industries.findViewById(R.id.dialog_ok).performClick();
		// The summary keeps the empty value from the last row; "Taken Media" belongs to
		// 13900000022.
		LoginJobTest.submit(screen, R.id.ButtonSubmit, R.id.RegisterMediaName, "Taken Media");
		assertEquals("This media name is already taken", toast());
		// The refusal leaves the screen on step two.
		assertTrue(screen.findViewById(R.id.RegisterMediaName) != null);
	}

	static void type(LoginActivity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(LoginActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** With "Taken Media" registered by another number, opens the register page and has the SMS code sent to PHONE. */
	private LoginActivity registerPageWithCode() throws Exception {
		// Registered before the page opens, so both the number and the media name are taken during
		// the tests.
		register(host, "13900000022", "secret1", "Taken Media");
		// A "tbl" of 1 opens the register page.
		LoginActivity screen = host.start(LoginActivity.class, new Intent(AppHost.app(), LoginActivity.class).putExtra("tbl", 1));
		AppHost.idle(300);
		type(screen, R.id.LoginName, PHONE);
		screen.findViewById(R.id.RegisterVerifyCodeBtn).performClick();
		// The code is sent only after PHONE has been typed, and the wait ends when the portal
		// holds one.
		assertTrue(AppHost.idleUntil(() -> host.portal.lastSmsCode(PHONE) != null, 5000));
		return screen;
	}
}
