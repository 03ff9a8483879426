/*
 * Holds app-wide session state in a lazily created singleton: the current user and login state,
 * activity references, the web view base URL, audio and call flags, and the in-progress client
 * download. getController creates the instance on its first call and on later calls only swaps the
 * stored context, so callers pass their current context each time. reset drops the static
 * reference so that the next call builds a fresh instance. A nested countdown drives the
 * verify-code button label, reading its text through the most recently stored context. Upgrade
 * downloads go through download, which checks storage before starting.
 */
package com.prilavik.service;

import android.content.Context;
import android.os.CountDownTimer;

import com.prilavik.activity.basic.NewsActivityBase;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.bean.User;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.widget.UButton;
import com.fenletro.general.download.bean.ClientEntity;
import com.fenletro.general.download.bean.DownloadItem;
import com.fenletro.platform.R;

import java.io.Serializable;

/**
 * Base controller mainly caches some needed data during the app open span...
 */
public class Controller implements Serializable {

	private static final long serialVersionUID = -7929150545659634117L;

	// The user state statement
	public static final int USER_STATE_NONE = 0;
	public static final int USER_STATE_LOGOUT = 1;

	private boolean isAudioDucked;
	private boolean isOnCallStateRinging = false;
	// Verify code button countdown: 60 seconds, ticking every second
	private TimeCount timeCount = new TimeCount(60000, 1000);
	private DownloadItem clientDownloadingItem;

	// Keep the main activities...
	private MainActivity mainActivity;
	private NewsActivityBase newsActivityBase;

	private User user;
	private UButton getVerifyCodeBtn;
	/**
	 * Public and starts as USER_STATE_NONE; it changes through setUserState or by direct
	 * assignment.
	 */
	public int userState = USER_STATE_NONE;

	// Mobile web view base url..
	private String wapBaseUrl;
	// check login state
	private boolean checkLoginState = false;
	private Integer lastSharedType;

	private Context currentAct;

	// Counter
	public class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 计时完毕时触发
			if (getVerifyCodeBtn != null) {
				// Re-enables the button only if a tick disabled it, then restores the plain label
				// read from currentAct, so a context must be set by the time the countdown ends.
				if (!getVerifyCodeBtn.isEnabled()) {
					getVerifyCodeBtn.setEnabled(true);
					getVerifyCodeBtn.setClickable(true);
				}
				getVerifyCodeBtn.setText(currentAct
						.getString(R.string.register_verify_code_button_text));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			if (getVerifyCodeBtn != null) {
				// Each tick disables the button once and shows the whole seconds left; for
				// example, 59500 ms remaining renders as the label plus " (59)", because integer
				// division truncates.
				if (getVerifyCodeBtn.isEnabled()) {
					getVerifyCodeBtn.setEnabled(false);
					getVerifyCodeBtn.setClickable(false);
				}
				getVerifyCodeBtn.setText(currentAct
						.getString(R.string.register_verify_code_button_text)
						+ " (" + millisUntilFinished / 1000 + ")");
			}
		}
	}

	public UButton getVerifyCodeBtn() {
		return getVerifyCodeBtn;
	}

	/**
	 * The countdown updates whichever button is stored here when each tick fires; a null button
	 * makes ticks and finish do nothing.
	 */
	public void setVerifyCodeBtn(UButton getVerifyCodeBtn) {
		this.getVerifyCodeBtn = getVerifyCodeBtn;
	}

	/**
	 * The same 60-second countdown instance lives as long as this controller, so each restart
	 * reuses it.
	 */
	public TimeCount getTimeCount() {
		return timeCount;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	public int getUserState() {
		return userState;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * @return the isOnCallStateRinging
	 */
	public boolean isOnCallStateRinging() {
		return isOnCallStateRinging;
	}

	/**
	 * @param isOnCallStateRinging
	 *            the isOnCallStateRinging to set
	 */
	public void setOnCallStateRinging(boolean isOnCallStateRinging) {
		this.isOnCallStateRinging = isOnCallStateRinging;
	}

	/**
	 * @return the isAudioDucked
	 */
	public boolean isAudioDucked() {
		return isAudioDucked;
	}

	/**
	 * @param isAudioDucked
	 *            the isAudioDucked to set
	 */
	public void setAudioDucked(boolean isAudioDucked) {
		this.isAudioDucked = isAudioDucked;
	}

	public String getWapBaseUrl() {
		return wapBaseUrl;
	}

	public void setWapBaseUrl(String wapBaseUrl) {
		this.wapBaseUrl = wapBaseUrl;
	}

	public boolean isCheckLoginState() {
		return checkLoginState;
	}

	public void setCheckLoginState(boolean checkLoginState) {
		this.checkLoginState = checkLoginState;
	}

	public Integer getLastSharedType() {
		return lastSharedType;
	}

	public void setLastSharedType(Integer lastSharedType) {
		this.lastSharedType = lastSharedType;
	}

	public Context getCurrentAct() {
		return currentAct != null ? currentAct : null;
	}

	public void setCurrentAct(Context currentAct) {
		this.currentAct = currentAct;
	}

	// Controller root...
	public Controller(Context act) {
		currentAct = act;

		createContext(act);
	}

	private void createContext(Context mContext) {

	}

	// ---------------------------------------------------------------------------
	private static Controller controller = null;

	/**
	 * Synchronized so that concurrent first calls create one instance; once it exists, the passed
	 * context replaces the stored one.
	 */
	public static synchronized Controller getController(Context context) {
		if (controller == null) {
			controller = new Controller(context);
		} else {
			controller.setCurrentAct(context);
		}
		return controller;
	}

	/**
	 * 重置控制器变量
	 */
	public void reset() {
		// Only clears the static reference. This instance keeps its fields, and holders of it
		// still see them, while getController builds a new one with empty state.
		controller = null;
	}

	// ---------------------------------------------------------------------------

	// Start downloading an app upgrade...
	public void addToDownloadfromUpgrade(ClientEntity app) {
		// A null entity is ignored without any message.
		if (app != null) {
			download(app);
		}
	}

	// Actual download function...
	private void download(ClientEntity app) {
		// If external storage is not mounted, a toast is shown and nothing is downloaded.
		boolean sdCardExist = ApplicationUtils.checkCardState();
		if (sdCardExist) {
			DownloadItem item = new DownloadItem(getCurrentAct(), app);
			// Set before the download thread starts, which clears it when the download ends or fails.
			setClientDownloadingItem(item);
			item.startDownload();
		} else {
			UIHelper.showToast(getCurrentAct(), R.string.toast_message_no_sd_card, 0);
		}
	}

	public DownloadItem getClientDownloadingItem() {
		return clientDownloadingItem;
	}

	public void setClientDownloadingItem(DownloadItem clientDownloadingItem) {
		this.clientDownloadingItem = clientDownloadingItem;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public NewsActivityBase getNewsActivityBase() {
		return newsActivityBase;
	}

	public void setNewsActivityBase(NewsActivityBase newsActivityBase) {
		this.newsActivityBase = newsActivityBase;
	}
}
