/*
 * Callback passed to connectPlayer, which receives an Output in connected.
 */
package com.fenletro.platform.audio;

public interface OutputCommand {
	public void connected(Output output);
}
