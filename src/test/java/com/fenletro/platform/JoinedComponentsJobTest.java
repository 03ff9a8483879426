/*
 * Drives the app in Robolectric through components reached from outside its screens: a home-screen
 * widget, a headset media-button broadcast, a connectivity broadcast and the default
 * uncaught-exception handler. Most tests first play the radio URL served by the host's portal,
 * then send the outside event and check the player's Output or what the app starts. setUp
 * registers that URL with ShadowMediaPlayer so the shadow player can prepare it, and output()
 * binds to the app's player and idles until the callback hands over its Output.
 */
package com.fenletro.platform;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.fenletro.platform.widget.RadioAppWidget;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.WelcomeActivity;
import com.prilavik.audio.Output;
import com.prilavik.audio.Track;
import com.prilavik.service.UEHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import host.AppHost;
import host.JobTest;

import static host.AppHost.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The older version's components that the program joins: widget, headset buttons, connectivity, crash handler. */
@RunWith(RobolectricTestRunner.class)
public class JoinedComponentsJobTest extends JobTest {
	/**
	 * Built per test because the portal's port comes from the host.
	 */
	private String radio;

	@Before
	public void setUp() throws Exception {
		radio = "http://127.0.0.1:" + host.portal.port() + "/audio/301.wav";
		// Registered as a 60-second clip with no preparation delay, so playback of it can begin.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(radio), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	private static Output output() {
		// One-element array so the callback lambda can assign the result.
		Output[] out = new Output[1];
		MyApplication.getInstance().player.connectPlayer(o -> out[0] = o);
		// Idles for at most 2000 ms; if the callback never arrives the method returns null.
		AppHost.idleUntil(() -> out[0] != null, 2000);
		return out[0];
	}

	private Output playing() {
		Output o = output();
		o.play(new Track(radio));
		assertTrue(AppHost.idleUntil(o::isPlaying, 5000));
		return o;
	}

	/** Android gives each broadcast a new receiver; Robolectric keeps the manifest's one, so a tap gets a new one here. */
	private static void tap(View widget) {
		boolean declared = false;   // the first time, the one the manifest declares
		for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers())
			if (w.broadcastReceiver instanceof RadioAppWidget) {
				// Every RadioAppWidget receiver is removed, so only the fresh one registered next
				// handles the tap.
				app().unregisterReceiver(w.broadcastReceiver);
				declared = true;
			}
		// At least one must have been found: the manifest's on the first tap, the previous tap's
		// after that.
		assertTrue(declared);
		app().registerReceiver(new RadioAppWidget(), new IntentFilter(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		// Clicks the widget's base frame, the view the widget's tap handling hangs on.
		widget.findViewById(R.id.widget_base_frame).performClick();
	}

	private static int shown(ShadowAppWidgetManager widgets, int id, int view) {
		// Reads visibility from the widget's current view, which changes as the widget is updated.
		return widgets.getViewFor(id).findViewById(view).getVisibility();
	}

	@Test
	public void widgetStartsTheRadioShowsAndTogglesThePlayer() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
		int id = widgets.createWidget(RadioAppWidget.class, R.layout.radio_widget);
		assertEquals(View.VISIBLE, shown(widgets, id, R.id.widget_base_play));

		// nothing loaded: the tap plays the first radio item of the portal's list
		tap(widgets.getViewFor(id));
		// The longer wait covers fetching the portal's list before the first radio item can play.
		assertTrue(AppHost.idleUntil(() -> MyApplication.getInstance().isAudioPlaying(), 8000));
		Output o = output();
		assertEquals(radio, o.getCurrTrack().getPath());
		assertTrue(AppHost.idleUntil(() -> shown(widgets, id, R.id.widget_base_pause) == View.VISIBLE, 3000));

		// Each further tap toggles the player and swaps the widget's play and pause buttons:
		// pause, then play again.
		tap(widgets.getViewFor(id));
		assertTrue(AppHost.idleUntil(() -> shown(widgets, id, R.id.widget_base_play) == View.VISIBLE, 3000));
		assertTrue(o.isPaused());
		tap(widgets.getViewFor(id));
		assertTrue(AppHost.idleUntil(() -> shown(widgets, id, R.id.widget_base_pause) == View.VISIBLE, 3000));
		assertTrue(o.isPlaying());
	}

	@Test
	public void headsetButtonTogglesThePlayer() {
		Output o = playing();
		// The same key-down intent is sent twice, each send toggling the player once.
		Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
		app().sendBroadcast(press);
		AppHost.idle(200);
		assertTrue(o.isPaused());
		app().sendBroadcast(press);
		AppHost.idle(200);
		assertTrue(o.isPlaying());
	}

	@Test
	public void lostConnectionReleasesThePlayer() {
		playing();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the connectivity broadcast handler sees as lost.
		shadowOf(cm).setActiveNetworkInfo(null);   // no network; the wifi is there, disconnected
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle(200);
		// The player, a service connection, appears among the unbound ones once the app has let go
		// of the service.
		assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(MyApplication.getInstance().player));
		// The second broadcast asserts nothing afterwards; the test only requires that handling it
		// throws nothing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);   // and on a device without wifi
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle(200);
	}

	@Test
	public void crashHandlerRestartsTheApp() {
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		// The app installs UEHandler as the default handler when it starts.
		assertTrue(h instanceof UEHandler);
		h.uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
		// The handler starts WelcomeActivity in a new task, then kills its own process, which
		// ShadowProcess records.
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
