// Stands in for the Sina Weibo SDK share request (com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest),
// which Maven Central does not serve.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
