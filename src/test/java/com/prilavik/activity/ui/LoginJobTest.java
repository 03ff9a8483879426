/*
 * Robolectric tests drive the login screen and the forgotten-password screen against the portal
 * the host runs. They check each refusal toast, the network error once the host is stopped, and a
 * password reset by SMS code that ends in a working login. setUp registers the PHONE account
 * before every test. submit fills the fields, clicks the button and waits until a toast appears or
 * the screen finishes; RegisterJobTest reuses it.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenletro.platform.R;
import com.prilavik.service.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import host.JobTest;

import static com.prilavik.fragment.ui.AccountJobTest.register;
import static com.prilavik.fragment.ui.AccountJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login screen's checks and the portal's refusals; the forgotten password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends JobTest {
	/**
	 * The cases use 13900000039 as a number that is never registered, unlike this one.
	 */
	static final String PHONE = "13900000031";

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so the portal always knows PHONE with password "secret1" and this
		// media name.
		register(host, PHONE, "secret1", "Oasis Media");
	}

	@Test
	public void loginRefusesBadInputAndShowsThePortalsRefusals() throws Exception {
		LoginActivity login = open(0);
		// Each row holds the phone, the password and the expected toast, and is submitted on the
		// same screen in turn.
		String[][] cases = {
				{"", "secret1", "Please enter the phone number"},
				{"12345", "secret1", "The phone number is not valid"},
				{PHONE, "", "Please enter the password"},
				{PHONE, "abc", "Wrong password"},
				{"13900000039", "secret1", "This user does not exist"},
				{PHONE, "secret9", "Wrong password"},
		};
		for (String[] c : cases) {
			submit(login, R.id.ButtonSubmit, R.id.LoginName, c[0], R.id.LoginPassword, c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], toast());
		}
		// After every refusal the screen is still open and no user has been stored.
		assertFalse(login.isFinishing());
		assertNull(Controller.getController(login).getUser());
		// Once the host is stopped, even the correct credentials can only end in the network error
		// toast.
		host.stop();
		submit(login, R.id.ButtonSubmit, R.id.LoginName, PHONE, R.id.LoginPassword, "secret1");
		assertEquals(login.getString(R.string.toast_text_network_error), toast());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCodeAndLogsIn() throws Exception {
		LoginActivity login = open(0);
		login.findViewById(R.id.ButtonForgotPassword).performClick();
		Activity forgot = host.follow();
		type(forgot, R.id.login_name, PHONE);
		// Records the current code so the wait below can tell when a new one has arrived.
		String registerCode = host.portal.lastSmsCode(PHONE);
		forgot.findViewById(R.id.register_verify_code_btn).performClick();
		// Waits up to 5000 ms until the portal holds a code that differs from the recorded one.
		assertTrue(AppHost.idleUntil(() -> !registerCode.equals(host.portal.lastSmsCode(PHONE)), 5000));
		submit(forgot, R.id.register_btn, R.id.register_verify, host.portal.lastSmsCode(PHONE), R.id.login_password, "secret22",
				R.id.login_password_again, "secret22");
		assertTrue(forgot.isFinishing());
		assertEquals("Password changed", toast());
		// Only the new password is tried; a login closes the screen and loads the user with the
		// media name from setUp.
		submit(login, R.id.ButtonSubmit, R.id.LoginName, PHONE, R.id.LoginPassword, "secret22");
		assertTrue(login.isFinishing());
		assertEquals("Oasis Media", Controller.getController(login).getUser().getMediaName());
	}

	@Test
	public void forgotPasswordRefusesBadInputAndShowsThePortalsRefusals() throws Exception {
		// Started directly, without passing through the login screen.
		Activity forgot = host.start(ForgotPasswordAct.class, null);
		type(forgot, R.id.login_name, "13900000039");
		forgot.findViewById(R.id.register_verify_code_btn).performClick();
		// The unknown number gives a toast rather than a code, so the wait is for any toast.
		assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
		assertEquals("This user does not exist", toast());
		type(forgot, R.id.login_name, PHONE);
		String registerCode = host.portal.lastSmsCode(PHONE);
		forgot.findViewById(R.id.register_verify_code_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> !registerCode.equals(host.portal.lastSmsCode(PHONE)), 5000));
		// Rows hold the code, password, repeat and toast. The last code is "1111" when the real
		// one is "0000" and "0000" otherwise, so it is always a wrong four-digit code.
		String[][] cases = {
				{"123", "secret22", "secret22", "Wrong verification code"},
				{"1234", "abc", "abc", "The password is too short"},
				{"1234", "secret22", "secret23", "The passwords do not match"},
				{"0000".equals(host.portal.lastSmsCode(PHONE)) ? "1111" : "0000", "secret22", "secret22", "Wrong verification code"},
		};
		for (String[] c : cases) {
			submit(forgot, R.id.register_btn, R.id.register_verify, c[0], R.id.login_password, c[1], R.id.login_password_again, c[2]);
			assertEquals(c[0] + "/" + c[1], c[3], toast());
		}
		assertFalse(forgot.isFinishing());
	}

	/** Opens the login screen on the given page (0 login, 1 register) as ApplicationUtils does. */
	LoginActivity open(int page) {
		// The "tbl" extra selects the page; the 300 ms idle lets the screen settle before fields
		// are typed.
		LoginActivity a = host.start(LoginActivity.class, new Intent(AppHost.app(), LoginActivity.class).putExtra("tbl", page));
		AppHost.idle(300);
		return a;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Fills the fields (id, text pairs), presses the button and waits for the answer: a toast or the screen closing. */
	static void submit(Activity a, int button, Object... fields) {
		// Fields alternate view id and text. An odd count makes fields[i + 1] throw, and a
		// non-Integer id throws ClassCastException.
		for (int i = 0; i < fields.length; i += 2) type(a, (Integer) fields[i], (String) fields[i + 1]);
		// Clearing first means the wait below sees only a toast raised by this click, not one left
		// from an earlier submit.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		// Waits at most 5000 ms and ignores the result, so a timeout shows up as a failed toast
		// assertion in the caller.
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null || a.isFinishing(), 5000);
	}
}
