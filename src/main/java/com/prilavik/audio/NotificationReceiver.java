/*
 * Maps the three notification actions to player calls. The content tap brings MainActivity
 * forward, play/pause toggles through a connected player, and stop releases the player. Each
 * branch does nothing when the application instance is null.
 */
package com.prilavik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;

/**
 * Listens to the PendingButtons intents, PLAY_PAUSE_ACTION, STOP_SERVICE & LAUNCH_NOW_PLAYING_ACTION
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Read once, when the receiver object is created.
     */
    private MyApplication mApp = MyApplication.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(PlayerService.LAUNCH_NOW_PLAYING_ACTION)) {
            if(mApp != null) {
                Intent newIntent = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context, and
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(newIntent);
            }
        } else if(intent.getAction().equals(PlayerService.PLAY_PAUSE_ACTION)) {
            if(mApp != null) {
            mApp.player.connectPlayer(new OutputCommand() {

                @Override
                public void connected(Output audioPlayerService) {

                    audioPlayerService.toggle();
                    }
                });
            }
        } else if(intent.getAction().equals(PlayerService.STOP_SERVICE)) {
            if(mApp != null) {
                mApp.player.releasePlayer();
            }
        }
    }
}
