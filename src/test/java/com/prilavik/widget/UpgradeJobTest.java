/*
 * Checks the upgrade offer at start-up against portal data that advertises a newer version code,
 * then the download to external storage and the install intent. Each test mounts external storage
 * first, because the download goes there and the app refuses without it. The app's dialog is read
 * through ShadowDialog, and the text and me-menu helpers come from SettingsJobTest. One test
 * rebuilds the host from edited portal data so that the two versions match.
 */
package com.prilavik.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.fenletro.platform.R;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.service.Controller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;

import host.AppHost;
import host.JobTest;

import static com.prilavik.activity.ui.SettingsJobTest.openMenu;
import static com.prilavik.activity.ui.SettingsJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upgrade: the app's version code (1) against the portal's; the newer APK is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest extends JobTest {
	/**
	 * Where the app is expected to save the download; the install intent's data and the file size
	 * are checked against this path.
	 */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "Fenletro/download/ErHewer.apk");

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Dialog offered() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails with the dialog's description when the latest dialog is another kind or is no
		// longer showing.
		assertTrue(String.valueOf(dialog), dialog instanceof CheckUpgradeDialog && dialog.isShowing());
		return dialog;
	}

	@Test
	public void newerPortalVersionIsOfferedAtStartDownloadedAndHandedToTheInstaller() throws Exception {
		host.openMain();
		Dialog dialog = offered();
		List<String> texts = texts(dialog);
		assertTrue(texts.toString(), texts.containsAll(List.of("A new version is available", "2.0.0", "0.05MB", "Update")));
		dialog.findViewById(R.id.ok_button).performClick();
		// The download runs in the background, so the test polls up to ten seconds for the
		// installer activity to start.
		assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// 48000 bytes is the APK the portal serves; the offered 0.05MB is that size in megabytes
		// rounded to two decimals.
		assertEquals(48000, apk.length());
		AppHost.idle(200);
		assertTrue(texts(dialog).toString(), texts(dialog).containsAll(List.of("Download complete", "100%")));
	}

	@Test
	public void offerShowsTheSizeWhereDecimalsTakeAComma() throws Exception {
		Locale given = Locale.getDefault();
		// The German locale writes decimals with a comma, so the dot expected below shows the size
		// text does not follow the locale; the finally block restores the default for other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			host.openMain();
			assertTrue(texts(offered()).contains("0.05MB"));
		} finally {
			Locale.setDefault(given);
		}
	}

	@Test
	public void nothingIsOfferedWhenThePortalHasTheAppsVersion() throws Exception {
		// Stops the shared host before building a new one from a copy of the portal data whose
		// versionCode is 1, the same as the app's.
		host.stop();
		Path data = Files.createTempFile("portal", ".json");
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/portal/data.json")), StandardCharsets.UTF_8)
				.replace("\"versionCode\": 200", "\"versionCode\": 1").getBytes(StandardCharsets.UTF_8));
		host = new AppHost(data.toString());
		MainActivity main = host.openMain();
		// No dialog appears at start when the versions match; menu entry 1 then reports the latest
		// version without an update button.
		assertNull(ShadowDialog.getLatestDialog());
		main.findViewById(R.id.radio_me).performClick();
		openMenu(main).get(1).performClick();
		assertTrue(AppHost.idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("You have the latest version"), 5000));
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).isShown());
	}

	@Test
	public void downloadNeedsStorageAndLeavesNothingToInstallWhenThePortalFails() throws Exception {
		host.openMain();
		Dialog dialog = offered();
		// Removing storage just before the click makes the app refuse with a toast and register no
		// download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialog.findViewById(R.id.ok_button).performClick();
		assertEquals("No SD card", ShadowToast.getTextOfLatestToast());
		assertNull(Controller.getController(AppHost.app()).getClientDownloadingItem());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the portal stopped the download fails; the test waits for the downloading item to
		// clear, idles a little longer for any late step, then checks that no installer started
		// and no APK file is left.
		host.portal.stop();
		dialog.findViewById(R.id.ok_button).performClick();
		AppHost.idleUntil(() -> Controller.getController(AppHost.app()).getClientDownloadingItem() == null, 5000);
		AppHost.idle(300);
		assertNull(Controller.getController(AppHost.app()).getClientDownloadingItem());
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		assertFalse(apk.exists());
	}
}
