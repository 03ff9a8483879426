/*
 * Describes a player endpoint that starts, pauses, toggles and seeks playback, switches or reads
 * the current track, reports its playing, paused and ready states, and takes a MediaPlayer
 * completion listener.
 */
package com.fenletro.platform.audio;

import android.media.MediaPlayer;
import android.view.View;
import com.prilavik.audio.Track;

public interface Output {

	public void toggleByUser(View availableObserver);
		
	public int getCurrentMillis();

	public boolean pause();

	public void play(Track track, Object o);
	
	public boolean isPlaying();

	public boolean isReadyDoPlaying();

	public boolean isPaused();

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener);

	public void change(Track track);

	public Track getCurrTrack();

	public boolean play(View availableObserver);

	public void goToMillis(int millis);

}
