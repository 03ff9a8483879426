/*
 * Drives the me tab end to end against a local portal server. Each test registers a user straight
 * through the portal's form API, then signs in through the real login screen, and checks both the
 * screens and the portal's own replies. The static helpers post form bodies to the portal's
 * api.php on the inherited host's port, so a test can read back the session, password and avatar
 * the app left there. Screens are moved on by clicking views, idling the looper and passing
 * activity results back by hand through Robolectric shadows.
 */
package com.prilavik.fragment.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenletro.platform.R;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.AccountAct;
import com.prilavik.activity.ui.LoginActivity;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.service.Controller;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's jobs: log in, log out, avatar (gallery or camera, crop, upload), favourites, account settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends JobTest {
	/**
	 * The one user every test registers; the media name is also the text the me tab must show once
	 * signed in.
	 */
	static final String PHONE = "13900000011", PASSWORD = "secret1", MEDIA = "Oasis Media";

	@Test
	public void logsInFromTheMeTabAndShowsTheUser() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		MainActivity main = loginFromMeTab(host, PHONE, PASSWORD);
		assertEquals("Signed in", toast());
		// the portal's session, stored from the login reply, is what the app sends as auth
		assertTrue(post(host, "m=user&a=auth&auth=" + MyApplication.getInstance().getCookie()).contains(PHONE));
		// Checks both the user held by Controller and the rendered texts, so a login that updates
		// only one of them fails.
		assertEquals(MEDIA, Controller.getController(main).getUser().getMediaName());
		List<String> texts = AppHost.texts(main);
		assertTrue(texts.toString(), texts.contains(MEDIA));
		// Register belongs to the logged-out layout, so its absence shows the tab switched state
		// rather than only adding the name.
		assertFalse(texts.contains("Register"));
	}

	@Test
	public void logoutClearsTheSessionAndShowsTheLoggedOutState() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		MainActivity main = loginFromMeTab(host, PHONE, PASSWORD);
		// Kept before logging out so the portal can be asked afterwards whether this exact session
		// still authenticates.
		String session = MyApplication.getInstance().getCookie();
		// Row 2 of the me tab's menu list is the log-out entry; row() needs the row to be laid out
		// already.
		row(main, 2).performClick();
		AppHost.idle(1000);
		assertNull(Controller.getController(main).getUser());
		assertEquals("", MyApplication.getInstance().getCookie());
		// The test expects an empty auth reply for the old session, so logout must have reached
		// the portal and not only cleared local state.
		assertEquals("", post(host, "m=user&a=auth&auth=" + session));
		List<String> texts = AppHost.texts(main);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sign in", "Register")));
		assertFalse(texts.contains(MEDIA));
	}

	@Test
	public void changesThePasswordInAccountSettings() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		MainActivity main = loginFromMeTab(host, PHONE, PASSWORD);
		// Row 0 opens account settings; host.follow() picks up the activity that the click
		// started.
		row(main, 0).performClick();
		Activity account = host.follow();
		AppHost.idle(300);
		((TextView) account.findViewById(R.id.reset_pwd_source)).setText(PASSWORD);
		((TextView) account.findViewById(R.id.reset_pwd_pwd)).setText("secret22");
		((TextView) account.findViewById(R.id.reset_pwd_pwd_again)).setText("secret22");
		account.findViewById(R.id.submit_btn).performClick();
		// The test takes the settings screen finishing as the sign that the change went through,
		// and only then reads the toast.
		assertTrue(AppHost.idleUntil(account::isFinishing, 5000));
		assertEquals("Password changed", toast());
		// Both logins go straight to the portal: the new password must get the reply carrying code
		// 99 and the old one the reply carrying code 44.
		assertTrue(post(host, login(PHONE, "secret22")).contains("\"code\":99"));
		assertTrue(post(host, login(PHONE, PASSWORD)).contains("\"code\":44"));
	}

	@Test
	public void passwordChangeShowsEachRefusalInItsMessage() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		// Logs in through LoginActivity alone and then starts AccountAct with no intent, so only
		// the settings screen is involved.
		LoginActivity login = host.start(LoginActivity.class, new Intent(AppHost.app(), LoginActivity.class));
		AppHost.idle(300);
		((TextView) login.findViewById(R.id.LoginName)).setText(PHONE);
		((TextView) login.findViewById(R.id.LoginPassword)).setText(PASSWORD);
		login.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(login::isFinishing, 5000));
		Activity account = host.start(AccountAct.class, null);
		TextView message = account.findViewById(R.id.message);
		// Each row holds the old password, the new one, its repeat and the expected message; the
		// last row is a second wrong old password sent after the earlier refusals.
		String[][] cases = {
				{"", "secret22", "secret22", "Please enter the old password"},
				{"abc", "secret22", "secret22", "The old password is wrong"},
				{PASSWORD, "", "", "Please enter the new password"},
				{PASSWORD, "abc", "abc", "The new password is not valid"},
				{PASSWORD, "secret22", "secret23", "The new passwords do not match"},
				{"secret9", "secret22", "secret22", "The old password is wrong"},
		};
		for (String[] c : cases) {
			// Clearing the message first lets the wait below end on this case's reply rather than
			// on the previous case's text.
			message.setText("");
			((TextView) account.findViewById(R.id.reset_pwd_source)).setText(c[0]);
			((TextView) account.findViewById(R.id.reset_pwd_pwd)).setText(c[1]);
			((TextView) account.findViewById(R.id.reset_pwd_pwd_again)).setText(c[2]);
			account.findViewById(R.id.submit_btn).performClick();
			AppHost.idleUntil(() -> message.getText().length() > 0, 5000);
			// The joined inputs name the failing case in the assertion message, for example
			// abc/secret22/secret22/The old password is wrong.
			assertEquals(String.join("/", c), c[3], message.getText().toString());
		}
		assertFalse(account.isFinishing());
		// After every refusal the original password must still log in, so none of the cases
		// changed it at the portal.
		assertTrue(post(host, login(PHONE, PASSWORD)).contains("\"code\":99"));
		account.findViewById(R.id.submit_btn).performClick(); // the last refusal again, and the user leaves before it comes
		// Tears the screen down while that request is outstanding; the idle afterwards lets the
		// reply arrive with the activity gone, and the test only needs nothing to throw.
		host.controller.pause().stop().destroy();
		AppHost.idle(1500);
	}

	@Test
	public void favouritedArticleShowsInFavouritesAndCanBeRemoved() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		MainActivity main = loginFromMeTab(host, PHONE, PASSWORD);
		String title = "\u9752\u5C11\u5E74\u8DB3\u7403\u8054\u8D5B\u63ED\u5E55";
		// Two passes over one article: the first click on the collection button adds it, the
		// second removes it, and each pass then opens the favourites list.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.radio_home).performClick();
			AppHost.idle(300);
			Activity article = openArticle(host, main, title);
			// Reset so the wait below sees only this click's toast, not one left over from login
			// or the previous pass.
			ShadowToast.reset();
			article.findViewById(R.id.CommentBarButtonCollection).performClick();
			assertTrue(AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
			assertEquals(i == 0 ? "Added to favorites" : "Removed from favorites", ShadowToast.getTextOfLatestToast());
			main.findViewById(R.id.radio_me).performClick();
			AppHost.idle(300);
			// Row 1 of the me tab's menu opens the favourites list, a new activity on each pass.
			row(main, 1).performClick();
			Activity list = host.follow();
			AppHost.idle(1500);
			// The title must be on the list after the first pass and gone after the second.
			assertEquals(i == 0, AppHost.withText(list.getWindow().getDecorView(), title) != null);
		}
	}

	@Test
	public void avatarFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		MainActivity main = loginFromMeTab(host, PHONE, PASSWORD);
		SimpleDraweeView image = main.findViewById(R.id.UserImage);
		// Recorded so the later wait can tell when the image view asks for a different address.
		String before = shownUri(image);
		image.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		// Choosing the gallery only starts an ACTION_GET_CONTENT request; the test answers it
		// itself below.
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// the gallery hands back a picture; the crop screen (android-crop's) runs on it as the host starts it
		File picked = new File(AppHost.app().getCacheDir(), "picked.jpg");
		// A solid-colour 800 by 600 JPEG written to the cache dir is the picture the gallery
		// returns; because it is not square, the 640 by 640 result checked at the end comes from
		// the crop path and not from the source size.
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 60, 40));
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// The crop intent the app started is run for real in CropImageActivity, whose done button
		// sets the result the app reads.
		Activity cropper = host.start(CropImageActivity.class, crop.intent);
		AppHost.idle(500);
		cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
		assertTrue(AppHost.idleUntil(cropper::isFinishing, 5000));
		// The cropper's own result code and intent go back to the main screen, which then sends
		// the picture to the portal.
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		// Reads the avatar URL the portal now holds for this session from the auth reply's JSON.
		String avatar = new com.google.gson.Gson().fromJson(post(host, "m=user&a=auth&auth=" + MyApplication.getInstance().getCookie()),
				com.google.gson.JsonObject.class).get("avatar").getAsString();
		// the me tab asks the image pipeline for the portal's avatar anew
		assertTrue(AppHost.idleUntil(() -> !shownUri(image).equals(before), 5000));
		// Only the prefix is compared, since the value after random= is not fixed by the test.
		assertTrue(shownUri(image).startsWith(avatar + "?random="));
		// Fetches the stored file directly to check that the portal kept a 640 by 640 JPEG.
		URLConnection stored = new URL(avatar).openConnection();
		assertEquals("image/jpeg", stored.getContentType());
		BufferedImage img = ImageIO.read(stored.getInputStream());
		assertEquals(640, img.getWidth());
		assertEquals(640, img.getHeight());
	}

	@Test
	public void avatarFromTheCameraGoesToTheCropWithTheTakenPicture() throws Exception {
		register(host, PHONE, PASSWORD, MEDIA);
		MainActivity main = loginFromMeTab(host, PHONE, PASSWORD);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);      // the camera writes to the SD card
		main.findViewById(R.id.UserImage).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The file the camera was told to write to; the crop must start on this same Uri.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A null data intent leaves the saved EXTRA_OUTPUT Uri as the only source for the crop.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(photo, crop.intent.getData());
	}

	// ------------------------------------------------------------------ helpers

	/** The address the image view has asked the image pipeline for (Fresco keeps it in the controller's cache key). */
	static String shownUri(SimpleDraweeView view) {
		try {
			// Reads the private mCacheKey field by reflection; any reflection failure becomes an
			// AssertionError so the test fails at once.
			Field key = PipelineDraweeController.class.getDeclaredField("mCacheKey");
			key.setAccessible(true);
			return ((BitmapMemoryCacheKey) key.get(view.getController())).getSourceUriString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A row of the me tab's menu list. */
	static View row(MainActivity main, int position) {
		RecyclerView list = main.findViewById(R.id.RecyclerView);
		// findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
		// throw here, so callers idle after switching to the me tab.
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Opens an article by clicking its row in the shown news list. */
	static Activity openArticle(AppHost host, MainActivity main, String title) throws Exception {
		// A one-element array lets the lambda keep the view it found, since a lambda can only
		// capture effectively final locals.
		View[] found = new View[1];
		assertTrue(AppHost.idleUntil(() -> (found[0] = AppHost.withText(main.getWindow().getDecorView(), title)) != null, 8000));
		View v = found[0];
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
		Activity a = host.follow();
		AppHost.idle(1000);
		return a;
	}

	static String login(String phone, String password) throws Exception {
		// Form body for a direct login call at the portal, with the JSON user data URL-encoded as
		// UTF-8.
		return "m=user&a=login&data=" + URLEncoder.encode("{\"userName\":\"" + phone + "\",\"password\":\"" + password + "\"}", "UTF-8");
	}

	/** Opens the me tab, signs in through its login screen and hands the login's result back to the main screen. */
	public static MainActivity loginFromMeTab(AppHost host, String phone, String password) throws Exception {
		MainActivity main = host.openMain();
		main.findViewById(R.id.radio_me).performClick();
		AppHost.idle(300);
		// AvatarText1 is the sign-in entry shown by the logged-out me tab.
		main.findViewById(R.id.AvatarText1).performClick();
		LoginActivity login = (LoginActivity) host.follow();
		AppHost.idle(300);
		((TextView) login.findViewById(R.id.LoginName)).setText(phone);
		((TextView) login.findViewById(R.id.LoginPassword)).setText(password);
		login.findViewById(R.id.ButtonSubmit).performClick();
		assertTrue(AppHost.idleUntil(login::isFinishing, 5000));
		// The login's result code goes back to the main screen against the login intent, with no
		// data, so the me tab can show the signed-in state.
		shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
		AppHost.idle(300);
		return main;
	}

	/** Registers a user at the portal as the register screens do: SMS code, then the registration. */
	public static void register(AppHost host, String phone, String password, String media) throws Exception {
		// Requests a register SMS first so that the portal holds a code; lastSmsCode reads it back
		// for the register call.
		post(host, "m=user&a=resms&type=register&mobile=" + phone);
		post(host, "m=user&a=register&data=" + URLEncoder.encode("{\"userName\":\"" + phone + "\",\"password\":\"" + password
				+ "\",\"code\":\"" + host.portal.lastSmsCode(phone) + "\",\"mediaName\":\"" + media + "\"}", "UTF-8"));
	}

	public static String post(AppHost host, String form) throws Exception {
		// setDoOutput makes the connection send the form as a POST body; the whole reply is read
		// as UTF-8, and an HTTP error status throws from getInputStream.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + host.portal.port() + "/api.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The text of the last toast (the app's toasts carry their text in toast_message). */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}
}
