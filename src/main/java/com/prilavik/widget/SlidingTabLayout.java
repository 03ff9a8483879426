/*
 * Shows a horizontally scrolling row of tab views, one per ViewPager page, and keeps it in step
 * with that pager. setViewPager inflates every tab from the layout and TextView ids stored
 * earlier, so setCustomTabView, and setDistributeEvenly if wanted, must be called before it. The
 * pager's listener passes each position and fraction to TabStrip.moveIndicator, which stores them
 * and redraws a coloured bar under the tab, slid toward the next one. It also passes them to
 * scrollToTab, which centres that point in the view, while selectTab marks the chosen tab as
 * selected.
 */
package com.prilavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tabs, one per page of a ViewPager, titled by the adapter's page titles.
 * A bar under the selected tab follows the pager's scrolling, and a click on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Sole child of the scroll view: it holds the tab views and draws the indicator under them.
     */
    private final TabStrip tabStrip;
    /**
     * Read only while setViewPager builds tabs, so changing these ids later leaves the existing
     * tabs as they are.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * Applied only while tabs are built; a change needs another setViewPager call to show.
     */
    private boolean distributeEvenly;
    /**
     * Kept so the listener can be removed from it on the next setViewPager, and for tab clicks and
     * onLayout.
     */
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        // Starts at 0, which equals ViewPager.SCROLL_STATE_IDLE, until the pager reports a state.
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left edge and positionOffset the fraction toward
            // position + 1; position 2 with 0.25 puts the bar a quarter of the way from tab 2 to
            // tab 3.
            tabStrip.moveIndicator(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the bar, so the jump is made
            // only when the last reported state is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.moveIndicator(position, 0f);
                scrollToTab(position, 0f);
            }
            selectTab(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the view's width when the tabs are narrower, which
        // the even-distribution weights depend on.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Each tab is inflated from layoutResId and its title goes into the TextView textViewId. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Indicator colour of tab i is colors[i % colors.length]. */
    public void setSelectedIndicatorColors(int... colors) {
        // The array is stored as passed and read in onDraw; null means no bar is drawn.
        tabStrip.colors = colors;
        tabStrip.invalidate();
    }

    /** Whether the tabs share the strip's width equally. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Builds the tabs anew from the pager's adapter. */
    public void setViewPager(ViewPager viewPager) {
        // The old pager must stop driving this strip before a new one is taken.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        // Old tabs go even when the new pager is null, which leaves the strip empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with tabStrip as parent but not attached gives the view LinearLayout
            // params, which the cast below relies on.
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            tabStrip.addView(tabView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            if (distributeEvenly) {
                // Width 0 with weight 1 on every tab splits the strip equally: four tabs get a
                // quarter each.
                lp.width = 0;
                lp.weight = 1;
            }
            // The click only sets the pager's page; the indicator and selection then follow
            // through pageListener.
            final int page = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(page);
                }
            });
        }
        // The listener reports only later changes, so the current page's bar and selection are set
        // here.
        int current = viewPager.getCurrentItem();
        tabStrip.moveIndicator(current, 0f);
        selectTab(current);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /** Scrolls so that the tab (moved on by offset towards the next) sits in the middle. */
    private void scrollToTab(int position, float offset) {
        // getChildAt gives null for an index outside the tabs, and nothing scrolls then.
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Tab left 300, width 100, offset 0.5 in a 500-wide view gives 300 + 50 - 200 = 150.
            // HorizontalScrollView clamps a negative result near the start.
            int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(x, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A changed layout moves and resizes the tabs, so the current one is centred again with
        // the new sizes.
        if (changed && viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0f);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * Three density-independent pixels in pixels; at density 2 the bar is 6 px high.
         */
        private final int thickness;
        int[] colors;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout without a background skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void moveIndicator(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View tab = getChildAt(position);
            // Before any tabs exist or colours are set, nothing is drawn.
            if (tab == null || colors == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            // Tab 0..100, next 100..250, offset 0.4: left becomes 0 + 0.4·100 = 40 and right 100 +
            // 0.4·150 = 160.
            if (offset > 0f && next != null) {
                left = (int) (left + offset * (next.getLeft() - left));
                right = (int) (right + offset * (next.getRight() - right));
            }
            // The colour follows the left tab without blending; with three colours, tab 4 uses
            // colors[1].
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}
