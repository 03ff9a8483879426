/*
 * Runs the article screen as a reader does, against the portal data that BaseNewsJobTest loads
 * from news.json. articleJob opens an article from the home list, checks the HTML handed to its
 * WebView, then calls the page's JavaScript bridge methods one at a time and checks the activity,
 * toast, popup or javascript: URL each produces. articleMenuJob opens one of the reader's own
 * drafts directly and works through its menu, including the sign-in that favouriting forces, and
 * ends by deleting the draft and checking that the portal no longer serves its page.
 */
package com.prilavik.activity.basic;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import com.prilavik.BaseNewsJobTest;
import com.prilavik.activity.ui.ChannelListActivity;
import com.prilavik.activity.ui.CommentsActivity;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.activity.ui.NewsActivityGeneral;
import com.prilavik.activity.ui.NewsListActivity;
import com.prilavik.activity.ui.NewsReportActivity;
import com.prilavik.bean.News;
import com.prilavik.utils.ApplicationUtils;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleNewsJobTest extends BaseNewsJobTest {

    /** Job 4: a row opens the portal's article page; the page's bridge calls reach their screens. */
    @Test
    public void articleJob() throws Exception {
        MainActivity main = openMain();
        // Row 1 of the Home tab's list opens the article titled "Library opens longer".
        row(tab(main, "Home").getListView(), 1).performClick();
        Activity article = next();
        assertEquals(NewsActivityGeneral.class, article.getClass());
        // The article arrives as HTML through loadDataWithBaseURL, not as a loaded URL.
        String page = shadowOf(webView(article)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h2>Library opens longer</h2>") && page.contains("#transport"));

        js(article, "openNews", 102, 1, false, false, null);
        // getNextStartedActivity removes the start it returns, so each later check sees only the
        // next start.
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        // The News for the opened article travels in the "tbundlen" extra and carries the id
        // passed first.
        assertEquals(102, ((News) opened.getSerializableExtra("tbundlen")).getPropId());
        js(article, "openComments");
        assertEquals(CommentsActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        js(article, "openReport");
        assertEquals(NewsReportActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Nobody is signed in (BaseNewsJobTest clears the user), so subscribing only asks for
        // sign-in.
        js(article, "subscribe", 501);
        assertEquals("Please sign in first", toast());
        js(article, "share");
        assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
        // The page's own script holds the two calls made next, with the same id.
        assertTrue(page.contains("itemMethods.getLastedMoreArticleId(130)") && page.contains("onclick=\"itemMethods.getMoreData()\""));
        js(article, "getLastedMoreArticleId", 130);                            // as the page does, then a tap on its "More"
        js(article, "getMoreData");
        AppHost.idle(1000);
        String more = shadowOf(webView(article)).getLastLoadedUrl();
        // The bridge answers by loading a javascript:loadMore(...) URL that carries the next rows,
        // including "Row 6".
        assertTrue(more, more.startsWith("javascript:loadMore(") && more.contains("Subject: city life") && more.contains("Row 6"));

        js(article, "searchTag", "transport");
        // next() waits until the screen the bridge call started has had its first replies.
        Activity tag = next();
        assertEquals(NewsListActivity.class, tag.getClass());
        assertTrue(texts(tag.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("transport", "Top one: new metro line", "Library opens longer")));
        js(article, "openChannel", 501, "City Daily");
        Activity channel = next();
        assertEquals(ChannelListActivity.class, channel.getClass());
        assertTrue(texts(channel.getWindow().getDecorView()).contains("City Daily"));
        // Opening a channel also closes the article.
        assertTrue(finished(article));
    }

    /** Job 4, the menu: favourite (signing in first), copy link, font size, browser, delete, on the reader's own draft. */
    @Test
    public void articleMenuJob() throws Exception {
        MainActivity main = openMain();
        News draft = new News(160);                                             // own drafts open from "my news", which nothing starts
        draft.setCatId(2);
        ApplicationUtils.openNews(main, draft, 1122);
        Activity article = next();
        // The draft's page link is built from its id and category: 160 and 2.
        String wap = "http://127.0.0.1:" + host.portal.port() + "/wap/160-2.html";

        menu(article, "Add to favorites");
        Activity login = next();
        // Robolectric does not deliver activity results itself, so the login's result is handed to
        // the article by hand.
        shadowOf(article).receiveResult(login.getIntent(), signIn(login), null);
        AppHost.idle(1500);
        // The favourite waits for the sign-in and completes once the result arrives.
        assertEquals("Added to favorites", toast());

        menu(article, "Copy link");
        assertEquals(wap, ((ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        menu(article, "Large font");
        // Large font sets the WebView's text size and also stores the choice as an app property.
        assertEquals(WebSettings.TextSize.LARGER, webView(article).getSettings().getTextSize());
        assertEquals("FontSizePositionLarge", MyApplication.getInstance().getProperty("FontSizePosition"));
        menu(article, "Open in browser");
        assertEquals(wap, shadowOf(main.getApplication()).getNextStartedActivity().getDataString());
        js(article, "subscribe", 501);
        // Signed in now, the same subscribe call answers the page with true.
        assertEquals("javascript:subscribeCallBack(true)", shadowOf(webView(article)).getLastLoadedUrl());

        menu(article, "Delete");
        assertTrue(finished(article));
        // Delete finishes the article with the delete result code, and the portal then answers 404
        // for the draft's page.
        assertEquals(NewsActivityBase.RESULT_CODE_DELETE_SUCCESS, shadowOf(article).getResultCode());
        assertEquals(404, ((HttpURLConnection) new URL(wap).openConnection()).getResponseCode());
    }
}
