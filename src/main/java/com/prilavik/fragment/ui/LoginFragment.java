/*
 * Drives a phone-and-password login screen inside LoginActivity and also handles the follow-up of
 * a WeChat authorization. Submit validates the fields, shows a progress dialog and posts a JSON
 * login request. A successful reply triggers an auth request, whose User result is stored in the
 * controller; the handler then shows success, caches the phone number in MyApplication and
 * finishes the activity. Validation failures, server error codes and success all travel as message
 * codes through mHandler, which falls back to the base handler for anything it does not recognise.
 * On resume, a stored WeChat auth response is exchanged for a token and then for user info.
 */
package com.prilavik.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.LoginActivity;
import com.prilavik.bean.User;
import com.prilavik.bean.json.Login;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.fragment.basic.BaseLoginFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.HttpClient4Wechat;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.utils.ValidationUtils;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, editor-action and network listener, so each callback below must tell its
 * sources apart by view id or request type.
 */
public class LoginFragment extends BaseLoginFragment implements ResponseListener<Object> {

    @Bind(R.id.LoginName)
    protected UEditText phone;

    @Bind(R.id.LoginPassword)
    protected UEditText password;

    @Bind(R.id.ButtonForgotPassword)
    protected UButton forgotButton;

    @Bind(R.id.ButtonRegister)
    protected UButton buttonRegister;

    /**
     * Key under which the phone number of the last successful login is stored in MyApplication
     * properties; init reads it back to prefill the field.
     */
    public static final String TAG_BUNDLE_PHONE = "tbp";

    /**
     * Local message codes for mHandler. They share its switch with server codes such as 44, 55 and
     * 99, so a new value must not reuse those numbers.
     */
    private static final int TAG_ERROR_PASSWORD = 4;
    private static final int  TAG_EMPTY_USERNAME= 5;
    private static final int TAG_EMPTY_PASSWORD = 6;
    private static final int TAG_ERROR_USERNAME_FORMAT = 7;


