/*
 * Shows one news item under a large header image that moves with a scroll view. onCreate inflates
 * the layout through data binding. initViews then copies the bound views into base-class fields,
 * the WebView is set up and the base setValues runs. setVariable pushes the news and its optional
 * track into the binding, and resetValues also loads the header image. onScrollChanged moves the
 * image up at half the scroll speed and fades the overlay in over the flexible range.
 */
package com.prilavik.activity.ui;

import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prilavik.activity.basic.NewsActivityBase;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.ActivityNewsBinding;
import com.nineoldandroids.view.ViewHelper;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

public class NewsActivity extends NewsActivityBase implements ObservableScrollViewCallbacks {

    /**
     * Created in onCreate before initViews. Every view in this class is reached through it.
     */
    private ActivityNewsBinding dataBinding;
    /**
     * Pixel height of the header area, read in initViews and used in each onScrollChanged call.
     */
    protected int mFlexibleSpaceImageHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataBinding = DataBindingUtil.setContentView(this, inflateContentView());
        ButterKnife.bind(this);
        initViews();
        initWebViewProperties(dataBinding.WebView);
        setValues();
    }

    @Override
    protected void setVariable() {
        // With no news the binding is left untouched. executePendingBindings applies the values
        // now instead of on the next frame.
        if (news != null) {
            dataBinding.setNews(news);
            if(news.getTrack()!=null)
                dataBinding.setTrack(news.getTrack());
            dataBinding.executePendingBindings();
        }
    }

    @Override
    protected void resetValues() {
        super.resetValues();
        initThumbnail();
    }

    private void initViews(){
        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        dataBinding.ObservableScrollView.setScrollViewCallbacks(this);

        // From KitKat on, the toolbar is pushed down by the status bar height and both overlays
        // are made taller by the same amount, so they stay lined up with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)dataBinding.Toolbar.getLayoutParams();
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            dataBinding.OverlayView.getLayoutParams().height += getStatusBarHeight();
            dataBinding.OverlayView2.getLayoutParams().height += getStatusBarHeight();
        }

        setTitle(null);
        // The base class works through these fields, so they must point at this layout's views
        // before setValues runs.
        webView  = dataBinding.WebView;
        actionButtonLeft  = dataBinding.ActionButtonLeft;
        actionButtonVoice  = dataBinding.TabButtonVoice;
        actionButtonRight  = dataBinding.ActionButtonRight;
        actionButtonShare  = dataBinding.TabButtonShare;
        backgroundDim  = dataBinding.BackgroundDim;
        toolbar  = dataBinding.Toolbar;
        overlayView  = dataBinding.OverlayView;
    }

    private void initThumbnail(){
        // Nothing is loaded when the item has no big thumbnail URL, and the image keeps whatever
        // it showed before.
        if (news.getThumbnailBig() != null) {
            Uri uri = Uri.parse(news.getThumbnailBig());
            dataBinding.NewsImage.setImageURI(uri);
            dataBinding.NewsImage.setImageURI(uri);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Translate image
        float flexibleRange = mFlexibleSpaceImageHeight - getActionBarSize();
        // This is the lowest translation the image may reach: action bar height minus overlay
        // height, a negative value when the overlay is taller.
        int minOverlayTransitionY = getActionBarSize() - dataBinding.OverlayView.getHeight();
        // Example with a header of 300 px, an action bar of 56 and an overlay of 300: the minimum
        // is -244 and the flexible range is 244. At scrollY 200 the image moves to -100 and the
        // overlay alpha is about 0.82. At scrollY 600 the image is held at -244 and alpha is held
        // at 1.
        ViewHelper.setTranslationY(dataBinding.NewsImage, ScrollUtils.getFloat(-scrollY / 2, minOverlayTransitionY, 0));
        // Change alpha of overlay
        ViewHelper.setAlpha(dataBinding.OverlayView, ScrollUtils.getFloat(scrollY / flexibleRange, 0, 1));
    }

    /**
     * These two callbacks are left empty; only the scroll position drives the header.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending Glide load into the header and drops its bitmap when the screen is
        // destroyed.
        Glide.clear(dataBinding.NewsImage);
        dataBinding.NewsImage.setImageBitmap(null);
    }
}
