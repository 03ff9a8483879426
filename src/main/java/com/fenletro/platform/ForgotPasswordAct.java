/*
 * Password-reset screen: the user enters a mobile number, requests an SMS verification code, then
 * enters the code and a new password twice and submits. A runtime SMS receiver is registered in
 * onCreate and unregistered in onDestroy. It fills the code field with the first four-digit code
 * that arrives after a request. Field validation runs on the main thread in onClick, while the
 * network calls run on plain threads and report back through mHandler. That handler's switch
 * serves both local UI messages and the code returned by the server. Text watchers and focus
 * changes drive the per-field clear buttons and the row highlighting.
 */
package com.fenletro.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;

import com.prilavik.bean.json.Register;
import com.fenletro.platform.net.HttpConnectionHelper;
import com.prilavik.bean.json.ReturnMessage;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.JSONGenerator;
import com.prilavik.utils.ValidationUtils;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.HintToast;
import com.fenletro.platform.widget.UButton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordAct extends BaseActGeneral implements View.OnFocusChangeListener, TextView.OnEditorActionListener, HttpConnectionHelper.OnAbortListener {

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
	private ImageButton delPassword;
	private ImageButton delPasswordAgain;
	/**
	 * Maps each input field to its table row. onFocusChange uses it to select the focused field's
	 * row and deselect the others, and onDestroy clears it and sets it to null.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();
	private UButton verifyCodeBtn;

	private BroadcastReceiver smsReceiver;
	private IntentFilter filter;

	// a run of exactly four digits
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.forgot_password, null);
		setContentView(mainView);
		setNeedBackGesture(true);
		setTitle(getString(R.string.forgot_password_title));
		findViews(mainView);
		setListeners();
		phone.requestFocus();

		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Priority Integer.MAX_VALUE places this receiver ahead of lower-priority receivers of the
		// ordered SMS_RECEIVED broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra carries one byte array per message part, and each part is
				// searched on its own. The first matching part after a code request is used.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {

					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);

					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Time time = new Time();
					time.set(sms.getTimestampMillis());

					// Only messages with a sender address, arriving after a code was requested,
					// are scanned.
					if (awaitingCode && !TextUtils.isEmpty(from)) {
						String code = patternCode(message);

						if (!TextUtils.isEmpty(code)) {
							// awaitingCode is cleared first, so later messages, or later parts of
							// the same broadcast, cannot overwrite a code already taken until the
							// user requests a new one.
							awaitingCode = false;
							strContent = code;
							// The code waits in strContent, and mHandler's SET_VERIFY_CODE case
							// writes it into the field on the handler's thread.
							mHandler.sendEmptyMessage(SET_VERIFY_CODE);
						}
					}

				}
			}
		};
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * Holds the last code pulled from an SMS; the receiver writes it and mHandler reads it.
	 */
	private String strContent;

	/**
	 * Set when the user requests a code and cleared when the receiver finds one. While it is
	 * false, incoming SMS are ignored.
	 */
	private boolean awaitingCode;

	private static final int SET_VERIFY_CODE = 82;

	/**
	 * Returns the first match of patternCoder, or null for null, empty or unmatched text. For
	 * "Your code is 4821, valid 5 min" it returns "4821". In "ref 123456" the lookarounds reject
	 * every four-digit window, so the result is null.
	 */
	private String patternCode(String patternContent) {
		String patternCode = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find())
				patternCode = matcher.group();
		}
		return patternCode;
	}

	/**
	 * Each listener is attached only when its view was found. The verify-code button gets its
	 * listener in findViews instead.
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
			password.addTextChangedListener(new CustomTextChangeListener(password));
			password.setOnEditorActionListener(this);
		}
		if (passwordAgain != null) {
			passwordAgain.setOnFocusChangeListener(this);
			passwordAgain.addTextChangedListener(new CustomTextChangeListener(passwordAgain));
			passwordAgain.setOnEditorActionListener(this);
		}
		if (verifyCode != null) {
			verifyCode.setOnFocusChangeListener(this);
			verifyCode.addTextChangedListener(new CustomTextChangeListener(verifyCode));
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

	private void findViews(View mainView) {
		registerBtn = (UButton) mainView.findViewById(R.id.register_btn);
		phone = (EditText) mainView.findViewById(R.id.login_name);
		password = (EditText) mainView.findViewById(R.id.login_password);
		passwordAgain = (EditText) mainView.findViewById(R.id.login_password_again);
		verifyCode = (EditText) mainView.findViewById(R.id.register_verify);
		rowName = (TableRow) mainView.findViewById(R.id.row_name);
		rowPwd = (TableRow) mainView.findViewById(R.id.row_pwd);
		rowPwdAgain = (TableRow) mainView.findViewById(R.id.row_pwd_again);
		rowVerifyCode = (TableRow) mainView.findViewById(R.id.row_verify_code);
		delUserName = (ImageButton) mainView.findViewById(R.id.del_username);
		delPassword = (ImageButton) mainView.findViewById(R.id.del_password);
		delPasswordAgain = (ImageButton) mainView.findViewById(R.id.del_password_again);
		// These four fields are the only ones onFocusChange highlights; a new field needs an entry
		// here to take part.
		viewsMap.put(phone, rowName);
		viewsMap.put(password, rowPwd);
		viewsMap.put(passwordAgain, rowPwdAgain);
		viewsMap.put(verifyCode, rowVerifyCode);

		verifyCodeBtn = (UButton) mainView.findViewById(R.id.register_verify_code_btn);
		verifyCodeBtn.setOnClickListener(this);
		// Hands the verify-code button to controller, whose getTimeCount is started after each
		// code request.
		controller.setVerfyCodeBtn(verifyCodeBtn);

	}

	@Override
	public void onClick(View v) {
		// The base class's onClick runs first for every click, then the id switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.del_username:
			if (phone != null && phone.getText().length() > 0) {
				phone.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_USERNAME);
			}
			break;
		case R.id.del_password:
			if (password != null && password.getText().length() > 0) {
				password.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
			}
			break;
		case R.id.del_password_again:
			if (passwordAgain != null && passwordAgain.getText().length() > 0) {
				passwordAgain.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD_AGAIN);
			}
			break;
		case R.id.register_verify_code_btn:
			// A code is requested only for a non-empty number that passes
			// ValidationUtils.isMobile. Otherwise a hint is shown and focus returns to the phone
			// field.
			if (phone.getText() != null && !phone.getText().toString().equals("")) {
				if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
					mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
					phone.requestFocus();
					break;
				}
				new Thread(new Runnable() {
					public void run() {
						// The request runs on a new thread so the network call does not block the
						// UI, and its result is not read here.
						dataReceiver.getVerifyCode(phone.getText().toString().trim(), "forgetPassword");
					}
				}).start();
				// awaitingCode is set right after the thread starts, so an SMS that arrives before
				// the request returns is still accepted.
				awaitingCode = true;
				controller.getTimeCount().start();
			} else {
				mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
				phone.requestFocus();
				break;
			}
			break;
		case R.id.register_btn:
			if (phone != null) {

				// Checks run in a fixed order and stop at the first failure, with a hint and focus
				// on the field at fault. The order is: phone present and in mobile format, code
				// present and exactly 4 characters, password present and 6 to 16 characters, then
				// the repeat matching. For example, "abc12" has length 5 and yields
				// TAG_ERROR_PASSWORD.
				if (phone.getText() != null && !phone.getText().toString().equals("")) {
					if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
						mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
						phone.requestFocus();
						break;
					}
					if (verifyCode.getText() != null && !verifyCode.getText().toString().equals("")) {
						if (verifyCode.getText().toString().length() != 4) {
							mHandler.sendEmptyMessage(TAG_ERROR_VERIFY_CODE);
							verifyCode.requestFocus();
							break;
						}
					} else {
						mHandler.sendEmptyMessage(TAG_EMPTY_VERIFY_CODE);
						verifyCode.requestFocus();
						break;
					}
					if (password.getText() != null && !password.getText().toString().equals("")) {
						if (password.getText().length() >= 6 && password.getText().length() <= 16) {
							if (!passwordAgain.getText().toString().equals(password.getText().toString())) {
								mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD_AGAIN);
								passwordAgain.requestFocus();
								break;
							}
						} else {
							mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
							password.requestFocus();
							break;
						}

					} else {
						mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
						password.requestFocus();
						break;
					}

					ApplicationUtils.hideSoftInput(this);
					// loading dialog
					getProgressDialog().setProgressText(R.string.dialog_text_loading);
					// The wait dialog is made cancelable before it is shown.
					getProgressDialog().set_cancelable(true);
					getProgressDialog().show();
					// get data
					new Thread(new Runnable() {
						public void run() {

							// Builds the request from the trimmed phone, code and password,
							// serializes it with JSONGenerator and sends it through
							// dataReceiver.forgotPassword.
							Register register = new Register();

							register.setPassword(password.getText().toString().trim());
							register.setUserName(phone.getText().toString().trim());
							register.setCode(verifyCode.getText().toString().trim());
							JSONGenerator jsonGenerator = new JSONGenerator(ForgotPasswordAct.this);
							String data = jsonGenerator.gen(register);
							ReturnMessage result = dataReceiver.forgotPassword(data);
							if (result != null) {
								// The server's result code goes straight into mHandler. Code 99
								// ends the screen with a success toast, 55 and -33 show specific
								// hints, and unlisted codes fall to default. A null result sends
								// -11 to handler.
								mHandler.sendEmptyMessage(result.getCode());
							} else {
								handler.sendEmptyMessage(-11);
							}
						}
					}).start();
				} else {
					mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
					phone.requestFocus();
				}
			}
			break;
		default:
			break;
		}
	}

	private static final int SHOW_DEL_USERNAME = 70;
	private static final int HIDE_DEL_USERNAME = 71;
	private static final int SHOW_DEL_PASSWORD = 72;
	private static final int HIDE_DEL_PASSWORD = 73;
	private static final int SHOW_DEL_PASSWORD_AGAIN = 74;
	private static final int HIDE_DEL_PASSWORD_AGAIN = 75;
	private static final int TAG_EMPTY_USERNAME = 16;
	/**
	 * These are octal literals: 06 is 6, 04 is 4 and 07 is 7. Every value here must stay distinct
	 * from the others, from SET_VERIFY_CODE (82) and from the server codes 55 and 99, because they
	 * all share mHandler's switch.
	 */
	private static final int TAG_EMPTY_PASSWORD = 06;
	private static final int TAG_ERROR_PASSWORD = 04;
	private static final int TAG_ERROR_PASSWORD_AGAIN = 14;
	private static final int TAG_ERROR_USERNAME_FORMAT = 07;
	private static final int TAG_EMPTY_VERIFY_CODE = 83;
	private static final int TAG_ERROR_VERIFY_CODE = -33;
	/**
	 * Created during construction on the main thread, so it handles messages there; worker threads
	 * and the SMS receiver post here to touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_DEL_USERNAME:
				delUserName.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_USERNAME:
				// Clear buttons use INVISIBLE rather than GONE, so they keep their space in the
				// row and the fields do not shift.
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
			case TAG_EMPTY_USERNAME:
				HintToast.makeText(ForgotPasswordAct.this, R.string.message_text_empty_username).show();
				break;
			case TAG_EMPTY_PASSWORD:
				HintToast.makeText(ForgotPasswordAct.this, R.string.message_text_empty_password).show();
				break;
			case TAG_ERROR_PASSWORD:
				HintToast.makeText(ForgotPasswordAct.this, R.string.message_text_error_password_length).show();
				break;
			case TAG_ERROR_PASSWORD_AGAIN:
				HintToast.makeText(ForgotPasswordAct.this, R.string.register_message_text_password_again).show();
				break;
			case TAG_ERROR_USERNAME_FORMAT:
				HintToast.makeText(ForgotPasswordAct.this, R.string.message_text_error_username_format).show();
				break;
			case TAG_EMPTY_VERIFY_CODE:
				HintToast.makeText(ForgotPasswordAct.this, R.string.message_text_empty_verify_code).show();
				break;
			case TAG_ERROR_VERIFY_CODE:
				HintToast.makeText(ForgotPasswordAct.this, R.string.toast_text_regist_faild_verify).show();
				handler.sendEmptyMessage(33);
				break;
			case 55:
				HintToast.makeText(ForgotPasswordAct.this, getString(R.string.login_message_text_login_error_username_not_exist)).show();
				handler.sendEmptyMessage(33);
				break;
			case SET_VERIFY_CODE:
				if (verifyCode != null)
					verifyCode.setText(strContent);
				break;

			case 99:
				CustomToast.makeText(ForgotPasswordAct.this, getString(R.string.login_message_text_success_forgot_password), Toast.LENGTH_LONG).show();
				finish();
				break;

			// Any code not matched above, including unknown server codes, is forwarded to handler
			// as -11.
			default:
				handler.sendEmptyMessage(-11);
				break;
			}
		}
	};

	/**
	 * Shows a field's clear button when its text is non-empty and hides it otherwise. A null
	 * Editable counts as empty, which onFocusChange relies on to hide the button when focus is
	 * lost. The verify-code field has no case, so it never gets a clear button.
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

		default:
			break;
		}
	}

	/**
	 * Watches one field and acts only on afterTextChanged, so the clear button follows every edit;
	 * the other two callbacks are empty.
	 */
	private class CustomTextChangeListener implements TextWatcher {

		private EditText editText;

		public CustomTextChangeListener(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
			onTextChange(editText, s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			registerBtn.performClick();
			ApplicationUtils.hideSoftInput(this);
			break;
		case EditorInfo.IME_ACTION_NEXT:
			switch (v.getId()) {
			case R.id.login_name:
				verifyCode.requestFocus();
				break;
			case R.id.register_verify:
				password.requestFocus();
				break;
			case R.id.login_password:
				passwordAgain.requestFocus();
				break;
			case R.id.register_media_industry_value:
				registerBtn.performClick();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onFocusChange(View currentView, boolean hasFocus) {
		EditText editText = null;
		if (currentView instanceof EditText) {
			editText = (EditText) currentView;
		}
		// On focus gain, the clear button is refreshed from the current text and only the focused
		// field's row stays selected. On focus loss, the clear button is hidden.
		if (hasFocus) {
			if (editText != null) {
				onTextChange(editText, editText.getEditableText());
			}
			Iterator<EditText> iter = viewsMap.keySet().iterator();
			while (iter.hasNext()) {
				EditText key = iter.next();
				// Rows are matched by reference to the focused view, and a row's selection changes
				// only when it differs from the wanted state.
				if (key == currentView) {
					if (!viewsMap.get(key).isSelected())
						viewsMap.get(key).setSelected(true);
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
	public void onDestroy() {
		viewsMap.clear();
		viewsMap = null;
		// Pairs with the registerReceiver call in onCreate and runs before super.onDestroy.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public void onHttpRequestAbort() {
		// Called through HttpConnectionHelper.OnAbortListener; asks dataReceiver, when it exists,
		// to abort its HTTP request.
		if (dataReceiver != null)
			dataReceiver.abortHttpRequest();
	}

}