    public static LoginFragment newInstance() {
        LoginFragment loginFragment = new LoginFragment();
        return loginFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unconditional, so this fragment can only be hosted by a LoginActivity; any
        // other host throws ClassCastException here.
        parentActivity = (LoginActivity) getActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent into the inherited root field before the base
        // call, so root is already set when super.onCreateView runs.
        root = inflater.inflate(R.layout.fragment_login, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
        setListeners();
    }


    /**
     * Prefills the phone field with the number cached after the last successful login; when
     * nothing is cached, the field keeps its layout text.
     */
    private void init() {
        String phoneCache = MyApplication.getInstance().getProperty(TAG_BUNDLE_PHONE);
        if (phoneCache != null) {
            phone.setText(phoneCache);
        }
    }

    private void setListeners() {
        buttonRegister.setOnClickListener(this);
        if (buttonSubmit != null) {
            buttonSubmit.setOnClickListener(this);
        }
        if (phone != null) {
            phone.setOnEditorActionListener(this);
        }
        if(password!=null) {
            password.setOnEditorActionListener(this);
        }
        if (forgotButton!=null){
            forgotButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonSubmit:
                // The order of checks decides which hint appears: empty phone, then phone format,
                // then empty password, then password length. Only the first failure is reported,
                // and focus moves to the offending field.
                if (phone.getText() != null &&!phone.getText().toString().equals("")) {
                    if (!ValidationUtils.isMobile(phone.getText().toString().trim())) {
                        mHandler.sendEmptyMessage(TAG_ERROR_USERNAME_FORMAT);
                        phone.requestFocus();
                        break;
                    }
                    if (password.getText() != null &&!password.getText().toString().equals("")) {
                        // 验证密码长度
                        if (password.getText().length() < 6 || password.getText().length() > 16) {
                            mHandler.sendEmptyMessage(TAG_ERROR_PASSWORD);
                            password.requestFocus();
                            break;
                        }
                        ApplicationUtils.hideSoftInput(getActivity());
                        getProgressDialog().setProgressText(R.string.dialog_text_logging);
                        // The guard avoids calling show on a dialog that is already on screen.
                        if (!getProgressDialog().isShowing()) {
                            getProgressDialog().show();
                        }
                        Login login = new Login();
                        login.setPassword(password.getText().toString().trim());
                        login.setUserName(phone.getText().toString().trim());
                        JSONGenerator jsonGen = new JSONGenerator(getActivity());
                        String data = jsonGen.gen(login);
                        // This fragment is passed as the listener, so the reply comes back through
                        // OnResponse or OnErrorResponse.
                        MyApplication.addRequest(
                        HttpClient.login(data,LoginFragment.this), "user_login");
                    } else {
                        mHandler.sendEmptyMessage(TAG_EMPTY_PASSWORD);
                        password.requestFocus();
                    }
                } else {
                    mHandler.sendEmptyMessage(TAG_EMPTY_USERNAME);
                    phone.requestFocus();
                }
                break;

            case R.id.ButtonForgotPassword:
                ApplicationUtils.toForgotPassword(getActivity());
                break;
            case R.id.ButtonRegister:
                parentActivity.switchContent(1);
                break;
        }
    }


    @Override
    public void OnResponse(Object response, int requestType) {
        // Login takes two steps: a successful REQUEST_TYPE_LOGIN reply sends the auth request, and
        // the REQUEST_TYPE_USER_AUTH reply carries the User. Any other request type is ignored.
        switch (requestType){
            case MyRequestType.REQUEST_TYPE_USER_AUTH:
                // A null or non-User response goes to the base handler with -11, the same code
                // used for network errors.
                if (response!=null&&response instanceof User){
                    User user = (User) response;
                    if (user!=null){
                        controller.setUser(user);
                        // The User is stored in the controller before message 99 is posted, so the
                        // success branch of mHandler runs with the user already set.
                        mHandler.sendEmptyMessage(99);
                    }else{
                        mBaseHandler.sendEmptyMessage(-11);
                    }

                }else{
                    mBaseHandler.sendEmptyMessage(-11);
                }
                break;
            case MyRequestType.REQUEST_TYPE_LOGIN:
                if (response!=null){
                    ReturnMessage msg = (ReturnMessage) response;
                    if(msg.isSuccess()){
                        SendRequest.sendAuthRequest(LoginFragment.this);
                    }else {
                        // An unsuccessful reply forwards its server code straight to mHandler: 44
                        // and 55 show specific hints, and any other code ends in the handler's
                        // default case.
                        mHandler.sendEmptyMessage(msg.getCode());
                    }

                }else{
                    mBaseHandler.sendEmptyMessage(-11);
                }

        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        Log.i("LoginDebug",error!=null?error.getMessage():"null");
        // Every network failure, whatever the request type, is routed to the base handler with
        // -11; the error message is only logged.
        mBaseHandler.sendEmptyMessage(-11);

    }


    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the fragment; all toasts and navigation for the login flow happen inside
     * handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAG_ERROR_USERNAME_FORMAT:
                    HintToast.makeText(getActivity(), getString(R.string.message_text_error_username_format)).show();
                    break;
                case TAG_ERROR_PASSWORD:
                    HintToast.makeText(LoginFragment.this.getActivity(), getString(R.string.login_message_text_login_error_password)).show();
                    break;

                case TAG_EMPTY_USERNAME:
                    HintToast.makeText(LoginFragment.this.getActivity(), getString(R.string.message_text_empty_username)).show();
                    break;
                case TAG_EMPTY_PASSWORD:
                    HintToast.makeText(LoginFragment.this.getActivity(), getString(R.string.message_text_empty_password)).show();
                    break;
                // Server codes 44 and 55 show their hint and then also send 33 to the base
                // handler, unlike the local validation codes above.
                case 44:
                    HintToast.makeText(LoginFragment.this.getActivity(), getString(R.string.login_message_text_login_error_password)).show();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case 55:
                    HintToast.makeText(LoginFragment.this.getActivity(), getString(R.string.login_message_text_login_error_username_not_exist)).show();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case 99:
                    CustomToast.makeText(getActivity(), getString(R.string.toast_text_login_success), 0).show();            //登录成功
                    // Result code 1012 is delivered to whoever started LoginActivity. The phone
                    // number is cached for the next init before the activity is finished.
                    parentActivity.setResult(1012);
                    MyApplication.getInstance().setProperty(TAG_BUNDLE_PHONE, phone.getText().toString().trim());
                    parentActivity.finish();
                    break;
                default:
                    mBaseHandler.sendEmptyMessage(-11);
                    break;
            }
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_ACTION_GO from either field submits through the same onClick path as the button, and
        // IME_ACTION_NEXT moves focus to the password field. Returning true consumes every action,
        // including ones not handled here.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                buttonSubmit.performClick();
                ApplicationUtils.hideSoftInput(getActivity());
                break;
            case EditorInfo.IME_ACTION_NEXT:
                password.requestFocus();
                break;
        }
        return true;
    }



    /**
     * Builds a WeChat auth request with scope snsapi_userinfo; the state is "WeChatLogin" + 1,
     * which gives "WeChatLogin1".
     */
    private void wechatLogin(){
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "WeChatLogin"+ 1;
        api.sendReq(req);
    }
    /**
     * The last WeChat response read from MyApplication on resume.
     */
    private BaseResp resp;
    @Override
    public void onResume() {
        super.onResume();
        // The auth result is read from MyApplication rather than passed in, so it is checked on
        // every resume.
        resp = MyApplication.getInstance().getWechatResp();
        // type 1: response to a WeChat auth request
        if(resp!=null&&resp.getType() == 1){
            // The cast is valid only because type 1 was checked. The code is then exchanged for a
            // token in the first request.
            String wechatCode = (((SendAuth.Resp)resp).code);
            MyApplication.addRequest(HttpClient4Wechat.getAccessToken(new ResponseListener<String>() {
                @Override
                public void OnResponse(String response, int requestType) {
                    if (response!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when openid or access_token is
                            // missing, and that skips the user-info request.
                            String openId = jsonObject.getString("openid");
                            String accessToken = jsonObject.getString("access_token");
                            // The second request needs both values from the first, so it is only
                            // queued inside the token callback.
                            MyApplication.addRequest(HttpClient4Wechat.getUserInfo(new ResponseListener<String>() {
                                @Override
                                public void OnResponse(String response, int requestType) {
                                    if (response!=null){
                                        try{
                                            JSONObject jsonObject = new JSONObject(response);
                                            String  nickName = jsonObject.getString("nickname");
                                            String headUrl = jsonObject.getString("headimgurl");
                                            // The nickname and avatar URL are only logged; nothing
                                            // here stores them or changes the login state.
                                            Log.i("wechat nickName",nickName);
                                            Log.i("wechat headurl",headUrl);
                                        }catch (Exception e){

                                        }
                                    }
                                }

                                @Override
                                public void OnErrorResponse(VolleyError error, int requestType) {

                                }
                            },accessToken,openId),"userInfo");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void OnErrorResponse(VolleyError error, int requestType) {

                }
            }, wechatCode),"accessToken");


        }
    }
}
