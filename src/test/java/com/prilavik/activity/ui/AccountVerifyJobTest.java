/*
 * Runs the account verification screens from start to end in Robolectric, using an HTTP portal
 * that the shared host serves on the loopback address. Each test logs a user in, opens the
 * verification form, fills it and picks images through the chooser and crop flow, submits, and
 * then reads what the portal stored over plain HTTP. The static helpers come in groups: register
 * and loggedInMain set up a session, open/post/get talk to the portal, type/text/toast/submitShows
 * act on the screen, and jpeg/assertColor/pickImage make and check single-colour pictures.
 * pickImage needs the chooser dialog already open, and auth() needs the cookie the app stored
 * during loggedInMain.
 */
package com.prilavik.activity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.fenletro.platform.R;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.User;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.service.Controller;
import com.prilavik.utils.ApplicationUtils;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account verification (AccountVerifyAct, AccountVerifyRefuseAct) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountVerifyJobTest extends JobTest {
	/**
	 * All three tests log in this number; the third also registers a second number, which claims
	 * the same ID card number first.
	 */
	static final String PHONE = "13900000001";
	@Test
	public void personVerifiesThenRefusalLeadsBackToVerification() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		ApplicationUtils.toAccountVerify(main);
		// host.follow() returns the activity the previous call started.
		AccountVerifyAct verify = (AccountVerifyAct) host.follow();
		type(verify, R.id.account_verify_real_name, "Alim Tursun");
		type(verify, R.id.account_verify_id_card, "650102199001011234");
		type(verify, R.id.account_verify_account_contact, "09912345678");
		// The click opens the chooser dialog that pickImage reads as the latest dialog, so it must
		// come before pickImage.
		verify.findViewById(R.id.account_id_image).performClick();
		pickImage(verify, 0xFF3366CC);
		verify.findViewById(R.id.submit_btn).performClick();
		// Submission waits on the portal's reply, and the screen finishes only after it, so the
		// test polls for up to 5 s.
		assertTrue(AppHost.idleUntil(verify::isFinishing, 5000));
		assertEquals(AccountVerifyAct.RESULT_CODE_VERIFY_DATA_SUBMIT_SUCCESS, shadowOf(verify).getResultCode());
		// The user auth reply is the stored profile as JSON, checked with substring tests;
		// assertTrue's first argument makes a failure print the whole reply.
		String me = post(host, "m=user&a=auth" + auth());
		assertTrue(me, me.contains("\"realName\":\"Alim Tursun\"") && me.contains("\"idCard\":\"650102199001011234\"")
				&& me.contains("\"contact\":\"09912345678\"") && me.contains("\"verifyStatusCodeZH\":2"));
		// The stored picture is decoded again, so only its centre colour is compared, not its
		// bytes, because JPEG encoding loses detail.
		assertColor(0xFF3366CC, get(host, "/img/idcard1000"));

		// The reason text recorded here is what the refusal screen is polled for below.
		host.portal.reviewUser(PHONE, 3, "The ID card picture is unreadable");
		// The refusal screen is started directly with an intent, not reached through navigation
		// from main.
		Activity refuse = host.start(AccountVerifyRefuseAct.class, new Intent(main, AccountVerifyRefuseAct.class));
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(refuse).contains("The ID card picture is unreadable"), 5000));
		refuse.findViewById(R.id.submit_btn).performClick();
		assertTrue(refuse.isFinishing());
		// After submit, the refusal screen finishes and the next activity it started must be the
		// verification form.
		assertTrue(host.follow() instanceof AccountVerifyAct);
	}

	@Test
	public void resetModeFillsTheFormAndSendsOnlyThePicturePickedAgain() throws Exception {
		MainActivity main = loggedInMain(host, PHONE);
		// These exact bytes are kept so that the stored ID picture can be compared byte for byte
		// at the end.
		byte[] idPicture = jpeg(0xFF996633);
		// Posting straight to the authen action skips the form: the picture travels as Base64
		// inside the JSON, which enc then URL-encodes as a whole.
		post(host, "m=user&a=authen" + auth() + "&data=" + enc("{\"realName\":\"Alim Tursun\",\"idCard\":\"650102199001011234\","
				+ "\"contact\":\"09912345678\",\"idCardImage\":\"" + Base64.getEncoder().encodeToString(idPicture) + "\"}"));
		host.portal.reviewUser(PHONE, 1, null);
		// Loads the user, as the portal now stores it after the review, into the Controller before
		// the reset screen opens.
		refreshUser();
		ApplicationUtils.toAccountVerifyReset(main);
		AccountVerifyAct verify = (AccountVerifyAct) host.follow();
		// Gives the screen time to fill its fields before they are read.
		AppHost.idle(1000);
		assertEquals("Alim Tursun", text(verify, R.id.account_verify_real_name));
		assertEquals("650102199001011234", text(verify, R.id.account_verify_id_card));
		assertEquals("09912345678", text(verify, R.id.account_verify_account_contact));
		// Switching to the organisation radio shows the organisation rows that are typed into
		// next.
		verify.findViewById(R.id.radio_org).performClick();
		type(verify, R.id.account_verify_org_name, "Tianshan Trading Company");
		type(verify, R.id.account_verify_org_addr, "Renmin Road 1");
		verify.findViewById(R.id.account_verify_org_certificate_image).performClick();
		pickImage(verify, 0xFF33AA55);
		verify.findViewById(R.id.submit_btn).performClick();
		assertTrue(AppHost.idleUntil(verify::isFinishing, 5000));
		String me = post(host, "m=user&a=auth" + auth());
		assertTrue(me, me.contains("\"isCompany\":true") && me.contains("\"orgName\":\"Tianshan Trading Company\"")
				&& me.contains("\"orgAddr\":\"Renmin Road 1\""));
		assertColor(0xFF33AA55, get(host, "/img/org1000"));
		// Exact byte equality, rather than a colour check, shows that the ID picture stored is
		// still the one posted over HTTP.
		assertTrue(Arrays.equals(idPicture, get(host, "/img/idcard1000")));
	}

	@Test
	public void formChecksAndPortalRefusal() throws Exception {
		loggedInMain(host, PHONE);
		String other = register(host, "13900000002");
		// The second account claims this ID card number over HTTP before the form submits the same
		// number.
		post(host, "m=user&a=authen&auth=" + other + "&data=" + enc("{\"realName\":\"Other\",\"idCard\":\"650102199001015678\"}"));
		// host.current is the MainActivity left running by loggedInMain.
		ApplicationUtils.toAccountVerify((MainActivity) host.current);
		AccountVerifyAct v = (AccountVerifyAct) host.follow();
		submitShows(v, R.string.account_verify_message_empty_real_name);
		// A two-letter name draws the name error, while the full name typed next passes.
		type(v, R.id.account_verify_real_name, "Al");
		submitShows(v, R.string.account_verify_message_error_real_name);
		type(v, R.id.account_verify_real_name, "Alim Tursun");
		submitShows(v, R.string.account_verify_message_empty_id_card);
		type(v, R.id.account_verify_id_card, "6501021990");
		submitShows(v, R.string.account_verify_message_error_id_card);
		type(v, R.id.account_verify_id_card, "650102199001015678");
		submitShows(v, R.string.account_verify_message_empty_id_card_image);
		pickImage(v, 0xFF3366CC);
		submitShows(v, R.string.account_verify_message_empty_contact);
		type(v, R.id.account_verify_account_contact, "123");
		submitShows(v, R.string.account_verify_message_error_contact);
		type(v, R.id.account_verify_account_contact, "09912345678");
		v.findViewById(R.id.radio_org).performClick();
		AppHost.idle(100);
		// Waits 100 ms after the radio click, then requires the organisation name row to be
		// visible.
		assertTrue(v.findViewById(R.id.row_org_name).isShown());
		type(v, R.id.account_verify_org_name, "Tianshan");
		submitShows(v, R.string.account_verify_message_error_org_name);
		type(v, R.id.account_verify_org_name, "Tianshan Trading Company");
		// The organisation address is still empty, so the organisation checks are still running at
		// this point.
		submitShows(v, R.string.account_verify_message_empty_org_addr);
		v.findViewById(R.id.radio_person).performClick();
		AppHost.idle(100);
		// With person selected again, the organisation rows are hidden, and the submit below gets
		// past the half-filled organisation fields to the portal.
		assertTrue(!v.findViewById(R.id.row_org_name).isShown());
		v.findViewById(R.id.submit_btn).performClick();
		// The conflict message comes from the portal's reply, so the test polls for it instead of
		// reading it at once.
		assertTrue(AppHost.idleUntil(() -> v.getString(R.string.account_verify_message_confilict_id_card).equals(toast()), 5000));
		assertTrue(!v.isFinishing());
	}

	// ------------------------------------------------------------ helpers of the publishing job tests

	/** Registers the phone at the portal and logs in over HTTP, as another device would; the auth token. */
	static String register(AppHost host, String phone) throws Exception {
		// The portal records an SMS code for the phone, and the register call reads it back
		// through lastSmsCode.
		post(host, "m=user&a=resms&type=register&mobile=" + phone);
		post(host, "m=user&a=register&data=" + enc("{\"userName\":\"" + phone + "\",\"password\":\"secret1\",\"code\":\""
				+ host.portal.lastSmsCode(phone) + "\",\"mediaName\":\"Media " + phone + "\",\"industries\":[{\"propId\":2}]}"));
		// Logging in over raw HTTP leaves the app's stored cookie alone; the token is read from
		// the Custom-Cookie reply header.
		HttpURLConnection c = open(host, "m=user&a=login&data=" + enc("{\"userName\":\"" + phone + "\",\"password\":\"secret1\"}"));
		c.getInputStream().close();
		return c.getHeaderField("Custom-Cookie");
	}

	/**
	 * Registers the phone, logs in through the app's login request (which stores the cookie) and starts
	 * the app from its launcher, which loads the user into the Controller, up to MainActivity.
	 */
	static MainActivity loggedInMain(AppHost host, String phone) throws Exception {
		register(host, phone);
		// A one-slot array lets the anonymous listener hand back the response or the error; either
		// one ends the wait.
		Object[] got = new Object[1];
		// This login goes through the app's HttpClient, so MyApplication stores the cookie that
		// auth() reads later.
		MyApplication.addRequest(HttpClient.login("{\"userName\":\"" + phone + "\",\"password\":\"secret1\"}", new ResponseListener<Object>() {
			public void OnResponse(Object response, int requestType) { got[0] = response; }
			public void OnErrorResponse(VolleyError error, int requestType) { got[0] = error; }
		}), "t");
		AppHost.idleUntil(() -> got[0] != null, 5000);
		// The user is cleared, so a user present afterwards must have come from the launch flow
		// started next.
		Controller.getController(AppHost.app()).setUser(null);
		Activity a = host.start(WelcomeActivity.class, null);
		// Follows each activity the launch chain starts until MainActivity; each pass polls follow
		// up to 100 times, 100 ms apart (10 s).
		while (!(a instanceof MainActivity)) {
			a = null;
			for (int i = 0; i < 100 && a == null; i++) { AppHost.idle(100); a = host.follow(); }
		}
		// Waits until the Controller holds a user, then idles 500 ms more before handing back
		// MainActivity.
		AppHost.idleUntil(() -> Controller.getController(AppHost.app()).getUser() != null, 5000);
		AppHost.idle(500);
		return (MainActivity) a;
	}

	/** Fetches the logged-in user again as the app does after a change (user auth request → Controller). */
	static User refreshUser() {
		Object[] got = new Object[1];
		// Request type 22 is passed through as given; the reply, or the error if the request
		// fails, lands in got[0].
		MyApplication.addRequest(HttpClient.userAuth(new ResponseListener<Object>() {
			public void OnResponse(Object response, int requestType) { got[0] = response; }
			public void OnErrorResponse(VolleyError error, int requestType) { got[0] = error; }
		}, 22), "t");
		AppHost.idleUntil(() -> got[0] != null, 5000);
		Controller.getController(AppHost.app()).setUser((User) got[0]);
		return (User) got[0];
	}

	static String auth() {
		// Appends the cookie the app stored at login as the auth form field; it only has a value
		// after loggedInMain.
		return "&auth=" + MyApplication.getInstance().getCookie();
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static HttpURLConnection open(AppHost host, String form) throws Exception {
		// A form that begins with "/" is treated as a GET path, such as "/img/idcard1000";
		// anything else is posted to /api.php.
		boolean get = form.startsWith("/");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.portal.port() + (get ? form : "/api.php")).openConnection();
		if (!get) {
			// Setting output turns the request into a POST; the form is written as the raw body,
			// and callers URL-encode their values with enc.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes(StandardCharsets.UTF_8)); }
		}
		return c;
	}

	/** A GET of a path the portal serves: the body. */
	static byte[] get(AppHost host, String path) throws Exception {
		try (InputStream in = open(host, path).getInputStream()) { return in.readAllBytes(); }
	}

	/** A POST of the form to the portal's api.php: the reply body. */
	static String post(AppHost host, String form) throws Exception {
		try (InputStream in = open(host, form).getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		TextView v = (TextView) a.findViewById(id);
		// Focus comes first, as when a user taps the field, and then the text is set.
		v.requestFocus();
		v.setText(text);
	}

	/** The text of the last toast (the app's HintToast views or a plain toast). */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's HintToast views carry their text in toast_message; if there is no such view,
		// the plain toast text is used.
		View v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.toast_message);
		return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the screen's submit button and checks the hint it shows. */
	static void submitShows(Activity a, int message) {
		// Resetting first means the toast read below belongs to this click and not to an earlier
		// one.
		ShadowToast.reset();
		a.findViewById(R.id.submit_btn).performClick();
		AppHost.idle(100);
		assertEquals(a.getString(message), toast());
	}

	static byte[] jpeg(int color) {
		// A 400×300 picture filled with one colour, then encoded as JPEG at quality 90.
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The stored JPEG shows the picked colour. */
	static void assertColor(int color, byte[] stored) {
		Bitmap b = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// Compares only the centre pixel: shifts 0, 8 and 16 take blue, green and red, each within
		// 6, and alpha is ignored. For 0xFF3366CC the expected values are 204, 102 and 51.
		int got = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(color >> shift & 0xff, got >> shift & 0xff, 6);
	}

	/**
	 * Picks a picture of one colour in the open image chooser as a user does: the gallery button, a
	 * picture from the gallery app, and Done on the crop screen when the screen crops.
	 */
	static void pickImage(Activity act, int color) throws Exception {
		// Needs the chooser dialog to be the latest dialog shown; its gallery button starts the
		// pick for result.
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		ShadowActivity sa = shadowOf(act);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		// The picture file is named after its colour, for example "pickff3366cc.jpg" for
		// 0xFF3366CC, and is delivered back as a file Uri, the way a gallery app answers.
		File f = new File(act.getCacheDir(), "pick" + Integer.toHexString(color) + ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(jpeg(color)); }
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// A crop request follows only when the screen crops; if one is started, the crop screen
		// runs in Robolectric and its result is passed back to the screen.
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		if (crop != null) {
			Activity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
			View done = c.findViewById(com.soundcloud.android.crop.R.id.btn_done);
			AppHost.idleUntil(() -> done.performClick() && c.isFinishing(), 10000);    // Done works once the crop view is up
			sa.receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		}
		// Gives the screen time to take in the picked picture before the caller goes on.
		AppHost.idle(200);
	}
}
