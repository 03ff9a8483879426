// Stands in for the modified copy of imbryk's LoopViewPager that the project carried (com.imbryk.viewPager; no
// registry serves it): the looping pager of viewpager.LoopViewPager, which also keeps a top-news indicator on the
// selected real page and can start its auto-scroll after a given delay.
package com.imbryk.viewPager;

import android.content.Context;
import android.util.AttributeSet;

import com.fenletro.platform.adapter.TopViewIndicatorAdapter;

public class LoopViewPager extends viewpager.LoopViewPager {
    private TopViewIndicatorAdapter mIndicatorAdapter;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The looping pager that carries the indicator: this one. */
    public LoopViewPager getLoopViewPager() {
        return this;
    }

    public void setIndicatorAdapter(TopViewIndicatorAdapter indicatorAdapter) {
        mIndicatorAdapter = indicatorAdapter;
    }

    public TopViewIndicatorAdapter getIndicatorAdapter() {
        return mIndicatorAdapter;
    }

    public void startAutoScroll(int delayMs) {
        scheduleAutoScroll(delayMs);
    }

    @Override
    protected void onRealPageSelected(int realPosition) {
        super.onRealPageSelected(realPosition);
        if (mIndicatorAdapter != null) {
            mIndicatorAdapter.setCurrentItem(realPosition);
        }
    }
}
