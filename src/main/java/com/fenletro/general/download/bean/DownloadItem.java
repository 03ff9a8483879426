/*
 * Tracks one update download and runs a DownloadRunnable, which receives this item, on a new
 * thread. onStart, onProgress and onFinished update progress, speed and flags, then fire events
 * through the shared EventController. A handler enables or disables an optional play view around
 * the download. A non-aborted finish broadcasts the saved package path and clears the controller's
 * current item.
 */
package com.fenletro.general.download.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.service.Controller;
import com.fenletro.general.download.DownloadRunnable;
import com.fenletro.general.download.EventConstants;
import com.fenletro.general.download.EventController;
import com.fenletro.general.download.IOUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownloadItem {
	private   static final  int TAG_PLAYVIEW_DISABLE = 0;
	private   static final  int TAG_PLAYVIEW_ENABLE = 1;
	private Controller controller;
	private Context mContext;
	/**
	 * The no-argument constructor binds the handler to the creating thread's Looper. As a result,
	 * view updates run on that thread even when callbacks arrive from the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case TAG_PLAYVIEW_DISABLE:
					 if (playView != null) playView.setEnabled(false);
					break;
				case TAG_PLAYVIEW_ENABLE:
					 if (playView != null)playView.setEnabled(true);
					break;
				default:
					break;
				}
		};
	};
	public Context getmContext() {
		return mContext;
	}

	public View getPlayView() {
		return playView;
	}

	public void setPlayView(View playView) {
		this.playView = playView;
	}

	private ClientEntity mApp;
	private String mUrl;
	private int mProgress;
	private DownloadRunnable mRunnable;
	private String mErrorMessage;
	private boolean mIsFinished;
	private View playView;
	private boolean mIsAborted;
	private int mSpeed;
	private float mCompletedSize;

	public DownloadItem(Context  context,ClientEntity app) {
		mContext=context;
		controller=Controller.getController(context);
		mApp = app;
		// The URL is copied once, so a later setmApp does not change getUrl.
		mUrl = mApp.getApkUrl();
		mProgress = 0;
		mRunnable = null;
		mErrorMessage = null;
		mIsFinished = false;
		mIsAborted = false;
	}

	public ClientEntity getmApp() {
		return mApp;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Returns null when there is no download folder or no entity.
	 */
	public File getFile() {
		final File folder = IOUtils.getDownloadFolder(mContext);
		if (folder != null && mApp != null) {
			return new File(folder, ClientEntity.APP_FILE_NAME);
		}

		return null;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public void onStart() {
		EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_START, this);
		handler.sendEmptyMessage(TAG_PLAYVIEW_DISABLE);
	}

	/**
	 * An aborted item ends at progress 0, otherwise at 100. The finished event and the view
	 * re-enable happen in both cases.
	 */
	public void onFinished() {
		if (isAborted()) {
			mProgress = 0;
		} else {
			mProgress = 100;
		}

		mRunnable = null;
		mIsFinished = true;
		 
		// This if guards only the try block, so both the broadcast and clearing the controller
		// item are skipped on abort.
		if(!isAborted())
		try{
			Intent intent=new Intent();
			intent.setAction("com.prilavik.action.app.update");
			intent.putExtra("APP_INSTALL_FILE_DIR", mApp.getSavedPath(mContext));
			MyApplication.getInstance().sendBroadcast(intent);
			Controller.getController(mContext).setClientDownloadingItem(null);
			}
		catch(Exception e){}
		EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_FINISHED, this);
		handler.sendEmptyMessage(TAG_PLAYVIEW_ENABLE);
	}

	public void setmApp(ClientEntity mApp) {
		this.mApp = mApp;
	}

	public void onProgress(int progress,int comletedSize,int speed) {
		mProgress = progress;
		mCompletedSize=comletedSize;
		mSpeed=speed;
		EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_PROGRESS, this);
	}

	public void startDownload() {
		// Aborts any runnable still held before a fresh one starts.
		if (mRunnable != null) {
			mRunnable.abort();
		}

		mIsAborted = false;
		mRunnable = new DownloadRunnable(this);
		new Thread(mRunnable).start();
	}

	public void abortDownload() {
		if (mRunnable != null) {
			mRunnable.abort();
		}

		// onFinished later reads this flag to choose progress 0 and skip the broadcast.
		mIsAborted = true;
		
		controller.setClientDownloadingItem(null);
		EventController.getInstance().fireDownloadEvent(EventConstants.EVT_DOWNLOAD_ON_ABPORT,
				this);
		
	}

	public boolean isFinished() {
		return mIsFinished;
	}

	public boolean isAborted() {
		return mIsAborted;
	}
	public double getCompletedSize() {
		DecimalFormat df=new DecimalFormat();
        df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        df.applyPattern("#0.00");
        // For example, 3,500,000 bytes gives 3.34.
        return Double.parseDouble(df.format(mCompletedSize/1024/1024));
	}
	
	public String getSpeed() {
		// Integer division by 1024 picks the unit. For example, 512,000 gives "500kb/s", while
		// 1,024,000 reaches 1000 and gives "0.98mb/s".
		return mSpeed/1024<1000?(mSpeed/1024+"kb/s"):(String.format("%.2f", mSpeed/1024f/1024)+"mb/s");
	}
 
}
