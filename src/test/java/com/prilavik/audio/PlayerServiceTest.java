/*
 * Robolectric tests of PlayerService state changes, driven through MyApplication's player
 * connection, the radio list, the notification, headset broadcasts, and the telephony and media
 * player shadows. setUp registers three streams on the portal; play connects a track and waits
 * until it is current and playing. endUnbound and deliver do by hand what the platform would
 * otherwise do: destroy a service that has been unbound, and hand each broadcast to a fresh
 * manifest receiver. button inflates the posted notification's RemoteViews, so it must be called
 * again after each state change to see the new icon.
 */
package com.prilavik.audio;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.session.MediaSessionLegacyHelper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.fenletro.platform.R;
import com.fenletro.platform.audio.HeadsetButtonsReceiver;
import com.fenletro.platform.databinding.RadioListItemGeneralBinding;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.fragment.ui.RadioJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.AppHost;
import host.JobTest;

import static com.fenletro.platform.R.drawable.radio_list_pause;
import static com.prilavik.audio.Track.PlayState.*;
import static com.prilavik.fragment.ui.RadioJobTest.state;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player's state rules: preparing, the notification and its buttons, headset, calls, completion, failure, release. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayerServiceTest extends JobTest {
	private String radio1, radio2, radio3;

	@Before
	public void setUp() throws Exception {
		// Tests that need a stream to end re-register it with 1000 in place of 600000.
		radio1 = RadioJobTest.media(host, 301, 600000);
		radio2 = RadioJobTest.media(host, 302, 600000);
		radio3 = RadioJobTest.media(host, 303, 600000);
	}

	/** Plays a track through MyApplication.player and waits until it plays. */
	private static PlayerService play(String url, boolean radio) {
		Track t = new Track(url);
		t.setIsRadio(radio);
		// connectPlayer runs the callback with the connected player; the wait that follows
		// compares the current track by identity, so it must be this exact Track object.
		MyApplication.getInstance().player.connectPlayer(o -> o.play(t));
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> p.getCurrTrack() == t && t.getPlayState() == PLAY_STATE_PLAYING, 5000));
		return p;
	}

	/** Android ends a bound service once its last client unbinds; the host does that here. */
	private static void endUnbound(PlayerService p) {
		// Asserting that a connection was unbound first makes a test fail if the app never
		// unbinds, instead of hiding that behind the manual onDestroy.
		assertFalse(shadowOf(AppHost.app()).getUnboundServiceConnections().isEmpty());
		p.onDestroy();
		AppHost.idle(100);
	}

	private static Notification notification() {
		// Returns null once the player notification has been cancelled, which the tests use to
		// check that it is gone.
		return shadowOf(AppHost.app().getSystemService(NotificationManager.class)).getNotification(PlayerService.mNotificationId);
	}

	private static ImageButton button(int id) {
		// apply inflates new views on every call, so a button read before a state change still
		// shows the old icon.
		return notification().contentView.apply(AppHost.app(), new FrameLayout(AppHost.app())).findViewById(id);
	}

	/**
	 * Android makes a new manifest receiver for each broadcast, after the application is created (Robolectric
	 * made its one before): hand the last broadcast to a new NotificationReceiver.
	 */
	private static void deliver() {
		List<Intent> sent = shadowOf(AppHost.app()).getBroadcastIntents();
		// The last recorded broadcast is the one the just-pressed notification button sent; an
		// empty list would throw here.
		new NotificationReceiver().onReceive(AppHost.app(), sent.get(sent.size() - 1));
		AppHost.idle(100);
	}

	private static void press(View button) {
		button.performClick();
		deliver();
	}

	private static void broadcast(Intent intent) {
		AppHost.app().sendBroadcast(intent);
		AppHost.idle(200);
	}

	@Test
	public void preparingShowsTheProgressViewsUntilTheStationPlays() throws Exception {
		MainActivity main = host.openMain();
		RecyclerView list = (RecyclerView) RadioJobTest.openRadio(main).getListView();
		CountDownLatch prepared = new CountDownLatch(1);
		// the player is made while the stream prepares: hold it there
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
			try { prepared.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { }
		});
		View row = list.getChildAt(0);
		row.performClick();
		RadioListItemGeneralBinding b = DataBindingUtil.getBinding(row);
		// The row's progress view is the icon's sibling at index 1; both it and the main
		// audioProgress must be visible while preparing and gone once playing.
		View rowProgress = ((ViewGroup) b.icon.getParent()).getChildAt(1), mainProgress = main.findViewById(R.id.audioProgress);
		assertTrue(AppHost.idleUntil(() -> rowProgress.getVisibility() == View.VISIBLE && mainProgress.getVisibility() == View.VISIBLE, 5000));
		prepared.countDown();
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING && rowProgress.getVisibility() == View.GONE
				&& mainProgress.getVisibility() == View.GONE, 5000));
		assertEquals(radio_list_pause, shadowOf(b.icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theNotificationShowsTheStateAndItsButtonsToggleOpenAndStop() throws Exception {
		PlayerService p = play(radio1, true);
		ImageButton playPause = button(R.id.notification_base_play);
		// While playing, the notification shows the pause icon; pressing it pauses and switches to
		// the play icon, and pressing again resumes.
		assertEquals(R.mipmap.btn_playback_pause_light, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		press(playPause);
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PAUSED, 5000));
		playPause = button(R.id.notification_base_play);
		assertEquals(R.mipmap.btn_playback_play_light, shadowOf(playPause.getDrawable()).getCreatedFromResId());
		press(playPause);
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING, 5000));

		// The content intent arrives as a broadcast, so deliver hands it to the receiver, which
		// must start MainActivity.
		notification().contentIntent.send();
		deliver();
		assertEquals(MainActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());

		// The track is kept before collapsing, because the service clears its current track; its
		// final state must be stopped.
		Track t = p.getCurrTrack();
		press(button(R.id.notification_base_collapse));
		endUnbound(p);
		assertFalse(p.isPlaying());
		assertEquals(PLAY_STATE_STOPPED, t.getPlayState());
		assertNull(notification());
	}

	@Test
	public void anUnplugPausesARadioOnlyAfterAPlugAndStopsOtherSounds() {
		PlayerService p = play(radio1, true);
		// An unplug with no earlier plug leaves the radio playing; only plug followed by unplug
		// pauses it.
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(PLAY_STATE_PLAYING, state(p));
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		assertEquals(PLAY_STATE_PAUSED, state(p));

		// For a non-radio sound, the same plug and unplug stop it, leaving no current track once
		// the service has ended.
		play(radio2, false);
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		endUnbound(p);
		assertFalse(p.isPlaying());
		assertNull(p.getCurrTrack());
	}

	@Test
	public void theHeadsetButtonsReceiverIsTheMediaButtonReceiverWhileTheServiceRuns() {
		// This PendingIntent is the key under which the legacy helper stores the registered
		// media-button receiver.
		PendingIntent buttons = PendingIntent.getBroadcast(AppHost.app(), 0, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.setComponent(new ComponentName(AppHost.app(), HeadsetButtonsReceiver.class)), PendingIntent.FLAG_IMMUTABLE);
		// the AudioManager keeps a registered media-button receiver as a session of its legacy helper
		MediaSessionLegacyHelper sessions = MediaSessionLegacyHelper.getHelper(AppHost.app());
		// Getting the player starts the service, which must register the receiver; onDestroy must
		// unregister it.
		PlayerService p = RadioJobTest.player();
		assertNotNull(sessions.getSession(buttons));
		p.onDestroy();
		assertNull(sessions.getSession(buttons));
	}

	@Test
	public void aRingingCallPausesAndTheCallsEndDoesNotResume() {
		PlayerService p = play(radio1, true);
		TelephonyManager tm = AppHost.app().getSystemService(TelephonyManager.class);
		// Ringing pauses within 5 s; returning to idle and waiting 200 ms leaves the player
		// paused.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PAUSED, 5000));
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		AppHost.idle(200);
		assertEquals(PLAY_STATE_PAUSED, state(p));
	}

	@Test
	public void anEndedStationGoesOnToTheNextRowAndTheLastOneStops() throws Exception {
		// Streams 301 and 303 are re-registered with 1000, so row 0 ends quickly and playback
		// moves on to radio2 while the slider follows to page 1; row 2 is also short and has no
		// next row, so it ends with no track and no notification.
		RadioJobTest.media(host, 301, 1000);
		RadioJobTest.media(host, 303, 1000);
		MainActivity main = host.openMain();
		RecyclerView list = (RecyclerView) RadioJobTest.openRadio(main).getListView();
		list.getChildAt(0).performClick();
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING && p.getCurrTrack().getPath().equals(radio2), 5000));
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.RadioSlider)).getCurrentItem());

		list.getChildAt(2).performClick();
		assertTrue(AppHost.idleUntil(() -> p.getCurrTrack() == null && !p.isPlaying(), 5000));
		assertNull(notification());
	}

	@Test
	public void aStreamThatFailsToPrepareStops() {
		// Preparing radio3's data source throws an IOException; the track must end up stopped,
		// with no current track and no notification.
		ShadowMediaPlayer.addException(DataSource.toDataSource(radio3), new IOException("unreachable"));
		Track t = new Track(radio3);
		MyApplication.getInstance().player.connectPlayer(o -> o.play(t));
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> t.getPlayState() == PLAY_STATE_STOPPED, 5000));
		assertFalse(p.isPlaying());
		assertNull(p.getCurrTrack());
		assertNull(notification());
	}

	@Test
	public void closingTheMainScreenReleasesThePlayer() throws Exception {
		MainActivity main = host.openMain();
		PlayerService p = play(radio1, true);
		// Two quick backs on the home tab finish the main screen; callActivityOnDestroy then runs
		// its destroy step, which must unbind and release the player.
		main.onBackPressed();
		main.onBackPressed();
		assertTrue(main.isFinishing());
		new Instrumentation().callActivityOnDestroy(main);
		endUnbound(p);
		assertFalse(p.isPlaying());
		assertNull(notification());
	}
}
