/*
 * Callback that receives a download event name with an untyped payload object.
 */
package com.fenletro.platform.download;

public interface IDownloadEventsListener {
	void onDownloadEvent(String event, Object information);
}
