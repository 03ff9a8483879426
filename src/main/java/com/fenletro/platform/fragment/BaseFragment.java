/*
 * Common base for the app's fragments. It takes the shared controller and its data receiver in
 * onCreate, returns a prebuilt mainView from onCreateView, and offers a lazily created progress
 * dialog. A public handler lets other code show or hide that dialog or report a network error by
 * message code. onDestroy dismisses the dialog and drops any queued messages. Subclasses must
 * assign mainView before calling super.onCreateView.
 */
package com.fenletro.platform.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenletro.platform.R;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.widget.HintToast;
import com.fenletro.platform.widget.ProgressDialog;
import com.fenletro.platform.widget.UTextView;

public class BaseFragment extends Fragment implements View.OnClickListener {
	protected static final int UPDATE_VALUE = 0;
	protected static final int RESULT_TAG_FAILD_LOGIN_TIME_OUT = 55;
	protected static final int RESULT_TAG_FAILD_PASSWORD_NEW = 33;
	public static final int RESULT_TAG_SUCCESS = 99;
	protected static final int EXIT_SUCCESS = -98;
	protected static final int EXIT_FAILD = -99;
	protected ProgressDialog progressDialog;
	protected View mainView;
	protected UTextView titleView;
	protected GeneralDataReciver dataReceiver;
	protected Controller controller;

	/**
	 * Created on the first call with the current activity, then reused.
	 */
	public ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setParent(getActivity());
		}
		return progressDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller =Controller.getController(getActivity());
		dataReceiver = controller.getDataReciver();
	}

	protected void setTitle(String string) {
		// Only the first call that finds the title view sets the text; once titleView is set,
		// later calls change nothing. Has no effect before mainView is assigned.
		findViews(string);
	}

	private void findViews(String string) {
		if (mainView != null && titleView == null) {
			titleView = (UTextView) mainView.findViewById(R.id.title_text);
			if (titleView != null) {
				titleView.setText(string);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns whatever the subclass inflated into mainView, or null if it assigned nothing.
		return mainView;
	}

	@Override
	public void onClick(View v) {
		// nothing to do here
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the fragment is detached are ignored, since the dialog and
			// toast need an activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 44 shows the dialog, 33 dismisses it, and -11 dismisses it and shows a network error
			// toast; other codes are ignored.
			case 44:
				if (getProgressDialog() != null
						&& !getProgressDialog().isShowing()) {
					getProgressDialog().show();
				}
				break;
			case 33:
				if (getProgressDialog() != null
						&& getProgressDialog().isShowing()) {
					getProgressDialog().dismiss();
				}
				break;
			case -11:
				handleNetworkError();
				break;
			default:
				break;
			}
		}
	};

	private void handleNetworkError() {
		if (getProgressDialog() != null && getProgressDialog().isShowing()) {
			getProgressDialog().dismiss();
		}
		HintToast.makeText(getActivity(), R.string.network_error).show();
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A null token removes every pending callback and message, so none runs on a destroyed
		// fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
