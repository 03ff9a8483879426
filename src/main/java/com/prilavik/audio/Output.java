package com.prilavik.audio;

import android.media.MediaPlayer;
import android.view.View;

import com.prilavik.bean.News;

import java.util.ArrayList;

/**
 * Player operations handed to commands by OutputAccess. In PlayerService, pause and play return
 * true only when the state actually changed.
 */
public interface Output {

    void setList(ArrayList<News> list, int pos);
    void bindTrack(Track track);
	public void play(Track track);
    public void change(Track track);
	public void toggle();
	public boolean pause();
	public boolean play();
    public void goToMillis(final int millis);
    public int getCurrentMillis();
    public Track getCurrTrack();

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);
    boolean isPlaying();
	boolean isPaused();

	/**
	 * The older version's calls: toggle, showing the new state on the given view (may be null);
	 * play the track (the view argument is not used).
	 */
	void toggleByUser(View v);
	void play(Track track, Object v);

}
