/*
 * Click listener base that first obtains the player through OutputAccess. It then passes the
 * clicked view and that player to the abstract two-argument onClick, so the subclass action runs
 * only once the command does.
 */
package com.prilavik.audio;

import android.view.View;

public abstract class OutputUsingOnClickListener implements View.OnClickListener {

    final OutputAccess outputAccess;

    public OutputUsingOnClickListener(OutputAccess outputAccess) {
        super();
        this.outputAccess = outputAccess;
    }

    public void onClick(final View v) {

        outputAccess.connectPlayer(new OutputCommand() {
            @Override
            public void connected(Output audioPlayerService) {

                OutputUsingOnClickListener.this.onClick(v, audioPlayerService);}});

    }

    public abstract void onClick(View v, Output audioPlayerService);

}
