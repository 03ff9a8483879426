/*
 * Callback that receives a download event name together with its payload object.
 */
package com.fenletro.general.download;

public interface IDownloadEventsListener {

	public void onDownloadEvent(String eventName, Object eventData);
}
