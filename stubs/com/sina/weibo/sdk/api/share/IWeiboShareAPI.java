// Stands in for the Sina Weibo SDK share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI), which Maven Central does not serve.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean checkEnvironment(boolean showDownloadDialog);

    boolean sendRequest(SendMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
