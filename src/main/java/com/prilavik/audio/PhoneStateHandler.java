/*
 * On a ringing call it sets the controller's flag and asks the player, through OutputAccess, to
 * pause, keeping whether the pause took effect. On idle it clears the controller flag. Other
 * states change neither, and the base listener is called in every case.
 */
package com.prilavik.audio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.prilavik.service.Controller;

/**
 * This pauses the player if there's an incoming call
 */
public class PhoneStateHandler extends PhoneStateListener {
    private final OutputAccess outputAccess;
    private boolean wasPlaying = false;
    private Controller controller;

    public PhoneStateHandler(OutputAccess outputAccess, Context ctx) {
        this.outputAccess = outputAccess;
        controller = Controller.getController(ctx);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        OutputCommand cm = null;
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            controller.setOnCallStateRinging(true);
            cm = new OutputCommand() {
                @Override
                public void connected(Output service) {
                    // pause() returns false when nothing was playing, so this records whether
                    // playback was actually interrupted.
                    wasPlaying = service.pause();
                }
            };
       }else if(state == TelephonyManager.CALL_STATE_IDLE){
            controller.setOnCallStateRinging(false);
        }

        if (cm != null) {
            outputAccess.connectPlayer(cm);
        }
        super.onCallStateChanged(state, incomingNumber);
    }
}
