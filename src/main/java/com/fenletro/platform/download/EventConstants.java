/*
 * Shared string names for four download events (start, progress, finished and abort), matched by
 * string equality.
 */
package com.fenletro.platform.download;

public class EventConstants {
	public static final String EVT_DOWNLOAD_ON_FINISHED = "EVT_DOWNLOAD_ON_FINISHED";
	public static final String EVT_DOWNLOAD_ON_START = "EVT_DOWNLOAD_ON_START";
	public static final String EVT_DOWNLOAD_ON_PROGRESS = "EVT_DOWNLOAD_ON_PROGRESS";
	public static final String EVT_DOWNLOAD_ON_ABPORT = "EVT_DOWNLOAD_ON_ABORT";
}
