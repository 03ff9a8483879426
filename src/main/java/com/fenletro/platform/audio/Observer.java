/*
 * Declares an observer that identifies itself by a string id.
 */
package com.fenletro.platform.audio;

public interface Observer {
	public String getId();
}
