/*
 * Lets the user change the password through three fields: current, new and the new one repeated.
 * Submit validates them in order; on success it sends the request from a worker thread and posts
 * the server's result code to mHandler. That handler's single switch serves local validation tags,
 * clear-button show and hide codes, and server codes, so the codes share one space. Text and focus
 * listeners show or hide each field's clear button and mark only the focused field's row as
 * selected through viewsMap.
 */
package com.fenletro.platform.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.prilavik.bean.json.ReturnMessage;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.JSONGenerator;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResetPasswordFragment extends BaseFragment implements
		View.OnFocusChangeListener, TextView.OnEditorActionListener {

	/**
	 * Show and hide codes for the three clear buttons; a server result code equal to one of these
	 * would run that case instead.
	 */
	private static final int SHOW_DEL_SOURCE = 70;
	private static final int HIDE_DEL_SOURCE = 71;
	private static final int SHOW_DEL_PASSWORD = 72;
	private static final int HIDE_DEL_PASSWORD = 73;
	private static final int SHOW_DEL_PASSWORD_AGAIN = 74;
	private static final int HIDE_DEL_PASSWORD_AGAIN = 75;
	/**
	 * Validation tags posted by onClick; TAG_ERROR_SOURCE also matches a server result, and the
	 * handler treats both the same way.
	 */
	private static final int TAG_EMPTY_SOURCE = 3;

	private static final int TAG_EMPTY_PASSWORD = 6;

	private static final int TAG_EMPTY_PASSWORD_AGAIN = 8;
	private static final int TAG_ERROR_PASSWORD_AGAIN = 14;

	private static final int TAG_ERROR_PASSWORD= 4;
	private static final int TAG_ERROR_SOURCE = 44;

	private UTextView message;
	private EditText source;
	private EditText password;
	private EditText passwordAgain;

	private ImageButton delSource;
	private ImageButton delPassword;
	private ImageButton delPasswordAgain;

	private TableRow rowSource;
	private TableRow rowPwd;
	private TableRow rowPwdAgain;

	private UButton submitBtn;

	/**
	 * Maps each field to its row, so onFocusChange can select only the focused field's row.
	 */
	private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();
	/**
	 * Created on the main thread, so messages from the worker thread update views there.
	 */
	private  Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user left the screen has nothing to show on.
			if (!isAdded())
				return;
			// msg.what is either a local tag or the code from ReturnMessage.getCode().
			switch (msg.what) {
			case TAG_EMPTY_SOURCE:
				message.setText(getString(R.string.reset_password_message_text_login_empty_password_old));
				break;
			case TAG_EMPTY_PASSWORD:
				message.setText(getString(R.string.reset_password_message_text_login_empty_password_new));
				break;
			case TAG_EMPTY_PASSWORD_AGAIN:
				message.setText(getString(R.string.reset_password_message_text_login_empty_username_new_again));
				break;
			case TAG_ERROR_PASSWORD_AGAIN:
				message.setText(getString(R.string.reset_password_message_text_login_error_username_new_again));
				break;
			case TAG_ERROR_PASSWORD:
				message.setText(getString(R.string.reset_password_message_text_login_error_password_new));
				break;
			case TAG_ERROR_SOURCE:
				message.setText(getString(R.string.reset_password_message_text_login_error_password_old));
				// After showing the text it also posts 33 to the inherited handler, as case 33
				// does.
				handler.sendEmptyMessage(33);
				break;
			case 33:
				message.setText(getString(R.string.reset_password_message_text_login_error_password_new_format));
				handler.sendEmptyMessage(33);
				break;
			// On code 99 the toast is shown and the user and cookies are cleared before the
			// activity is finished, while getActivity() still returns it.
			case 99:
				CustomToast.makeText(getActivity(), getString(R.string.reset_password_message_text_success),
						Toast.LENGTH_LONG).show();
				controller.setUser(null, getActivity());
//				清除会话session
				MyApplication.getStaticInstance().clearCookie(getActivity());
				getActivity().finish();
				break;
			case SHOW_DEL_SOURCE:
				delSource.setVisibility(View.VISIBLE);
				break;
			case HIDE_DEL_SOURCE:
				delSource.setVisibility(View.INVISIBLE);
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
			// Any code not listed, such as an unexpected server code, posts -11 and then 33 to the
			// inherited handler.
			default:
				handler.sendEmptyMessage(-11);
				handler.sendEmptyMessage(33);
	
				break;

			}

		}

	};

	/**
	 * Takes no arguments; all state comes from the layout.
	 */
	public static Fragment getInstance() {

		ResetPasswordFragment fragment = new ResetPasswordFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must run after findViews. Each registration is null-guarded, so a view missing from the
	 * layout gets no listener, and all clicks are routed to this fragment's onClick.
	 */
	private void setListeners() {

		if (submitBtn != null) {
			submitBtn.setOnClickListener(this);
		}

		if (source != null) {
			source.setOnFocusChangeListener(this);
			source.addTextChangedListener(new CustomTextChangeListener(source));
			source.setOnEditorActionListener(this);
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

		if (delPassword != null) {
			delPassword.setOnClickListener(this);
		}

		if (delSource != null) {
			delSource.setOnClickListener(this);
		}
		if (delPasswordAgain != null) {
			delPasswordAgain.setOnClickListener(this);
		}
	}

	/**
	 * Fills the fields and viewsMap that setListeners, onClick and onFocusChange rely on.
	 */
	private void findViews(View mainView) {

		submitBtn = (UButton) mainView.findViewById(R.id.submit_btn);
		source = (EditText) mainView.findViewById(R.id.reset_pwd_source);
		password = (EditText) mainView.findViewById(R.id.reset_pwd_pwd);
		passwordAgain = (EditText) mainView
				.findViewById(R.id.reset_pwd_pwd_again);

		rowSource = (TableRow) mainView.findViewById(R.id.row_source);
		rowPwd = (TableRow) mainView.findViewById(R.id.row_pwd);
		rowPwdAgain = (TableRow) mainView.findViewById(R.id.row_pwd_again);

		delSource = (ImageButton) mainView.findViewById(R.id.del_source);
		delPassword = (ImageButton) mainView.findViewById(R.id.del_pwd);
		delPasswordAgain = (ImageButton) mainView
				.findViewById(R.id.del_pwd_again);

		message = (UTextView) mainView.findViewById(R.id.message);

		// Keys are the EditText objects themselves, looked up in onFocusChange by the view that
		// gained focus.
		viewsMap.put(source, rowSource);
		viewsMap.put(password, rowPwd);
		viewsMap.put(passwordAgain, rowPwdAgain);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Assigns the mainView field declared outside this class; the view is handed back through
		// super.onCreateView.
		mainView = inflater.inflate(R.layout.reset_password, null);

		findViews(mainView);
		setListeners();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Checks run in order, and the first failure posts its tag and focuses that field: current
		// password empty, current length outside 6–16, new password empty, new length outside
		// 6–16, repeat not equal. For example, a 3-character current password posts
		// TAG_ERROR_SOURCE. An empty repeat field fails the equality check.
		case R.id.submit_btn:

			if (source.getText() == null
					|| source.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_SOURCE);

				source.requestFocus();

				return;
			}

			if (source.getText() != null && (source.getText().length() < 6 || source.getText().length() > 16)) {
				mHandler.sendEmptyMessage(TAG_ERROR_SOURCE);

				source.requestFocus();
				return;
			}

			if (password.getText() == null
					|| password.getText().toString().equals("")) {
				mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);

				password.requestFocus();

				return;
			}

			if (password.getText() != null && (password.getText().length() < 6 || password.getText().length() > 16)) {
				mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);

				password.requestFocus();
				return;
			}
			if (!passwordAgain.getText().toString()
					.equals(password.getText().toString())) {
				mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD_AGAIN);

				passwordAgain.requestFocus();
				break;
			}

			// Clears the old message, hides the keyboard and shows the progress dialog before the
			// network work starts.
			message.setText("");
			
			ApplicationUtils.hideSoftInput(getActivity());
			
			getProgressDialog().setProgressText(R.string.dialog_text_logging);
			getProgressDialog().show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Sends the trimmed current password and the trimmed repeated password; the
					// repeat equals the new one after the check above.
					JSONGenerator jsonGen = new JSONGenerator(getActivity());
					String data = jsonGen.genResetPassword(source.getText()
							.toString().trim(), passwordAgain.getText()
							.toString().trim());
					// Posting through mHandler moves the result onto the main thread; a null
					// result posts -11 to the inherited handler instead.
					ReturnMessage result = dataReceiver.resetPassword(data);
					if (result != null) {
						mHandler.sendEmptyMessage(result.getCode());
					} else {
						handler.sendEmptyMessage(-11);
					}
				}
			}).start();

			break;
		// Empties the field and hides its button; the TextWatcher then also posts a hide code for
		// the now-empty text.
		case R.id.del_source:
			if (source != null && source.getText().length() > 0) {
				source.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_SOURCE);
			}
			break;
		case R.id.del_pwd:
			if (password != null && password.getText().length() > 0) {
				password.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
			}
			break;
		case R.id.del_pwd_again:
			if (passwordAgain != null && passwordAgain.getText().length() > 0) {
				passwordAgain.getText().clear();
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD_AGAIN);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the show or hide code for the field by its id; null or empty text hides the button.
	 */
	private void onTextChange(EditText editText, Editable s) {
		switch (editText.getId()) {
		case R.id.reset_pwd_source:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_SOURCE);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_SOURCE);
			}
			break;
		case R.id.reset_pwd_pwd:
			if (s != null && s.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_DEL_PASSWORD);
			} else {
				mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
			}
			break;
		case R.id.reset_pwd_pwd_again:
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
	 * GO clicks submit, and NEXT moves focus from the current password to the new one and then to
	 * the repeat field. Every path returns true, so the action counts as handled.
	 */
	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {

		switch (actionId) {
		case EditorInfo.IME_ACTION_GO:
			submitBtn.performClick();
			ApplicationUtils.hideSoftInput(getActivity());
			break;
		case EditorInfo.IME_ACTION_NEXT:
			switch (arg0.getId()) {
			case R.id.reset_pwd_source:
				password.requestFocus();
				return true;
			case R.id.reset_pwd_pwd:
				passwordAgain.requestFocus();
				return true;
			default:
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * On gaining focus the clear button follows the current text and only the focused row is
	 * selected; on losing focus, passing null hides the button.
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

			EditText key = null;

			while (iter.hasNext()) {
				key = iter.next();

				// Compares object identity, matching the EditText keys stored in findViews.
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
	public void onDestroy() {
		
		// The map is emptied and dropped with the fragment.
		viewsMap.clear();
		viewsMap = null;

		super.onDestroy();
	}

	/**
	 * Bound to one field, it forwards only afterTextChanged to onTextChange; the other two
	 * callbacks do nothing.
	 */
	private class CustomTextChangeListener implements TextWatcher {

		private EditText editText;

		public CustomTextChangeListener(EditText editText) {

			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			onTextChange(editText, s);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

}
