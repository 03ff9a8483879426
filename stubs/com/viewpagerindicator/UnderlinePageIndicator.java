// Stands in for ViewPagerIndicator's UnderlinePageIndicator (com.viewpagerindicator) as modified in the copy that the
// project carried: a line in the selected colour under the selected tab of a CustomTabPageIndicator, moving with
// the CustomViewPager as it scrolls. A page's tab is the page less the first page of the category selected in
// the CustomTabPageIndicator4Tab. With fades on, the line shows only while the pager moves.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.fenletro.platform.pojo.CatagoryParent;
import com.fenletro.platform.widget.CustomTabPageIndicator;
import com.fenletro.platform.widget.CustomTabPageIndicator4Tab;
import com.fenletro.platform.widget.CustomViewPager;

public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFades;
    private CustomViewPager mViewPager;
    private CustomTabPageIndicator mTabPageIndicator;
    private CustomTabPageIndicator4Tab mIndicatorTab;
    private int mCurrentPage;
    private float mPositionOffset;
    private int mScrollState;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFades(boolean fades) {
        mFades = fades;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorTab(CustomTabPageIndicator4Tab indicatorTab) {
        mIndicatorTab = indicatorTab;
    }

    public void setTabPageIndicator(CustomTabPageIndicator tabPageIndicator) {
        mTabPageIndicator = tabPageIndicator;
    }

    /** Follows the pager; binding the same pager again changes nothing. */
    public void setViewPager(CustomViewPager view) {
        if (mViewPager == view) {
            return;
        }
        mViewPager = view;
        view.addOnPageChangeListeners(this);
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    /** Turns the pager to the page; flag, the tab indicators' animation type, leaves the line as it is. */
    public void setCurrentItem(int item, int flag) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    private int toTab(int page) {
        CatagoryParent selected = mIndicatorTab == null ? null : mIndicatorTab.getSelectedItem();
        if (selected != null && selected.getChildren() != null) {
            return page - selected.getChildren().get(0).getPrevChildrenCount();
        }
        return page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabPageIndicator == null || (mFades && mScrollState == ViewPager.SCROLL_STATE_IDLE)) {
            return;
        }
        int tab = toTab(mCurrentPage);
        float left = mTabPageIndicator.getChildLeft(tab);
        float width = mTabPageIndicator.getChildWidth(tab);
        int nextWidth = mTabPageIndicator.getChildWidth(tab + 1);
        if (mPositionOffset > 0 && nextWidth > 0) {
            left += (mTabPageIndicator.getChildLeft(tab + 1) - left) * mPositionOffset;
            width += (nextWidth - width) * mPositionOffset;
        }
        left -= mTabPageIndicator.getScrollX();
        canvas.drawRect(left, getPaddingTop(), left + width, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        invalidate();
    }
}
