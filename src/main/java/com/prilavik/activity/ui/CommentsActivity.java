/*
 * Shows a news item's comments in a WebView. On creation it requests the comment HTML. filterData
 * cleans the reply, which is then wrapped in a fixed XHTML shell and loaded with the API domain as
 * base URL. Page scripts call back through the object exposed as "itemMethods" to reply, like,
 * report or go back. A like result returns through OnResponse and reaches the page via rHandler.
 * An empty comment reply, or any failed request other than a like, shows a network-error toast and
 * closes the screen.
 */
package com.prilavik.activity.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.News;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文章评论列表
 */
public class CommentsActivity extends ActivityBase implements
        ResponseListener<Object> {
    @Bind(R.id.WebView)
    protected WebView webView;

    private News news;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_comments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // System bar setup runs before super.onCreate.
        initSystemBar(true);

        super.onCreate(savedInstanceState);

        setContentView(inflateContentView());

        ButterKnife.bind(this);

        parentViewInit();

        setTitle(getString(R.string.comments_all));

        // Read from the same extra key that CommentSendActivity uses. The filtering, WebView setup
        // and script bridge all dereference it.
        news = (News) getIntent().getSerializableExtra("tbundlen");

        sendRequest();
    }

    private void sendRequest() {

        mBaseHandler.sendEmptyMessage(44);

        MyApplication.addRequest(
                HttpClient.getComment(news, this,
                        MyRequestType.GET_COMMENT), "get_comment");

    }

    @Override
    public void OnResponse(Object response, int requestType) {
        switch (requestType) {
            case MyRequestType.COMMENT_PRAISE: {
                // Only a ReturnMessage is handled; any other response for this request type is
                // ignored.
                if (response != null && response instanceof ReturnMessage) {
                    ReturnMessage message = (ReturnMessage) response;
                    if (message.isSuccess()) {
                        Message msg = new Message();
                        msg.obj = message.getMsg();
                        // On success the server's message text is handed to rHandler, which passes
                        // it to the page's callback on the main thread.
                        msg.what = RelativeArticleMethods.COMMENT_PRAISE_CALL;
                        rHandler.sendMessage(msg);
                    } else {
                        UIHelper.showToast(this, message.getMsg(),
                                Toast.LENGTH_LONG);
                    }
                }
                break;
            }
            case MyRequestType.GET_COMMENT: {
                if (response != null) {
                    // WebView settings and the script bridge are applied each time a comment reply
                    // arrives, before the page is loaded.
                    initWebViewProperties(webView);
                    webView.loadDataWithBaseURL(AppSettings.getInstance()
                                    .getApiDomainName(),
                            getStaticHtml().replace("$",
                                    filterData((String) response)), "text/html",
                            "utf-8", null);
                    mBaseHandler.sendEmptyMessage(33);
                }
                break;
            }
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        switch (requestType) {
            case MyRequestType.COMMENT_PRAISE: {
                UIHelper.showToast(CommentsActivity.this,
                        R.string.toast_text_network_error, Toast.LENGTH_SHORT);
                break;
            }
            default: {
                // Any failure other than a like request, including loading the comments, shows the
                // toast and closes the screen.
                onNetworkError();
                break;
            }
        }
    }

    private String getStaticHtml() {
        final String start = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + "$" + "</html>";
        return start;
    }

    /**
     * Returns the content unchanged for outside links, or when indexOf for the "Fenletro" marker
     * is not positive. Otherwise it strips inline layout attributes, embed and object blocks, and
     * non-breaking spaces. An empty reply closes the screen and yields "".
     */
    private String filterData(String content) {
        String data = content;
        if (!content.equals("")) {
            if (!news.isOutsideLink()) {
                if (content.indexOf("Fenletro") > 0) {
                    Pattern patternClass = Pattern
                            .compile("(style|width|height|on|align)=\"[^\"]*\"");
                    Matcher m = patternClass.matcher(content);
                    // replaceAll resets the matcher, so the match already consumed by find is
                    // still replaced.
                    data = m.find() ? m.replaceAll("") : data;
                    if (data.indexOf("<embed") > 0) {
                        // Lazy matching removes each embed element with its content separately, so
                        // text between two embeds survives.
                        String regEx_script = "<embed[^>]*?>[\\s\\S]*?<\\/embed>";
                        Pattern p_script = Pattern.compile(regEx_script,
                                Pattern.CASE_INSENSITIVE);
                        Matcher m_script = p_script.matcher(data);
                        data = m_script.replaceAll("");

                    }
                    if (data.indexOf("<object") > 0) {
                        String regEx_script = "<object[^>]*?>[\\s\\S]*?<\\/object>";
                        Pattern p_script = Pattern.compile(regEx_script,
                                Pattern.CASE_INSENSITIVE);
                        Matcher m_script = p_script.matcher(data);
                        data = m_script.replaceAll("");
                    }
                    data = data.replaceAll("&nbsp;", "");
                }
            }
            // The cleaned text is stored on the news item as its content.
            if (this.news != null) {
                this.news.setContent(data);
            }
        } else {
            onNetworkError();
            return "";
        }

        return data;
    }

    /**
     * The toast is shown first, then the screen closes through onBackPressed.
     */
    private void onNetworkError() {
        UIHelper.showToast(this, R.string.toast_text_network_error,
                Toast.LENGTH_SHORT);
        onBackPressed();
    }

    protected void initWebViewProperties(WebView webView) {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        if (news.isOutsideLink()) {
            webView.getSettings().setSaveFormData(true);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Below KitKat the database location is set explicitly under the app's data directory;
        // later versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDatabasePath(
                    "/data/data/" + webView.getContext().getPackageName()
                            + "/databases/");
        }
        webView.setHorizontalScrollBarEnabled(false);
        RelativeArticleMethods relativeItemsMethods = new RelativeArticleMethods();
        // Only the @JavascriptInterface methods of this object are callable from the page, under
        // the name itemMethods.
        webView.addJavascriptInterface(relativeItemsMethods, "itemMethods");
    }

    /**
     * Methods called by page scripts. WebView runs them off the main thread, so back posts to
     * rHandler rather than closing the activity directly.
     */
    private class RelativeArticleMethods {
        public static final int COMMENT_PRAISE_CALL = 12223;
        public static final int BACK = 12224;

        @JavascriptInterface
        public void sendComment(int parentId, String commentTo) {
            // Opens the comment editor with this news item and the parent id and reply-to name
            // supplied by the page.
            ApplicationUtils.toCommentSend(CommentsActivity.this, news,
                    parentId, commentTo);
        }

        @JavascriptInterface
        public void commentPraise(String commentId) {
            // Any exception while building or queuing the request is caught here, so it does not
            // propagate into the script call.
            try {
                MyApplication.addRequest(HttpClient.commentPraise(news,
                        commentId, CommentsActivity.this,
                        MyRequestType.COMMENT_PRAISE), "comment_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void report(String commentId) {
            // Opens the report screen for the comment id, passing null in place of a news item.
            ApplicationUtils.toNewsReport(CommentsActivity.this, null, commentId);
        }


        @JavascriptInterface
        public void back() {
            rHandler.sendEmptyMessage(BACK);
        }
    }

    /**
     * Runs on the main thread the work handed over by the script bridge and OnResponse: calling
     * the page's like callback, or closing the screen.
     */
    public Handler rHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case RelativeArticleMethods.COMMENT_PRAISE_CALL: {
                    // A null or non-String payload is skipped, so no callback is made without
                    // text.
                    if (msg.obj != null && msg.obj instanceof String) {
                        // 转义后放入 JS 字符串字面量
                        String commentId = ((String) msg.obj)
                                .replace("\\", "\\\\").replace("'", "\\'");
                        webView.loadUrl("javascript:commentPraiseCallBack('"
                                + commentId + "')");
                    }
                    break;
                }
                case RelativeArticleMethods.BACK: {
                    onBackPressed();
                }

            }
        }
    };

    /**
     * Swipe-back is turned off here as in CommentSendActivity.
     */
    @Override
    public boolean canSwipe() {
        return false;
    }
}
