package com.prilavik.audio;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.fenletro.platform.R;
import com.prilavik.activity.basic.NewsActivityBase;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.fragment.ui.HomeFragment;
import com.prilavik.fragment.ui.RadioJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppHost;
import host.JobTest;

import static com.prilavik.audio.Track.PlayState.*;
import static com.prilavik.fragment.ui.RadioJobTest.state;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home speaker job, the row voice button job and the article player bar job, on the news items with audio of the first category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AudioJobTest extends JobTest {
	private String audio;

	@Before
	public void setUp() throws Exception {
		audio = RadioJobTest.media(host, 105, 600000);
	}

	/** Opens the main screen on the first category, whose list holds the item with audio. */
	private MainActivity openNewsCategory() throws Exception {
		MainActivity main = host.openMain();
		AppHost.withText(main.findViewById(R.id.slidingTabs), "\u062E\u06D5\u06CB\u06D5\u0631").performClick();
		AppHost.idle(1500);
		return main;
	}

	/** The list row of the first audio item of the category. */
	private static View audioRow(MainActivity main) {
		RecyclerView list = ((HomeFragment) main.getCurrentFragment()).getCurrentFragment().getListView();
		list.scrollBy(0, 500);
		AppHost.idle(300);
		View row = AppHost.withText(list, "\u65E9\u95F4\u65B0\u95FB\u64AD\u62A5");
		while (row.getParent() != list) row = (View) row.getParent();
		return row;
	}

	/** Opens the article of the first audio item from its row, once its page and player bar are ready. */
	private Activity openAudioArticle() throws Exception {
		audioRow(openNewsCategory()).performClick();
		AppHost.idle(300);
		Activity article = host.follow();
		// the article's page arrives after its details, which wire the player bar (enabled from the start)
		assertTrue(AppHost.idleUntil(() -> shadowOf(((NewsActivityBase) article).getWebView()).getLastLoadDataWithBaseURL() != null, 5000));
		return article;
	}

	@Test
	public void theHomeSpeakerPlaysTheFirstAudioOfTheListAndStopsIt() throws Exception {
		MainActivity main = openNewsCategory();
		ImageButton speaker = main.findViewById(R.id.ActionButtonLeft);
		speaker.performClick();
		PlayerService p = RadioJobTest.player();
		AnimationDrawable animation = (AnimationDrawable) speaker.getDrawable();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING && animation.isRunning(), 5000));
		assertEquals(audio, p.getCurrTrack().getPath());

		speaker.performClick();
		AppHost.idle(200);
		assertFalse(shadowOf(AppHost.app()).getUnboundServiceConnections().isEmpty());
		p.onDestroy(); // Android ends the bound service once it is unbound
		assertTrue(AppHost.idleUntil(() -> !animation.isRunning(), 5000));
		assertFalse(p.isPlaying());
	}

	@Test
	public void theRowsVoiceButtonPlaysTheNextAudioAfterIt() throws Exception {
		RadioJobTest.media(host, 105, 1000);
		String next = RadioJobTest.media(host, 113, 600000);
		audioRow(openNewsCategory()).findViewById(R.id.list_item_id_voice).performClick();
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING && next.equals(p.getCurrTrack().getPath()), 8000));
	}

	@Test
	public void anArticleWithAudioPlaysItFromItsPlayerBar() throws Exception {
		Activity article = openAudioArticle();
		View voice = article.findViewById(R.id.TabButtonVoice);
		voice.performClick();
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING, 5000));
		assertEquals(audio, p.getCurrTrack().getPath());
		assertTrue(AppHost.idleUntil(() -> shadowOf(((ImageButton) voice).getDrawable()).getCreatedFromResId() == R.drawable.activity_button_pause, 5000));

		voice.performClick(); // the same sound again stops it
		assertTrue(AppHost.idleUntil(() -> !p.isPlaying() && p.getCurrTrack() == null, 5000));
	}

	@Test
	public void anArticlesAudioStopsWhenItEnds() throws Exception {
		RadioJobTest.media(host, 105, 1000);
		openAudioArticle().findViewById(R.id.TabButtonVoice).performClick();
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING, 5000));
		assertTrue(AppHost.idleUntil(() -> !p.isPlaying(), 5000));
	}

	@Test
	public void backFromAPlayingArticleReleasesItsAudio() throws Exception {
		Activity article = openAudioArticle();
		article.findViewById(R.id.TabButtonVoice).performClick();
		PlayerService p = RadioJobTest.player();
		assertTrue(AppHost.idleUntil(() -> state(p) == PLAY_STATE_PLAYING, 5000));
		article.onBackPressed();
		assertFalse(shadowOf(AppHost.app()).getUnboundServiceConnections().isEmpty());
		p.onDestroy(); // Android ends the bound service once it is unbound
		assertFalse(p.isPlaying());
	}
}
