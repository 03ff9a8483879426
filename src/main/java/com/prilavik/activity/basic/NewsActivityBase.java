/*
 * Shows one news article in a WebView and handles what the reader can do there: favorites,
 * sharing, comments, font size, deletion, audio and channel subscriptions. setValues fetches the
 * full record; its reply replaces news and calls resetValues, whose initContent either loads the
 * article's external URL directly or requests its HTML, filters it and loads it inside a fixed
 * template. Every network reply returns through OnResponse or OnErrorResponse keyed by
 * MyRequestType, and many answer the page with javascript: URLs. Page script calls back in through
 * the itemMethods bridge, and the quick-action grid is rebuilt through handler message 1222
 * whenever its labels may change.
 */
package com.prilavik.activity.basic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.Track;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.components.ShareComponents;
import com.prilavik.net.GSonPostRequest;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.utils.UyghurCharUtilities;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.R;
import com.google.gson.Gson;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsActivityBase extends GeneralActivityBase implements View.OnClickListener,
        QuickActionWidget.OnQuickActionClickListener, ResponseListener<Object> {
    /**
     * Grid positions match the order initQuickActionGrid adds actions in: favorites, open in
     * browser, copy link, font size, then delete, which is only added for statuses 88 and 66.
     */
    private static final int TAG_POSITION_FAVORITES = 0;
    private static final int TAG_POSITION_OPEN_BROWSER = 1;
    private static final int TAG_POSITION_COPY_LINK = 2;
    private static final int TAG_POSITION_FONT_SIZE = 3;
    private static final int TAG_POSITION_DEL = 4;
    /**
     * What code for handler that makes the WebView visible and clears the article's stored
     * content.
     */
    protected static final int HANDLER_SHOW_WEBVIEW = 3351107;
    /**
     * Intent extra key under which onCreate reads the serialized News.
     */
    public static final String TAG_BUNDLE_NEWS = "tbundlen";
    /**
     * Result set just before finishing, once the server confirms a delete with code 99.
     */
    public static final int RESULT_CODE_DELETE_SUCCESS = 1011;

    public WebView getWebView() {
        return webView;
    }

    protected WebView webView;
    protected WebChromeClient chromeClient = null;
    protected View toolbar;
    protected View overlayView;
    protected FrameLayout parentLayout = null;
    /**
     * Built lazily on the first left-button click, and rebuilt after content loads, after
     * favorites change and after font size changes, so its labels follow current state.
     */
    private QuickActionWidget mGrid4Set;//网格
    protected News news;
    /**
     * Page number for load-more requests; it starts at 1 and getMoreData increments it before each
     * request, so the first load-more asks for page 2.
     */
    private int morePage = 1;
    /**
     * Mirrors the stored FontSizePosition property; any non-null value other than
     * FontSizePositionNormal counts as large text.
     */
    private String currentFontSize;
    private ShareComponents shareComponents;
    /**
     * Id of the last article the page reports through getLastedMoreArticleId; getMoreData sends it
     * as the cursor for the next page.
     */
    private int lastedMoreNewsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initSystemBar(true);
        super.onCreate(savedInstanceState);
        // Most methods dereference news without a check, so this extra must be present; only
        // inflateContentView and the player check below tolerate null.
        news = (News)getIntent().getSerializableExtra(TAG_BUNDLE_NEWS);
        currentFontSize = MyApplication.getInstance().getProperty("FontSizePosition");
        controller.setNewsActivityBase(this);
        // When the app's player is already on this article's track, the output is rebound to it so
        // playback state carries into this page; any other current track is left alone.
        if(news != null && news.getTrack() != null) {
            MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    if(output.getCurrTrack() != null && output.getCurrTrack().equals(news.getTrack()))
                        output.bindTrack(news.getTrack());
                }
            });
        }
    }
    protected ImageButton actionButtonLeft;
    protected ImageButton actionButtonShare;
    protected ImageButton actionButtonVoice;
    protected ImageButton actionButtonRight;

    /**
     * Empty hook that resetValues runs before initContent.
     */
    protected void setVariable() {

    }

    /** Made on first use too, as initContent can run before resetValues has made it. */
    private ShareComponents getShareComponents() {
        if(shareComponents == null) {
            shareComponents = new ShareComponents(this, news, false);
        }
        return shareComponents;
    }

    /**
     * Runs after the server's record replaces news: setVariable, then initContent, then a fresh
     * ShareComponents, so sharing uses the new record rather than one getShareComponents may have
     * built from the intent's copy.
     */
    protected void resetValues() {
        setVariable();
        initContent();
        shareComponents = new ShareComponents(this, news, false);
    }

    /**
     * Requests the full record by article id and category; the reply arrives in OnResponse as
     * NEWS_INFO, and a failure still falls back to initContent. The news_info tag lets onDestroy
     * cancel it.
     */
    protected void setValues() {
        MyApplication.addRequest(HttpClient.getNews(
                news.getPropId(), news.getCatId(), this,
                MyRequestType.NEWS_INFO
        ), "news_info");
    }

    /**
     * Requires actionButtonLeft, actionButtonShare and actionButtonRight to be assigned already,
     * since only the voice button is null-checked.
     */
    private void initContent() {
        // Menu, share and voice stay disabled until the article HTML arrives; in the code here
        // only the REQUEST_TYPE_NEWS_CONTENT_FIRST reply enables them again.
        actionButtonLeft.setEnabled(false);
        actionButtonShare.setEnabled(false);
        if(actionButtonVoice != null)
            actionButtonVoice.setEnabled(false);
        setListeners();

        if(news.isOutsideLink()) {
            // removeJavascriptInterface exists from API 11, so the external page is loaded without
            // the itemMethods bridge on those versions.
            if (Build.VERSION.SDK_INT >= 11) {
                webView.removeJavascriptInterface("itemMethods");
            }
            webView.loadUrl(news.getWapUrl());
        }
        else {
            // The bridge is added before the HTML request, so page script can reach itemMethods as
            // soon as the content loads.
            webView.addJavascriptInterface(new RelativeArticleMethods(), "itemMethods");
            MyApplication.addRequest(HttpClient.getNewsHtmlData(
                    news,this,
                    MyRequestType.REQUEST_TYPE_NEWS_CONTENT_FIRST
            ), "news_html_data");
        }
    }

    private void setListeners() {
        actionButtonLeft.setOnClickListener(this);
        actionButtonShare.setOnClickListener(this);
        if(actionButtonVoice != null)
            actionButtonVoice.setOnClickListener(this);
        actionButtonRight.setOnClickListener(this);
    }

    @Override
    protected int inflateContentView() {
        // Picks the layout from news.isOpenGeneral; a null news falls back to activity_news.
        return (news != null && news.isOpenGeneral()) ? R.layout.activity_news_general
                : R.layout.activity_news;
    }

    @Override
    public boolean canSwipe() {
        return false;
    }

    @Override
    @Nullable
    @OnClick({
            R.id.CommentBarButtonComment,
            R.id.CommentBarButtonCollection,
            R.id.CommentBarButtonShare,
            R.id.CommentBarButtonWrite
    })
    public void onClick(View v) {
        // Handles both the buttons wired in setListeners and the comment bar ids wired by the
        // binder; any other id does nothing.
        switch (v.getId()) {
            // Builds the grid if content has not built it yet, shows it anchored to the clicked
            // button and dims the page behind it.
            case R.id.ActionButtonLeft:
                if(mGrid4Set == null) {
                    initQuickActionGrid();
                }
                mGrid4Set.show(v);
                backgroundDim(true);
                break;
            case R.id.ActionButtonRight:
                onBackPressed();
                break;
            case R.id.TabButtonShare:
            case R.id.CommentBarButtonShare:
                // A null or empty title blocks sharing with a long toast. For an outside link the
                // WebView's current page title becomes the share title, so a page the reader
                // navigated to is shared under its own title.
                if(news.getTitle() == null || news.getTitle().equals("")) {
                    CustomToast.makeText(this,
                            "\u0643\u06d5\u0686\u06c8\u0631\u06c8\u06ad\u060c \u06cb\u0627\u0642\u062a\u0649\u0646\u0686\u06d5 \u06be\u06d5\u0645\u0628\u06d5\u06be\u0649\u0631\u0644\u0649\u064a\u06d5\u0644\u0645\u06d5\u064a\u0633\u0649\u0632",
                            Toast.LENGTH_LONG).show();
                }
                else {
                    if(news.isOutsideLink() && webView != null && webView.getTitle() != null) {
                        news.setShareTitle(webView.getTitle());
                    }
                    getShareComponents().share();
                }
                break;
            case R.id.TabButtonVoice:
                // Stops audio and resets list status inside the page first, so page playback and
                // the native player do not run together; the track is only played if the article
                // has one.
                webView.loadUrl("javascript:stopHtml5Playing()");
                webView.loadUrl("javascript:resetListPlayingStatus()");
                MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        if (news.getTrack() != null)
                            output.play(news.getTrack());
                    }
                });
                break;
            case R.id.CommentBarButtonCollection:
                toFavorites();
                break;
            case R.id.CommentBarButtonComment:
                // A zero count shows a toast instead of opening an empty comment list.
                if (news.getCommentsCount() == 0) {
                    CustomToast
                            .makeText(this, R.string.empty_comments, Toast.LENGTH_LONG)
                            .show();
                } else {
                    ApplicationUtils.toComments(this, news);
                }
                break;
            case R.id.CommentBarButtonWrite:
                // Without a user, login opens with request code 1011; onActivityResult resumes
                // toComment when it returns with result 1012.
                if (controller.getUser() == null) {
                    ApplicationUtils.toLogin(this, 1011);
                } else {
                    toComment();
                }
                break;
        }
    }

    private void toComment() {
        ApplicationUtils.toCommentSend(this, news, 0, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1012 resumes an action: request 1011 continues to writing a comment and 1411
        // to toggling favorites, the two codes used when login was required.
        if(resultCode == 1012) {
            switch (requestCode) {
                case 1011:
                    toComment();
                    break;
                case 1411:
                    toFavorites();
                    break;
            }
        }
    }

    /**
     * Replaces any previous grid with a new one built from current state, so the favorite and
     * font-size labels reflect news.isInFavorites and currentFontSize at the moment of the call.
     */
    private void initQuickActionGrid() {
        mGrid4Set = new QuickActionGrid(this);
        if (news.isInFavorites()) {
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_collection_active, R.string.popup_menu_item_collection_cancel));
        } else {
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_collection, R.string.popup_menu_item_collection));
        }
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_open_in_browser, R.string.popup_menu_item_open_in_browser));
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_copy_url, R.string.popup_menu_item_copy_url));

        // Offers the opposite of the current size: large text shows the normal-size action and
        // normal text the large one, matching what setWebViewTextSize will switch to.
        if(currentFontSize != null && !currentFontSize.equals("FontSizePositionNormal")) {
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_font_size, R.string.popup_menu_item_font_size_normal));
        }
        else {
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_font_size, R.string.popup_menu_item_font_size_large));
        }
        // Delete is the fifth action, position 4, so TAG_POSITION_DEL can only be clicked for
        // statuses 88 and 66.
        if(news.getStatus() == 88 || news.getStatus() == 66) {
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_del, R.string.popup_menu_item_del));
        }

        mGrid4Set.setOnQuickActionClickListener(this);
        mGrid4Set.setOnDismissListener(this);
    }

    @Override
    public void onBackPressed() {
        try {
            // The local finishing flag is set first so isFinishing reports true during teardown;
            // any exception from releasing the player is printed and does not stop the back
            // navigation.
            setFinishing(true);
            if(MyApplication.getInstance().isAudioPlaying())
                MyApplication.getInstance().player.releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    private void toFavorites() {
        // Without a user, login opens with request 1411 and onActivityResult retries this method
        // on return. The fadd tag is cancelled in onDestroy.
        if(controller.getUser() == null) {
            ApplicationUtils.toLogin(NewsActivityBase.this,
                    1411);
        }
        else {
            MyApplication.addRequest(HttpClient.postFavorite(
                    news, this,
                    MyRequestType.FAVORITE
            ), "fadd");
        }
    }

    @Override
    public void onQuickActionClicked(QuickActionWidget widget, int position) {
        switch (position) {
            case TAG_POSITION_FAVORITES:
                toFavorites();
                break;
            case TAG_POSITION_OPEN_BROWSER:
                ApplicationUtils.openBrowser(this,news.getWapUrl());
                break;
            case TAG_POSITION_COPY_LINK:
                ApplicationUtils.copy(news.getWapUrl(),this);
                UIHelper.showToast(this,R.string.toast_text_copy_success,Toast.LENGTH_SHORT);
                break;
            case TAG_POSITION_FONT_SIZE:
                setWebViewTextSize();
                break;
            // Message 44 goes to mBaseHandler before the delete request; the NEWS_DEL reply sends
            // 33.
            case TAG_POSITION_DEL:
                mBaseHandler.sendEmptyMessage(44);
                MyApplication.addRequest(HttpClient.delNews(
                        news, this,
                        MyRequestType.NEWS_DEL
                ), "news_del");
                break;
        }
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        switch (requestType) {
            case MyRequestType.NEWS_INFO:
                // The server's record replaces the intent's copy before the view is rebuilt from
                // it.
                news = (News)response;
                resetValues();
                break;
            case MyRequestType.REQUEST_TYPE_NEWS_CONTENT_FIRST:
                if(response != null) {
                    // The filtered body takes the place of the template's $ and is loaded with the
                    // API domain as base URL, so relative links and assets resolve against it. An
                    // empty body makes filterData close the page.
                    webView.loadDataWithBaseURL(AppSettings.getInstance().getApiDomainName(),
                            getStaticHtml().replace("$", filterData((String)response)), "text/html", "utf-8",null);
                    actionButtonLeft.setEnabled(true);
                    actionButtonShare.setEnabled(true);
                    if(actionButtonVoice != null)
                        actionButtonVoice.setEnabled(true);
                    // The grid is rebuilt once the page is ready, picking up the current favorite
                    // state.
                    initQuickActionGrid();
                }
                break;
            case MyRequestType.NEWS_DEL:
                // Message 33 pairs with the 44 sent before the request. Code 99 counts as success;
                // any other ReturnMessage shows a network error and leaves the page, and a reply
                // of another type does nothing more.
                mBaseHandler.sendEmptyMessage(33);
                if(response != null && response instanceof ReturnMessage) {
                    ReturnMessage returnMessage = (ReturnMessage)response;
                    if(returnMessage.getCode() == 99) {
                        UIHelper.showToast(this, R.string.toast_text_delete_success, Toast.LENGTH_SHORT);
                        setResult(RESULT_CODE_DELETE_SUCCESS);
                        finish();
                    }
                    else {
                        onNetworkError();
                    }
                }
                break;
            case MyRequestType.FAVORITE:
                if(response != null) {
                    if(response instanceof ReturnMessage) {
                        ReturnMessage msg = (ReturnMessage)response;
                        // The toast follows the state before the flip, then the flag toggles; for
                        // example a saved article that is removed shows the removal toast and
                        // becomes not in favorites.
                        if(msg.isSuccess()) {
                            if(news.isInFavorites()) {
                                UIHelper.showToast(this,R.string.toast_text_remove_from_favorites_success,Toast.LENGTH_SHORT);
                            }
                            else {
                                UIHelper.showToast(this,
                                        R.string.toast_text_article_is_saved, Toast.LENGTH_SHORT);
                            }
                            news.setInFavorites(!news.isInFavorites());
                            handler.sendEmptyMessageDelayed(1222, 100);
                        }
                    }
                }
                // A rebuild at 800 ms is queued for every favorite reply, on top of the 100 ms one
                // after success, so the grid ends up built from the latest state either way.
                handler.sendEmptyMessageDelayed(1222, 800);
                break;
            case MyRequestType.REQUEST_TYPE_LIST_LOADMORE:
                if(response != null) {
                    List<News> articleList = (ArrayList<News>)response;
                    if(articleList != null) {
                        String jsonData = new Gson().toJson(articleList);
                        // An empty list still becomes the JSON [] and goes to loadMore; only a
                        // null response or list reaches setDataFinished, which the break here
                        // skips.
                        if(jsonData != null && !jsonData.equals("")) {
                            // The Arabic comma, question mark and semicolon are each wrapped in a
                            // span before getUyPFStr converts the text, and the result is placed
                            // inside a single-quoted argument to the page's loadMore.
                            webView.loadUrl("javascript:loadMore('" +
                                    UyghurCharUtilities.getUtilities(this)
                                            .getUyPFStr(jsonData.replace("،","<span>،</span>")
                                                    .replace("؟","<span>؟</span>").replace("؛","<span>؛</span>"),true) + "')");
                            break;
                        }
                    }
                }
                webView.loadUrl("javascript:setDataFinished();");
                break;
            case MyRequestType.PRAISE:
                // Any PRAISE reply, whatever its content, triggers the page's praiseCallBack
                // through rHandler.
                rHandler.sendEmptyMessage(RelativeArticleMethods.PRAISE_CALL);
                break;
            case MyRequestType.TREAD:
                if(response != null && response instanceof ReturnMessage) {
                    ReturnMessage returnMessage = (ReturnMessage)response;
                    if(returnMessage.isSuccess())
                        rHandler.sendEmptyMessage(RelativeArticleMethods.TREAD_CALL);
                    else
                        UIHelper.showToast(this,returnMessage.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case MyRequestType.COMMENT_PRAISE:
                if(response != null && response instanceof ReturnMessage) {
                    ReturnMessage returnMessage = (ReturnMessage)response;
                    if(returnMessage.isSuccess()) {
                        // The reply's message text travels as msg.obj, and rHandler passes it to
                        // commentPraiseCallBack as the comment id.
                        Message message = new Message();
                        message.obj = returnMessage.getMsg();
                        message.what = RelativeArticleMethods.COMMENT_PRAISE_CALL;
                        rHandler.sendMessage(message);
                    }
                    else
                        UIHelper.showToast(this,returnMessage.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case MyRequestType.FOLLOW:
            case MyRequestType.UN_FOLLOW:
                // Code 99 tells the page subscribeCallBack(true) for both follow and unfollow;
                // other codes send false and show the server's message, and message 33 ends the 44
                // sent before the request.
                if(response != null) {
                    mBaseHandler.sendEmptyMessage(33);
                    ReturnMessage returnMessage = (ReturnMessage)response;
                    if(returnMessage.getCode() == 99) {
                        switch (requestType) {
                            case MyRequestType.FOLLOW:
                            case MyRequestType.UN_FOLLOW:
                                webView.loadUrl("javascript:subscribeCallBack(true)");
                                break;
                        }
                    }
                    else {
                        webView.loadUrl("javascript:subscribeCallBack(false)");
                        UIHelper.showToast(this,returnMessage.getMsg(),Toast.LENGTH_SHORT);
                    }
                }
                else {
                    // A null reply sends -11 to mBaseHandler instead of 33, and the page gets no
                    // callback.
                    mBaseHandler.sendEmptyMessage(-11);
                }
                break;
        }
    }

    /**
     * Shows the network error toast and leaves through onBackPressed, which also releases any
     * playing audio.
     */
    private void onNetworkError() {
        UIHelper.showToast(this,R.string.toast_text_network_error,Toast.LENGTH_SHORT);
        onBackPressed();
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        switch (requestType) {
            // A failed record fetch still shows the article from the intent's copy.
            case MyRequestType.NEWS_INFO:
                initContent();
                break;
            case MyRequestType.NEWS_DEL:
                onNetworkError();
                break;
            case MyRequestType.FOLLOW:
            case MyRequestType.UN_FOLLOW:
                webView.loadUrl("javascript:subscribeCallBack(false)");
                break;
            case MyRequestType.COMMENT_PRAISE:
            case MyRequestType.FAVORITE:
            case MyRequestType.PRAISE:
            case MyRequestType.TREAD:
            case MyRequestType.REQUEST_TYPE_LIST_LOADMORE:
                UIHelper.showToast(this, R.string.toast_text_network_error, Toast.LENGTH_SHORT);
                break;
            // Other types, including the article HTML request, close the page.
            default:
                onNetworkError();
                break;
        }
    }

    protected void initWebViewProperties(WebView webView) {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应屏幕
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);

        // Text size follows the stored preference: any non-null value other than
        // FontSizePositionNormal gives LARGER.
        if(currentFontSize != null && !currentFontSize.equals("FontSizePositionNormal"))
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        else
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Form data is saved only for external pages.
        if(news.isOutsideLink()) {
            webView.getSettings().setSaveFormData(true);
        }

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Below API 19 the database path is set explicitly, built from the app's package name
        // under its data directory.
        if(Build.VERSION.SDK_INT < 19) {
            String dir = webView.getContext().getPackageName();
            String appCachePath = "/data/data/" + dir + "/databases/";
            webView.getSettings().setDatabasePath(appCachePath);
        }

        webView.setHorizontalScrollBarEnabled(false);
        //关联上网页上手动执行的方法
        if(!news.isOutsideLink()) {
            // In-app HTML gets the itemMethods bridge; external pages do not get it here.
            RelativeArticleMethods relativeItemsMethods = new RelativeArticleMethods();
            webView.addJavascriptInterface(relativeItemsMethods, "itemMethods");
        }

        // A chrome client is attached only if chromeClient was assigned before this call.
        if(chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * Methods that page script calls through the itemMethods name. The WebView invokes them on a
     * background thread, not the main thread.
     */
    private class RelativeArticleMethods {
        /**
         * Opens another article from the page with a News holding just its ids, type flags and,
         * when trackUrl is non-null, an audio track; -1 is passed to openNews as given.
         */
        @JavascriptInterface
        public void openNews(int propId,int catId,boolean isPicture,boolean isVideo,String trackUrl) {
            News news = new News();
            news.setPropId(propId);
            news.setCatId(catId);
            news.setIsPicture(isPicture);
            news.setIsVideo(isVideo);
            if(trackUrl != null) {
                Track track = new Track(trackUrl);
                news.setTrack(track);
            }
            ApplicationUtils.openNews(NewsActivityBase.this,news,-1);
        }

        /**
         * Records the last article id the page shows, which getMoreData uses as the paging cursor.
         */
        @JavascriptInterface
        public void getLastedMoreArticleId(int propId) {
            lastedMoreNewsId = propId;
        }

        /**
         * Requests the next page of the current category for the page's load-more. The cursor
         * article carries only lastedMoreNewsId; the category is the app's matching entry when one
         * is found, otherwise a bare one with just the current catId. The reply arrives as
         * REQUEST_TYPE_LIST_LOADMORE.
         */
        @JavascriptInterface
        public void getMoreData() {
            News news = new News();
            news.setPropId(lastedMoreNewsId);
            Category category = new Category();
            category.setPropId(NewsActivityBase.this.news.getCatId());
            // If several entries share the id, the last match wins.
            for (Category appCategory : MyApplication.getInstance().getCategoryArrayList())
                if (appCategory.getPropId() == category.getPropId()) category = appCategory;
            // Incremented before sending, so morePage goes from 1 to 2 on the first call and to 3
            // on the next.
            ++morePage;
            GSonPostRequest request = HttpClient.getListWithPost(category, news,
                    morePage, NewsActivityBase.this, MyRequestType.REQUEST_TYPE_LIST_LOADMORE);
            MyApplication.addRequest(request, "categoty_list_more" + category.getPropId());
        }

        @JavascriptInterface
        public void play(final String path) {
            if(path != null) {
                MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {

                        final Track track = new Track(path);
                        output.play(track);
                        webView.loadUrl("javascript:stopHtml5Playing()");
                        output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                            }
                        });
                    }
                });
            }
        }

        @JavascriptInterface
        public void stopPlaying() {
            MyApplication.getInstance().player.releasePlayer();
        }

        @JavascriptInterface
        public void onPlay() {
            // Registers the headset receiver the first time the page reports playback.
            setupPhoneHandlers();
        }

        /**
         * What codes for rHandler, sent from OnResponse for PRAISE, TREAD and COMMENT_PRAISE
         * replies.
         */
        public final static int PRAISE_CALL = 12221;
        public final static int TREAD_CALL = 12222;
        public final static int COMMENT_PRAISE_CALL = 12223;

        /**
         * praise, commentPraise and tread queue a request for the current article and print any
         * exception instead of letting it reach the page's call; their replies come back in
         * OnResponse.
         */
        @JavascriptInterface
        public void praise() {
            try {
                MyApplication.addRequest(HttpClient.praise(
                        news, NewsActivityBase.this,
                        MyRequestType.PRAISE), "praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void commentPraise(String commentId) {
            try {
                MyApplication.addRequest(HttpClient.commentPraise(
                        news, commentId, NewsActivityBase.this,
                        MyRequestType.COMMENT_PRAISE)
                        , "comment_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @JavascriptInterface
        public void openComments() {
            ApplicationUtils.toComments(NewsActivityBase.this, news);
        }
        @JavascriptInterface
        public void tread() {
            try {
                MyApplication.addRequest(HttpClient.tread(
                        news,NewsActivityBase.this,
                        MyRequestType.TREAD
                ),"tread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Report screen for the article itself; openReportComment passes a null article and the
         * comment id instead.
         */
        @JavascriptInterface
        public void openReport() {
            ApplicationUtils.toNewsReport(NewsActivityBase.this, news, null);
        }
        @JavascriptInterface
        public void openReportComment(String commentId) {
            ApplicationUtils.toNewsReport(NewsActivityBase.this, null, commentId);
        }

        /**
         * The sharing methods go through getShareComponents, so they work even before resetValues
         * has built the component.
         */
        @JavascriptInterface
        public void share() {
            getShareComponents().share();
        }
        @JavascriptInterface
        public void searchTag(String tagName) {
            ApplicationUtils.openSearchTags(NewsActivityBase.this,tagName);
        }

        @JavascriptInterface
        public void shareToWechat() {
            getShareComponents().onWXSceneSession();
        }
        @JavascriptInterface
        public void shareToMoment() {
            getShareComponents().onWXSceneTimeline();
        }
        @JavascriptInterface
        public void shareToQQ() {
            getShareComponents().shareToQQ();
        }
        /**
         * Without a user only a toast is shown, with no login screen. Otherwise message 44 goes to
         * mBaseHandler and the reply answers the page through subscribeCallBack.
         */
        @JavascriptInterface
        public void subscribe(int channelId) {
            if(controller.getUser() == null)
                CustomToast.makeText(NewsActivityBase.this
                        ,getString(R.string.toast_text_please_login_first),
                        Toast.LENGTH_LONG).show();
            else {
                mBaseHandler.sendEmptyMessage(44);
                MyApplication.addRequest(HttpClient.follow(
                        channelId,NewsActivityBase.this,
                        MyRequestType.FOLLOW
                ),"follow");
            }
        }
        @JavascriptInterface
        public void unSubscribe(int channelId) {
            if(controller.getUser() == null) {
                CustomToast.makeText(NewsActivityBase.this,
                        getString(R.string.toast_text_please_login_first),
                        Toast.LENGTH_LONG).show();
            }
            else {
                mBaseHandler.sendEmptyMessage(44);
                MyApplication.addRequest(HttpClient.unFollow(
                        channelId,NewsActivityBase.this,
                        MyRequestType.UN_FOLLOW)
                        ,"un_follow");
            }
        }

        /**
         * Opens the channel list, closes this article and applies the right_in and right_out
         * animations.
         */
        @JavascriptInterface
        public void openChannel(int propId,String title) {
            ApplicationUtils.openChannelList(NewsActivityBase.this
                    ,News.channelInstance(propId,title));
            NewsActivityBase.this.finish();
            NewsActivityBase.this.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        }

        @JavascriptInterface
        public void showToast(String msg) {
            CustomToast.makeText(NewsActivityBase.this,msg,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper and its
     * WebView calls stay on that thread.
     */
    public Handler rHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RelativeArticleMethods.PRAISE_CALL:
                    NewsActivityBase.this.webView.loadUrl("javascript:praiseCallBack()");
                    break;
                case RelativeArticleMethods.TREAD_CALL:
                    NewsActivityBase.this.webView.loadUrl("javascript:treadCallBack()");
                    break;
                case RelativeArticleMethods.COMMENT_PRAISE_CALL:
                    // Only a String payload is forwarded, and it is placed inside single quotes in
                    // the script call.
                    if(msg.obj != null && msg.obj instanceof String) {
                        String commentId = (String)msg.obj;
                        NewsActivityBase.this.webView.loadUrl("javascript:commentPraiseCallBack('"+commentId+"')");
                    }
                    break;
            }
        }
    };

    /**
     * Keeps navigation under the activity's control: SSL errors cancel the load, finished pages
     * feed onPageFinished, and links go through shouldOverrideUrlLoading.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            NewsActivityBase.this.onPageFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Returns true for every URL, so the WebView never follows a link by itself. URLs
         * containing http anywhere are handled: an external article loads them in the same
         * WebView, while in-app content opens them in the browser and closes the page for an
         * advertisement. Any other URL, such as one starting with tel:, is dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if(url.indexOf("http")>=0) {
                if(news.isOutsideLink()) {
                    NewsActivityBase.this.webView.loadUrl(url);
                    // Lets onPageFinished copy the new page's title and URL into news.
                    shouldOverrideUrlLoading = true;
                }
                else {
                    ApplicationUtils.openBrowser(NewsActivityBase.this,url);
                    if(news != null && news.isAdv())
                        onBackPressed();
                }
            }
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Created lazily by setupPhoneHandlers and unregistered in onDestroy when set.
     */
    private BroadcastReceiver broadcastReceiver;
    /**
     * Tracked so that only an unplug after a plug triggers the pause.
     */
    private boolean headsetConnected = false;

    /**
     * Posts to the WebView's thread and checks the field again there, since the WebView may be
     * gone when the runnable runs; only the first video element is paused.
     */
    private void pauseVideo() {
        if(webView != null)
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (NewsActivityBase.this.webView != null)
                        NewsActivityBase.this.webView.loadUrl("javascript:document.getElementsByTagName('video')[0].pause();");
                }
            });
    }

    /**
     * The null check keeps the receiver registered at most once. HEADSET_PLUG is a sticky
     * broadcast, so the current state is delivered right after registering.
     */
    private void setupPhoneHandlers() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // State 1 marks a headset as connected; state 0 while connected marks an
                    // unplug, which resets the page's play image and pauses video for video
                    // articles. A 0 while not connected is ignored.
                    if (headsetConnected) { //有线耳机
                        if (intent.getIntExtra("state", 0) == 0) {
                            headsetConnected = false;
                            if (webView != null) {
                                NewsActivityBase.this.webView.loadUrl("javascript:resetPlayingImg()");
                                if(news.isVideo())
                                    pauseVideo();
                            }
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        headsetConnected = true;
                    }
                }
            };
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(("android.intent.action.HEADSET_PLUG"));
            registerReceiver(broadcastReceiver, mFilter);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Toggles between normal and larger text, stores the choice in FontSizePosition and rebuilds
     * the grid after 100 ms so its font-size label flips; for example a stored
     * FontSizePositionLarge becomes NORMAL and FontSizePositionNormal.
     */
    private void setWebViewTextSize() {
        if(currentFontSize != null && !currentFontSize.equals("FontSizePositionNormal")) {
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            currentFontSize = "FontSizePositionNormal";
            MyApplication.getInstance().setProperty("FontSizePosition", currentFontSize);
        }
        else {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            currentFontSize = "FontSizePositionLarge";
            MyApplication.getInstance().setProperty("FontSizePosition", currentFontSize);
        }
        handler.sendEmptyMessageDelayed(1222, 100);
    }

    /**
     * Only after a link was followed inside an external article do the page's title and URL
     * replace the article's, so copy link and open in browser use the page now shown.
     */
    protected void onPageFinished() {
        if(news != null && news.isOutsideLink() && shouldOverrideUrlLoading) {
            news.setTitle(webView.getTitle());
            news.setWapUrl(webView.getUrl());
        }
    }

    /**
     * OnResponse replaces the $ here with the filtered body; String.replace substitutes every
     * occurrence, so the template must keep exactly one.
     */
    private String getStaticHtml() {
        return "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "$" +
                "</html>";
    }

    /**
     * Empty HTML counts as a network error and closes the page, returning an empty body. Non-empty
     * in-app HTML holding a fixed marker string at an index above 0 is cleaned: style, width,
     * height, on and align attributes with double-quoted values are removed, embed and object
     * blocks are deleted case-insensitively, and &nbsp; is dropped. External-link or unmarked HTML
     * is returned unchanged.
     */
    private String filterData(String html) {
        String newsData = html;
        if(!newsData.equals("")) {
            if(!news.isOutsideLink()) {
                if(newsData.indexOf("Fenletro")>0) {
                    String regEx = "(style|width|height|on|align)=\"[^\"]*\"";
                    Pattern pattern_class = Pattern.compile(regEx);
                    Matcher matcher_class = pattern_class.matcher(newsData);
                    if(matcher_class.find()) {
                        newsData = matcher_class.replaceAll("");
                    }
                    if (newsData.indexOf("<embed")>0) {
                        String  regEx_script = "<embed[^>]*?>[\\s\\S]*?<\\/embed>";
                        Pattern p_script=Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
                        newsData=p_script.matcher(newsData).replaceAll("");
                    }
                    if(newsData.indexOf("<object")>0) {
                        String regEx_script="<object[^>]*?>[\\s\\S]*?<\\/object>";
                        Pattern p_script=Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
                        newsData=p_script.matcher(newsData).replaceAll("");
                    }
                    newsData = newsData.replaceAll("&nbsp;","");
                }
            }
        }
        else {
            onNetworkError();
            newsData = "";
        }
        return newsData;
    }

    /****************************************************************************************************
     * Activity 是否正在关闭的状态
     ****************************************************************************************************/
    private boolean finishing = false;
    /**
     * Returns the local flag only, not the framework's own state: it stays false until
     * onBackPressed or onDestroy sets it, even after finish is called.
     */
    @Override
    public boolean isFinishing() {
        return finishing;
    }

    public void setFinishing(boolean finishing) {
        this.finishing = finishing;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, paused from API 11 and pointed at a blank page before teardown
        // continues, replacing the article page.
        if(webView != null) {
            setFinishing(true);
            webView.stopLoading();
            if (Build.VERSION.SDK_INT >= 11) {
                webView.onPause();
            }
            webView.loadUrl("about:blank/Fenletro");
        }
        // Unregistered only if setupPhoneHandlers created it.
        if(broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        // Clears the reference set in onCreate, sends 33 to mBaseHandler and cancels the favorite,
        // record and HTML requests by tag; requests under other tags are not cancelled here.
        controller.setNewsActivityBase(null);
        mBaseHandler.sendEmptyMessage(33);
        MyApplication.cancelAllRequests("fadd");
        MyApplication.cancelAllRequests("news_info");
        MyApplication.cancelAllRequests("news_html_data");
        super.onDestroy();
    }

    /**
     * Set in MyWebViewClient when an external article navigates inside the WebView, and read by
     * onPageFinished.
     */
    private boolean shouldOverrideUrlLoading;
    /**
     * Created with the activity, so it runs on the main thread's looper, where delayed grid
     * rebuilds and visibility changes can touch views.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SHOW_WEBVIEW:
                    webView.setVisibility(View.VISIBLE);
                    news.setContent("");
                    break;
                // Hides the WebView, scrolls it to the top and fetches the record again through
                // setValues, whose reply reloads the content.
                case 13113:
                    webView.setVisibility(View.GONE);
                    webView.scrollTo(0, 0);
                    setValues();
                    break;
                case 1222:
                    initQuickActionGrid();
                    break;
            }
        }
    };
}
