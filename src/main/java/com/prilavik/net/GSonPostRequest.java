/*
 * A Volley POST request that decodes the response body with Gson into the given Type and reports
 * the result either to a Volley Listener and ErrorListener pair or to a ResponseListener that also
 * gets the requestType code. Volley calls getParams to build the form body, which adds language,
 * OS, auth cookie, app version and device fields to any map the caller supplied. getHeaders sends
 * whatever setSendCookie stored beforehand. For login requests, parseNetworkResponse stores the
 * server's Custom-Cookie header as the "cookie" application property.
 */
package com.prilavik.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prilavik.activity.basic.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GSonPostRequest<T> extends Request<T> {
    private final Gson gson;
    private final Type type;
    private Response.Listener<T> volleyListener;
    private ResponseListener<T> customListener;
    private Map<String, String> params;
    private int requestType;
    /**
     * Headers start empty and get values only from setSendCookie, which must be called before
     * Volley reads the headers for them to be sent.
     */
    private Map<String, String> sendHeader = new HashMap<String, String>();

    public GSonPostRequest(@NonNull String url,
                           @Nullable Map<String, String> params,
                           @NonNull Type type,
                           @NonNull Gson gson,
                           @NonNull Response.Listener<T> listener, @NonNull Response.ErrorListener errorListener, int requestType) {
        super(Request.Method.POST, url, errorListener);
        this.gson = gson;
        this.type = type;
        this.volleyListener = listener;
        this.params = params;
        this.requestType = requestType;
    }

    public GSonPostRequest(@NonNull String url,
                           @Nullable Map<String, String> params,
                           @NonNull Type type,
                           @NonNull Gson gson,
                           @NonNull ResponseListener<T> listener, int requestType) {
        // With a null ErrorListener, errors reach the caller only through customListener, which
        // deliverError notifies after the superclass call.
        super(Request.Method.POST, url, null);
        this.gson = gson;
        this.type = type;
        this.customListener = listener;
        this.params = params;
        this.requestType = requestType;
    }

    /**
     * Both listeners are checked because each constructor fills only one of them.
     */
    @Override
    protected void deliverResponse(T response) {
        if (customListener != null)
            customListener.OnResponse(response, requestType);

        if (volleyListener != null)
            volleyListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        if (customListener != null)
            customListener.OnErrorResponse(error, requestType);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> res;
        try {
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Only login responses touch the cookie; when the header is missing an empty string is
            // passed to setProperty.
            if(requestType== MyRequestType.REQUEST_TYPE_LOGIN){     //  当为登录时保存 Cookie
                Map<String, String> headers = response.headers;
                String phpSessionId = "";
                if(headers.get("Custom-Cookie")!=null)
                    phpSessionId = headers.get("Custom-Cookie");
                MyApplication.getInstance().setProperty("cookie", phpSessionId);
            }
            // A body that is not valid JSON for type becomes a ParseError, which Volley routes to
            // deliverError instead of deliverResponse.
            res = Response.success(
                    gson.fromJson(
                            json, type),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            res = Response.error(new ParseError(e));
        }
        return res;
    }
    @Override
    public Map<String, String> getParams() {

        // A null params map is returned as null, so Volley sends an empty body with none of these
        // fields; a non-null map is changed in place, so the caller's own map gains the keys.
        if(params!=null){
            params.put("lg", "ug");
            params.put("os", "android");  //  操作系统
            if(MyApplication.getInstance().getCookie()!=null)
                params.put("auth", MyApplication.getInstance().getCookie());
            // Stays -1 when the package lookup fails, so the server then receives "-1" as the
            // version.
            int versionCode = -1;
            try {
                PackageInfo info = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("version", versionCode+"");

            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // The encryption field is sent only together with a non-null device id.
            String mac =  tm.getDeviceId();
            if(mac !=null){
                params.put("deviceId", mac);
                String encryption = MyApplication.getInstance().getEncryption();
                params.put("encryption", encryption);
            }
        }

        return params;
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return sendHeader;    //   发送
    }

    public void setSendCookie(String sseCookie){
        sendHeader.put("Custom-Cookie", sseCookie);
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // extraInfo is the SIM serial, then ";" and the subscriber id, each added only if
        // non-null; with only the subscriber id it starts with ";", and with neither it is empty.
        StringBuilder stringBuilder = new StringBuilder();
        if (tm.getSimSerialNumber() != null)
            stringBuilder.append(tm.getSimSerialNumber());
        if (tm.getSubscriberId() != null)
            stringBuilder.append(";").append(tm.getSubscriberId());
        sendHeader.put("extraInfo",  stringBuilder.toString());
    }
}
