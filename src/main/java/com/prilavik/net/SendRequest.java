/*
 * Fire-and-forget helpers: each gets a GSonPostRequest from HttpClient and passes it, with a
 * ClientRequestNames tag, to MyApplication.addRequest. Results arrive only through the given
 * listener.
 */
package com.prilavik.net;

import android.content.Context;

import com.prilavik.activity.basic.MyApplication;

public class SendRequest {

    /*  获取行业列表 */
    public static void getIndustryies(ResponseListener listener){
        // Only this method and sendAuthRequest pass a MyRequestType code; getAbout and
        // checkClientUpgrade leave the type code to HttpClient.
        GSonPostRequest request = HttpClient.getIndustryList(listener, MyRequestType.REQUEST_TYPE_INDUSTRY);
        MyApplication.addRequest(request, ClientRequestNames.INDUSTRY);
    }

    /*  获取关于内容 */
    public static void getAbout(ResponseListener listener){
        GSonPostRequest request = HttpClient.getAbout(listener);
        MyApplication.addRequest(request, ClientRequestNames.ABOUT);
    }

    /*  客户端升级  */
    public static void checkClientUpgrade(Context context, ResponseListener listener){
        GSonPostRequest request = HttpClient.checkClientUpgrade(context, listener);
        MyApplication.addRequest(request, ClientRequestNames.CHECK_CLIENT_UPGRADE);

    }
    /*  获取用户信息 */
    public static void sendAuthRequest(ResponseListener listener){
        GSonPostRequest request = HttpClient.userAuth(listener, MyRequestType.REQUEST_TYPE_USER_AUTH);
        MyApplication.addRequest(request, ClientRequestNames.USER_AUTH);

    }
}
