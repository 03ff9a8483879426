/*
 * Tracks a single download of either an app package or an article's sound file, with its URL,
 * progress, sizes, speed and finish and abort flags. startDownload runs a DownloadRunnable for
 * this item on a new thread. onStart, onProgress, onFinished and abortDownload each fire a named
 * EventController event that carries this item. onStart and onFinished also post to a Handler that
 * disables and then re-enables the attached play view.
 */
package com.fenletro.platform.pojo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fenletro.general.download.DownloadRunnable;
import com.fenletro.general.download.EventController;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.IOUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownloadItem {
	
	private Context mContext;
	private Controller controller;
	private DownloadRunnable mRunnable;
	
	// ================================================
	// 如果App下载,则mApp不为null,且mArticle为null
	// ================================================
	private ClientEntity mApp;
	
	// ================================================
	// 如果Article下载,则mArticle不为null,且mApp为null
	// ================================================
	private Article mArticle;
	
	/**
	 * Fixed at construction from the APK URL or the article's sound path; setmApp and setmArticle
	 * do not change it.
	 */
	private String mUrl;
	private int mProgress;
	private String mErrorMessage;
	private boolean mIsFinished;
	
	private boolean mIsAborted;
	
	public Context getmContext() {
		return mContext;
	}


	public View getPlayView() {
		return playView;
	}


	public void setPlayView(View playView) {
		this.playView = playView;
	}


	public Article getmArticle() {
		return mArticle;
	}


	public void setmArticle(Article mArticle) {
		this.mArticle = mArticle;
	}


	/**
	 * app must be non-null, since its APK URL is read here.
	 */
	public DownloadItem(Context context, ClientEntity app) {
		mContext = context;
		controller =  Controller.getController(context);
		mApp = app;
		mUrl = app.getApkUrl();
		mProgress = 0;		
		
		mRunnable = null;
		mErrorMessage = null;
		mIsFinished = false;
		mIsAborted = false;
	}


	public DownloadItem(Context context, Article article) {
		mContext = context;
		controller =  Controller.getController(context);
		mArticle = article;
		mUrl = article.getSoundPath(context);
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
	 * Every app download maps to the same ClientEntity.APP_FILE_NAME, so each new app download
	 * overwrites the last package.
	 */
	public File getFile() {
		File dir = IOUtils.getDownloadFolder(mContext);
		if (dir == null) {
			return null;
		}
		if (mApp != null) {
			return new File(dir, ClientEntity.APP_FILE_NAME);
		} else if (mArticle != null) {
			return new File(dir, mArticle.getSoundFileName());
		} else {
			return null;
		}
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
		EventController.getInstance().fireDownloadEvent("EVT_DOWNLOAD_ON_START", this);
		handler.sendEmptyMessage(TAG_PLAYVIEW_DISABLE);
	}
	
	/**
	 * For an article download mApp is null, so getSavedPath throws a NullPointerException that the
	 * empty catch absorbs. No broadcast is sent and the controller's downloading item is not
	 * cleared, but the finish event still fires.
	 */
	public void onFinished() {
		
		if (isAborted()) {
			mProgress = 0;
		} else {
			mProgress = 100;
		}
		mRunnable = null;
		mIsFinished = true;
		
		if (!isAborted()) {
			
			try {
				//发送app下载完成广播
				Intent it = new Intent();
				it.setAction("com.fenletro.platform.action.app.update");
				it.putExtra("APP_INSTALL_FILE_DIR", mApp.getSavedPath(mContext));
				controller.getBaseAct().sendBroadcast(it);
				Controller.getController(mContext).setClientDownloadingItem(null);;
			} catch (Exception e) {
			}
		}
		
		EventController.getInstance().fireDownloadEvent("EVT_DOWNLOAD_ON_FINISHED", this);
		//监听播放view，刷新按钮
		handler.sendEmptyMessage(TAG_PLAYVIEW_ENABLE);
		
	}
	
	public void setmApp(ClientEntity mApp) {
		this.mApp = mApp;
	}

	/**
	 * Handler() binds to the Looper of the thread running the constructor. Items must therefore be
	 * created on a Looper thread, and playView is changed only on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAG_PLAYVIEW_DISABLE:
				if (playView!=null) {
					playView.setEnabled(false);
				}
				break;
			case TAG_PLAYVIEW_ENABLE:
				if (playView!=null) {
					playView.setEnabled(true);
				}
			default:
				break;
			}
		}
	};
	private View playView;
	private static final int TAG_PLAYVIEW_DISABLE=0;
	private static final int TAG_PLAYVIEW_ENABLE=1;
	/**
	 * getCompletedSize reads comletedSize as bytes, and getSpeed reads speed as bytes per second.
	 */
	public void onProgress(int progress, int comletedSize, int speed) {
		this.mProgress = progress;
		this.mCompletedSize = comletedSize;
		this.mSpeed = speed;
		EventController.getInstance().fireDownloadEvent("EVT_DOWNLOAD_ON_PROGRESS", this);
	}
	
	/**
	 * Any earlier runnable is told to abort first. mIsFinished and mProgress are not reset here.
	 */
	public void startDownload() {
		if (mRunnable != null) {
			mRunnable.abort();
		}
		mIsAborted = false;
		mRunnable = new DownloadRunnable(this);
		new Thread(mRunnable).start();
	}
	private float mCompletedSize;
	private int mSpeed;

	public void abortDownload() {
		if (mRunnable != null) {
			mRunnable.abort();
		}
		mIsAborted = true;
		controller.setClientDownloadingItem(null);;
		
		EventController.getInstance().fireDownloadEvent("EVT_DOWNLOAD_ON_ABORT", this);
	}


	public boolean isFinished() {
		return mIsFinished;
	}


	public boolean isAborted() {
		return mIsAborted;
	}
	/**
	 * Locale.US forces a '.' decimal separator, which Double.parseDouble needs. For example,
	 * 1572864 bytes / 1024 / 1024 = 1.5, which is formatted as "1.50" and returned as 1.5.
	 */
	public double getCompletedSize() {
			DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
			decimalFormat.applyPattern("#0.00");
			return Double.parseDouble(decimalFormat.format(mCompletedSize/1024f/1024));
	}
	/**
	 * Integer division truncates. 524288 gives 512, so "512kb/s". 3670016 gives 3584 KB, which is
	 * at least 1024, so 3584/1024 = 3 and the result is "3mb/s".
	 */
	public String getSpeed() {
			return mSpeed/1024<1024?mSpeed/1024+"kb/s":(mSpeed/1024/1024+"mb/s");
	}


	
}
