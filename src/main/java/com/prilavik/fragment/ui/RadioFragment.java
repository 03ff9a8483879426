/*
 * Shows a list of News items above a ViewPager of round cover images, with a blurred copy of the
 * selected cover as background and a seek slider for the application's player. Once the first list
 * response arrives, setValues builds the list adapter, the pager adapter, the slider listener and
 * the scroll-watcher handlers, and binds the first item as currentPlay. Swipes reach the pager
 * through an overlay view that tags the pager true; a page selected under that tag switches the
 * player's track after a debounce, while a page selected otherwise only rebinds the shown item.
 * The play button clears the tag and hands the current page's item to a
 * RadioListItemClickListener.
 */
package com.prilavik.fragment.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.RadioListAdapter;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.listener.RadioListItemClickListener;
import com.prilavik.net.MyRequestType;
import com.prilavik.widget.MaterialSlider;
import com.prilavik.widget.MyRadioSliderTransform;
import com.prilavik.widget.SlowScrollViewPager;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.FragmentRadioBinding;
import com.nineoldandroids.view.ViewHelper;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RadioFragment extends BaseRefreshListFragment implements View.OnTouchListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    @Bind(R.id.SliderBackground)
    protected ImageView sliderBackground;
    @Bind(R.id.RadioSlider)
    protected SlowScrollViewPager radioViewPager;
    @Bind(R.id.ViewPagerDispatchTouchView)
    protected View viewPagerDispatchTouchView;
    @Bind(R.id.PlayerProgress)
    protected MaterialSlider playerProgress;

    /**
     * Binding for the fragment_radio layout; reBindNewsAndTrack pushes currentPlay and its track
     * into it.
     */
    private FragmentRadioBinding dataBinding;
    /**
     * Starts as an empty News until setValues or onPageSelected replaces it with a list item.
     */
    private News currentPlay = new News();

    /**
     * False after each page selection; the watcher's first run after that cancels pending track
     * changes and sets it true, so later runs only queue new ones.
     */
    private boolean afterPageScrollFaster = false;
    /**
     * The watcher pair re-runs itself every 100 ms, and the do pair performs the delayed track
     * change; the do pair is created lazily in onPageSelected before the watcher is triggered.
     */
    private Handler pageScrollFastWatcherHandler;
    private Runnable pageScrollFastWatcherCallback;
    private Handler pageScrollDoHandler;
    private Runnable pageScrollDoHandlerCallBack;

    /**
     * Created on the first play-button click; a list adapter built before that click receives
     * null.
     */
    private RadioListItemClickListener radioListItemListener;

    /**
     * Creates the fragment with a Category flagged as radio, stored in its arguments under
     * bundle_category.
     */
    public static BaseFragment newInstance() {
        RadioFragment frag = new RadioFragment();
        Bundle bundle = new Bundle();
        Category category = new Category();
        category.setIsRadio(true);
        bundle.putSerializable("bundle_category", category);
        frag.setArguments(bundle);
        return frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // root is set from the data-binding inflation before the superclass call, whose resulting
        // view is returned.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_radio, container, false);
        root = dataBinding.getRoot();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataBinding.PlayerButtonPlay.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        recyclerView.setHasFixedSize(false);
        recyclerView.setIsToolbarAnim(false);
        recyclerView.setOnLoadMoreListener(this);

        // Without a loaded list a request is sent and setValues waits for its first response; an
        // already loaded list is shown again directly.
        if (this.mixingList == null)
            sendRequest();
        else
            setValues();
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        super.OnResponse(response, requestType);

        // A null response leaves the screen unchanged, and only the first-page request type builds
        // the views.
        if (response == null)
            return;

        switch (requestType) {
            case MyRequestType.REQUEST_TYPE_LIST_FIRST:
                setValues();
                break;
        }
    }

    public News getCurrentPlay() {
        return this.currentPlay;
    }

    private void setValues() {
        // A null or empty list shows the load-failed layout and stops before any adapter is built.
        if (mixingList.getList() == null || mixingList.getList().isEmpty()) {
            mBaseRefreshListFragmentHandler.sendEmptyMessage(HANDLER_MESSAGE_SHOW_LOAD_FAILED_LAYOUT);
            return;
        }

        // The first item becomes currentPlay and is bound before the adapters exist.
        this.currentPlay = (News) mixingList.getList().get(0);

        reBindNewsAndTrack();

        adapter = new RadioListAdapter(getActivity(), mixingList.getList(), radioViewPager, radioListItemListener);
        adapter.setSwipeRefreshLayout(swipeRefreshLayout);
        recyclerView.setAdapter(adapter);

        // Pages are built on demand from the same list, so its size is the page count; each page
        // is the ImageView from getView, which is also the key object isViewFromObject compares.
        radioSliderAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mixingList.getList().size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getView(container.getContext(), position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The cast holds because instantiateItem only adds views made by getView.
                container.removeView((ImageView) object);
            }
        };

        radioViewPager.setAdapter(radioSliderAdapter);
        // Keeps two pages on each side of the current one alive, so covers up to two swipes away
        // stay loaded.
        radioViewPager.setOffscreenPageLimit(2);
        radioViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.radio_slider_page_margin));

        viewPagerDispatchTouchView.setOnTouchListener(this);

        // Removing first keeps the fragment registered once if setValues runs again for a later
        // first-page response.
        radioViewPager.removeOnPageChangeListener(this);
        radioViewPager.addOnPageChangeListener(this);
        radioViewPager.setPageTransformer(false, new MyRadioSliderTransform());

        // Only user drags seek: the new slider value is used as a position in milliseconds and
        // playback resumes, while programmatic position changes do nothing once connected.
        playerProgress.setOnPositionChangeListener(new MaterialSlider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(MaterialSlider view, boolean fromUser,
                                          float oldPos, float newPos, int oldValue, int newValue) {
                MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                    @Override
                    public void connected(Output output) {
                        if (output != null && fromUser) {
                            output.goToMillis(newValue);
                            output.play();
                        }
                    }
                });
            }
        });

        // Each watcher message just posts the watcher runnable, so sendEmptyMessageDelayed(0, 100)
        // re-runs it every 100 ms until pageScrollStopWacherHandler removes both.
        pageScrollFastWatcherHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                post(pageScrollFastWatcherCallback);
            }
        };

        // Keeps re-scheduling the delayed track change while the slider is being scrolled
        pageScrollFastWatcherCallback = new Runnable() {
            @Override
            public void run() {
                // Example with pages selected at 0 ms and 300 ms: the 0 ms run cancels and queues
                // the change for 600 ms, later runs queue more, the 300 ms selection resets the
                // flag so its run cancels them all and queues 900 ms; the first callback to fire
                // then cancels the rest and stops the watcher.
                if (afterPageScrollFaster == false)
                    pageScrollStopDoHandler.sendEmptyMessage(0);
                afterPageScrollFaster = true;
                pageScrollDoHandler.postDelayed(pageScrollDoHandlerCallBack, 600);
                pageScrollFastWatcherHandler.sendEmptyMessageDelayed(0, 100);
            }
        };

        // The list is shown 200 ms after the adapters are set.
        mBaseRefreshListFragmentHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SHOW_LIST, 200);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // This class adds only a fixed 2000 ms delay before sending MESSAGE_REFRESH_COMPLETE.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBaseRefreshListFragmentHandler.sendEmptyMessage(MESSAGE_REFRESH_COMPLETE);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore(int currentPage) {
        super.onLoadMore(currentPage);
    }

    /**
     * Cancels every pending delayed track change; the null checks cover messages arriving before
     * onPageSelected has created the do pair.
     */
    final Handler pageScrollStopDoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pageScrollDoHandler != null && pageScrollDoHandlerCallBack != null) {
                pageScrollDoHandler.removeCallbacks(pageScrollDoHandlerCallBack);
                pageScrollDoHandler.removeMessages(0);
            }

        }
    };

    /**
     * Stops the watcher loop by removing both its queued runnable and its pending message.
     */
    final Handler pageScrollStopWacherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pageScrollFastWatcherHandler != null && pageScrollFastWatcherCallback != null) {
                pageScrollFastWatcherHandler.removeCallbacks(pageScrollFastWatcherCallback);
                pageScrollFastWatcherHandler.removeMessages(0);
            }

        }
    };

    @Override
    protected void onRefreshCompleted() {
        super.onRefreshCompleted();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPagerDispatchTouchView != null)
            viewPagerDispatchTouchView.invalidate();
    }

    @Override
    public void onPageSelected(int position) {

        // The background shows the current item's thumbnail, centre-cropped and blurred.
        Glide.with(getActivity()).load(((News) mixingList.getList().get(radioViewPager.getCurrentItem())).getThumbnail())
                .crossFade()
                .centerCrop()
                .bitmapTransform(new BlurTransformation(getActivity(), 15, 1))
                .into(sliderBackground);
        // Clearing the flag makes the next watcher run cancel earlier pending changes, restarting
        // the 600 ms delay from this selection.
        this.afterPageScrollFaster = false;
        this.currentPlay = (News) mixingList.getList().get(radioViewPager.getCurrentItem());

        // A true tag means the swipe came through the overlay touch view; only then is the track
        // change debounced, otherwise the new item is just rebound.
        if (radioViewPager.getTag() != null && ((Boolean) radioViewPager.getTag() == true)) {

            if (pageScrollDoHandler == null)
                pageScrollDoHandler = new Handler();

            if (pageScrollDoHandlerCallBack == null)
                pageScrollDoHandlerCallBack = new Runnable() {
                    @Override
                    public void run() {
                        MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
                            @Override
                            public void connected(Output output) {
                                // Once connected the display is rebound; a playing player switches
                                // when the selected track differs, a paused one is released, and
                                // any other state is left as is.
                                reBindNewsAndTrack();
                                if (output.isPlaying() && currentPlay != null && !currentPlay.getTrack().equals(output.getCurrTrack()))
                                    output.change(currentPlay.getTrack());
                                else if (output.isPaused())
                                    MyApplication.getInstance().player.releasePlayer();

                            }
                        });
                        // The first callback to run cancels the other queued copies and stops the
                        // watcher, so one change happens per debounce.
                        pageScrollStopDoHandler.sendEmptyMessage(0);
                        pageScrollStopWacherHandler.sendEmptyMessage(0);
                    }
                };

            // Starts the watcher loop, or adds a run to it if it is already going.
            pageScrollFastWatcherHandler.sendEmptyMessage(0);
        } else
            reBindNewsAndTrack();


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pushes currentPlay and its track into the layout and applies them at once rather than on the
     * next frame.
     */
    private void reBindNewsAndTrack() {
        // Binding variable ids of the news item and its track
        dataBinding.setVariable(13, this.currentPlay);
        dataBinding.setVariable(22, this.currentPlay.getTrack());
        dataBinding.executePendingBindings();
    }

    /**
     * Builds one pager page: a circle-cropped large thumbnail, with the no_image image on load
     * error, starting at 70% scale.
     */
    private View getView(Context context, int position) {
        ImageView imageView = new ImageView(context);
        ViewHelper.setScaleX(imageView, 0.7f);
        ViewHelper.setScaleY(imageView, 0.7f);

        Glide.with(context).load(((News) mixingList.getList().get(position)).getThumbnailBig())
                .crossFade()
                .error(R.mipmap.no_image)
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .into(imageView);
        return imageView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every overlay touch tags the pager true and forwards the event; an
        // IllegalArgumentException from the pager is reported as unhandled.
        try {
            radioViewPager.setTag(true);
            return radioViewPager.dispatchTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.PlayerButtonPlay:
                // Clearing the tag means a page selected afterwards without an overlay touch
                // rebinds at once instead of starting the debounce.
                radioViewPager.setTag(false);

                if (radioListItemListener == null)
                    radioListItemListener = new RadioListItemClickListener();

                // The item passed is the pager's current page, which may differ from currentPlay
                // while a debounce is pending.
                radioListItemListener.onItemClick(dataBinding.PlayerButtonPlay, (News) mixingList.getList().get(radioViewPager.getCurrentItem()));
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
