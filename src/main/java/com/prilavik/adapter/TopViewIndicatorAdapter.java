/*
 * Drives a row of page indicator views for a ViewPager, and optionally a title view. On
 * construction it fills the LinearLayout with one inflated indicator per page and marks the first
 * as selected. On each page change it moves the selected state to the matching indicator and shows
 * that page's title. The pager must already have its adapter, because both the count and the
 * titles are read from it.
 */
package com.prilavik.adapter;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import java.io.Serializable;

public class TopViewIndicatorAdapter implements Serializable, ViewPager.OnPageChangeListener {

    private static final long serialVersionUID = 4675202704126071298L;

    private ViewPager mPager;

    private LinearLayout parentView;

    private SparseArray<View> mViews;

    private View selectedView;

    private UTextView title;

    public UTextView getTitle() {
        return title;
    }

    public void setTitle(UTextView title) {
        this.title = title;
    }

    public TopViewIndicatorAdapter(final LinearLayout view, final ViewPager mPager){
        this.parentView = view;
        this.mPager = mPager;
        if (mViews == null) {
            mViews = new SparseArray<>();
        }
        init();
    }

    private void init(){
        if(mPager != null){
            int count = mPager.getAdapter().getCount();
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            // Removes earlier children so a rebuild does not double the indicator row.
            if(parentView.getChildCount() > 0){
                parentView.removeAllViews();
            }
            for(int i = 0; i < count; i++){
                View view = inflater.inflate(R.layout.main_list_top_pager_indicator_item, null);
                // The first indicator starts selected to match the pager's starting page 0.
                if(i == 0){
                    view.setSelected(true);
                    selectedView = view;
                }
                parentView.addView(view);
                mViews.put(i, view);
            }
        }
    }

    public void setCurrentItem(int position){
        // Moving from page 0 to 2 selects indicator 2, clears indicator 0 and makes 2 the selected
        // view; reselecting the same page changes nothing.
        if(mViews != null && mViews.get(position) != selectedView){
            mViews.get(position).setSelected(true);
            selectedView.setSelected(false);
            selectedView = mViews.get(position);
        }
        // toString is called on the adapter's page title, so that title must not be null whenever
        // a title view is set.
        if (title != null) title.setText(mPager.getAdapter().getPageTitle(position).toString());
    }

    public View getView(){
        return (parentView != null)?parentView:null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicators and title in step with swiping by reusing setCurrentItem.
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
