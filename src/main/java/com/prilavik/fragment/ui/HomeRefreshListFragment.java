/*
 * One category's news list, used as a page of HomeFragment's pager. The base class sends the
 * requests and, judging by setValues, holds the loaded mixingList. This class builds the
 * MixingListAdapter on the first page response and only notifies the list on later calls. A list
 * shorter than 10 items marks the adapter finished. The list is padded at the top by the full top
 * bar height unless half padding was asked for.
 */
package com.prilavik.fragment.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.prilavik.adapter.MixingListAdapter;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.net.MyRequestType;
import com.fenletro.platform.R;

import java.util.ArrayList;

public class HomeRefreshListFragment extends BaseRefreshListFragment {

    /**
     * The category goes under bundle_category and the padding choice under bhtp, which onCreate
     * reads back.
     */
    public static HomeRefreshListFragment newInstance(Category category, boolean hasListTopHalfPadding) {

        HomeRefreshListFragment homeRefreshListFragment = new HomeRefreshListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_category", category);
        bundle.putBoolean("bhtp", hasListTopHalfPadding);
        homeRefreshListFragment.setArguments(bundle);

        return homeRefreshListFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasListTopHalfPadding = getArguments().getBoolean("bhtp");
        isHomeRefreshFragmentInstance = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_list_include_message_layout, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        recyclerView.setHasFixedSize(false);

        setPadding(recyclerView, hasListTopHalfPadding);

        // A mixingList this instance already loaded is shown again instead of being requested
        // again.
        if (mixingList == null) {
            sendRequest();
        } else {
            setValues();
        }
    }

    /**
     * The first call that has a recycler view builds the adapter and wires load-more. Later calls
     * keep that adapter and only send the notify message.
     */
    private void setValues() {
        if (adapter == null && recyclerView != null) {
            adapter = new MixingListAdapter(parentActivity, mixingList);
            adapter.setSwipeRefreshLayout(swipeRefreshLayout);
            recyclerView.setAdapter(adapter);

            recyclerView.setOnLoadMoreListener(this);
            mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_LIST);
        } else {
            // For example, a list of 7 items marks the adapter finished, while 10 or more leaves
            // the flag as it was.
            if (mixingList != null && mixingList.getList() != null && mixingList.getList().size() < 10)
                adapter.setIsFinished(true);
            mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_NOTIFY_LIST);
        }
    }

    /**
     * The base padding is applied first. Without half padding, only the top is replaced by
     * getTopBarHeight(), and the left, right and bottom stay as the base left them.
     */
    protected void setPadding(View v, boolean halfPadding) {
        super.setPadding(v);

        if (!halfPadding) {
            int topBarHeight = getTopBarHeight();
            v.setPadding(v.getPaddingLeft(), topBarHeight, v.getPaddingRight(), v.getPaddingBottom());
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore(int currentPage) {
        super.onLoadMore(currentPage);
    }

    @Override
    protected void onRefreshCompleted() {
        super.onRefreshCompleted();
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        super.OnResponse(response, requestType);
        // Only non-null first-page responses are handled here; this class never assigns mixingList
        // itself.
        if (response != null) {
            switch (requestType) {

                case MyRequestType.REQUEST_TYPE_LIST_FIRST:
                    setValues();
                    break;
            }
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        super.OnErrorResponse(error, requestType);
        // The error message, when present, is logged under the tag devtag; nothing else changes
        // here.
        if (error != null && error.getMessage() != null)
            Log.i("devtag", error.getMessage());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null, not an empty list, when nothing has been loaded.
     */
    public ArrayList<News> getNewsList() {
        return mixingList != null && mixingList.getList() != null ? mixingList.getList() : null;
    }
}
