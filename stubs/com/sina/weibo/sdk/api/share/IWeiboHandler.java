// Stands in for the Sina Weibo SDK callbacks (com.sina.weibo.sdk.api.share.IWeiboHandler), which Maven Central does not serve.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
