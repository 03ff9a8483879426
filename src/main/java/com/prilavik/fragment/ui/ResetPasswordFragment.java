/*
 * Lets a user change their password using three fields: the current password, the new one and a
 * repeat of the new one. On submit the fields are checked, and a form that passes is sent as a
 * reset request whose reply code comes back through OnResponse. Every UI change (error text,
 * delete-button visibility, success handling) is posted as a code to mHandler, so local validation
 * tags and server reply codes share one switch. Text watchers and focus changes keep each field's
 * clear button in step with its content, and focus also marks the matching table row as selected.
 */
package com.prilavik.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as its own click, focus, editor-action and response listener, so one instance handles every
 * callback from its views and from the reset request.
 */
public class ResetPasswordFragment extends BaseFragment implements OnFocusChangeListener, OnEditorActionListener,
        ResponseListener<ReturnMessage> {

    /**
     * These values double as cases in mHandler's switch, and server reply codes are dispatched
     * through the same switch, so a reply code equal to one of them shows that message.
     */
    private static final int TAG_EMPTY_SOURCE = 3; // 空原密码
    private static final int TAG_ERROR_SOURCE = 44; // 原密码错误
    private static final int TAG_EMPTY_PASSWORD = 6; // 空新密码
    private static final int TAG_ERROR_PASSWORD = 4; // 新密码格式错误
    private static final int TAG_EMPTY_PASSWORD_AGAIN = 8; // 空重复新密码
    private static final int TAG_ERROR_PASSWORD_AGAIN = 14; // 重复新密码错误

    /**
     * Visibility codes for the three delete buttons; they must stay distinct from the validation
     * tags, 33 and 99, because all of them share one switch.
     */
    private static final int SHOW_DEL_SOURCE = 70;
    private static final int HIDE_DEL_SOURCE = 71;
    private static final int SHOW_DEL_PASSWORD = 72;
    private static final int HIDE_DEL_PASSWORD = 73;
    private static final int SHOW_DEL_PASSWORD_AGAIN = 74;
    private static final int HIDE_DEL_PASSWORD_AGAIN = 75;

    private UButton submitBtn;
    private EditText source;
    private EditText password;
    private EditText passwordAgain;

    private ImageButton delSource;
    private ImageButton delPassword;
    private ImageButton delPasswordAgain;

    private UTextView message; // 验证信息

    private TableRow rowSource;
    private TableRow rowPwd;
    private TableRow rowPwdAgain;
    /**
     * Maps each input to the row that holds it; onFocusChange walks this map to select the focused
     * field's row and deselect the other two.
     */
    private Map<EditText, TableRow> viewsMap = new HashMap<EditText, TableRow>();

    /**
     * Bound to the looper of the thread that constructs the fragment; each what code picks exactly
     * one UI change.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the user left the screen has nothing to show on.
            if (!isAdded())
                return;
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
            // Reached both by the local length check on the current password and by any reply
            // whose code is 44; unlike the empty-field cases it also posts 33 to the base handler.
            case TAG_ERROR_SOURCE:
                message.setText(getString(R.string.reset_password_message_text_login_error_password_old));
                mBaseHandler.sendEmptyMessage(33);
                break;
            case TAG_ERROR_PASSWORD:
                message.setText(getString(R.string.reset_password_message_text_login_error_password_new));
                break;
            case TAG_ERROR_PASSWORD_AGAIN:
                message.setText(getString(R.string.reset_password_message_text_login_error_username_new_again));
                break;
            // A reply code of 33 shows the new-password format error and, like case 44, forwards
            // 33 to the base handler.
            case 33:
                message.setText(getString(R.string.reset_password_message_text_login_error_password_new_format));
                mBaseHandler.sendEmptyMessage(33);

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
            // Success path: after the toast the stored user is set to null, cookies are cleared
            // and the host activity is finished.
            case 99: {
                CustomToast.makeText(getActivity(),
                        getString(R.string.reset_password_message_text_success), Toast.LENGTH_LONG).show();

                controller.setUser(null);
                MyApplication.getInstance().clearCookie(getActivity());
                getActivity().finish();
            }
                break;
            // Any other code, including a server reply matching no case, posts -11 and then 33 to
            // the base handler, in that order.
            default:
                mBaseHandler.sendEmptyMessage(-11);
                mBaseHandler.sendEmptyMessage(33);
                break;
            }
        }
    };

    /**
     * Builds a fragment with no arguments bundle; all of its state comes from the views it
     * inflates.
     */
    public static Fragment getInstance() {
        ResetPasswordFragment frag = new ResetPasswordFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each listener is attached only if findViews located its view, so a layout missing a view
     * simply leaves that control without behaviour.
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
            password.addTextChangedListener(new CustomTextChangeListener(password));
            password.setOnEditorActionListener(this);
        }

        if (passwordAgain != null) {
            passwordAgain.setOnFocusChangeListener(this);
            passwordAgain.addTextChangedListener(new CustomTextChangeListener(passwordAgain));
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
     * Must run before setListeners; the three map entries are keyed by the found EditTexts, so a
     * missing view would be stored under a null key.
     */
    private void findViews(View mainView) {
        submitBtn = (UButton) mainView.findViewById(R.id.submit_btn);

        source = (EditText) mainView.findViewById(R.id.reset_pwd_source);
        password = (EditText) mainView.findViewById(R.id.reset_pwd_pwd);
        passwordAgain = (EditText) mainView.findViewById(R.id.reset_pwd_pwd_again);

        rowSource = (TableRow) mainView.findViewById(R.id.row_source);
        rowPwd = (TableRow) mainView.findViewById(R.id.row_pwd);
        rowPwdAgain = (TableRow) mainView.findViewById(R.id.row_pwd_again);

        delSource = (ImageButton) mainView.findViewById(R.id.del_source);
        delPassword = (ImageButton) mainView.findViewById(R.id.del_pwd);
        delPasswordAgain = (ImageButton) mainView.findViewById(R.id.del_pwd_again);

        message = (UTextView) mainView.findViewById(R.id.message);

        viewsMap.put(source, rowSource);
        viewsMap.put(password, rowPwd);
        viewsMap.put(passwordAgain, rowPwdAgain);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent into the base-class field root, and wired up before the call to
        // super, whose return value is what the fragment shows.
        root = inflater.inflate(R.layout.reset_password, null);

        findViews(root);
        setListeners();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.submit_btn:

            // Checks run in order and stop at the first failure, focusing that field; for example,
            // a current password of "abc12" (5 chars) fails the 6–16 length test and shows the
            // old-password error before the new fields are looked at.
            if (source.getText() == null || source.getText().toString().equals("")) {
                mHandler.sendEmptyMessage(TAG_EMPTY_SOURCE);
                source.requestFocus();
            } else if (source.getText().length() < 6 || source.getText().length() > 16) {
                mHandler.sendEmptyMessage(TAG_ERROR_SOURCE);
                source.requestFocus();
            } else if (password.getText() == null || password.getText().toString().equals("")) {
                mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
                password.requestFocus();
            } else if (password.getText().length() < 6 || password.getText().length() > 16) {
                mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
                password.requestFocus();
            } else if (!passwordAgain.getText().toString().equals(password.getText().toString())) {
                mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD_AGAIN);
                passwordAgain.requestFocus();
            } else {
                // Clears any earlier error, hides the keyboard and shows a progress dialog while
                // the request is in flight.
                message.setText("");
                ApplicationUtils.hideSoftInput(getActivity());
                getProgressDialog().setProgressText(R.string.dialog_text_logging);
                getProgressDialog().show();

                JSONGenerator jsonGen = new JSONGenerator(getActivity());
                // Both values are trimmed for the request, although the checks above used the
                // untrimmed text; the repeated field is sent as the new password, which equals it
                // at this point.
                String data = jsonGen.genResetPassword(source.getText().toString().trim(), passwordAgain.getText()
                        .toString().trim());

                // Queued under the tag "reset_password" with this fragment as listener, so the
                // reply arrives in OnResponse or OnErrorResponse.
                MyApplication.addRequest(HttpClient.resetPassword(data, this), "reset_password");

            }

            break;
        case R.id.del_source:
            // An empty field is left alone; clearing also fires the field's text watcher, which
            // posts a hide code as well, so the button ends hidden either way.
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
     * Forwards only the after-change event together with the field it watches, so the single
     * onTextChange can tell the three inputs apart by id.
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

    /**
     * Non-empty text posts the field's show code, and null or empty text posts its hide code;
     * passing null, as onFocusChange does on focus loss, always hides the button.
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
     * Returns true for every action, so the keyboard's own handling is always consumed. GO submits
     * by a synthetic click on the submit button; NEXT moves focus from current to new and from new
     * to repeated, and does nothing on the repeated field.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        case EditorInfo.IME_ACTION_GO:
            submitBtn.performClick();
            ApplicationUtils.hideSoftInput(getActivity());
            break;
        case EditorInfo.IME_ACTION_NEXT:
            switch (v.getId()) {
            case R.id.reset_pwd_source:
                password.requestFocus();
                break;
            case R.id.reset_pwd_pwd:
                passwordAgain.requestFocus();
                break;
            default:
                break;
            }
            return true;
        }
        return true;
    }

    /**
     * Gaining focus re-shows the delete button if the field has text and makes its row the only
     * selected one of the three; losing focus hides that field's button whatever it holds. For
     * example, moving from a filled current field to the new field hides the current field's
     * button, selects rowPwd and deselects rowSource.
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
                // Keys are compared by reference against the exact view object that raised the
                // callback.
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

    /**
     * Only the reply's code is used, posted to mHandler, so a code matching none of its cases
     * takes the default branch; a null reply posts nothing.
     */
    @Override
    public void OnResponse(ReturnMessage response, int requestType) {
        if (response != null) {
            ReturnMessage returnMessage = response;
            mHandler.sendEmptyMessage(returnMessage.getCode());
        }

    }

    /**
     * A failed request posts -11 to the base handler, the same first step the default branch takes
     * for unknown reply codes.
     */
    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        mBaseHandler.sendEmptyMessage(-11);
    }

    /**
     * Empties and releases the row map before the base class tears down.
     */
    @Override
    public void onDestroy() {
        viewsMap.clear();
        viewsMap = null;
        super.onDestroy();
    }

}
