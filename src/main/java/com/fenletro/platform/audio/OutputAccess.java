/*
 * Lets commands reach a player through connectPlayer and lets callers release that player.
 */
package com.fenletro.platform.audio;

public interface OutputAccess {
	public void connectPlayer(OutputCommand command);
	public void releasePlayer();
}
