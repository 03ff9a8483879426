/*
 * Watches broadcasts that carry a "state" extra, reading 1 as connected and 0 as disconnected.
 * When a connected state turns disconnected, it asks the OutputAccess for the player: if the radio
 * is playing it pauses it and deselects the radio button, otherwise it resets the article page's
 * playing image and releases the player.
 */
package com.fenletro.platform.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.service.Controller;

public class BroadcastsHandler extends BroadcastReceiver {
	private OutputAccess outputAccess;
	private Controller controller;
	private boolean headsetConnected = false;

	public BroadcastsHandler(OutputAccess outputAccess) {
		this.outputAccess = outputAccess;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		controller = Controller.getController(context);
		if (intent.hasExtra("state")) {
			OutputCommand outputCommand = null;
			// The flag starts false, so a 0 before any 1 is ignored, and so are repeated states;
			// only a 1 followed by a 0 issues a command.
			if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
				headsetConnected = false;
				outputCommand = new OutputCommand() {
					public void connected(Output output) {
						if (controller.isRadioPlaying()){
							output.pause();
							if (controller.getRadioButton() != null) {
								controller.getRadioButton().setSelected(false);
							}
						}
						else {
							if (controller.getArticleViewAct() != null && controller.getArticleViewAct().getWebView() != null) controller.getArticleViewAct().getWebView().loadUrl("javascript:resetPlayingImg()");
							MyApplication.getStaticInstance().player.releasePlayer();
						}
					}
				};
			} else if (!headsetConnected
					&& intent.getIntExtra("state", 0) == 1) {
				headsetConnected = true;
			}

			if (outputCommand != null)
				outputAccess.connectPlayer(outputCommand);
		}
	}
}
