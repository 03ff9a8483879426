// Stands in for the Sina Weibo SDK reply (com.sina.weibo.sdk.api.share.BaseResponse), which Maven Central does not serve.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    /** 0 shared, 1 cancelled, other values failed. */
    public int errCode;
}
