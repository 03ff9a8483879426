package com.prilavik.fragment.basic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;

import com.prilavik.activity.ui.LoginActivity;
import com.prilavik.basic.AppConfig;
import com.prilavik.widget.UButton;
import com.fenletro.platform.R;

/**
 * Base of the login and register pages hosted by LoginActivity: the host, the app config that
 * keeps the register draft, and the submit button that the keyboard's action also presses.
 */
public abstract class BaseLoginFragment extends BaseFragment implements TextView.OnEditorActionListener {

    protected LoginActivity parentActivity;
    protected AppConfig appConfig;

    @Nullable
    @Bind(R.id.ButtonSubmit)
    protected UButton buttonSubmit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentActivity = (LoginActivity) getActivity();
        appConfig = AppConfig.getAppConfig(getActivity());
    }
}
