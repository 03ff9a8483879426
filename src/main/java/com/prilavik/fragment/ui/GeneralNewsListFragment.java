/*
 * Shows a news list whose kind is chosen by listType. listType picks the request sent, how the
 * response becomes the shared mixingList, and how more items are paged in. listType is read from
 * the arguments, or from saved state after recreation, and onSaveInstanceState writes it back. The
 * review-state types and the subscription type fill mixingList with a plain News list. IN_MEDIA
 * takes a whole MixingList for one channel, and type 0 falls through to the base class requests.
 * setValues either shows the empty layout or builds a MixingListAdapter and wires refresh and
 * load-more. Load-more sends the last loaded News item with the request.
 */
package com.prilavik.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.MixingListAdapter;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.bean.json.MixingList;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.fenletro.platform.R;

import java.util.ArrayList;

public class GeneralNewsListFragment extends BaseRefreshListFragment {

    /**
     * Codes for the user's own news in each review state; sendRequest passes the code itself to
     * getMyNewsListWithPost.
     */
    public static final int LIST_TYPE_PASSED = 99;
    public static final int LIST_TYPE_WAITING = 88;
    public static final int LIST_TYPE_REFUSED = 66;

    /**
     * Subscription and channel list types. A listType matched by none of these constants, such as
     * the 0 set by the category factory, uses the base class requests.
     */
    public static final int LIST_TYPE_SUBSCRIPTION = 1210;
    public static final int LIST_TYPE_IN_MEDIA = 1211;

    /**
     * The same key is used in the arguments and in the saved state.
     */
    private static final String TAG_BUNDLE_LIST_TYPE = "tblt";

    private int listType;
    /**
     * Read from the arguments only in sendRequest for IN_MEDIA; onLoadMore for that type uses it
     * afterwards.
     */
    private News channel;

    /**
     * Refused OR Waiting OR Passed news
     */
    public static GeneralNewsListFragment newInstance(int listType) {
        GeneralNewsListFragment myNewsListFragment = new GeneralNewsListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TAG_BUNDLE_LIST_TYPE, listType);
        myNewsListFragment.setArguments(bundle);

