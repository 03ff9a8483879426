/*
 * Turns a headset hook or play/pause media-button press into a toggle on the application's player,
 * and only does so while the application reports its audio service as running.
 */
package com.fenletro.platform.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;

public class HeadsetButtonsReceiver extends BroadcastReceiver {
	private MyApplication mApp;

	@Override
	public void onReceive(Context context, Intent intent) {
		mApp = MyApplication.getStaticInstance();

		if (mApp.isAudioServiceRunning()) {
			String intentAction = intent.getAction();
			if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
				KeyEvent event = intent
						.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

				int keycode = event.getKeyCode();
				int action = event.getAction();

				// Acting only on ACTION_DOWN stops a single press, which sends both a down and an
				// up event, from toggling twice.
				if ((keycode == KeyEvent.KEYCODE_HEADSETHOOK || keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
						&& action == KeyEvent.ACTION_DOWN) {

					if (mApp != null) {
						mApp.player.connectPlayer(new OutputCommand() {

							@Override
							public void connected(Output output) {
								// Passes no observer view, whereas the notification play/pause
								// action passes the radio button.
								output.toggleByUser(null);

							}
						});
					}

				}
			}
		}

	}

}
