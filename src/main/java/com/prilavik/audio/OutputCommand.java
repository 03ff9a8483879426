package com.prilavik.audio;

/**
 * Command that is run with the player output once it is connected
 */
public interface OutputCommand {

    /**
     * Runs with the player output that connectPlayer supplies.
     */
    void connected(Output audioPlayerService);
}
