/*
 * A login screen that takes a phone number and a password, checks them locally, then sends them on
 * a worker thread and acts on the returned code. Every reaction is a message to mHandler on the
 * main thread. Codes 3–11 come from local checks and from text and focus changes. The server's
 * result code is posted to the same handler. Text watchers and focus changes show or hide each
 * field's clear button, and viewsMap lets focus move the row highlight between the two inputs.
 */
package com.fenletro.platform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.bean.json.Login;
import com.prilavik.bean.json.ReturnMessage;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.utils.JSONGenerator;
import com.prilavik.utils.ValidationUtils;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LoginAct extends BaseActGeneral implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Intent extra key whose string pre-fills the phone field, both in onCreate and when a running
     * instance receives a new intent through onNewIntent.
     */
    public static final String TAG_BUNDLE_PHONE = "tbp";

    /**
     * Local message codes for mHandler: 3–7 choose an error text and 8–11 show or hide the clear
     * buttons; they share one switch with the server result codes 44, 55 and 99, so they must stay
     * distinct from those.
     */
    private final static int TAG_ERROR_USERNAME_NOT_EXIST = 3;
    private final static int TAG_ERROR_PASSWORD = 4;
    private final static int TAG_EMPTY_USERNAME = 5;
    private final static int TAG_EMPTY_PASSWORD = 6;
    private final static int TAG_ERROR_USERNAME_FORMAT = 7;
    private final static int SHOW_DEL_USERNAME = 8;
    private final static int HIDE_DEL_USERNAME = 9;
    private final static int SHOW_DEL_PASSWORD = 10;
    private final static int HIDE_DEL_PASSWORD = 11;

    /**
     * Pairs each input with the table row highlighted while that input has focus; filled in
     * findViews, then cleared and nulled in onDestroy.
     */
    private Map<EditText, TableRow> viewsMap = new HashMap<>();
    private TableRow rowPwd;
    private TableRow rowName;
    private EditText password;
    private EditText phone;
    private UButton loginBtn;
    private ImageButton delUserName, delPassword;

    private UTextView message;

    private UButton forgotButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainView = getLayoutInflater().inflate(R.layout.login, null);
        setContentView(mainView); // note: call this prior to find views

        setNeedBackGesture(true);
        setTitle(getString(R.string.login_title));

        // Must run before the extra check below, because phone is only assigned inside findViews.
        findViews(mainView);
        if(getIntent().getStringExtra(TAG_BUNDLE_PHONE) != null) phone.setText(getIntent().getStringExtra(TAG_BUNDLE_PHONE));

        // Listeners are attached after the pre-fill, so pre-filled text does not show the clear
        // button until the field gains focus.
        setListeners();
    }

    /**
     * Each view is null-checked, so a layout without one of these ids leaves that feature unwired
     * instead of crashing here.
     */
    private void setListeners() {
        if (loginBtn != null) {
            loginBtn.setOnClickListener(this);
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
        if (delPassword != null) {
            delPassword.setOnClickListener(this);
        }
        if (delUserName != null) {
            delUserName.setOnClickListener(this);
        }
    }

    private void findViews(View mainView) {
        loginBtn = (UButton) mainView.findViewById(R.id.login_btn);
        phone = (EditText) mainView.findViewById(R.id.login_name);
        password = (EditText) mainView.findViewById(R.id.login_password);
        rowName = (TableRow) mainView.findViewById(R.id.row_name);
        rowPwd = (TableRow) mainView.findViewById(R.id.row_pwd);
        delUserName = (ImageButton) mainView.findViewById(R.id.del_username);
        delPassword = (ImageButton) mainView.findViewById(R.id.del_password);

        message = (UTextView) mainView.findViewById(R.id.message);

        // The title bar's secondary button becomes the register link; its clicks reach onClick
        // under title_secondary_button.
        getSecondaryButton().setText(R.string.register_text);
        getSecondaryButton().setOnClickListener(this);

        // The keys are the EditText instances themselves; onFocusChange finds the focused field's
        // row by comparing references.
        this.viewsMap.put(this.phone, this.rowName);
        this.viewsMap.put(this.password, this.rowPwd);

        forgotButton = (UButton) mainView.findViewById(R.id.forgot);
        forgotButton.setOnClickListener(this);
    }

    /**
     * Created while the activity object is built, so it runs on the main thread; this lets the
     * login worker thread hand its result code here for UI updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_ERROR_USERNAME_NOT_EXIST:
                    message.setText(getString(R.string.login_message_text_login_error_username_not_exist));
                    break;
                case TAG_ERROR_PASSWORD:
                    message.setText(getString(R.string.login_message_text_login_error_password));
                    break;
                case TAG_EMPTY_USERNAME:
                    message.setText(getString(R.string.message_text_empty_username));
                    break;
                case TAG_EMPTY_PASSWORD:
                    message.setText(getString(R.string.message_text_empty_password));
                    break;
                case TAG_ERROR_USERNAME_FORMAT:
                    message.setText(getString(R.string.message_text_error_username_format));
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

                // login failed: wrong password
                case 44:
                    message.setText(getString(R.string.login_message_text_login_error_password));
                    // After showing the error, 33 is forwarded to the inherited handler; the
                    // success case below does not forward it.
                    handler.sendEmptyMessage(33);
                    break;
                // login failed: user name not found
                case 55:
                    message.setText(getString(R.string.login_message_text_login_error_username_not_exist));
                    handler.sendEmptyMessage(33);
                    break;

                // login succeeded
                case 99:
                    CustomToast.makeText(LoginAct.this, getString(R.string.toast_text_login_success), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // Any code not listed, including an unexpected server code, is passed on to the
                // inherited handler as -11.
                default:
                    handler.sendEmptyMessage(-11);
                    break;
            }
        }
    };

    /**
     * A field's clear button is visible only while it has text. A null Editable hides it, which
     * onFocusChange relies on so that a field losing focus hides its button.
     */
    private void onTextChange(EditText editText, final Editable s) {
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

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The clear buttons act only on a non-empty field, so a tap on an empty field sends
            // nothing.
            case R.id.del_username:
                if (this.phone != null) {
                    if (this.phone.getText().length() > 0) {
                        this.phone.getText().clear();
                        mHandler.sendEmptyMessage(HIDE_DEL_USERNAME);
                    }
                }
                break;
            case R.id.del_password:
                if (this.password != null) {
                    if (this.password.getText().length() > 0) {
                        this.password.getText().clear();
                        mHandler.sendEmptyMessage(HIDE_DEL_PASSWORD);
                    }
                }
                break;
            case R.id.login_btn:
                // Checks run in a fixed order: empty phone, phone format, empty password, password
                // length. The first failure shows its message, focuses that field and breaks out
                // before any network work starts.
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

                if (password.getText() == null || password.getText().toString().equals("")) {
                    mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
                    password.requestFocus();
                    break;
                }
                // Length is measured on the untrimmed text, while the value sent is trimmed. For
                // example "abc" (3 chars) and a 17-char entry both fail and show the
                // wrong-password text, while "abcdef" passes.
                if ((password.getText().length() < 6) || (password.getText().length() > 16)) {
                    mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
                    password.requestFocus();
                    break;
                }
                // Clears any earlier error before the request starts.
                message.setText("");
                ApplicationUtils.hideSoftInput(this);

                getProgressDialog().setProgressText(R.string.dialog_text_logging);
                getProgressDialog().show();
                // The login request runs on this worker thread. A non-null result's code goes to
                // mHandler, where 44, 55 and 99 are handled, and a null result sends -11 to the
                // inherited handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Login login = new Login();
                        login.setPassword(password.getText().toString().trim());
                        login.setUserName(phone.getText().toString().trim());

                        JSONGenerator jsonGen = new JSONGenerator(LoginAct.this);
                        String data = jsonGen.gen(login);

                        // dataReceiver is inherited from the base activity and receives the JSON
                        // built from the trimmed phone number and password.
                        ReturnMessage result = dataReceiver.login(data);
                        if (result != null) {
                            mHandler.sendEmptyMessage(result.getCode());
                        } else {
                            handler.sendEmptyMessage(-11);
                        }
                    }
                }).

                        start();
                break;
            case R.id.forgot:
                // Forgot-password keeps this screen on the back stack, while register below
                // finishes it.
                ApplicationUtils.toForgotPassword(this);
                break;
            case R.id.title_secondary_button:
                ApplicationUtils.toRegister(this);
                finish();
                break;
            default:

                break;
        }
    }

    /**
     * GO runs the same path as tapping the login button, and NEXT from either field moves focus to
     * the password. Returning true for every action consumes it, so the keyboard's default
     * handling never runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                loginBtn.performClick();
                ApplicationUtils.hideSoftInput(this);
                break;
            case EditorInfo.IME_ACTION_NEXT:
                EditText nextView = this.password;
                nextView.requestFocus();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = null;
        if (view instanceof EditText) {
            editText = (EditText) view;
        }
        // On gaining focus the clear button is refreshed from the current text and the row
        // highlight moves; on losing focus the button is hidden.
        if (hasFocus) {
            if (editText != null) {
                onTextChange(editText, editText.getEditableText());
            }

            //change highlight for the row.
            for (Iterator<EditText> iter = this.viewsMap.keySet().iterator(); iter.hasNext(); ) {
                EditText key = iter.next();
                // Reference comparison against the focused view leaves only its own row selected.
                // A focused view not in the map deselects both rows.
                if (key == view) {
                    if (!this.viewsMap.get(key).isSelected()) {
                        this.viewsMap.get(key).setSelected(true);
                    }
                } else {
                    if (this.viewsMap.get(key).isSelected()) {
                        this.viewsMap.get(key).setSelected(false);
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
     * One watcher per field, holding that field so onTextChange knows which clear button to
     * toggle; only afterTextChanged does work.
     */
    private class CustomTextChangeListener implements TextWatcher {
        private EditText editText;

        public CustomTextChangeListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            onTextChange(this.editText, s);
        }
    }

    @Override
    public void onDestroy() {
        // The map is emptied before super.onDestroy, so any later focus callback would find
        // viewsMap null.
        this.viewsMap.clear();
        this.viewsMap = null;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the extra, the phone field keeps whatever text it already has.
        if(intent.getStringExtra(TAG_BUNDLE_PHONE) != null) phone.setText(intent.getStringExtra(TAG_BUNDLE_PHONE));

    }
}
