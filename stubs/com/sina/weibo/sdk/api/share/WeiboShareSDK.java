// Stands in for the Sina Weibo SDK factory (com.sina.weibo.sdk.api.share.WeiboShareSDK), which Maven Central does not serve.
// No Weibo app is there: it reports not installed, and nothing is registered or sent. handleWeiboResponse hands on
// the reply that an intent states in the extra named below.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class WeiboShareSDK {
    private static final String TAG = "WeiboShareSDK";
    // Extra of an intent from Weibo: the reply's error code.
    private static final String EXTRA_ERR_CODE = "weibo_err_code";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean checkEnvironment(boolean showDownloadDialog) {
                return false;
            }

            @Override
            public boolean sendRequest(SendMessageToWeiboRequest request) {
                Log.i(TAG, "Weibo is not installed; request " + request.transaction + " is not sent");
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
