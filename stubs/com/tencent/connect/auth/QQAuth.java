// Stands in for the QQ SDK sign-in (com.tencent.connect.auth.QQAuth), which Maven Central does not serve.
// No QQ app is there: no session ever becomes valid, and a login is reported to its listener as failed.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQAuth {
    private final QQToken token = new QQToken();

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void logout(Context context) {
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(UiError.notInstalled("login"));
    }

    public QQToken getQQToken() {
        return token;
    }
}
