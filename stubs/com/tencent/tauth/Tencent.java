// Stands in for the QQ SDK share entry point (com.tencent.tauth.Tencent), which Maven Central does not serve.
// No QQ app is there: each share is reported to its listener as not sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(UiError.notInstalled("share to QQ"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(UiError.notInstalled("share to Qzone"));
    }
}
