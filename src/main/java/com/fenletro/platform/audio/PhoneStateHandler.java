/*
 * Pauses playback when a call starts ringing and resumes it when the line goes idle, but only if
 * pause had reported playing and the user had not paused the audio. It also mirrors the ringing
 * state into the Controller.
 */
package com.fenletro.platform.audio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenletro.platform.service.Controller;

public class PhoneStateHandler extends PhoneStateListener {
	private boolean wasPlaying = false;
	private final OutputAccess outputAccess;
	
	private Controller controller;

	public PhoneStateHandler(OutputAccess outputAccess, Context context) {
		this.outputAccess = outputAccess;
		controller = Controller.getController(context);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		OutputCommand command = null;
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			controller.setOnCallStateRinging(true);
			
			command = new OutputCommand() {
				public void connected(Output output) {
					// pause() reports whether something was playing, and that value decides
					// whether playback resumes on idle.
					wasPlaying = output.pause();
				}
			};
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			controller.setOnCallStateRinging(false);
			
			if (wasPlaying && !controller.isAudioPausedByUser())
				command = new OutputCommand() {
					public void connected(Output output) {
						output.play(null);
					}
				};
			// Cleared on every idle state so that the next call starts fresh; off-hook states
			// change nothing.
			wasPlaying = false;
		}
		if (command != null)
			outputAccess.connectPlayer(command);

		super.onCallStateChanged(state, incomingNumber);
	}
}
