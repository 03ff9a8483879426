// Stands in for the QQ SDK share entry point (com.tencent.tauth.Tencent), which Maven Central does not serve.
// No QQ app is there: each share is logged with what it carries and reported to its listener as not sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notSent("share to QQ", params));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(notSent("share to Qzone", params));
    }

    /** Logs what the share carries (title, link, image) and gives the not-installed error. */
    private static UiError notSent(String what, Bundle params) {
        Log.i("Tencent", "QQ is not installed; " + what + " is not sent: title " + params.getString("title")
                + ", link " + params.getString("targetUrl") + ", image " + params.get("imageUrl"));
        return UiError.notInstalled(what);
    }
}
