/*
 * Gateway to the player: runs an OutputCommand, or releases it.
 */
package com.prilavik.audio;

public interface OutputAccess {
    void connectPlayer(OutputCommand cmd);
    void releasePlayer();
}
