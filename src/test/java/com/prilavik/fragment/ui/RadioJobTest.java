package com.prilavik.fragment.ui;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.fenletro.platform.R;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.audio.PlayerService;
import com.prilavik.audio.Track;
import com.prilavik.widget.MaterialSlider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

import host.AppHost;
import host.JobTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The radio job: the radio tab lists the portal's stations; a tap plays one, the play button pauses and resumes, the slider seeks, a swipe of the covers changes station. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RadioJobTest extends JobTest {
	@Before
	public void setUp() throws Exception {
		for (int id = 301; id <= 303; id++) media(host, id, 600000);
	}

	/** The host's part: the stream's media info for the shadow MediaPlayer. */
	public static String media(AppHost host, int id, int duration) {
		String url = "http://127.0.0.1:" + host.portal.port() + "/audio/" + id + ".wav";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
		return url;
	}

	public static RadioFragment openRadio(MainActivity main) {
		main.findViewById(R.id.radio_radio).performClick();
		AppHost.idleUntil(() -> main.getCurrentFragment() instanceof RadioFragment
				&& ((RadioFragment) main.getCurrentFragment()).getListView() != null
				&& ((RadioFragment) main.getCurrentFragment()).getListView().getChildCount() == 3, 5000);
		return (RadioFragment) main.getCurrentFragment();
	}

	/** The service behind MyApplication.player. */
	public static PlayerService player() {
		PlayerService[] out = new PlayerService[1];
		MyApplication.getInstance().player.connectPlayer(o -> out[0] = (PlayerService) o);
		AppHost.idleUntil(() -> out[0] != null, 5000);
		return out[0];
	}

	/** The play state of the player's current track (null when none). */
	public static Track.PlayState state(PlayerService p) {
		Track t = p.getCurrTrack();
		return t == null ? null : t.getPlayState();
	}

	private static void drag(View v, int action, float x, long down, long at) {
		MotionEvent e = MotionEvent.obtain(down, at, action, x, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void radioListPlaysPausesSeeksAndSwipes() throws Exception {
		MainActivity main = host.openMain();
		RadioFragment radio = openRadio(main);
		assertTrue(AppHost.texts(main).containsAll(Arrays.asList("\u65B0\u95FB\u9891\u7387", "\u97F3\u4E50\u9891\u7387", "\u4EA4\u901A\u9891\u7387")));

		RecyclerView list = (RecyclerView) radio.getListView();
		list.getChildAt(1).performClick();
		PlayerService p = player();
		assertTrue(AppHost.idleUntil(() -> state(p) == Track.PlayState.PLAY_STATE_PLAYING, 5000));
		assertEquals(media(host, 302, 600000), p.getCurrTrack().getPath());
		assertEquals(1, ((ViewPager) radio.getView().findViewById(R.id.RadioSlider)).getCurrentItem());

		View play = radio.getView().findViewById(R.id.PlayerButtonPlay);
		play.performClick();
		assertTrue(AppHost.idleUntil(() -> p.isPaused() && state(p) == Track.PlayState.PLAY_STATE_PAUSED, 5000));
		play.performClick();
		assertTrue(AppHost.idleUntil(() -> p.isPlaying() && state(p) == Track.PlayState.PLAY_STATE_PLAYING, 5000));

		// a drag to the middle of the slider seeks to half the stream's length
		MaterialSlider slider = radio.getView().findViewById(R.id.PlayerProgress);
		long t = SystemClock.uptimeMillis();
		drag(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, t, t);
		drag(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2f, t, t + 50);
		AppHost.idle(100);
		assertEquals(300000, p.getCurrentMillis(), 20000);

		// a swipe to the left over the covers plays the next station once the pager settles
		View covers = radio.getView().findViewById(R.id.ViewPagerDispatchTouchView);
		t = SystemClock.uptimeMillis();
		drag(covers, MotionEvent.ACTION_DOWN, 300, t, t);
		for (int i = 1; i <= 5; i++) drag(covers, MotionEvent.ACTION_MOVE, 300 - 50 * i, t, t + 20 * i);
		drag(covers, MotionEvent.ACTION_UP, 50, t, t + 120);
		assertTrue(AppHost.idleUntil(() -> p.getCurrTrack() != null && p.getCurrTrack().getPath().endsWith("/303.wav"), 5000));
		assertTrue(p.isPlaying());
	}
}
