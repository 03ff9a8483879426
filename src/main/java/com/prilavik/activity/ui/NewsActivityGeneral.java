/*
 * Shows a news item in a WebView, choosing a chrome client by whether the item is a video. For
 * video items, MyChromeClient puts the page's fullscreen view into a black FrameLayout added to
 * the root view. toggledFullscreenCallback then switches window flags and screen orientation.
 * While in fullscreen, Back runs the page's own onBackPressed script instead of leaving. Both
 * clients report load progress, and from 80% up the base handler is told to show the WebView. The
 * WebView's history is saved into and restored from the instance bundle.
 */
package com.prilavik.activity.ui;

import android.content.pm.ActivityInfo;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.NewsActivityBase;
import com.fenletro.platform.databinding.ActivityNewsGeneralBinding;

public class NewsActivityGeneral extends NewsActivityBase{

    private ActivityNewsGeneralBinding dataBinding;
    /**
     * The view passed to onShowCustomView. While it is non-null a custom view is on screen, and
     * further show requests are turned away.
     */
    private View myView = null;
    /**
     * Set by onShowCustomView and by toggledFullscreenCallback. It decides what Back does.
     */
    private boolean isVideoFullscreen;
    /**
     * Kept so onHideCustomView can tell the WebView that its custom view has been hidden.
     */
    private WebChromeClient.CustomViewCallback myCallBack = null;
    private ViewGroup rootView;
    /**
     * Built on the first show and dropped on hide, so each show gets a fresh container.
     */
    private FrameLayout videoFullScreenLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // chromeClient is assigned here, before initWebViewProperties runs below.
        if(news!=null){
            dataBinding = DataBindingUtil.setContentView(this, inflateContentView());
            ButterKnife.bind(this);
            setVariable();
            if(news.isVideo())
                chromeClient = new MyChromeClient();
            else
                chromeClient = new MyGeneralChromeClient();
        }
        initViews();
        initWebViewProperties(dataBinding.WebView);
        setValues();
    }

    @Override
    protected void resetValues() {
        super.resetValues();
    }

    /**
     * Needs both news and dataBinding to be set. Unlike NewsActivity, the track is passed even
     * when it is null.
     */
    @Override
    protected void setVariable() {
        dataBinding.setNews(news);
        dataBinding.setTrack(news.getTrack());
        dataBinding.executePendingBindings();
    }

    private void initViews(){
        setTitle(null);
        webView  = dataBinding.WebView;
        actionButtonLeft  = dataBinding.ActionButtonLeft;
        actionButtonRight  = dataBinding.ActionButtonRight;
        actionButtonShare = dataBinding.TabButtonShare;
        // The voice button is assigned only for items that have a track.
        if(news.getTrack()!=null){
            actionButtonVoice = dataBinding.TabButtonVoice ;
        }
        backgroundDim  = dataBinding.BackgroundDim;
        parentLayout = dataBinding.RootResizeLayout;
        toolbar  = dataBinding.Toolbar;
        overlayView = dataBinding.OverlayView;
        rootView = dataBinding.root;
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        super.OnResponse(response, requestType);
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        super.OnErrorResponse(error, requestType);
    }


    /**
     * webView was assigned in initViews during onCreate, which runs before this callback.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null){
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back/forward list in the same bundle that onRestoreInstanceState
        // reads.
        webView.saveState(outState);
    }

    /**
     * Called by both chrome clients. Every update at 80 or above sends another message, so the
     * handler can get several.
     */
    private void onProgressChanged(int newProgress) {
        if (newProgress >= 80) {// notify the handler once the page is mostly loaded
            handler.sendEmptyMessage(HANDLER_SHOW_WEBVIEW);
        }
    }

    @Override
    public void onBackPressed() {
        // While a video is fullscreen, Back never closes the activity.
        if(isVideoFullscreen){
            cancelVideoFullScreen();
        }else
            super.onBackPressed();
    }

    private void cancelVideoFullScreen(){
        if (webView!=null) {
            // The script runs later on the UI thread, so webView is checked again when it runs.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if(webView != null)
                        webView.loadUrl("javascript:onBackPressed();");
                }
            });
        }
    }

    /**
     * Entering fullscreen adds the fullscreen and keep-screen-on flags, dims the system bars and
     * forces landscape. Leaving removes both flags, restores the bars and forces portrait,
     * whatever the orientation was before.
     */
    private ToggledFullscreenCallback toggledFullscreenCallback = new ToggledFullscreenCallback() {
        @Override
        public void toggledFullscreen(boolean fullscreen) {
            if (fullscreen) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            isVideoFullscreen = fullscreen;
        }
    };

    private interface ToggledFullscreenCallback {
        public void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Used for non-video items. It only passes progress on and keeps the default fullscreen
     * handling.
     */
    public class MyGeneralChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            NewsActivityGeneral.this.onProgressChanged(newProgress);
        }
    }

    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (news.isVideo()) {
                isVideoFullscreen = true;
                // A second request while a view is showing is dismissed at once through its
                // callback. isVideoFullscreen has already been set to true by then.
                if (myView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // The root padding is cleared so the black container fills it. With no root view,
                // the view is not attached, but the state is still recorded and the window still
                // goes fullscreen.
                if(rootView != null){
                    rootView.setPadding(0, 0, 0, 0);

                    if(videoFullScreenLayout == null) {
                        videoFullScreenLayout = new FrameLayout(NewsActivityGeneral.this);
                        videoFullScreenLayout.setLayoutParams(new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        videoFullScreenLayout.setBackgroundColor(Color.BLACK);
                    }
                    videoFullScreenLayout.addView(view);
                    rootView.addView(videoFullScreenLayout);
                }

                myView = view;
                myCallBack = callback;

                if (toggledFullscreenCallback != null) {
                    toggledFullscreenCallback.toggledFullscreen(true);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            // Acts only when a video view is actually showing, so a stray hide does nothing.
            if (news.isVideo() && isVideoFullscreen && myView != null) {
                if (rootView != null && videoFullScreenLayout != null) {
                    rootView.removeView(videoFullScreenLayout);
                    videoFullScreenLayout.removeView(myView);
                    videoFullScreenLayout.destroyDrawingCache();
                    // Setting the container to null makes the next onShowCustomView build a new
                    // one.
                    videoFullScreenLayout = null;
                }

                myView = null;
                // The WebView is told its view is gone before the window leaves fullscreen.
                myCallBack.onCustomViewHidden();
                if (toggledFullscreenCallback != null) {
                    toggledFullscreenCallback.toggledFullscreen(false);
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            NewsActivityGeneral.this.onProgressChanged(newProgress);
        }

    }
}
