/*
 * Handles three player action strings: one brings BaseAct forward, one toggles playback through
 * the application's player, and one releases that player. Any other action does nothing, and each
 * branch needs the application instance captured at construction.
 */
package com.fenletro.platform.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenletro.platform.BaseAct;
import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.service.Controller;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;

public class NotifacationReciver extends BroadcastReceiver {

	private MyApplication mApp;
	
	public NotifacationReciver() {
	     this.mApp = MyApplication.getStaticInstance();
	 }
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		if (intent.getAction().equals("com.fenletro.media.player.LAUNCH_NOW_PLAYING_ACTION")) {
			
			 if (mApp != null) {
                 Intent baseActIntent = new Intent(context, BaseAct.class);
                 // NEW_TASK is required because a receiver's context is not an activity;
                 // REORDER_TO_FRONT brings an existing BaseAct forward instead of stacking another
                 // one.
                 baseActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                 context.startActivity(baseActIntent);
			 }
			
		} else if (intent.getAction().equals("com.fenletro.media.player.PLAY_PAUSE_ACTION")) {
			
			if (mApp != null) {
				mApp.player.connectPlayer(new OutputCommand() {
		            public void connected(Output output) {
		            	// Gives the toggle the Controller's radio button as its observer view.
		            	output.toggleByUser(Controller.getController(context).getRadioButton());
		            }
		        });
			}
			
		} else if (intent.getAction().equals("com.fenletro.media.player.STOP_SERVICE")) {
			
			 if (mApp != null) {
	                mApp.player.releasePlayer();
			 }
			
		}
		
	}

}
