// Stands in for the Tencent Weibo API of the QQ SDK (com.tencent.t.Weibo), which Maven Central does not serve.
// No QQ app is there: each post is reported to its listener as not sent.
package com.tencent.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class Weibo {
    public Weibo(Context context, QQToken token) {
    }

    public void sendText(String text, IUiListener listener) {
        listener.onError(UiError.notInstalled("Tencent Weibo post"));
    }

    public void sendPicText(String text, String imageFilePath, IUiListener listener) {
        listener.onError(UiError.notInstalled("Tencent Weibo post"));
    }
}