        return myNewsListFragment;
    }

    /**
     * Media Profile Fragment LIST_TYPE_IN_MEDIA
     */
    public static GeneralNewsListFragment newInstance(int listType, Category category, News channel) {
        GeneralNewsListFragment myNewsListFragment = new GeneralNewsListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TAG_BUNDLE_LIST_TYPE, listType);
        // This class never reads bundle_category itself; its requests use the inherited category
        // field. HomeRefreshListFragment uses the same key.
        bundle.putSerializable("tbchnnl", channel);
        bundle.putSerializable("bundle_category", category);

        myNewsListFragment.setArguments(bundle);

        return myNewsListFragment;
    }

    /**
     * Plain category list
     */
    public static GeneralNewsListFragment newInstance(Category category) {
        GeneralNewsListFragment myNewsListFragment = new GeneralNewsListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TAG_BUNDLE_LIST_TYPE, 0);
        bundle.putSerializable("bundle_category", category);
        myNewsListFragment.setArguments(bundle);

        return myNewsListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the arguments; both hold the type under
        // TAG_BUNDLE_LIST_TYPE.
        if (savedInstanceState != null) {
            listType = savedInstanceState.getInt(TAG_BUNDLE_LIST_TYPE);
        } else {
            listType = getArguments().getInt(TAG_BUNDLE_LIST_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fills the inherited root field before delegating; the view returned is whatever the base
        // onCreateView gives back.
        root = inflater.inflate(R.layout.fragment_list_include_message_layout, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        recyclerView.setHasFixedSize(false);
        // A mixingList this instance already loaded is shown again instead of being requested
        // again.
        if (mixingList == null) {
            sendRequest();
        } else {
            setValues();
        }
    }

    @Override
    protected void sendRequest() {

        // Each type sends a first-page request with this fragment as the listener; responses come
        // back through OnResponse with REQUEST_TYPE_LIST_FIRST.
        switch (listType) {

            case GeneralNewsListFragment.LIST_TYPE_IN_MEDIA:
                channel = (News) getArguments().getSerializable("tbchnnl");
                MyApplication.addRequest(HttpClient.getNewsListInChannelWithPost(category, channel, this, MyRequestType.REQUEST_TYPE_LIST_FIRST), "channel_list");
                break;
            case GeneralNewsListFragment.LIST_TYPE_PASSED:
            case GeneralNewsListFragment.LIST_TYPE_REFUSED:
            case GeneralNewsListFragment.LIST_TYPE_WAITING:
                MyApplication.addRequest(HttpClient.getMyNewsListWithPost(listType, this, MyRequestType.REQUEST_TYPE_LIST_FIRST), "categoty_list");
                break;
            case GeneralNewsListFragment.LIST_TYPE_SUBSCRIPTION:
                MyApplication.addRequest(HttpClient.getSubscriptionList(this, MyRequestType.REQUEST_TYPE_LIST_FIRST), "categoty_list");
                break;
            default:
                super.sendRequest();
                break;
        }

    }

    /**
     * Every path ends in a handler message, either the empty layout or the list, so the screen
     * always leaves its loading state here.
     */
    private void setValues() {
        if (mixingList != null) {
            // Emptiness depends on the type. IN_MEDIA counts as empty only without a media card,
            // and every other type when its news list is null or empty. For example, IN_MEDIA with
            // a card and an empty list still builds the adapter.
            if (listType != GeneralNewsListFragment.LIST_TYPE_IN_MEDIA && (mixingList.getList() == null || mixingList.getList().isEmpty()) || (listType == GeneralNewsListFragment.LIST_TYPE_IN_MEDIA && mixingList.getMediaCard() == null)) {
                mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT);
            } else {
                // A new adapter is built on each call and replaces any earlier one; the host must
                // be an AppCompatActivity.
                adapter = new MixingListAdapter((AppCompatActivity) getActivity(), mixingList);
                adapter.setSwipeRefreshLayout(swipeRefreshLayout);
                recyclerView.setAdapter(adapter);
                swipeRefreshLayout.setOnRefreshListener(this);
                recyclerView.setOnLoadMoreListener(this);
                mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_LIST);
            }
        } else {
            mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT);
        }
    }

    @Override
    public void onRefresh() {

        super.onRefresh();
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Load-more needs an adapter that is not marked finished and at least one loaded item,
        // because the last item is sent as the paging point.
        if (adapter != null && !adapter.isFinished() && mixingList != null && mixingList.getList() != null && !mixingList.getList().isEmpty()) {

            switch (listType) {

                case GeneralNewsListFragment.LIST_TYPE_PASSED:
                case GeneralNewsListFragment.LIST_TYPE_REFUSED:
                case GeneralNewsListFragment.LIST_TYPE_WAITING:
                case GeneralNewsListFragment.LIST_TYPE_SUBSCRIPTION:
                    // Subscription pages through getMyNewsListWithPost here, although its first
                    // page came from getSubscriptionList.
                    MyApplication.addRequest(HttpClient.getMyNewsListWithPost(listType, mixingList.getList().get(mixingList.getList().size() - 1), this, MyRequestType.REQUEST_TYPE_LIST_LOADMORE), "categoty_list_more");
                    return;

                case GeneralNewsListFragment.LIST_TYPE_IN_MEDIA:
                    MyApplication.addRequest(HttpClient.getNewsListInChannelMoreWithPost(category, channel, mixingList.getList().get(mixingList.getList().size() - 1), this, MyRequestType.REQUEST_TYPE_LIST_LOADMORE), "categoty_list_more");
                    // Return, so the base load-more (a category list) is skipped.
                    return;
            }
            // Reached only for types outside the switch, such as 0 for a plain category list.
            super.onLoadMore(currentPage);
        }
    }

    @Override
    protected void onRefreshCompleted() {

        super.onRefreshCompleted();
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        super.OnResponse(response, requestType);
        if (response != null) {
            switch (requestType) {
                case MyRequestType.REQUEST_TYPE_LIST_FIRST:

                    switch (listType) {

                        case GeneralNewsListFragment.LIST_TYPE_PASSED:
                        case GeneralNewsListFragment.LIST_TYPE_REFUSED:
                        case GeneralNewsListFragment.LIST_TYPE_WAITING:
                        case GeneralNewsListFragment.LIST_TYPE_SUBSCRIPTION:
                            // During a refresh, the existing mixingList is kept and only its list
                            // is replaced; otherwise a new MixingList is started.
                            if (!isRefreshing()) {
                                mixingList = new MixingList();
                            }

                            // A response that is not an ArrayList leaves the list as it was, so an
                            // empty or null list falls to the empty layout below.
                            if (response instanceof ArrayList<?>) {
                                mixingList.setList((ArrayList<News>) response);
                            }

                            // Returning here skips setValues, so no adapter is built for an empty
                            // result.
                            if (mixingList.getList() == null || mixingList.getList().isEmpty()) {
                                mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT);
                                return;
                            }
                            break;

                        case GeneralNewsListFragment.LIST_TYPE_IN_MEDIA:
                            // Any other response object keeps the previous mixingList, and
                            // setValues then decides by its media card.
                            if (response instanceof MixingList) {
                                mixingList = (MixingList) response;
                            }
                            break;
                    }

                    // Only first-page responses reach setValues; load-more responses are left to
                    // the base OnResponse.
                    setValues();

                    break;
            }
        } else {
            // A null first-page response shows the empty layout; null responses of other types are
            // ignored here.
            switch (requestType) {

                case MyRequestType.REQUEST_TYPE_LIST_FIRST:
                    mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT);
                    break;
            }
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        super.OnErrorResponse(error, requestType);
        // Every error, including a failed load-more, switches to the empty layout after the base
        // handling.
        mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG_BUNDLE_LIST_TYPE, listType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A result code of 1011 from a started activity reloads the list through onRefresh.
        if (resultCode == 1011) {
            onRefresh();
        }
    }


}
