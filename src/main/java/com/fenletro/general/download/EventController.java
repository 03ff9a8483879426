package com.fenletro.general.download;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands download events (EventConstants names, with the DownloadItem as data) to every registered
 * listener. Events are fired from the download thread.
 */
public class EventController {

	private static EventController instance;

	private final CopyOnWriteArrayList<IDownloadEventsListener> listeners = new CopyOnWriteArrayList<IDownloadEventsListener>();

	public static synchronized EventController getInstance() {
		if (instance == null) {
			instance = new EventController();
		}
		return instance;
	}

	public void addDownloadListener(IDownloadEventsListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeDownloadListener(IDownloadEventsListener listener) {
		listeners.remove(listener);
	}

	public void fireDownloadEvent(String eventName, Object data) {
		for (IDownloadEventsListener listener : listeners) {
			listener.onDownloadEvent(eventName, data);
		}
	}
}
