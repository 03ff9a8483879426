/*
 * Shared base for news list adapters. It holds the item list, a finished flag and a swipe-refresh
 * layout for subclasses, and it counts one extra row past the items while loading is not finished.
 * Its own create and bind steps do nothing, so subclasses must supply the views.
 */
package com.prilavik.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.prilavik.adapter.viewholder.BaseViewHolder;
import com.prilavik.bean.News;

import java.util.ArrayList;

public class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected ArrayList<News> mItems;
    protected boolean isFinished;
    protected SwipeRefreshLayout swipeRefreshLayout;

    public boolean isFinished() {
        // A null or empty list counts as finished, so no extra row is added for it.
        return isFinished || mItems == null || mItems.isEmpty();
    }

    public void setIsFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }
    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        int res = 0;
        if (mItems != null) {
            // With 10 items and loading not finished the count is 11; position 10 has no item
            // behind it.
            res = mItems.size() + ((!isFinished()) ? 1 : 0);
        }
        return res;
    }
}
