// Stands in for the Sina Weibo SDK message (com.sina.weibo.sdk.api.WeiboMessage), which Maven Central does not serve.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
