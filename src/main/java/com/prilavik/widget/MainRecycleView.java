/*
 * Extends RecyclerView with three scroll-driven behaviours for a list fragment: showing or hiding
 * the main activity's toolbar by scroll direction, toggling the fragment's back-to-top button, and
 * asking a listener for the next page near the end of the list. A single scroll listener added in
 * init handles all three on each onScrolled call, using drag state from onTouchEvent and idle
 * state from onScrollStateChanged. The layout manager must be a LinearLayoutManager; without a
 * fragment or activity, the matching behaviour is skipped.
 */
package com.prilavik.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.utils.ViewUtils;

public class MainRecycleView extends RecyclerView {
    public static final String TAG = "MainListView";
    /**
     * Set only when the context is a MainActivity; otherwise toolbar toggling is skipped.
     */
    private GeneralActivityBase mParentActivity;
    private boolean isToolbarAnim = true, isBottomTabAnim = true;
    private BaseRefreshListFragment listFragment;
    private boolean loadMoreEnabled = false;
    /**
     * How many items from the end trigger a page request.
     */
    private int visibleThreshold = 3;
    private boolean isMoreLoading = false;
    /**
     * Last page number requested; each trigger increments it before calling the listener, so the
     * first request asks for page 2 until resetPage runs.
     */
    private int current_page = 1;
    int visibleItemCount;

    public void setIsBottomTabAnim(boolean isBottomTabAnim) {
        this.isBottomTabAnim = isBottomTabAnim;
    }

    public void setIsToolbarAnim(boolean isToolbarAnim) {
        this.isToolbarAnim = isToolbarAnim;
    }

    int totalItemCount;

    public MainRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setListFragment(BaseRefreshListFragment listFragment) {
        this.listFragment = listFragment;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Callers set this true while a page loads and false afterwards; while it is false, every
     * scroll event that passes the near-end test asks for yet another page.
     */
    public void setMoreLoading(boolean moreLoading) {
        this.isMoreLoading = moreLoading;
    }

    public void resetPage() {
        this.current_page = 1;
    }

    private void init() {
        if (getContext() instanceof MainActivity) {
            mParentActivity = (GeneralActivityBase) getContext();
        }
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // An empty list has no first child to measure, so nothing else runs.
                if (getChildCount() == 0) {
                    return;
                }
                // Toolbar changes follow only scrolling that began with a finger drag; isMoving
                // stays set through any fling until the list goes idle.
                if (isMoving) {
                    View firstChild = view.getChildAt(0);
                    if (firstVisibleItem == 0) {
                        toggleToolbarShown(true);
                    }
                    else if (firstVisibleItem > lastFirstVisibleItem) {
                        toggleToolbarShown(false);
                    }
                    else if (firstVisibleItem < lastFirstVisibleItem) {
                        toggleToolbarShown(true);
                    }
                    else {
                        // An unchanged index means the same item is still first, so direction has
                        // to be read from its top offset instead.
                        int height = firstChild.getHeight();
                        // Only tall items toggle the toolbar by their own scroll offset
                        if (height > ViewUtils.dip2px(getContext(), 200)) {
                            if (lastTop == 0) {
                                lastTop = firstChild.getTop();
                            }
                            else {
                                // Change in top offset since the baseline: a baseline of -100 and
                                // a top of -260 give -160, which hides the toolbar once it reaches
                                // 150 dp, while a positive change shows it.
                                int diffTop = firstChild.getTop() - lastTop;
                                if (Math.abs(diffTop) >= ViewUtils.dip2px(getContext(), 150)) {
                                    toggleToolbarShown(diffTop > 0);
                                }
                            }
                        }
                    }
                }
                // Stored after the checks so the next call compares against this one.
                lastFirstVisibleItem = firstVisibleItem;
                // Show FAB
                if (listFragment != null) {
                    FloatingActionButton floatingActionButton = listFragment.getListTopFab();
                    if (floatingActionButton != null) {
                        // The back-to-top button appears once more than 15 items have scrolled
                        // past the top, and stays hidden during a refresh.
                        if (firstVisibleItem > 15 && !isRefreshing()) {
                            floatingActionButton.show();
                        }
                        else {
                            floatingActionButton.hide();
                        }
                    }
                }
                // if loadMoreEnabled
                if (loadMoreEnabled) {
                    if ((onLoadMoreListener != null) && (!isMoreLoading)) {
                        visibleItemCount = view.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // Near-end test: 20 items with 5 visible and the first at 12 give 15 <=
                        // 15, so page 2 is requested.
                        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                            // End has been reached
                            current_page++;
                            onLoadMoreListener.onLoadMore(current_page);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // State 0 is idle, so the drag flag and the tall-item baseline are cleared and the
                // next gesture starts fresh.
                if (scrollState == 0) {
                    isMoving = false;
                    lastTop = 0;
                }
            }
        });

    }

    int lastFirstVisibleItem = 0, lastTop = 0;
    boolean isMoving = false;
    int scrollState = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            isMoving = true;
        }
        else if (ev.getAction() == MotionEvent.ACTION_UP) {
        }
        return super.onTouchEvent(ev);
    }

    private void toggleToolbarShown(boolean shown) {
        // Each toggle resets the tall-item baseline, so the next 150 dp is measured from this
        // point.
        lastTop = 0;
        if (mParentActivity != null && mParentActivity instanceof MainActivity && listFragment != null && !listFragment.isRefreshing()) {
            ((MainActivity) mParentActivity).toggleToolbarShown(shown, isToolbarAnim, isBottomTabAnim);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With both references cleared, later scroll callbacks skip toolbar toggling and the
        // back-to-top button, and isRefreshing reports false.
        mParentActivity = null;
        listFragment = null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    private OnLoadMoreListener onLoadMoreListener;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        // Passing null leaves loadMoreEnabled unchanged; the null check in the scroll listener
        // then stops any call.
        if (onLoadMoreListener != null) {
            loadMoreEnabled = true;
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        // Scroll requests are ignored during a refresh; otherwise the toolbar is brought back
        // after scrolling starts.
        if (isRefreshing()) {
            return;
        }
        super.smoothScrollToPosition(position);
        toggleToolbarShown(true);
    }

    private boolean isRefreshing() {
        return listFragment != null ? listFragment.isRefreshing() : false;
    }

}
