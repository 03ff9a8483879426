/*
 * Runs a password-reset screen. The user enters a mobile number, asks for an SMS code, then enters
 * that code and a new password twice before a reset request is queued. Input checks, button
 * visibility changes and every server reply code all arrive as integer `what` values on one
 * `Handler`, which turns each into a toast, a view change or `finish()`. A broadcast receiver
 * registered in `onCreate` and unregistered in `onDestroy` reads incoming SMS only while
 * `awaitingCode` is set. It copies the first four-digit code it finds into the code field through
 * `strContent` and `SET_VERIFY_CODE`. Focus and text callbacks keep the focused row selected and
 * show each field's clear button only while that field holds text.
 */
package com.prilavik.activity.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.json.Register;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.utils.ValidationUtils;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UButton;
import com.fenletro.platform.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordAct extends ActivityBase implements View.OnFocusChangeListener,
		TextView.OnEditorActionListener, ResponseListener<ReturnMessage> {
	/**
	 * These show and hide codes share the same `what` space as server reply codes, so a server
	 * code equal to one of them would be handled as that button change.
	 */
	private static final int SHOW_DEL_USERNAME = 70;
	private static final int HIDE_DEL_USERNAME = 71;
	private static final int SHOW_DEL_PASSWORD = 72;
	private static final int HIDE_DEL_PASSWORD = 73;
	private static final int SHOW_DEL_PASSWORD_AGAIN = 74;
	private static final int HIDE_DEL_PASSWORD_AGAIN = 75;

	/**
	 * The server's reply codes reach the same handler (OnResponse sends response.getCode()), so
	 * these values must stay.
	 */
	private static final int TAG_ERROR_VERIFY_CODE = -33;
	/**
	 * The empty, format and length tags are only posted by the checks in `onClick`, while
	 * `TAG_ERROR_VERIFY_CODE` is also posted for a local code-length failure.
	 */
	private static final int TAG_EMPTY_USERNAME = 16;
	private static final int TAG_ERROR_USERNAME_FORMAT = 7;
	private static final int TAG_EMPTY_PASSWORD = 6;
	private static final int TAG_ERROR_PASSWORD = 4;
	private static final int TAG_ERROR_PASSWORD_AGAIN = 14;
	private static final int TAG_EMPTY_VERIFY_CODE = 83;

	/**
	 * Tells the handler to copy `strContent` into the verification code field.
	 */
	private static final int SET_VERIFY_CODE = 82;

	private UButton registerBtn;
	private EditText phone;
	private EditText password;
	private EditText passwordAgain;
	private EditText verifyCode;
	private TableRow rowName;
	private TableRow rowPwd;
	private TableRow rowPwdAgain;
	private TableRow rowVerifyCode;
	private ImageButton delUserName;
	private UButton verifyCodeBtn;
	private ImageButton delPassword;
	private ImageButton delPasswordAgain;

	/**
	 * Holds the code taken from an SMS by the receiver until the handler writes it into the field.
	 */
	private String strContent;

	/**
	 * Becomes true when a code is requested and false after the first SMS that yields a code, so
	 * later messages are ignored.
	 */
	private boolean awaitingCode;

	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;

	// four digits not surrounded by other digits
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	/**
	 * Pairs each input field with its table row so `onFocusChange` can mark only the focused row
	 * as selected.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();

	/**
	 * Created without a looper argument, so it posts to the thread that builds the activity, and
	 * every case below does its UI work there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Reached both from the local four-digit check and from a server reply with this code,
			// and both show the same toast before forwarding 33 to the base handler.
			case TAG_ERROR_VERIFY_CODE:
				HintToast.makeText(ForgotPasswordAct.this,
						R.string.toast_text_regist_faild_verify).show();
				mBaseHandler.sendEmptyMessage(33);
				break;
			// Server success for the reset request shows a toast and closes the screen, and
			// `sendVerifyCode` filters out this code so a sent SMS cannot close it.
			case 99:
				CustomToast
						.makeText(
								ForgotPasswordAct.this,
								getString(R.string.login_message_text_success_forgot_password),
								1).show();
				finish();
				break;
			case TAG_EMPTY_USERNAME:
				HintToast.makeText(ForgotPasswordAct.this,
						R.string.message_text_empty_username).show();
				break;
			case TAG_ERROR_USERNAME_FORMAT:
				HintToast.makeText(ForgotPasswordAct.this,
						R.string.message_text_error_username_format).show();
				break;
			case TAG_ERROR_PASSWORD_AGAIN:
				HintToast.makeText(ForgotPasswordAct.this,
						R.string.register_message_text_password_again).show();
				break;
			case TAG_EMPTY_PASSWORD:
				HintToast.makeText(ForgotPasswordAct.this,
						R.string.message_text_empty_password).show();
				break;
			case TAG_ERROR_PASSWORD:
				HintToast
						.makeText(ForgotPasswordAct.this,
								R.string.message_text_error_password_length)
						.show();
				break;
			case SHOW_DEL_USERNAME:
				delUserName.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_USERNAME:
				delUserName.setVisibility(View.INVISIBLE);
				break;
			case SHOW_DEL_PASSWORD:
				delPassword.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_PASSWORD:
				delPassword.setVisibility(View.INVISIBLE);
				break;
			case SHOW_DEL_PASSWORD_AGAIN:
				delPasswordAgain.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_PASSWORD_AGAIN:
				delPasswordAgain.setVisibility(View.INVISIBLE);
				break;
			case SET_VERIFY_CODE:
				if (verifyCode != null) {
					verifyCode.setText(strContent);
				}
				break;
			case TAG_EMPTY_VERIFY_CODE:
				HintToast.makeText(ForgotPasswordAct.this,
						R.string.message_text_empty_verify_code).show();
				break;
			// Reply code 55 warns that the user name does not exist, then also forwards 33 to the
			// base handler.
			case 55:
				// username invalid
				HintToast
						.makeText(
								ForgotPasswordAct.this,
								getString(R.string.login_message_text_login_error_username_not_exist))
						.show();
				mBaseHandler.sendEmptyMessage(33);
				break;
			// Any code not listed, including unknown server codes, is forwarded as -11, the same
			// value `OnErrorResponse` sends for network errors.
			default:
				mBaseHandler
						.sendEmptyMessage(-11);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.forgot_password, null);
		setContentView(mainView);
		setTitle(getString(R.string.forgot_password_title));
		findViews(mainView);
		setListeners();

		phone.requestFocus();

		// Listens for the SMS-received broadcast at the highest priority the filter accepts.
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// The `pdus` extra holds one raw byte array per PDU, and each is parsed and
				// searched on its own, so a code split across two parts is not matched.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");

				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);

					// message sms content
					String message = sms.getMessageBody();

					String from = sms.getOriginatingAddress();

					Time time = new Time();
					time.set(sms.getTimestampMillis());

					// The sender is not checked beyond being non-empty; the first SMS with a
					// four-digit run after a code request fills the code field.
					if (awaitingCode && !TextUtils.isEmpty(from)) {
						// For example, the body "Your code is 4821." yields "4821", and a body
						// with no separate four-digit run yields null and leaves `awaitingCode`
						// set.
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							// Clearing the flag first means any later PDU in the same broadcast,
							// or any later SMS, cannot overwrite the code already taken.
							awaitingCode = false;
							strContent = code;
							mHandler.sendEmptyMessage(SET_VERIFY_CODE);
						}
					}
				}
			}
		};
		// Must stay paired with the `unregisterReceiver` call in `onDestroy`.
		registerReceiver(smsReceiver, filter);
		parentViewInit();
	}

	/**
	 * Returns the first run of exactly four digits with no digit on either side, or null for empty
	 * input or no match. For example, "code 12345 or 6789" yields "6789" because the five-digit
	 * run is rejected.
	 */
	private String patternCode(String patternContent) {
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		String patternCode = patternCoder;
		Pattern p = Pattern.compile(patternCode);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	/**
	 * Each field is checked for null before listeners are attached. The code field also gets a
	 * text watcher, but `onTextChange` has no case for its id, so that watcher does nothing.
	 */
	private void setListeners() {
		if (registerBtn != null) {
			registerBtn.setOnClickListener(this);
		}
		if (phone != null) {
			phone.setOnFocusChangeListener(this);
			phone.addTextChangedListener(new CustomTextChangeListener(phone));
			phone.setOnEditorActionListener(this);

		}
		if (password != null) {
			password.setOnFocusChangeListener(this);
			password.addTextChangedListener(new CustomTextChangeListener(
					password));
			password.setOnEditorActionListener(this);
		}
		if (passwordAgain != null) {
			passwordAgain.setOnFocusChangeListener(this);
			passwordAgain.addTextChangedListener(new CustomTextChangeListener(
					passwordAgain));
			passwordAgain.setOnEditorActionListener(this);
		}
		if (verifyCode != null) {
			verifyCode.setOnFocusChangeListener(this);
			verifyCode.addTextChangedListener(new CustomTextChangeListener(
					verifyCode));
			verifyCode.setOnEditorActionListener(this);
		}

		if (delPassword != null) {
			delPassword.setOnClickListener(this);
		}
		if (delUserName != null) {
			delUserName.setOnClickListener(this);
		}
		if (delPasswordAgain != null) {
			delPasswordAgain.setOnClickListener(this);
		}
	}

	/**
	 * Must run before `setListeners` and before any focus change, because both rely on the fields
	 * and on `viewsMap` filled here.
	 */
	private void findViews(View mainView) {
		registerBtn = (UButton) mainView.findViewById(R.id.register_btn);
		phone = (EditText) mainView.findViewById(R.id.login_name);
		password = (EditText) mainView.findViewById(R.id.login_password);
		passwordAgain = (EditText) mainView
				.findViewById(R.id.login_password_again);
		verifyCode = (EditText) mainView.findViewById(R.id.register_verify);
		rowName = (TableRow) mainView.findViewById(R.id.row_name);
		rowPwd = (TableRow) mainView.findViewById(R.id.row_pwd);
		rowPwdAgain = (TableRow) mainView.findViewById(R.id.row_pwd_again);
		rowVerifyCode = (TableRow) mainView.findViewById(R.id.row_verify_code);
		delUserName = (ImageButton) mainView.findViewById(R.id.del_username);
		delPassword = (ImageButton) mainView.findViewById(R.id.del_password);
		delPasswordAgain = (ImageButton) mainView
				.findViewById(R.id.del_password_again);

		viewsMap.put(phone, rowName);
		viewsMap.put(password, rowPwd);
		viewsMap.put(passwordAgain, rowPwdAgain);
		viewsMap.put(verifyCode, rowVerifyCode);

		// Unlike the other views, this button is used without a null check, so the layout must
		// contain it.
		verifyCodeBtn = (UButton) mainView
				.findViewById(R.id.register_verify_code_btn);
		verifyCodeBtn.setOnClickListener(this);
		// Hands the button to the base class's controller, whose timer is started after each code
		// request in `onClick`.
		controller.setVerifyCodeBtn(verifyCodeBtn);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.del_username:
			if (phone != null) {
				if (phone.getText().length() > 0) {
					phone.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_USERNAME);
				}
			}
			break;
		// The number must be non-empty and pass `isMobile` on its trimmed text before any SMS is
		// requested.
		case R.id.register_verify_code_btn:
			if (phone.getText() == null || phone.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
				phone.requestFocus();
				break;
			}
			if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
				mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
				phone.requestFocus();
				break;
			}
			// The flag is set before the request is queued, so an SMS that arrives quickly is
			// still read.
			awaitingCode = true;
			sendVerifyCode();
			controller.getTimeCount().start();
			break;
		case R.id.del_password:
			if (password != null) {
				if (password.getText().length() > 0) {
					password.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
				}
			}
			break;
		case R.id.del_password_again:
			if (passwordAgain != null) {
				if (passwordAgain.getText().length() > 0) {
					passwordAgain.getText().clear();
					mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD_AGAIN);
				}
			}
			break;
		// The checks run in a fixed order: number present, number format, code present, code
		// length, password present, password length, then the two passwords matching. The first
		// failure posts its tag, moves focus to that field and stops.
		case R.id.register_btn:
			if (phone != null) {
				if (phone.getText() == null
						|| phone.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
					phone.requestFocus();
					break;
				}
				if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
					mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
					phone.requestFocus();
					break;
				}
				if (verifyCode.getText() == null
						|| verifyCode.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_VERIFY_CODE);
					verifyCode.requestFocus();
					break;
				}
				// Only the length is checked here, so "12a4" passes and is left to the server to
				// judge.
				if (verifyCode.getText().toString().length() != 4) {
					mHandler.sendEmptyMessage(TAG_ERROR_VERIFY_CODE);
					verifyCode.requestFocus();
					break;
				}
				// The length must be 6 to 16 characters inclusive, so "abc12" (5) and a
				// 17-character password both post `TAG_ERROR_PASSWORD`.
				if (password.getText() != null
						&& !password.getText().toString().equals("")) {
					if (password.getText().length() < 6
							|| password.getText().length() > 16) {
						mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
						password.requestFocus();
						break;
					}
				} else {
					mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
					password.requestFocus();
					break;
				}
				// The two password fields are compared exactly as typed, without trimming.
				if (!passwordAgain.getText().toString()
						.equals(password.getText().toString())) {
					mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD_AGAIN);
					passwordAgain.requestFocus();
					break;
				}

				// 开启等待窗口
				ApplicationUtils.hideSoftInput(this);
				getProgressDialog().setProgressText(R.string.dialog_text_loading);
				getProgressDialog().set_cancelable(true);
				getProgressDialog().show();
				// Trimmed values go into a `Register` bean, which is serialized to JSON and queued
				// under the "forgot_password" tag. The reply comes back through `OnResponse`.
				Register register = new Register();
				register.setPassword(password.getText().toString().trim());
				register.setUserName(phone.getText().toString().trim());
				register.setCode(verifyCode.getText().toString().trim());
				JSONGenerator jsonGenerator = new JSONGenerator(this);
				String data = jsonGenerator.gen(register);
				MyApplication.addRequest(
						HttpClient.forgotPassword(data, this),
						"forgot_password");
			}
			break;
		}
	}

	private void sendVerifyCode() {

		// Uses its own listener so that the success code does not reach the reset path; other
		// codes still go through the same code switch.
		MyApplication.addRequest(
				HttpClient.sendSms(phone.getText().toString().trim(),
						new ResponseListener<ReturnMessage>() {
							@Override
							public void OnResponse(ReturnMessage response, int requestType) {
								// A null reply is dropped here, so neither a toast nor an error is
								// shown for it.
								if (response != null && response.getCode() != 99) {
									ForgotPasswordAct.this.OnResponse(response, requestType);
								}
							}

							@Override
							public void OnErrorResponse(VolleyError error, int requestType) {
								ForgotPasswordAct.this.OnErrorResponse(error, requestType);
							}
						}, "forgetPassword"), "send_sms");
	}

	/**
	 * 文本变化监听
	 */
	private class CustomTextChangeListener implements TextWatcher {
		/**
		 * Stores the watched field because `afterTextChanged` receives only the `Editable`, and
		 * `onTextChange` needs the field's id.
		 */
		private EditText editText;

		public CustomTextChangeListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			onTextChange(editText, s);
		}

	}

	/**
	 * Shows a field's clear button while it has text and hides it when the text is empty or null.
	 * `onFocusChange` passes null to hide it when focus leaves.
	 */
	private void onTextChange(EditText editText, Editable s) {
		switch (editText.getId()) {
		case R.id.login_name:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_USERNAME);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_USERNAME);
			}
			break;
		case R.id.login_password:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_PASSWORD);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
			}
			break;
		case R.id.login_password_again:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_PASSWORD_AGAIN);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD_AGAIN);
			}
			break;
		}
	}

	/**
	 * Always returns true, so the keyboard's own handling of the action is skipped.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			registerBtn.performClick();

			ApplicationUtils.hideSoftInput(this);

			break;
		// NEXT moves focus from number to code, from code to password, and from password to
		// confirmation. Any other field id does nothing.
		case EditorInfo.IME_ACTION_NEXT:
			switch (textView.getId()) {
			case R.id.register_media_industry_value:

				registerBtn.performClick();
				break;
			case R.id.login_name:

				verifyCode.requestFocus();
				break;
			case R.id.register_verify:

				password.requestFocus();
				break;
			case R.id.login_password:

				passwordAgain.requestFocus();
				break;
			}
			break;
		}

		return true;
	}

	/**
	 * On gaining focus, the field's clear button is re-evaluated and its row becomes the only
	 * selected row in `viewsMap`. On losing focus, the clear button is hidden.
	 */
	@Override
	public void onFocusChange(View currentView, boolean hasFocus) {
		EditText editText = null;
		if (currentView instanceof EditText) {
			editText = (EditText) currentView;
		}
		if (hasFocus) {
			if (editText != null) {
				onTextChange(editText, editText.getEditableText());
			}
			Iterator<EditText> iter = viewsMap.keySet().iterator();
			while (iter.hasNext()) {
				EditText key = iter.next();
				if (key == currentView) {
					if (!viewsMap.get(key).isSelected()) {
						viewsMap.get(key).setSelected(true);
					}
				} else {
					if (viewsMap.get(key).isSelected()) {
						viewsMap.get(key).setSelected(false);
					}
				}
			}
		} else {
			if (editText != null) {
				onTextChange(editText, null);
			}
		}
	}

	@Override
	public void OnResponse(ReturnMessage response, int requestType) {
		if (response != null) {
			// The reply code itself becomes the message `what`, so every code the server can send
			// must match a handler case or fall into the -11 default.
			mHandler.sendEmptyMessage(response.getCode());
		}
	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		mBaseHandler.sendEmptyMessage(-11);
	}

	@Override
	public void onDestroy() {
		viewsMap.clear();
		viewsMap = null;

		// Removes the receiver registered in `onCreate` before the base class tears down.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

}
