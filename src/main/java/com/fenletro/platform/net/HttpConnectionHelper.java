/*
 * Sends form-encoded POST requests to the portal's api.php endpoints or to a given URL, and
 * returns the response body as a string, or an empty string when the status is not 200 or the call
 * throws. Every request carries the fields os, lg and version, and a Cookie header added by
 * addCookies. The root calls chain on connect timeout: getResultWithRoot falls back to
 * getResultWithRoot1, which falls back to getResultWithRoot2, and each step first calls
 * setWitchUrl on the controller's constants. Responses to the user methods login and resms go
 * through saveCookies, which hands a userInfo cookie to the controller as a User and keeps every
 * other pair in a static map saved on MyApplication; logout clears both. currentHttpRequest holds
 * the latest request so that abort can cancel it.
 */
package com.fenletro.platform.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.User;
import com.fenletro.platform.service.Controller;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * One instance can serve many requests in turn. currentHttpRequest and gson belong to the
 * instance, while the cookie map is static and shared by every instance in the process.
 */
public class HttpConnectionHelper implements Serializable {
    private static final long serialVersionUID = -566219642371356268L;
    /**
     * Used to read the app's versionCode and passed to getPortalBaseUrl, setUser and clearCookie.
     * After setContext replaces it, later requests use the new Context.
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Each prefix is appended to the portal base URL, and the caller's page or method name follows
     * it. For example, base + API_STRING_USER + "login" gives base/api.php?m=user&a=login.
     */
    private final static String API_STRING_PRE = "/api.php?m=";
    /**
     * Values sent in the lg field: LG_UG when controller.isUyghurLanguage() is true, and LG_ZH
     * otherwise.
     */
    private final static String LG_ZH = "zh";
    private final static String LG_UG = "ug";
    private final static String API_STRING_USER = "/api.php?m=user&a=";
    private final static String API_STRING_ACTION = "/api.php?m=actions&a=";
    private final static String API_STRING_ARTICLE = "/api.php?m=article&a=";
    /**
     * Public, unlike the other prefixes. getResult4Con posts to it with no page or action name
     * after it.
     */
    public final static String CON_API = "/api.php?m=con";
    /**
     * connect timeout, 15 seconds
     */
    private final static int rTimeOut = 15000;
    /**
     * socket timeout, 15 seconds
     */
    private final static int sTimeOut = 15000;

    /**
     * Overwritten by every request method before execute, so abort reaches only the most recently
     * built request. The reference is kept after that request finishes.
     */
    private HttpPost currentHttpRequest;
    /**
     * Entries gathered by saveCookies build up across calls and instances. A new header adds keys
     * or overwrites them but never removes any, so only clearCookies empties the map.
     */
    private static HashMap<String, String> CookieContiner = new HashMap<String, String>();
    /**
     * Created lazily, the first time saveCookies meets a userInfo cookie.
     */
    private Gson gson;
    private Controller controller;

    /**
     * Both arguments are stored as given and used by every request. controller supplies the base
     * URL, the language flag and the User store.
     */
    public HttpConnectionHelper(Context context, Controller controller) {
        mContext = context;
        this.controller = controller;
    }

    /**
     * 取得远程数据
     *
     * @param pageName      获取数据页面名称
     * @param propertyName  参数名
     * @param propertyValue 参数值
     * @param suffix        页面格式(例:"php","none")
     * @return 远程取得的数据
     */
    public String getResultWithRoot(String pageName,
                                    String[] propertyName, Object[] propertyValue, String suffix) {
        // Stays empty unless a 200 body is read or a fallback call returns something.
        String result = new String();
        String paramValueLanguage = LG_UG;


        // The URL is rebuilt on each call, so a change in what getPortalBaseUrl returns takes
        // effect on the next request. pageName "news" gives base/api.php?m=news.
        String uriAPI = controller.getConstants()
                .getPortalBaseUrl(mContext)
                + API_STRING_PRE + pageName;
        if (!controller.isUyghurLanguage()) {
            paramValueLanguage = LG_ZH;
        }
        // suffix must not be null. With "php", the news example becomes base/api.php?m=news.php,
        // while Suffix.NONE leaves the name bare.
        if (!suffix.equals("none")) {
            uriAPI = uriAPI + "." + suffix;
        }

        HttpPost httpRequest = new HttpPost(uriAPI);
        // Recorded before the form is built, so abort can reach this request even while it is
        // still being prepared.
        currentHttpRequest = httpRequest;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("os", "android"));
        params.add(new BasicNameValuePair("lg", paramValueLanguage));

