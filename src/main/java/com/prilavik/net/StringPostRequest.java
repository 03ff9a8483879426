/*
 * A Volley POST request that returns the response body as a String, decoded with the charset named
 * in the response headers, and reports results and errors to one ResponseListener along with its
 * requestType code. It builds the form body and headers the same way GSonPostRequest does, except
 * that the version falls back to 0 and no login cookie is stored.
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
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringPostRequest extends Request<String> {

    private Map<String, String> params;
    private ResponseListener<Object> customListener;
    private int requestType;
    private Map<String, String> sendHeader = new HashMap<String, String>();


    public StringPostRequest(@NonNull String url,
                             @Nullable Map<String, String> params,
                             @NonNull ResponseListener<Object> listener, int requestType) {
        // With a null ErrorListener, errors reach the caller only through customListener in
        // deliverError.
        super(Method.POST, url, null);
        this.customListener = listener;
        this.params = params;
        this.requestType = requestType;
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the response is dropped.
        if (customListener != null)
            customListener.OnResponse(response, requestType);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> res;
        try {
            // The body is not parsed, so any payload, JSON or not, succeeds as long as its charset
            // is supported; an unsupported charset gives a ParseError.
            String json = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            res = Response.success(
                    json,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            res = Response.error(new ParseError(e));
        }
        return res;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);

        if (customListener != null)
            customListener.OnErrorResponse(error, requestType);
    }

    @Override
    public Map<String, String> getParams() {
        // Null params give a null body; a supplied map is filled in place with lg, os, auth when a
        // cookie exists, version and, when a device id is available, deviceId and encryption.
        if(params !=null){
            params.put("lg", "ug");
            params.put("os", "android");  //  操作系统
            if(MyApplication.getInstance().getCookie()!=null)
                params.put("auth", MyApplication.getInstance().getCookie());
            // Falls back to 0, not the -1 used by GSonPostRequest, so a failed package lookup
            // sends "0".
            int versionCode = 0;
            try {
                PackageInfo info = MyApplication.getInstance().getPackageManager().getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("version", versionCode+"");

            TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String mac =  tm.getDeviceId();
            if(mac !=null){
                params.put("deviceId", mac);
                String encryption = MyApplication.getInstance().getEncryption();
                params.put("encryption", encryption);
            }

        }
        return params;
    }
    /**
     * Returns the live header map, which stays empty unless setSendCookie ran first.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return sendHeader;    //   发送
    }

    public void setSendCookie(String sseCookie){
        sendHeader.put("Custom-Cookie", sseCookie);
        TelephonyManager tm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        // Joins the SIM serial and subscriber id as "serial;id"; for example, a missing serial
        // with id "abc" gives ";abc".
        StringBuilder stringBuilder = new StringBuilder();
        if (tm.getSimSerialNumber() != null)
            stringBuilder.append(tm.getSimSerialNumber());
        if (tm.getSubscriberId() != null)
            stringBuilder.append(";").append(tm.getSubscriberId());
        sendHeader.put("extraInfo",  stringBuilder.toString());
    }
}
