/*
 * Base activity for the app's screens, built on the image-choosing activity. onCreate fetches the
 * Controller and its data receiver for subclasses. setTitle looks up the title bar views inside
 * mainView, so a subclass must inflate and assign mainView before calling it. A Handler maps
 * message codes to showing or dismissing a lazily created progress dialog, reporting a network
 * error, or toggling a background dim view. The hardware back key and the title back button both
 * lead to doBack.
 */
package com.fenletro.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.widget.HintToast;
import com.fenletro.platform.widget.ProgressDialog;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

/**
 * The Class BaseActGeneral.
 */
public class BaseActGeneral extends AvatarUploadFragmentAct implements
		View.OnClickListener {
	
	protected static final int RESULT_TAG_FAILD_UNLOGIN = -66;
	protected static final int RESULT_TAG_FAILD_PASSWORD = 44;
	protected static final int RESULT_TAG_FAILD_PHONE_NOT_EXIST = 55;
	protected static final int RESULT_TAG_FAILD_PHONE_EXIST = 88;
	protected static final int RESULT_TAG_FAILD_MEDIA_NAME_EXIST = 77;
	/**
	 * 操作成功
	 */
	public static final int RESULT_TAG_SUCCESS = 99;
	/**
	 * The main view.
	 */
	protected View mainView;
	
	/**
	 * Progress dialog.
	 */
	protected ProgressDialog progressDialog;

	/** The background dim. */
	private View backgroundDim;

	/**
	 * Gets the progress dialog.
	 * 
	 * @return the progress dialog
	 */
	public ProgressDialog getProgressDialog() {
		// The dialog is created on first use and kept, so later calls return the same instance.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setParent(this);
		}
		return progressDialog;
	}

	/** The handler. */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Codes 5 and 6 use backgroundDim, which is assigned only in findViews. They therefore
			// need setTitle to have run on a layout containing background_dim.
			switch (msg.what) {
			// 显示网络加载动画
			case 44:
				if (getProgressDialog() != null) {
					// The isShowing check keeps repeated show messages from calling show on a
					// visible dialog.
					if (!getProgressDialog().isShowing()) {
						getProgressDialog().show();
					}
				}
				break;

			// 结束网络加载动画
			case 33:
				if (getProgressDialog() != null
						&& getProgressDialog().isShowing()) {
					getProgressDialog().dismiss();
				}
				break;
				
			// 处理网络错误的情况
			case -11:
				handleNetworkError();
				break;

			case 5:
				if (!backgroundDim.isShown()) {
					backgroundDim.setVisibility(View.VISIBLE);
				}
				break;

			case 6:
				if (backgroundDim.isShown()) {
					backgroundDim.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}

		};
	};

	/** The controller. */
	protected Controller controller;

	/** The data receiver. */
	protected GeneralDataReciver dataReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses may use controller and dataReceiver only after this super call; the finish of
		// ArticleListAct depends on controller.
		controller = Controller.getController(this);
		dataReceiver = controller.getDataReciver();
	}
	
	/** The back imgview. */
	protected ImageButton backBtn;
	/** The title text view. */
	protected UTextView titleView;

	/** The secondary button. */
	protected UButton secondaryButton;

	/**
	 * Should BaseActGeneral accept interpret right-swipe as Android's expected
	 * "back" action.
	 */
	private boolean mNeedBackGesture = false;
	GestureDetector mGestureDetector;

	/**
	 * The detector is built once, so a later call with another mode keeps the first listener.
	 */
	private void initGestureDetector(int gesturrMode) {
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(),
					new BackGestureListener(this, gesturrMode));
		}
	}

	/** The Constant GESTURR_MODE_RIGHT. */
	public static final int GESTURR_MODE_RIGHT = 0;

	/** The Constant GESTURR_MODE_LEFT. */
	public static final int GESTURR_MODE_LEFT = 1;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While the gesture is enabled, every activity touch event goes only to the detector. The
		// detector exists by then because setNeedBackGesture creates it.
		return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) : super
				.onTouchEvent(ev);
	}
	
	/**
	 * Sets the need back gesture.
	 * 
	 * @param mNeedBackGesture
	 *            the new need back gesture
	 */
	protected void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
		// The swipe direction follows the interface language: GESTURR_MODE_RIGHT for Uyghur,
		// GESTURR_MODE_LEFT otherwise.
		initGestureDetector(controller.isUyghurLanguage() ? GESTURR_MODE_RIGHT
				: GESTURR_MODE_LEFT);
	}

	public void doBack() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Sets the title.
	 * 
	 * @param text
	 *            the new title
	 */
	protected void setTitle(String text) {
		findViews(text);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back-key events are consumed here, both down and up, so the framework's own back
		// handling never runs from the key. Only the first ACTION_DOWN, with repeat count 0,
		// triggers doBack, so holding the key goes back once.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				doBack();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Find views.
	 * 
	 * @param text
	 *            the text
	 */
	private void findViews(String text) {
		// Each title view is looked up only while still null. The title text is therefore set on
		// the first call only, and a second setTitle does not change it.
		if (mainView != null) {
			backgroundDim = findViewById(R.id.background_dim);
			if (titleView == null) {
				titleView = (UTextView) mainView
						.findViewById(R.id.title_text);
				if (titleView != null)
					titleView.setText(text);
			}

			if (backBtn == null) {
				backBtn = (ImageButton) mainView
						.findViewById(R.id.title_back_btn);
				if (backBtn != null)
					backBtn.setOnClickListener(this);
			}

		
			if (secondaryButton == null) {
				secondaryButton = (UButton) mainView
						.findViewById(R.id.title_secondary_button);
				if (secondaryButton != null)
					secondaryButton.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Only the back button is handled here. secondaryButton also routes its clicks here, and
		// subclasses handle them by overriding.
		switch (v.getId()) {
		case R.id.title_back_btn:
			doBack();
			break;


		default:
			break;
		}

	}

	/**
	 * Gets the secondary button.
	 * 
	 * @return the secondary button
	 */
	protected UButton getSecondaryButton() {
		return secondaryButton;
	}

	/**
	 * Sets the secondary button text.
	 * 
	 * @param resId
	 *            the new secondary button text
	 */
	protected void setSecondaryButtonText(int resId) {
		if (secondaryButton != null)
			secondaryButton.setText(getString(resId));
	}
	
	private void handleNetworkError() {
        if (getProgressDialog() != null && getProgressDialog().isShowing())
			getProgressDialog().dismiss();
		HintToast.makeText(this, R.string.network_error).show();
	}
    
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before destruction so its window is not left attached to a
		// destroyed activity.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		super.onDestroy();
	}

}
