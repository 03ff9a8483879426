/*
 * run is meant to run once on a worker thread, while abort may be called from any other thread. A
 * missing file and a non-200 status both throw IOException, so they share the cleanup path with
 * read and write failures. onFinished is reached only when the loop ends at end of stream with no
 * abort.
 */
package com.fenletro.general.download;

import com.fenletro.general.download.bean.DownloadItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the item's url into the item's file, reporting start, progress (on every whole
 * percent) and finish to the item. A failed download is reported with its error message and
 * aborted, so nothing is installed; an aborted one stops and leaves no file.
 */
public class DownloadRunnable implements Runnable {

	private final DownloadItem item;
	/**
	 * Volatile, so the read loop sees a call to abort from another thread without locking.
	 */
	private volatile boolean aborted;

	public DownloadRunnable(DownloadItem item) {
		this.item = item;
	}

	public void abort() {
		aborted = true;
	}

	@Override
	public void run() {
		item.onStart();
		File file = item.getFile();
		HttpURLConnection connection = null;
		try {
			if (file == null) {
				throw new IOException("No download folder");
			}
			connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// When the server sends no length this is -1, so progress below stays 0.
			long total = connection.getContentLength();
			long start = System.currentTimeMillis();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int completed = 0;
				int lastProgress = -1;
				int read;
				while (!aborted && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					completed += read;
					// The long multiply avoids int overflow; for example, total 200000 and
					// completed 50000 give 5000000/200000 = 25.
					int progress = total > 0 ? (int) (completed * 100L / total) : 0;
					if (progress != lastProgress) {
						lastProgress = progress;
						// The value is at least 1 ms, so the bytes-per-second division never
						// divides by zero; 16384 bytes after 500 ms give 32768.
						long millis = Math.max(1, System.currentTimeMillis() - start);
						item.onProgress(progress, completed, (int) (completed * 1000L / millis));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (aborted) {
				file.delete();
				return;
			}
		} catch (IOException e) {
			if (file != null) {
				file.delete();
			}
			// An exception that arrives after abort was requested is not reported.
			if (!aborted) {
				item.setErrorMessage(e.getMessage());
				item.abortDownload();
			}
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		item.onFinished();
	}
}
