/*
 * Hosts the login screen and a two-step registration flow as fragments that take turns in one
 * content frame. An intent extra picks the first fragment, and a handler message shows it 100 ms
 * after `onCreate`. `switchContent` replaces the current fragment and records it in
 * `currFragment`, which `onBackPressed` uses to step back from registration step 2 to step 1, then
 * to login, before leaving the activity. Destroying the activity clears the temporary registration
 * data kept in `AppConfig` and any pending init message.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.basic.AppConfig;
import com.prilavik.fragment.basic.BaseLoginFragment;
import com.prilavik.fragment.ui.LoginFragment;
import com.prilavik.fragment.ui.RegisterFragment;
import com.prilavik.fragment.ui.RegisterStepFragment;
import com.fenletro.platform.R;

public class LoginActivity extends GeneralActivityBase implements View.OnClickListener {

    private static final int HANDLER_MESSAGE_INIT = 101;

    /**
     * These values are what callers put in the `TAG_BUNDLE_LAYOUT` extra, and only these three are
     * recognised by `switchContent`.
     */
    public static final int TAG_FRAGMENT_LOGIN = 0;
    public static final int TAG_FRAGMENT_REGISTER_STEP_1 = 1;
    public static final int TAG_FRAGMENT_REGISTER_STEP_2 = 2;
    public static final String TAG_BUNDLE_LAYOUT = "tbl";
    public static final String TAG_BUNDLE_PHONE = "tbp";


    private BaseLoginFragment currFragment;//当前fragment
    private int tagLayout = 0;


    @Bind(R.id.ButtonBack)
    protected ImageButton buttonBack;

    protected int inflateContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLightStatusBar();
        setContentView(inflateContentView());
        ButterKnife.bind(this);
        // A missing extra defaults to 0, which opens the login fragment.
        tagLayout = getIntent().getIntExtra(TAG_BUNDLE_LAYOUT, 0);
        // The first fragment is shown through the handler after 100 ms rather than directly, and
        // `onDestroy` removes this message if it has not yet run.
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_INIT, 100);
        buttonBack.setOnClickListener(this);
    }

    /**
     * Builds a new fragment instance on every call rather than reusing one, so leaving a fragment
     * and returning recreates it.
     */
    public void switchContent(int tagFragment) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (currFragment != null) {
            // Custom animations apply only to operations added after the call, so the removal runs
            // without them and the replace below uses the slide animations.
            ft.remove(currFragment);
            ft.setCustomAnimations(R.anim.right_in, R.anim.left_out);
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);// 设置Fragement动画
        }
        switch (tagFragment) {
            case TAG_FRAGMENT_LOGIN:
                currFragment = LoginFragment.newInstance();
                break;
            case TAG_FRAGMENT_REGISTER_STEP_1:
                currFragment = RegisterFragment.newInstance();
                break;
            case TAG_FRAGMENT_REGISTER_STEP_2:
                currFragment = RegisterStepFragment.newInstance();
                break;
        }
        ft.replace(R.id.content_frame, currFragment);
        ft.commit();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MESSAGE_INIT:
                    switchContent(tagLayout);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the temporary registration data so a later visit starts with empty registration
        // state.
        AppConfig.getAppConfig(this).setRegisterTemp(null);
        handler.removeMessages(HANDLER_MESSAGE_INIT);
        super.onDestroy();
    }

    /**
     * Back first steps through the registration steps toward login, and only from login does it
     * leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (currFragment instanceof RegisterStepFragment) {
            switchContent(TAG_FRAGMENT_REGISTER_STEP_1);
        } else if (currFragment instanceof RegisterFragment) {
            switchContent(TAG_FRAGMENT_LOGIN);
        }  else {
            super.onBackPressed();
        }
    }
}
