package com.fenletro.platform.audio;

import android.view.View;

public abstract class OutputUsingOnClickListener implements View.OnClickListener {
    final OutputAccess outputAccess;

    public OutputUsingOnClickListener(OutputAccess outputAccess) {
        this.outputAccess = outputAccess;
    }

    /**
     * The two-argument onClick runs when connectPlayer supplies an Output, not directly on the
     * click.
     */
    public void onClick(final View v) {
    	outputAccess.connectPlayer(new OutputCommand() {
			public void connected(Output output) {
				onClick(v, output);
			}
		});
    }

	/**
	 * An implementation of this method will be called with output, 
	 * which bound to player.
	 * @param v current view
	 * @param output bound output
	 * */
	public abstract void onClick(View v, Output output);
}