        // If the package lookup fails, version stays 0 and the field is sent as "0".
        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        params.add(new BasicNameValuePair("version", version + ""));

        // Joins all arguments into one string of name|value pairs separated by commas. Names
        // {"id","page"} with values {5,2} give "id|5,page|2". A null value is appended as "null".
        // This loop runs before the try, so a propertyValue array shorter than propertyName throws
        // to the caller.
        if (propertyName != null && propertyName.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < propertyName.length; i++) {
                if (i == propertyName.length - 1) {
                    sb.append(propertyName[i]).append("|")
                            .append(propertyValue[i]);
                } else {
                    sb.append(propertyName[i]).append("|")
                            .append(propertyValue[i]).append(",");
                }
            }
            // The joined pairs travel as a single field named param, next to os, lg and version.
            params.add(new BasicNameValuePair("param", sb.toString()));
        }
        try {
            // The form entity percent-encodes the separators | and , in UTF-8.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // The header must be added before execute so that it goes out with this request.
            addCookies(httpRequest);
            // A new client with 15 s connect and read timeouts is built for each call.
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut, sTimeOut);
            try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);


            // Any status other than 200 gives an empty string, and the body is not read.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
                result = "";
            }
            } finally {
                // Runs on success, on a non-200 status and when execute throws, so each call's
                // connections are released before the catches below run.
                httpClient.getConnectionManager().shutdown();
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // The switch is set before the retry, and getResultWithRoot1 then builds its URL again
            // from getPortalBaseUrl.
            controller.getConstants().setWitchUrl(1);
            result = getResultWithRoot1(pageName,
                    propertyName, propertyValue, suffix);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;

    }

    /**
     * Second step of the fallback chain, with the same request building as getResultWithRoot. A
     * connect timeout moves on to getResultWithRoot2 after setWitchUrl(2). Every other exception
     * is swallowed, leaving result as the empty string it was given.
     */
    public String getResultWithRoot1(String pageName,
                                     String[] propertyName, Object[] propertyValue, String suffix) {
        String result = new String();
        String paramValueLanguage = LG_UG;


        String uriAPI = controller.getConstants()
                .getPortalBaseUrl(mContext)
                + API_STRING_PRE + pageName;
        if (!controller.isUyghurLanguage()) {
            paramValueLanguage = LG_ZH;
        }
        if (!suffix.equals("none")) {
            uriAPI = uriAPI + "." + suffix;
        }

        HttpPost httpRequest = new HttpPost(uriAPI);
        currentHttpRequest = httpRequest;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("os", "android"));
        params.add(new BasicNameValuePair("lg", paramValueLanguage));

        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        params.add(new BasicNameValuePair("version", version + ""));

        if (propertyName != null && propertyName.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < propertyName.length; i++) {
                if (i == propertyName.length - 1) {
                    sb.append(propertyName[i]).append("|")
                            .append(propertyValue[i]);
                } else {
                    sb.append(propertyName[i]).append("|")
                            .append(propertyValue[i]).append(",");
                }
            }
            params.add(new BasicNameValuePair("param", sb.toString()));
        }
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            addCookies(httpRequest);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut, sTimeOut);
            try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);


            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (ConnectTimeoutException e) {

            // Unlike the first step, the timeout is not printed before the switch and retry.
            controller.getConstants().setWitchUrl(2);
            result = getResultWithRoot2(pageName,
                    propertyName, propertyValue, suffix);
        } catch (Exception e) {
        }
        return result;

    }

    /**
     * Last step of the chain: it builds the same request but has no further fallback. Any
     * exception leaves result empty.
     */
    public String getResultWithRoot2(String pageName,
                                     String[] propertyName, Object[] propertyValue, String suffix) {
        String result = new String();
        String paramValueLanguage = LG_UG;


        String uriAPI = controller.getConstants()
                .getPortalBaseUrl(mContext)
                + API_STRING_PRE + pageName;
        if (!controller.isUyghurLanguage()) {
            paramValueLanguage = LG_ZH;
        }
        if (!suffix.equals("none")) {
            uriAPI = uriAPI + "." + suffix;
        }

        HttpPost httpRequest = new HttpPost(uriAPI);
        currentHttpRequest = httpRequest;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("os", "android"));
        params.add(new BasicNameValuePair("lg", paramValueLanguage));

        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        params.add(new BasicNameValuePair("version", version + ""));

        if (propertyName != null && propertyName.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < propertyName.length; i++) {
                if (i == propertyName.length - 1) {
                    sb.append(propertyName[i]).append("|")
                            .append(propertyValue[i]);
                } else {
                    sb.append(propertyName[i]).append("|")
                            .append(propertyValue[i]).append(",");
                }
            }
            params.add(new BasicNameValuePair("param", sb.toString()));
        }
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            addCookies(httpRequest);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut, sTimeOut);
            try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);


            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity());
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (NoHttpResponseException e) {

        } catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        }
        return result;

    }

    /**
     * 取得远程数据(url地址)
     *
     * @param webUrl 远程路径
     * @return 远程取得的数据
     */
    public String getResultFromRemote(String webUrl) {
        // Posts to webUrl exactly as given: no portal base URL, no suffix, no param field and no
        // timeout fallback. Only os, lg, version and the Cookie header are sent.
        HttpPost httpPost = new HttpPost(webUrl);
        currentHttpRequest = httpPost;
        String paramValueLanguage = LG_UG;

        if (!controller.isUyghurLanguage()) {
            paramValueLanguage = LG_ZH;
        }

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("os", "android"));
        nvps.add(new BasicNameValuePair("lg", paramValueLanguage));

        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nameException) {
            nameException.printStackTrace();
        }
        nvps.add(new BasicNameValuePair("version", version + ""));

        String result = "";
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            addCookies(httpPost);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut,
                    sTimeOut);
            try {
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 取得远程数据(单纯的Class值)
     *
     * @return 远程取得的数据
     */
    public String getResult4Con(String param, String tablet, String noImage) {
        // The target is always base + CON_API, whatever arguments are passed.
        String webUrl = controller.getConstants().getPortalBaseUrl(
                mContext)
                + CON_API;
        HttpPost httpPost = new HttpPost(webUrl);
        currentHttpRequest = httpPost;

        String paramValueLanguage = LG_UG;

        if (!controller.isUyghurLanguage()) {
            paramValueLanguage = LG_ZH;
        }

        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("os", "android"));
        nvps.add(new BasicNameValuePair("lg", paramValueLanguage));
        // tablet, noImage and param are sent as separate raw fields. param here is taken as it
        // comes, not joined into name|value pairs as in getResultWithRoot.
        nvps.add(new BasicNameValuePair("tablet", tablet));
        nvps.add(new BasicNameValuePair("noImage", noImage));
        nvps.add(new BasicNameValuePair("param", param));

        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nameException) {
            nameException.printStackTrace();
        }
        // As in the other methods, a failed package lookup sends version "0".
        nvps.add(new BasicNameValuePair("version", version + ""));

        String result = "";
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            addCookies(httpPost);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut,
                    sTimeOut);
            try {
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        }

        return result;
    }


    /**
     * 中断请求
     */
    public void abort() {
        // Cancels only the last request recorded by any method of this instance. The blocked
        // execute then throws, and the calling method's catch returns an empty string. Does
        // nothing if no request has been made.
        if (currentHttpRequest != null) {
            currentHttpRequest.abort();
        }
    }

    /**
     * 取得远程数据
     *
     * @param method        方法名
     * @param propertyName  参数名
     * @param propertyValue 参数值
     * @param suffix        页面格式(例:"php","none")
     * @return 远程取得的数据
     */
    public String getResultWithRemote4User(String method, String[] propertyName,
                                           Object[] propertyValue, String suffix) {
        // Calls the user module with method as the action. The status and body handling matches
        // the root calls, but cookie handling is added after a 200 response.
        String result = new String();
        String uriAPI = controller.getConstants().getPortalBaseUrl(
                mContext)
                + API_STRING_USER + method;
        if (!suffix.equals("none")) {
            uriAPI = uriAPI + "." + suffix;
        }
        HttpPost httpRequest = new HttpPost(uriAPI);
        currentHttpRequest = httpRequest;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Here lg is added before os. The form carries the same common fields, only in a different
        // order.
        if (controller.isUyghurLanguage()) {
            params.add(new BasicNameValuePair("lg", LG_UG));
        } else {
            params.add(new BasicNameValuePair("lg", LG_ZH));
        }
        params.add(new BasicNameValuePair("os", "android"));
        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        params.add(new BasicNameValuePair("version", version + ""));

        // Each name/value pair becomes its own form field instead of one joined param field.
        // Values are converted with toString, so a null value throws NullPointerException to the
        // caller, since this loop runs before the try.
        if (propertyName != null && propertyName.length > 0) {
            for (int i = 0; i < propertyName.length; i++) {
                params.add(new BasicNameValuePair(propertyName[i],
                        propertyValue[i].toString()));
            }
        }
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            addCookies(httpRequest);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut,
                    sTimeOut);
            try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                // UTF-8 is used only when the response does not declare a charset. The root calls
                // pass no default.
                result = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
                // After a successful logout, both the stored cookie and the static map are
                // cleared, so later requests go out without the old cookies.
                if (method.equals("logout")) {
                    clearCookies();
                }
                // 保存Cookie
                if (method.equals("login") || method.equals("resms")) {
                    // Cookies are stored only from a 200 response to login or resms. If
                    // saveCookies throws, for example on a userInfo value that is not valid JSON,
                    // the generic catch turns the already-read body into "".
                    saveCookies(httpResponse);
                }
                // The return inside the inner try still runs the finally, so the client is shut
                // down first.
                return result;
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    /**
     * Same as getResultWithRemote4User against the actions module, with no cookie saving or
     * clearing after the response.
     */
    public String getResultWithRemote4Actions(String method,
                                              String[] propertyName, Object[] propertyValue, String suffix) {
        String result = new String();
        String uriAPI = controller.getConstants().getPortalBaseUrl(
                mContext)
                + API_STRING_ACTION + method;
        if (!suffix.equals("none")) {
            uriAPI = uriAPI + "." + suffix;
        }
        HttpPost httpRequest = new HttpPost(uriAPI);
        currentHttpRequest = httpRequest;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (controller.isUyghurLanguage()) {
            params.add(new BasicNameValuePair("lg", LG_UG));
        } else {
            params.add(new BasicNameValuePair("lg", LG_ZH));
        }
        params.add(new BasicNameValuePair("os", "android"));
        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        params.add(new BasicNameValuePair("version", version + ""));

        if (propertyName != null && propertyName.length > 0) {
            for (int i = 0; i < propertyName.length; i++) {
                params.add(new BasicNameValuePair(propertyName[i],
                        propertyValue[i].toString()));
            }
        }
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            addCookies(httpRequest);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut,
                    sTimeOut);
            try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
                return result;
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * Same request building as the actions call against the article module. The result is assigned
     * rather than returned early, and the outcome is the same.
     */
    public String getResultWithRemote4Article(String method,
                                              String[] propertyName, Object[] propertyValue, String suffix) {
        String result = new String();
        String uriAPI = controller.getConstants().getPortalBaseUrl(
                mContext)
                + API_STRING_ARTICLE + method;
        if (!suffix.equals("none")) {
            uriAPI = uriAPI + "." + suffix;
        }
        HttpPost httpRequest = new HttpPost(uriAPI);
        currentHttpRequest = httpRequest;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (controller.isUyghurLanguage()) {
            params.add(new BasicNameValuePair("lg", LG_UG));
        } else {
            params.add(new BasicNameValuePair("lg", LG_ZH));
        }
        params.add(new BasicNameValuePair("os", "android"));
        int version = 0;
        try {
            version = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        params.add(new BasicNameValuePair("version", version + ""));

        if (propertyName != null && propertyName.length > 0) {
            for (int i = 0; i < propertyName.length; i++) {
                params.add(new BasicNameValuePair(propertyName[i],
                        propertyValue[i].toString()));
            }
        }
        try {
            httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            addCookies(httpRequest);
            DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(rTimeOut,
                    sTimeOut);
            try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
            } else {
                result = "";
            }
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

        } catch (ClientProtocolException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (IOException e) {

        } catch (Exception e) {
            result = "";
        }
        return result;
    }


    /**
     * Http Client
     */
    public class MyHttpClient extends DefaultHttpClient {
        /**
         * @param connectTimeOut HTTP Post connect timeout in milliseconds
         * @param socketTimeOut  HTTP Post socket timeout in milliseconds
         * @return DefaultHttpClient instance
         */
        public DefaultHttpClient getHttpClient(int connectTimeOut,
                                               int socketTimeOut) {
            // Each call builds a new DefaultHttpClient configured by these params. The
            // MyHttpClient instance itself is used only to reach this method.
            BasicHttpParams params = new BasicHttpParams();

            // The connect timeout limits how long opening the connection may take. The socket
            // timeout limits each wait for data once connected. The callers pass 15000 ms for
            // both.
            HttpConnectionParams
                    .setConnectionTimeout(params, connectTimeOut);
            HttpConnectionParams.setSoTimeout(params, socketTimeOut);
            DefaultHttpClient httpClient = new DefaultHttpClient(params);

            return httpClient;
        }
    }

    /**
     * 保存cookie
     */
    public void saveCookies(final HttpResponse response) {
        // 获取cookies
        Header[] headers = response.getHeaders("Set-Cookie");
        // Reset and refilled for each Set-Cookie header, so after the loop it holds the whole map.
        StringBuilder builder = new StringBuilder();
        if (headers.toString() != null) {
            // Headers are handled in order. A later header overwrites keys set by an earlier one.
            for (int i = 0; i < headers.length; i++) {
                String cookie = headers[i].getValue();


                // Every segment is treated as a key=value pair. "sid=abc; path=/" gives the
                // segments "sid=abc" and " path=/", and both become entries.
                String[] cookievalues = cookie.split(";");	//这里面包括了所有的cookie键值
                for (int j = 0; j < cookievalues.length; j++)	//对cookie分析
                {
                    // Only the first two pieces after splitting on = are used. A segment with no =
                    // gets an empty value, so "HttpOnly" is stored as HttpOnly with "".
                    String[] itemvalue = cookievalues[j].split("=");	//各个cookie项
                    String key = itemvalue[0].trim();
                    String value;
                    if (itemvalue.length > 1) {
                        value = itemvalue[1].trim();
                    } else {
                        value = "";
                    }
                    // userInfo is never put in the map. It is turned into the controller's User
                    // instead.
                    if (key.equals("userInfo")) {
                        // 如果值是 URL 编码的
                        try {
                            // The value is URL-decoded, then parsed as JSON into a User. Gson is
                            // created here on first use.
                            cookie = URLDecoder.decode(value, "UTF-8");
                            if (gson == null) {
                                gson = new Gson();
                            }
                            User user = gson.fromJson(cookie, User.class);
                            // A null result from fromJson leaves the controller's user unchanged.
                            if (user != null) {
                                // 保存User 实例对象
                                controller.setUser(user, mContext);

                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Attribute segments such as path or expires are stored like any cookie.
                        // "sid=abc; path=/" gives the entries sid→abc and path→/.
                        CookieContiner.put(key, value);
                    }
                }
                // The map is static and can hold entries from earlier responses, so the string may
                // include cookies this response did not send.
                if (!CookieContiner.isEmpty()) {
                    builder.setLength(0);
                    Iterator<Map.Entry<String, String>> iter = CookieContiner.entrySet()
                            .iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String key = entry.getKey().toString();
                        String val = entry.getValue()
                                .toString();
                        // Each entry is written as key=value;, so sid→abc and path→/ give
                        // "sid=abc;path=/;" in HashMap iteration order.
                        builder.append(key);
                        builder.append("=");
                        builder.append(val);
                        builder.append(";");
                    }
                }
            }
        }
        // 如果 cookie 长度 > 0
        if (builder.toString().length() > 0) {
            // Saved only when at least one entry exists, so a response without usable cookies
            // keeps the previous value.
            MyApplication.getStaticInstance().setProperty("cookie", builder.toString());
        }

    }

    public void addCookies(final HttpPost request) {
        // Adds whatever MyApplication.getCookie() returns. Each request method calls this just
        // before execute.
        request.addHeader("Cookie", MyApplication.getStaticInstance().getCookie());
    }

    public void clearCookies() {
        // Clears both stores. Otherwise the next saveCookies would write the old static entries
        // back into the saved cookie.
        MyApplication.getStaticInstance().clearCookie(mContext);
        CookieContiner.clear();
    }

    /**
     * Callback type with one method that reports an aborted HTTP request.
     */
    public interface OnAbortListener {
        public void onHttpRequestAbort();
    }
}
