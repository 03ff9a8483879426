/*
 * Builds uncached StringPostRequests for three steps of an OAuth2 flow: exchange an authorization
 * code for an access token, refresh that token, and fetch the user's profile. Each method only
 * returns the request, so the caller must queue it; the listener receives the raw response string
 * with requestType 0.
 */
package com.prilavik.net;

import android.support.annotation.NonNull;

/**
 * Description: 微信数据连接
 */
public class HttpClient4Wechat {
    /**
     * 通过code，获取 access_token,用于拉取个人资料
     */
    public static StringPostRequest getAccessToken(ResponseListener listener,
                                                   @NonNull String code){
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";

        // Null params make StringPostRequest.getParams return null, so none of the app's form
        // fields are added and every argument travels in the query string.
        StringPostRequest request =
                new StringPostRequest(url,
                        null,
                        listener,
                        0);
        request.setShouldCache(false);

        return request;
    }
    /**
     * 刷新accesstoken
     */
    public static StringPostRequest refreshToken(ResponseListener listener,
                                                   @NonNull String refreshToken){
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WECHAT_APP_ID&grant_type=refresh_token&refresh_token="+refreshToken;

        StringPostRequest request =
                new StringPostRequest(url,
                        null,
                        listener,
                        0);
        request.setShouldCache(false);

        return request;
    }
    /**
     * 获取用户个人信息
     */
    public static StringPostRequest getUserInfo(ResponseListener listener,
                                                 @NonNull String access_token,
                                                 @NonNull String openId){
        // Both values go into the query without encoding, so they must already be URL-safe.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openId;
        StringPostRequest request =
                new StringPostRequest(url,
                        null,
                        listener,
                        0);
        request.setShouldCache(false);

        return request;
    }
}
