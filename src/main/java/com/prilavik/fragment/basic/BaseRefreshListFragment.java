/*
 * Drives a pull-to-refresh, paged list of a category's items: it requests the first page, keeps
 * the result in mixingList, appends further pages as the recycler view asks for them, and switches
 * between the list and the empty, failed and network-error layouts. Network callbacks arrive in
 * OnResponse and OnErrorResponse, keyed by request type, and hand most UI changes to
 * mBaseRefreshListFragmentHandler as message codes. The isRefreshing flag, set in onRefresh and
 * cleared in onRefreshCompleted, decides whether a first-page response merges into the existing
 * data or replaces it. Requests are tagged with the category's prop id so onDestroy can cancel
 * both first-page and load-more requests.
 */
package com.prilavik.fragment.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.adapter.BaseAdapter;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.bean.json.MixingList;
import com.prilavik.net.GSonPostRequest;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.widget.MainRecycleView;
import com.fenletro.platform.R;

/**
 * Class for providing default implementation for List fragments
 *
 */
public class BaseRefreshListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MainRecycleView.OnLoadMoreListener
        , View.OnTouchListener, ResponseListener<Object> {
    protected static final String BUNDLE_HAS_TOP_HALF_PADDING = "bhtp";
    protected static final String BUNDLE_MIXING_LIST = "bundle_mixing_list";
    protected static final String BUNDLE_CATEGORY = "bundle_category";
    /**
     * Message codes for the handler below; MESSAGE_REFRESH_COMPLETE ends a pull-to-refresh, the
     * others pick which overlay layout is visible or redraw the adapters.
     */
    protected static final int MESSAGE_REFRESH_COMPLETE = 0x01;
    protected static final int HANDLER_MESSAGE_SHOW_NETWORK_ERROR_LAYOUT = 16;
    protected static final int HANDLER_MESSAGE_SHOW_LOAD_FAILED_LAYOUT = 17;
    protected static final int HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT = 18;
    protected static final int HANDLER_MESSAGE_SHOW_LIST = 19;
    protected static final int HANDLER_MESSAGE_NOTIFY_LIST = 20;
    /**
     * Handler switching between the list and the empty, failed and network error layouts
     */
    protected Handler mBaseRefreshListFragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each overlay case takes effect only while the adapter is null or holds zero items,
            // so a failed or empty reload keeps an already filled list on screen; SHOW_LIST hides
            // every overlay without that check.
            switch (msg.what) {
                case MESSAGE_REFRESH_COMPLETE:
                    onRefreshCompleted();
                    break;
                case HANDLER_MESSAGE_SHOW_NETWORK_ERROR_LAYOUT: // Show network error layout
                    if ((adapter == null || adapter.getItemCount() == 0)) {
                        // The network-error case also queues a redraw of both adapters before
                        // switching the layouts.
                        mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_NOTIFY_LIST);
                        layoutEmpty.setVisibility(View.GONE);
                        layoutLoadFailed.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        layoutErrorNetwork.setVisibility(View.VISIBLE);
                    }
                    break;
                case HANDLER_MESSAGE_SHOW_LOAD_FAILED_LAYOUT: // Show load data failed layout
                    if ((adapter == null || adapter.getItemCount() == 0)) {
                        layoutLoadFailed.setVisibility(View.VISIBLE);
                        layoutEmpty.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        layoutErrorNetwork.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT: // Show empty layout
                    if ((adapter == null || adapter.getItemCount() == 0)) {
                        layoutEmpty.setVisibility(View.VISIBLE);
                        layoutLoadFailed.setVisibility(View.GONE);
                        layoutLoading.setVisibility(View.GONE);
                        layoutErrorNetwork.setVisibility(View.GONE);
                    }
                    break;
                case HANDLER_MESSAGE_SHOW_LIST: // Show list
                    layoutErrorNetwork.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.GONE);
                    layoutLoadFailed.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    break;

                case HANDLER_MESSAGE_NOTIFY_LIST: // Notify list
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (radioSliderAdapter != null) {
                        radioSliderAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    @Bind(R.id.list_view)
    protected MainRecycleView recyclerView;
    @Bind(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.listTopFab)
    protected FloatingActionButton listTopFab;
    @Bind(R.id.layoutEmpty)
    protected View layoutEmpty;
    @Bind(R.id.layoutErrorNetwork)
    protected View layoutErrorNetwork;
    @Bind(R.id.layoutLoadFailed)
    protected View layoutLoadFailed;
    @Bind(R.id.layoutLoading)
    protected View layoutLoading;
    /**
     * Set only when the host activity is a MainActivity; every toolbar call in this class checks
     * it for null first.
     */
    protected MainActivity mParentActivity;
    /**
     * Together with isHomeRefreshFragmentInstance, this chooses the swipe progress indicator
     * offsets in onViewCreated.
     */
    protected boolean hasListTopHalfPadding;
    protected boolean isHomeRefreshFragmentInstance;
    protected BaseAdapter adapter;
    protected Category category;
    /**
     * Loaded data: replaced or merged by first-page responses and extended by load-more responses;
     * it stays null until the first MixingList response arrives.
     */
    protected MixingList mixingList;
    protected PagerAdapter radioSliderAdapter;

    /**
     * Set at the end of onViewCreated so onHiddenChanged requests data only once the views exist.
     */
    private boolean onViewCreated;
    private boolean isRefreshing;

    /**
     * @return True if a refresh request is in progress
     */
    public boolean isRefreshing() {
        return isRefreshing;
    }

    public FloatingActionButton getListTopFab() {
        return listTopFab;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before onCreate, since getArguments() is dereferenced without a
        // null check; the category supplies the request parameters and the request tags.
        category = (Category) getArguments().getSerializable(BUNDLE_CATEGORY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof MainActivity) {
            mParentActivity = (MainActivity) getActivity();
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light,
                    android.R.color.holo_blue_light);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setOnTouchListener(this);

            // Home instances offset the indicator by the top bar height, all others by the toolbar
            // height.
            int topBarHeight = 0;
            if (isHomeRefreshFragmentInstance) {
                topBarHeight = getTopBarHeight();
            } else {
                topBarHeight = getToolBarHeight();
            }

            int progressBarStartMargin = getResources().getDimensionPixelSize(
                    R.dimen.swipe_refresh_progress_bar_start_margin);
            int progressBarEndMargin = getResources().getDimensionPixelSize(
                    R.dimen.swipe_refresh_progress_bar_end_margin);
            // Offset example: with topBarHeight 112, start margin 10 and end margin 40, a fragment
            // without half padding gets start 122 and end 152; with half padding it gets start 10
            // and end 40 + 112/2 = 96, where integer division drops an odd pixel.
            if (getActivity() instanceof MainActivity) {
                swipeRefreshLayout.setProgressViewOffset(false, progressBarStartMargin
                                + (hasListTopHalfPadding ? 0 : topBarHeight),
                        progressBarEndMargin
                                + (hasListTopHalfPadding ? topBarHeight / 2 : topBarHeight));
            }
        }

        if (recyclerView != null) {
            recyclerView.setListFragment(this);
        }

        if (listTopFab != null) {
            listTopFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListView().smoothScrollToPosition(0);
                }
            });
        }

        onViewCreated = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // Disabling the layout stops another pull from starting a second request until
        // onRefreshCompleted re-enables it; isRefreshing must be true before sendRequest so the
        // response takes the merge branch.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
        isRefreshing = true;
        if (mParentActivity != null) {
            mParentActivity.toggleToolbarShown(true, true, true);
        }
        sendRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Loads data the first time the fragment is shown after its views exist; because
        // mixingList stays null until a MixingList arrives, a null or failed first load is retried
        // on each later show.
        if (!hidden && onViewCreated && mixingList == null) {
            sendRequest();
        }

        if (hidden) {
            // When hidden, the player's output has its completion listener cleared once the player
            // connects.
            MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.setOnCompletionListener(null);
                }
            });
        }
    }

    /**
     * Send a request to load data
     */
    protected void sendRequest() {
        // First page: no anchor item and page 0; the tag built from the category's prop id is the
        // one onDestroy cancels.
        GSonPostRequest GSonPostRequest = HttpClient.getListWithPost(category, null, 0, this, MyRequestType.REQUEST_TYPE_LIST_FIRST);
        MyApplication.addRequest(GSonPostRequest, "categoty_list" + category.getPropId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (category != null) {
            // Both the first-page and the load-more tags are cancelled, so no callback for this
            // category is delivered after destruction through these requests.
            MyApplication.cancelAllRequests("categoty_list" + category.getPropId());
            MyApplication.cancelAllRequests("categoty_list_more" + category.getPropId());
        }
    }

    @Override
    public void onLoadMore(int currentPage) {
        // Load-more is skipped once the adapter reports finished; otherwise mixingList must hold
        // at least one item, because its last item is sent as the anchor for the next page.
        if (adapter != null && !adapter.isFinished()) {
            GSonPostRequest GSonPostRequest = HttpClient.getListWithPost(category, (News) mixingList.getList().get(mixingList.getList().size() - 1), currentPage, this,
                    MyRequestType.REQUEST_TYPE_LIST_LOADMORE);
            MyApplication.addRequest(GSonPostRequest, "categoty_list_more" + category.getPropId());
            // The flag stays set until a load-more response carrying a list, or
            // onRefreshCompleted, clears it.
            recyclerView.setMoreLoading(true);
        }
    }

    /**
     * Callback method to be invoked when a refresh is complete
     */
    protected void onRefreshCompleted() {
        // Undoes what onRefresh changed and resets paging: the adapter's finished flag is cleared
        // and resetPage is called so load-more can run again after a refresh.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(true);
        isRefreshing = false;
        recyclerView.setMoreLoading(false);
        if (adapter != null) {
            adapter.setIsFinished(false);
        }
        recyclerView.resetPage();
        mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_NOTIFY_LIST);
    }

    /**
     * @return The list view
     */
    public RecyclerView getListView() {
        return recyclerView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mParentActivity != null) {
            mParentActivity.toggleToolbarShown(true, true, true);
        }
        // Returning false leaves the event unconsumed, so the swipe layout still handles the
        // gesture; the touch only re-shows the toolbar.
        return false;
    }

    protected void setPadding(View layout) {
        if (layout != null) {
            // Only the top padding changes, to the toolbar height; left, right and bottom padding
            // are kept.
            int topBarHeight = getToolBarHeight();
            layout.setPadding(layout.getPaddingLeft(), topBarHeight, layout.getPaddingRight(), layout.getPaddingBottom());

        }
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        switch (requestType) {
            case MyRequestType.REQUEST_TYPE_LIST_FIRST: // category list
                if (response != null) {
                    if (response instanceof MixingList) {
                        // A refresh copies into the existing mixingList and its lists instead of
                        // swapping the object. An empty or null new list leaves the old items in
                        // place.
                        if (isRefreshing && mixingList != null) {
                            MixingList mixingListNew = (MixingList) response;
                            if (mixingListNew.getList() != null) {
                                if ((mixingListNew.getList() != null)
                                        && (!mixingListNew.getList().isEmpty())) {
                                    mixingList.getList().clear();
                                    mixingList.getList().addAll(mixingListNew.getList());
                                }
                            }
                            if ((mixingListNew.getTopNews() != null) && (!mixingListNew.getTopNews().isEmpty())) {
                                mixingList.getTopNews().clear();
                                mixingList.getTopNews().addAll(mixingListNew.getTopNews());
                            }

                            // Merged data is redrawn through MESSAGE_REFRESH_COMPLETE, whose
                            // handler ends the refresh and then queues
                            // HANDLER_MESSAGE_NOTIFY_LIST.
                            mBaseRefreshListFragmentHandler.sendEmptyMessage(MESSAGE_REFRESH_COMPLETE);
                        } else {
                            // Outside a refresh, or on a refresh after a failed or empty first
                            // load, the reference is replaced and no notify is sent from here.
                            mixingList = (MixingList) response;
                            if (isRefreshing)
                                mBaseRefreshListFragmentHandler.sendEmptyMessage(MESSAGE_REFRESH_COMPLETE);
                        }

                        // Mark the list finished when all items already fit on screen
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs half a second after the response; for example with 5 items,
                                // first visible 0 and last visible 4 >= 4 means all items fit, so
                                // the adapter is marked finished and load-more stops. Both adapter
                                // and the recycler's adapter must be set by then.
                                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    if (layoutManager.findFirstVisibleItemPosition() == 0
                                            && layoutManager.findLastVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 1) {
                                        adapter.setIsFinished(true);
                                        mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_NOTIFY_LIST);
                                    }
                                }
                            }
                        }, 500);

                    } else {
                        // A first-page response of another type only ends a running refresh,
                        // leaving data and layouts unchanged.
                        if (isRefreshing())
                            mBaseRefreshListFragmentHandler.sendEmptyMessage(MESSAGE_REFRESH_COMPLETE);
                    }
                } else {
                    // A null first-page response ends any refresh, empties both lists in place and
                    // asks for the empty layout, which the handler shows only if the adapter is
                    // null or reports zero items when the message is handled.
                    if (isRefreshing())
                        mBaseRefreshListFragmentHandler.sendEmptyMessage(MESSAGE_REFRESH_COMPLETE);
                    if (mixingList != null && mixingList.getList() != null) {
                        mixingList.getList().clear();
                    }
                    if (mixingList != null && mixingList.getTopNews() != null) {
                        mixingList.getTopNews().clear();
                    }
                    mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_EMPTY_LAYOUT);
                }
                break;

            // Load-more result: an ArrayList is appended to mixingList's list and redrawn; any
            // other value, including null, marks the adapter finished so no more pages are
            // requested, and the more-loading flag is left set.
            case 13: // more items of the category list
                if (response != null && response instanceof java.util.ArrayList) {
                    java.util.ArrayList<News> more = (java.util.ArrayList<News>) response;
                    mixingList.getList().addAll(more);
                    mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_NOTIFY_LIST);
                    recyclerView.setMoreLoading(false);
                } else {
                    adapter.setIsFinished(true);
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        switch (requestType) {
            case MyRequestType.REQUEST_TYPE_LIST_FIRST:
                // On first-page failure the refresh ends directly rather than through the handler;
                // then a true result from checkDataConnectionState picks the load-failed layout
                // and false picks the network-error layout, each shown only when the adapter is
                // null or empty.
                if (isRefreshing())
                    onRefreshCompleted();

                if (ApplicationUtils.checkDataConnectionState(getActivity(), false))
                    mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_LOAD_FAILED_LAYOUT);
                else
                    mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_NETWORK_ERROR_LAYOUT);
                break;
            case MyRequestType.REQUEST_TYPE_LIST_LOADMORE:
                // A failed load-more stops further paging by marking the adapter finished, then
                // redraws so the change is visible.
                adapter.setIsFinished(true);
                mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_NOTIFY_LIST);
                break;
            default:
                break;
        }
    }
}
