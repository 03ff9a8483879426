/*
 * Runs the phone registration screen: it checks the form, asks for an SMS code, reads that code
 * from an incoming SMS and posts the registration. Clicks and keyboard actions go through onClick
 * and onEditorAction. The SMS receiver, the network callbacks and each failed check report by
 * sending a message number to mHandler, which shows a hint or, on success, moves the parent to its
 * next screen. The awaitingCode flag links the code button to the receiver. appConfig's saved
 * Register object keeps the form between submits and puts it back into the fields in initValues.
 */
package com.prilavik.fragment.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.json.Register;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.fragment.basic.BaseLoginFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.utils.ValidationUtils;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 * 
 */
public class RegisterFragment extends BaseLoginFragment implements ResponseListener<Object>{
	/**
	 * Local check tags and server reply codes both arrive in mHandler as message numbers, so these
	 * values share one number space with the codes a register reply can carry.
	 */
	private static final int TAG_EMPTY_USERNAME = 16;
	private static final int TAG_EMPTY_PASSWORD = 6;

	// 密码错误
	private static final int TAG_ERROR_PASSWORD = 4;

	// 密码错误
	private static final int TAG_ERROR_PASSWORD_AGAIN = 14;
	private static final int TAG_ERROR_USERNAME_FORMAT = 7;
	private static final int SET_VERIFY_CODE = 82;
	private static final int TAG_EMPTY_VERIFY_CODE = 83;
	@Bind(R.id.LoginName)
	protected UEditText phone;
	@Bind(R.id.LoginPassword)
	protected UEditText password;
	@Bind(R.id.RegisterPasswordAgain)
	protected EditText passwordAgain;
	@Bind(R.id.RegisterVerifyCodeBtn)
	protected UButton verifyCodeBtn;
	@Bind(R.id.RegisterVerifyCode)
	protected EditText verifyCode;
	private IntentFilter filter;
	private BroadcastReceiver smsReceiver;
	/**
	 * The SMS receiver writes this just before it posts SET_VERIFY_CODE, and mHandler reads it to
	 * fill the code field.
	 */
	private String strContent;
	/**
	 * Set when a code is requested and cleared when the receiver takes the first code, so SMS
	 * messages arriving at other times do not overwrite the code field.
	 */
	private boolean awaitingCode;
	/**
	 * Matches a run of exactly four digits with no digit on either side; in "code 12345, use 6789"
	 * the five-digit run fails the lookarounds, so 6789 is found.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

	public RegisterFragment() {
	}

	public static RegisterFragment newInstance() {
		RegisterFragment registerFragment = new RegisterFragment();
		return registerFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// root is assigned before the super call, and the view that call returns becomes this
		// fragment's view.
		root = inflater.inflate(R.layout.fragment_register, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority puts this receiver first among the ordered receivers of incoming
		// SMS.
		filter.setPriority(Integer.MAX_VALUE);
		// When the view is created again, the receiver from the previous time is unregistered
		// first, so only one stays registered with the activity.
		if (smsReceiver != null) {
			getActivity().unregisterReceiver(smsReceiver);
		}
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 提取短信消息
				Bundle bundle = intent.getExtras();
				// 获取短信内容
				Object[] objs = (Object[]) bundle.get("pdus");
				// 每条消息解析
				for (Object obj : objs) {
					// 接收PDU格式的信息
					byte[] pdu = (byte[]) obj;
					// 转换为SmsMessage对象
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 获取短信内容
					String message = sms.getMessageBody();
					// 获取短信发送人号码
					String from = sms.getOriginatingAddress();
					// 获取短息发送时间
					Time time = new Time();
					time.set(sms.getTimestampMillis());
					// Messages with an empty sender are ignored. The first code after a code
					// request is used.
					if (awaitingCode && !TextUtils.isEmpty(from)) {
						// A message with no four-digit run gives null and leaves awaitingCode set,
						// so the next SMS can still supply the code.
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							awaitingCode = false;
							strContent = code;
							// The view is not touched here: mHandler reads strContent and sets the
							// text.
							mHandler.sendEmptyMessage(SET_VERIFY_CODE);
						}
					}
				}

			}
		};
		getActivity().registerReceiver(smsReceiver, filter);
		setListeners();
		initValues();
	}

	private void initValues() {
		// Restores a form saved by an earlier submit; the one stored password fills both password
		// fields.
		Register register = appConfig.getRegisterTemp();
		if (register != null) {
			password.setText(register.getPassword());
			passwordAgain.setText(register.getPassword());
			phone.setText(register.getUserName());
			verifyCode.setText(register.getCode());
		}
	}

	/**
	 * Returns the first four-digit match in the text, or null when the text is empty or nothing
	 * matches.
	 */
	private String patternCode(String patternContent) {
		String s = null;
		if (!TextUtils.isEmpty(patternContent)) {
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				s = matcher.group();
			}
		}
		return s;
	}

	private void setListeners() {
		if (buttonSubmit != null) {
			buttonSubmit.setOnClickListener(this);
		}
		if (phone != null) {
			phone.setOnEditorActionListener(this);
		}
		if (password != null) {
			password.setOnEditorActionListener(this);
		}
		if (passwordAgain != null) {
			passwordAgain.setOnEditorActionListener(this);
		}
		if (verifyCode != null) {
			verifyCode.setOnEditorActionListener(this);
		}
		if (verifyCodeBtn != null) {
			verifyCodeBtn.setOnClickListener(this);
			// The controller gets the button so that its countdown, started after a code request,
			// can act on it.
			controller.setVerifyCodeBtn(verifyCodeBtn);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ButtonSubmit:
			/* 提交注册 */
			if (phone != null) {// 判断用户名称是否为空
				// The checks run in this order: phone empty, phone format, code empty, code longer
				// than four, password empty, password length, password match. The first failure
				// posts its tag, focuses that field and stops; for example, a five-character
				// password reaches the length check and posts TAG_ERROR_PASSWORD.
				if (phone.getText() == null || phone.getText().toString().equals("")) {
					mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
					phone.requestFocus();
				} else {// 判断输入的手机号是否正确
					if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
						mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
						phone.requestFocus();
					} else {
						if (verifyCode.getText() == null || verifyCode.getText().toString().equals("")) {
							mHandler.sendEmptyMessage(TAG_EMPTY_VERIFY_CODE);
							verifyCode.requestFocus();
						} else {
							if (verifyCode.getText().toString().length() > 4) {
								// -33 has its own branch in mHandler, which shows the verify-code
								// failure hint and also sends 33 to the base handler.
								mHandler.sendEmptyMessage(-33);
								verifyCode.requestFocus();
							} else {
								if (password.getText() == null || password.getText().toString().equals("")) {// 判断用户密码是否为空
									mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
									password.requestFocus();
								} else {
									if (password.getText().length() < 6 || password.getText().length() > 16) {// 判断密码长度是否小于最小的6位和最大的16位
										mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
										password.requestFocus();
									} else {
										if (!passwordAgain.getText().toString().equals(password.getText().toString())) {
											mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD_AGAIN);
											passwordAgain.requestFocus();
										} else {
											// 参数都输入正确,进行注册
											ApplicationUtils.hideSoftInput(getActivity());
											getProgressDialog().setProgressText(R.string.dialog_text_loading);
											getProgressDialog().set_cancelable(true);
											getProgressDialog().show();
											// 发送提交用户数据情求
											Register register = appConfig.getRegisterTemp();
											if (register == null) {
												register = new Register();
												appConfig.setRegisterTemp(register);
											}
											register.setPassword(password.getText().toString().trim());
											register.setUserName(phone.getText().toString().trim());
											register.setCode(verifyCode.getText().toString().trim());
											JSONGenerator jsonGenerator = new JSONGenerator(getActivity());
											// The request is queued under the tag "register", and
											// its reply comes back through OnResponse or
											// OnErrorResponse with REQUEST_TYPE_REGISTER.
											MyApplication.addRequest(HttpClient.register(jsonGenerator.gen(register), this, MyRequestType.REQUEST_TYPE_REGISTER), "register");
										}
									}
								}
							}
						}
					}
				}
			}
			break;

		case R.id.RegisterVerifyCodeBtn:
			if (phone.getText() == null || phone.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
				phone.requestFocus();
			} else {
				// 判断输入的手机号是否正确
				if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
					mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
					phone.requestFocus();
				} else {
					// The flag is set before the request is sent, so an SMS that arrives quickly
					// is still accepted.
					awaitingCode = true;
					sendVerifyCode();
					controller.getTimeCount().start();
				}
			}

			break;
		}
	}

	@Override
	public void OnResponse(Object response, int requestType) {
		switch (requestType) {
		// The reply's code becomes the message number, so a reply code of 99 runs the success
		// branch and an unlisted code falls to the default branch.
		case MyRequestType.REQUEST_TYPE_REGISTER:
			if (response != null) {
				ReturnMessage returnMessage = (ReturnMessage) response;
				mHandler.sendEmptyMessage(returnMessage.getCode());
			} else {
				// A null reply and a network error both send -11 to the base handler.
				mBaseHandler.sendEmptyMessage(-11);
			}
			break;
		}
	}

	@Override
	public void OnErrorResponse(VolleyError error, int requestType) {
		mBaseHandler.sendEmptyMessage(-11);
	}

	// 发送验证码
	private void sendVerifyCode() {
		// Queued under the tag "send_sms"; unlike the register call it does not pass this fragment
		// as a listener, so this fragment reads no reply for it.
		MyApplication.addRequest(HttpClient.sendSms(phone.getText().toString().trim(), null, "register"), "send_sms");
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		// Every path returns true, so the keyboard action is always consumed.
		switch (actionId) {
		// Go on any field works through the submit button's click, which runs the full set of
		// checks.
		case EditorInfo.IME_ACTION_GO:
			buttonSubmit.performClick();
			ApplicationUtils.hideSoftInput(getActivity());
			break;
		case EditorInfo.IME_ACTION_NEXT:
			// Next moves focus from phone to password, then to the repeated password, then to the
			// code; on the code field it does nothing more.
			switch (textView.getId()) {
			case R.id.LoginName:
				password.requestFocus();
				return true;
			case R.id.LoginPassword:
				passwordAgain.requestFocus();
				return true;
			case R.id.RegisterPasswordAgain:
				verifyCode.requestFocus();
				return true;
			case R.id.RegisterVerifyCode:
				break;
			}
			break;
		default:
			return true;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// The receiver registered in onViewCreated is removed only here, when the fragment itself
		// is destroyed.
		getActivity().unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	/**
	 * Handles both the local tags and the server reply codes. Codes 77, 88, -33 and 99 also send
	 * 33 to the base handler, and any unlisted number sends -11 there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAG_EMPTY_USERNAME:
				HintToast.makeText(getActivity(), R.string.message_text_empty_username).show();
				break;
			case TAG_EMPTY_PASSWORD:
				HintToast.makeText(getActivity(), R.string.message_text_empty_password).show();
				break;
			case TAG_ERROR_PASSWORD:
				HintToast.makeText(getActivity(), R.string.message_text_error_password_length).show();
				break;
			case TAG_ERROR_PASSWORD_AGAIN:
				HintToast.makeText(getActivity(), R.string.register_message_text_password_again).show();
				break;
			case TAG_ERROR_USERNAME_FORMAT:
				HintToast.makeText(getActivity(), R.string.message_text_error_username_format).show();
				break;
			case TAG_EMPTY_VERIFY_CODE:
				HintToast.makeText(getActivity(), R.string.message_text_empty_verify_code).show();
				break;
			// Code 5 shows the same phone hint as 88 but sends nothing to the base handler.
			case 5:
				HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_phone).show();
				break;
			case 77:
				HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_media_name).show();
				mBaseHandler.sendEmptyMessage(33);
				break;
			case 88:
				HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_phone).show();
				mBaseHandler.sendEmptyMessage(33);
				break;
			case -33:
				HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_verify).show();
				mBaseHandler.sendEmptyMessage(33);
				break;
			// Success switches the parent to the second step, which sends the saved form again
			// with the media details.
			case 99:
				CustomToast.makeText(getActivity(), getString(R.string.toast_text_regist_success), Toast.LENGTH_LONG).show();
				parentActivity.switchContent(2);
				mBaseHandler.sendEmptyMessage(33);
				break;
			case SET_VERIFY_CODE:
				if (verifyCode != null) {
					// Uses the value the SMS receiver stored.
					verifyCode.setText(strContent);
				}
				break;
			default:
				mBaseHandler.sendEmptyMessage(-11);
				break;
			}
		}
	};
}
