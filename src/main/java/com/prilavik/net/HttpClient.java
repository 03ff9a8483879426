/*
 * Builds ready-to-send POST requests for the app's server calls, one static factory per operation,
 * and hands each back to the caller without sending it. Most factories target the API domain from
 * AppSettings plus /api.php and choose the server operation through the form fields m and a. The
 * remaining fields carry ids read from News or Category objects, or a data string the caller has
 * already built. Requests that need structured results are GSonPostRequest instances given a
 * target class or TypeToken and the shared Gson; raw-text results use StringPostRequest. Every
 * request built here has response caching switched off, and the int type value goes to the request
 * along with the listener.
 */
package com.prilavik.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.android.volley.Response;
import com.prilavik.basic.AppConfig;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.About;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.bean.User;
import com.prilavik.bean.json.Adv;
import com.prilavik.bean.json.MixingList;
import com.prilavik.bean.json.NewsEdit;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.ReturnMessage;
import com.fenletro.general.download.bean.ClientEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    /**
     * Both path constants hold the same "/api.php" value, so factories using either one reach the
     * same endpoint on the configured domain. Only API_STRING_PRE is visible to other classes.
     */
    public static final String API_STRING_PRE = "/api.php";
    private static final String API_STRING_PRE_OLD = "/api.php";
    /**
     * One Gson instance is shared by every GSonPostRequest built in this class; each request
     * receives it to turn the response body into the requested class or TypeToken type.
     */
    private static final Gson gson = new Gson();

    /**
     * Unlike the other factories, it puts every argument into the URL query string, passes null
     * instead of a parameter map and uses a fixed type of 0. For newsId 15 the URL is the domain
     * and path followed by the query, ending in "&id=15".
     */
    public static StringPostRequest playStatistics(@NonNull int newsId, @NonNull ResponseListener listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE + "?op=wcount&uyul=zul&modelid=1&id=" + newsId;

        StringPostRequest stringRequest = new StringPostRequest(url, null, listener, 0);
        // Volley caching is off, so this request is never answered from a stored response; every
        // factory below does the same.
        stringRequest.setShouldCache(false);
        return stringRequest;
    }

    /**
     * Sends the favorites action with the item's id and catid and expects a ReturnMessage.
     * getFavorites posts the same m and a values without the ids and expects a list of News.
     */
    public static GSonPostRequest postFavorite(@NonNull News news, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "favorites");
        params.put("id", news.getPropId() + "");
        params.put("catid", news.getCatId() + "");

        // A non-generic result type can be passed as a plain class literal, so no TypeToken is
        // needed here.
        GSonPostRequest gSonRequest = new GSonPostRequest<>(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest getFavorites(@NonNull ResponseListener<ArrayList<News>> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "favorites");

        // The anonymous TypeToken subclass keeps the generic element type ArrayList<News>, which a
        // class literal cannot express, so Gson builds News elements rather than untyped maps.
        Type gsonType = new TypeToken<ArrayList<News>>() {
        }.getType();
        GSonPostRequest gSonRequest = new GSonPostRequest<>(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Takes separate Volley success and error listeners instead of a ResponseListener, and always
     * passes the fixed type 999 rather than a caller-supplied one. The menu response is parsed as
     * ArrayList<Category>.
     */
    public static GSonPostRequest getCategoryListWithPost(@NonNull Response.Listener<ArrayList<Category>> listener, @NonNull Response.ErrorListener errorListener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "menu");

        Type gsonType = new TypeToken<ArrayList<Category>>() {
        }.getType();
        GSonPostRequest gSonRequest = new GSonPostRequest<>(url, params, gsonType, gson, listener, errorListener, 999);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Serves both the first page and later pages of a category list; a null lastNews marks the
     * first page. The URL starts as the category's own API URL, or its more-URL when paging. Any
     * of the four special category kinds replaces that URL with the shared endpoint and adds its
     * own m and related fields.
     */
    public static GSonPostRequest getListWithPost(@NonNull Category category, @NonNull News lastNews, int page, @NonNull ResponseListener<Object> listener, int type) {
        String url = category.getApiUrl();

        if (lastNews != null) {
            url = category.getMoreUrl();
        }

        Map<String, String> params = new HashMap<>();

        // The kinds are checked in this order and only the first match applies, so a category that
        // reports both radio and picture is sent as radio. A category that matches none keeps its
        // own URL, and on the first page its parameter map stays empty.
        if (category.isRadio()) {
            url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;
            params.put("m", "list");
            params.put("type", "radio");
        } else if (category.isPicture()) {
            url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;
            params.put("m", "list");
            params.put("type", "picture");
        } else if (category.isFavorites()) {
            url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;
            params.put("m", "user");
            params.put("a", "favorites");
        } else if (category.isSearchTag()) {
            url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;
            params.put("m", "search");
            // The search key is the category's name, so a search-tag category carries its query
            // text in that name.
            params.put("key", category.getName());
        }

        // Paging fields are added on top of whatever the branches set. For example, a picture
        // category with lastNews id 42 and page 2 posts m=list, type=picture, id=42 and page=2,
        // plus subjectId and fid from that item.
        if (lastNews != null) {
            params.put("id", lastNews.getPropId() + "");
            params.put("page", page + "");
            params.put("subjectId", String.valueOf(lastNews.getSubjectId()));
            params.put("fid", String.valueOf(lastNews.getfId()));
        }

        // The first page is parsed as a MixingList and later pages as a plain ArrayList<News>, so
        // the listener has to handle both result types.
        Type gsonType = new TypeToken<MixingList>() {
        }.getType();
        if (lastNews != null) {
            gsonType = new TypeToken<ArrayList<News>>() {
            }.getType();
        }

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Lists the user's own articles filtered by listType, which is sent as the status field. This
     * overload fetches the first page and parses it as ArrayList<News>.
     */
    public static GSonPostRequest getMyNewsListWithPost(@NonNull int listType, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "mychannel");
        params.put("status", listType + "");
        Type gsonType = new TypeToken<ArrayList<News>>() {
        }.getType();

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Paging form of the overload above; it adds the last item's id so the server can continue
     * after it. lastNews is dereferenced without a check, so a null value throws
     * NullPointerException before any request is built.
     */
    public static GSonPostRequest getMyNewsListWithPost(@NonNull int listType, @NonNull News lastNews, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "mychannel");
        params.put("status", listType + "");
        params.put("id", lastNews.getPropId() + "");
        Type gsonType = new TypeToken<ArrayList<News>>() {
        }.getType();

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Lists the content of one channel, optionally narrowed to a category. A null category or
     * channel leaves out catid or uid, so passing both as null posts only m=list. The first page
     * is parsed as a MixingList.
     */
    public static GSonPostRequest getNewsListInChannelWithPost(@NonNull Category category, @NonNull News channel, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "list");
        if (category != null) {
            params.put("catid", category.getPropId() + "");
        }
        if (channel != null) {
            params.put("uid", channel.getUid() + "");
        }

        Type gsonType = new TypeToken<MixingList>() {
        }.getType();
        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Continuation of getNewsListInChannelWithPost with the same optional fields plus the last
     * item's id. Unlike the first page, the result is parsed as ArrayList<News>.
     */
    public static GSonPostRequest getNewsListInChannelMoreWithPost(@NonNull Category category, @NonNull News channel, @NonNull News lastNews, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "list");
        if (category != null) {
            params.put("catid", category.getPropId() + "");
        }
        if (channel != null) {
            params.put("uid", channel.getUid() + "");
        }
        if (lastNews != null) {
            params.put("id", lastNews.getPropId() + "");
        }

        Type gsonType = new TypeToken<ArrayList<News>>() {
        }.getType();
        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Sends the default display's width and height, for example w=1080 and h=1920, alongside
     * m=adverNew, and parses the reply as a list of Adv items.
     */
    public static GSonPostRequest getAdverList(@NonNull Context context, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        // The context has to supply the window service; the display is queried once for each
        // dimension.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Map<String, String> params = new HashMap<>();
        params.put("w", wm.getDefaultDisplay().getWidth() + "");
        params.put("h", wm.getDefaultDisplay().getHeight() + "");

        params.put("m", "adverNew");

        Type gsonType = new TypeToken<ArrayList<Adv>>() {
        }.getType();
        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * praise and tread differ only in the a value, good versus bad. Both identify the item by id
     * and catid and expect a ReturnMessage.
     */
    public static GSonPostRequest praise(@NonNull News news, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "content");
        params.put("a", "good");
        params.put("id", news.getPropId() + "");
        params.put("catid", news.getCatId() + "");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Targets a single comment through commentid while still sending the parent item's id and
     * catid; commentId goes into the map unchanged.
     */
    public static GSonPostRequest commentPraise(@NonNull News news, @NonNull String commentId, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "content");
        params.put("a", "commentGood");
        params.put("commentid", commentId);
        params.put("catid", news.getCatId() + "");
        params.put("id", news.getPropId() + "");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest tread(@NonNull News news, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "content");
        params.put("a", "bad");
        params.put("id", news.getPropId() + "");
        params.put("catid", news.getCatId() + "");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * getReportData fetches the report options as a list of Property. postReportData sends the
     * chosen options as a caller-built data string, using the same m value plus a=report.
     */
    public static GSonPostRequest getReportData(@NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "report");

        Type gsonType = new TypeToken<ArrayList<Property>>() {
        }.getType();
        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest postReportData(String data, @NonNull ResponseListener<ReturnMessage> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "report");
        params.put("a", "report");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Reads the industry list from the actions module and parses it as ArrayList<Property>, the
     * same element type used for report options.
     */
    public static GSonPostRequest getIndustryList(@NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("a", "industry");
        params.put("m", "actions");

        Type gsonType = new TypeToken<ArrayList<Property>>() {
        }.getType();
        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Fetches one item as JSON and parses it directly into News. Both ids are boxed Integers
     * converted with toString, so a null for either throws NullPointerException here.
     */
    public static GSonPostRequest getNews(Integer newsId, Integer catId, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "contentJson");
        params.put("id", newsId.toString());
        params.put("catid", catId.toString());

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, News.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Returns the channels the user follows, parsed as ArrayList<News>, so followed channels use
     * the same News type as articles.
     */
    public static GSonPostRequest getSubscriptionList(@NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "myFollow");

        Type gsonType = new TypeToken<ArrayList<News>>() {
        }.getType();

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, gsonType, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Requests an item by catid and id through m=content and returns the body as raw text through
     * a StringPostRequest instead of parsing it; getNews uses m=contentJson for the parsed form.
     */
    public static StringPostRequest getNewsHtmlData(@NonNull News news, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "content");
        params.put("catid", news.getCatId() + "");
        params.put("id", news.getPropId() + "");

        StringPostRequest stringPostRequest = new StringPostRequest(url, params, listener, type);
        stringPostRequest.setShouldCache(false);
        return stringPostRequest;
    }

    /**
     * The caller encodes the credentials into data, which is posted as one form field without
     * inspection here. The type given to the request is fixed at 25 rather than supplied by the
     * caller.
     */
    public static GSonPostRequest login(@NonNull String data, @NonNull ResponseListener<Object> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "login");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, 25);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest logout(@NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "logout");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Deletes an article identified by both its catid and its id; the reply is parsed as a
     * ReturnMessage.
     */
    public static GSonPostRequest delNews(@NonNull News news, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "articleDelete");
        params.put("catid", news.getCatId() + "");
        params.put("id", news.getPropId() + "");

        GSonPostRequest postRequest = new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        postRequest.setShouldCache(false);
        return postRequest;
    }

    /**
     * Unlike the other user actions, the reply is parsed into a User object rather than a
     * ReturnMessage.
     */
    public static GSonPostRequest userAuth(@NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "auth");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, User.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * follow and unFollow post the same fields and differ only in the action, follow versus
     * deFollow. channelId is a primitive int, so it cannot be null, and 0 is sent as "0".
     */
    public static GSonPostRequest follow(@NonNull int channelId, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "follow");
        params.put("id", channelId + "");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest unFollow(@NonNull int channelId, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "deFollow");
        params.put("id", channelId + "");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Like publish, register, postComment and the password calls, it sends the whole payload as
     * the caller-built data string next to m=user and an action name; no field is checked here.
     */
    public static GSonPostRequest accountEdit(String data, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "useredit");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest publish(@NonNull String data, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "article_publish");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * getNewsEdit and postNewsEdit share a=article_edit and are told apart by post. A value of 0
     * loads the editable article into a NewsEdit; a value of 1 submits data for the given id and
     * catid and gets a ReturnMessage.
     */
    public static GSonPostRequest getNewsEdit(@NonNull News news, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "article_edit");
        params.put("id", news.getPropId() + "");
        params.put("post", "0");
        params.put("catid", news.getCatId() + "");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, NewsEdit.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * newsId and categoryId are boxed and converted with toString, so a null for either throws
     * NullPointerException.
     */
    public static GSonPostRequest postNewsEdit(@NonNull Integer newsId, @NonNull Integer categoryId, @NonNull String data, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "article_edit");
        params.put("post", "1");
        params.put("id", newsId.toString());
        params.put("catid", categoryId.toString());
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Writing and reading comments share a=comment. postComment sends data and parses a
     * ReturnMessage, while getComment sends the item's id and catid and returns the raw response
     * text.
     */
    public static GSonPostRequest postComment(@NonNull String data, @NonNull ResponseListener<ReturnMessage> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "comment");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static StringPostRequest getComment(@NonNull News news, ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("id", news.getPropId() + "");
        params.put("catid", news.getCatId() + "");
        params.put("a", "comment");

        StringPostRequest request = new StringPostRequest(url, params, listener, type);
        request.setShouldCache(false);
        return request;
    }

    /**
     * resetPassword, accountVerify, forgotPassword and sendSms all pass a fixed type of 0 and take
     * a listener typed for ReturnMessage.
     */
    public static GSonPostRequest resetPassword(@NonNull String data, @NonNull ResponseListener<ReturnMessage> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "rpassword");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, 0);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest accountVerify(@NonNull String data, @NonNull ResponseListener<ReturnMessage> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "authen");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, 0);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Posts a=message with no other fields and returns the raw text. newsRefuse follows the same
     * pattern but narrows the query to one article by catid and id.
     */
    public static StringPostRequest accountVerifyRefuse(@NonNull ResponseListener<Object> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "message");

        StringPostRequest postRequest = new StringPostRequest(url, params, listener, 0);
        postRequest.setShouldCache(false);
        return postRequest;
    }

    public static StringPostRequest newsRefuse(@NonNull News news, @NonNull ResponseListener<Object> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "article_messages");
        params.put("catid", news.getCatId() + "");
        params.put("id", news.getPropId() + "");

        StringPostRequest postRequest = new StringPostRequest(url, params, listener, 0);
        postRequest.setShouldCache(false);
        return postRequest;
    }

    public static GSonPostRequest forgotPassword(@NonNull String data, @NonNull ResponseListener<ReturnMessage> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "fpassword");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, 0);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    public static GSonPostRequest register(@NonNull String data, @NonNull ResponseListener<Object> listener, int type) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "register");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, type);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Posts the phone number as mobile and smsType as type under a=resms; smsType is forwarded as
     * given, so the server decides which values are accepted.
     */
    public static GSonPostRequest sendSms(@NonNull String phone, @NonNull ResponseListener<ReturnMessage> listener, @NonNull String smsType) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "user");
        params.put("a", "resms");
        params.put("mobile", phone);
        params.put("type", smsType);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, 0);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Reads server information into an About object, with the fixed type 29.
     */
    public static GSonPostRequest getAbout(@NonNull ResponseListener<Object> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "server");

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, About.class, gson, listener, 29);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Builds the upgrade check from two values read from the installed package: the install
     * channel from the application meta-data and the current version code. Each value has a
     * fallback, so the request is still built when the package lookup fails.
     */
    public static GSonPostRequest checkClientUpgrade(Context context, @NonNull ResponseListener<Object> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "version");

        // This default stays only when the lookup throws NameNotFoundException. If the lookup
        // succeeds but the meta-data has no InstallChannel entry, Bundle.getString yields null and
        // that null is stored as the channel.
        String channelName = "Fenletro";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channelName = appInfo.metaData.getString("InstallChannel");
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        params.put("channel", channelName);

        // Starts from the ClientVersionCode property in AppConfig and is replaced by the package
        // manager's versionCode when that lookup succeeds. If any exception occurs there, it is
        // printed and the property value is kept. For versionCode 57 the code field is "57".
        String versionCode = AppConfig.getAppConfig(context).getSystemProperty("ClientVersionCode");
        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("code", versionCode);

        // The reply is parsed into ClientEntity from the download module, with the fixed type 30.
        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ClientEntity.class, gson, listener, 30);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Feedback uses its own m value and no a field; the caller-built data string is the whole
     * payload.
     */
    public static GSonPostRequest sendFeedback(@NonNull String data, @NonNull ResponseListener<ReturnMessage> listener) {
        String url = AppSettings.getInstance().getApiDomainName() + API_STRING_PRE_OLD;

        Map<String, String> params = new HashMap<>();
        params.put("m", "feedback");
        params.put("data", data);

        GSonPostRequest gSonRequest =  new GSonPostRequest(url, params, ReturnMessage.class, gson, listener, 0);
        gSonRequest.setShouldCache(false);
        return gSonRequest;
    }

    /**
     * Callback with one argument-free method for reporting that an HTTP request was aborted, so an
     * implementer must already know which request the call refers to.
     */
    public interface OnAbortListener {
        void onHttpRequestAbort();
    }
}
