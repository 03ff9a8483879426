/*
 * Tracks headset connection from the state extra of ACTION_HEADSET_PLUG. Only a change from
 * connected to unplugged sends a command through the OutputAccess: a radio stream is paused, and
 * any other track resets the web page's playing image and releases the player. State 1 while
 * disconnected just records the connection, and other combinations do nothing.
 */
package com.prilavik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.service.Controller;

/**
 * Listens to headset plug events and pauses or stops playback when the headset is unplugged
 */
public class BroadcastsHandler extends BroadcastReceiver {

	private final OutputAccess outputAccess;
	/**
	 * Starts false, so an unplug seen before any plug-in is ignored.
	 */
	private boolean headsetConnected = false;
	private Controller controller;
	public BroadcastsHandler(OutputAccess ot){
		outputAccess = ot;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

		// Fetched again on each broadcast for use inside the command.
		controller = Controller.getController(context);
        if(intent.hasExtra("state")) {
			OutputCommand cm = null;
			if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
				headsetConnected = false;
				cm = new OutputCommand() {
					@Override
					public void connected(Output audioPlayerService) {
						if (audioPlayerService != null) {
							if (audioPlayerService.getCurrTrack() != null) {
								if (audioPlayerService.getCurrTrack().isRadio()) {
									audioPlayerService.pause();
								}else {
									if(controller.getNewsActivityBase() != null && controller.getNewsActivityBase().getWebView() != null)
										controller.getNewsActivityBase().getWebView().loadUrl("javascript:resetPlayingImg()");
									MyApplication.getInstance().player.releasePlayer();
								}
							}
						}
					}
				};
			} else if (!headsetConnected && intent.getIntExtra("state", 0) == 1) {
				headsetConnected = true;
			}
			if (cm != null) {
				outputAccess.connectPlayer(cm);
			}
		}
	}

}
