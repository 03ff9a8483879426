/*
 * Full-screen advertisement splash that shows cached ads in a pager with a page indicator and a
 * per-page countdown, then opens the main screen. Ads are read from a local cache file. If there
 * are none, or any ad lacks a large thumbnail, it goes straight to the main screen. It subscribes
 * Fresco disk-cache queries whose callbacks write the shared check flag, and 400 ms later reads
 * that flag to decide whether to show the ads. Each selected page restarts the countdown and a
 * delayed handler message. When that message fires it acts like a tap: it advances one page, or
 * finishes after the last page. Dragging the pager pauses auto-advance until the finger lifts.
 */
package com.prilavik.activity.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.adapter.TopViewIndicatorAdapter;
import com.prilavik.basic.AppConfig;
import com.prilavik.bean.json.Adv;
import com.prilavik.fragment.ui.AdverFragment;
import com.prilavik.utils.ApplicationUtils;
import com.fenletro.platform.R;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;

public class FirstAdverActivity extends GeneralActivityBase implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, Executor {
    public static final int SCROLL_WHAT = 0;
    private ViewPager viewPager;
    private LinearLayout indicator;
    private TopViewIndicatorAdapter indicatorAdapter;
    private ArrayList<Adv> advers;
    /**
     * Set in onDestroy so that finish_ stops opening the main screen once the activity is being
     * destroyed.
     */
    private boolean isFinishing;
    private TextView countText;
    /**
     * Delay before the next auto-advance. It is passed straight to sendEmptyMessageDelayed, so it
     * is used as milliseconds, and it is replaced by each selected ad's timer.
     */
    private int interval = 3;
    private boolean isAutoScroll = false;
    /**
     * Set when a drag pauses auto-scroll so that a later ACTION_UP restarts it; this class never
     * clears it.
     */
    private boolean isStopByTouch = false;
    private Handler handler;
    /**
     * Starts true and is overwritten by each disk-cache answer, so with several ads the last
     * answer written is the one read.
     */
    private boolean check = true;
    /**
     * Countdown for the current page; it is cancelled and replaced on every page selection.
     */
    private TimeCount timeCount=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFullScreen();
        setContentView(inflateContentView());
        findViews();
        init();
    }

    /**
     * 查询每个广告大图是否在磁盘缓存中，结果写入check
     */
    private void checkImagePipeline() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        for (Adv adv : advers) {
            Uri uri = Uri.parse(adv.getThumbnailBig());
            // Each ad gets its own query, but every answer is written to the single check flag.
            DataSource<Boolean> inDiskCacheSource = imagePipeline.isInDiskCache(uri);
            DataSubscriber<Boolean> subscriber = new BaseDataSubscriber<Boolean>() {
                @Override
                protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                    // Only the final result is used; intermediate updates are ignored.
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    FirstAdverActivity.this.check = dataSource.getResult().booleanValue();
                }

                @Override
                protected void onFailureImpl(DataSource<Boolean> dataSource) {
                }
            };
            // The callbacks are dispatched through this activity's execute method, since the class
            // itself is the Executor passed here.
            inDiskCacheSource.subscribe(subscriber, this);
        }

    }

    @Override
    public void execute(Runnable command) {

    }

    private void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (LinearLayout) findViewById(R.id.indicator);
        countText = (TextView) findViewById(R.id.countText);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.first_adver_act;
    }

    private void init() {
        // The cache file is read as a serialized ArrayList of Adv; a null or empty result skips
        // the ads entirely.
        advers = (ArrayList<Adv>) AppConfig.getAppConfig(FirstAdverActivity.this).loadLoacalObjectDataFile("cache_advertisment");
        //如果没有数据则进MainActivity
        if (advers == null || advers.isEmpty()) {
            finish_();
            return;
        }
        // One ad without a big thumbnail skips the whole screen, not just that ad.
        for (Adv adv : advers) {
            if (adv.getThumbnailBig() == null || adv.getThumbnailBig().equals("")) {
                finish_();
                return;
            }
        }
      checkImagePipeline();
        //等待0.4秒后再读取check的值
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (check) {
                    // Ads with no big thumbnail or a timer of 0 are dropped. Using the iterator's
                    // remove avoids a ConcurrentModificationException during the loop.
                    for (Iterator<Adv> sListIterator = advers.iterator(); sListIterator.hasNext(); ) {
                        Adv adv = sListIterator.next();
                        if (adv.getThumbnailBig() == null || adv.getTimer() == 0) {
                            sListIterator.remove();
                        }
                    }
                    // Keeping every page offscreen keeps all ad fragments alive while paging.
                    viewPager.setOffscreenPageLimit(advers.size());
                    viewPager.setAdapter(new AdverPagerAdapter(getSupportFragmentManager()));
                    indicatorAdapter = new TopViewIndicatorAdapter(indicator, viewPager);
                    viewPager.addOnPageChangeListener(FirstAdverActivity.this);
                    // Auto-scroll and touch pausing start only when the first remaining ad has a
                    // positive timer. For example, a timer of 3000 schedules the first advance
                    // 3000 ms later.
                    if (!advers.isEmpty() && advers.get(0).getTimer() > 0) {
                        isAutoScroll = true;
                        interval = advers.get(0).getTimer();
                        startAutoScroll();
                        viewPager.setOnTouchListener(FirstAdverActivity.this);
                    }
                } else {
                    finish_();
                    return;
                }
                // Called directly because the pager does not report selection of its initial page.
                // If every ad was filtered out, onPageSelected sees the empty list and finishes.
                onPageSelected(0);
            }
        }, 400);
    }

    /**
     * Opens the main screen and closes this one unless onDestroy has already set isFinishing.
     */
    public void finish_() {
        if (!isFinishing) {
            ApplicationUtils.openMain(this);
            finish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorAdapter != null) {
            indicatorAdapter.setCurrentItem(position);
        }
        if (advers == null || advers.isEmpty()) {
            finish_();
            return;
        }
        // Cancelling the old timer keeps a single countdown writing to countText.
        if (timeCount!=null){
            timeCount.cancel();
        }
        interval=advers.get(position).getTimer();
        // The span is the page timer plus one second, ticking once a second. With a timer of 3000
        // the span is 4000 ms, and the text counts down in whole seconds from about 4.
        timeCount=new TimeCount(interval+1000,1000);
        timeCount.start();
        // Recreates the handler if a drag had cleared it, and schedules the next advance after
        // this page's interval.
        startAutoScroll();

    }

    /**
     * The scroll handler also calls this with null; v is never read.
     */
    @Override
    public void onClick(View v) {
        // On the last page, for example index 2 of 3 ads, the tap finishes instead of advancing.
        // Advancing triggers onPageSelected, whose scheduled message the call below replaces with
        // one of the same delay.
        if (viewPager.getCurrentItem() < advers.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            sendScrollMessage(interval);
        } else {
            finish_();
        }
    }

    @Override
    protected void onDestroy() {
        if (advers != null)
            advers.clear();
        // Set before teardown so any later finish_ call does nothing.
        isFinishing = true;
        Glide.get(FirstAdverActivity.this).clearMemory();
        // Removes pending scroll messages so none fire into the destroyed activity.
        stopAutoScroll();
        super.onDestroy();
    }

    /**
     * Created in startAutoScroll on the main thread, so its messages are handled there.
     */
    private class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An elapsed interval acts like a tap.
                case SCROLL_WHAT:
                    onClick(null);
                    break;
            }

        }
    }

    /**
     * Reads advers live, so it reflects the list after filtering; getCount returns 0 when the list
     * is null.
     */
    private class AdverPagerAdapter extends FragmentPagerAdapter {
        public AdverPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return AdverFragment.getInstanse(advers.get(position));
        }

        @Override
        public int getCount() {
            return advers != null ? advers.size() : 0;
        }
    }

    /**
     * 开始自动翻页
     */
    public void startAutoScroll() {
        // Created lazily because stopAutoScroll sets the handler to null.
        if (handler == null) {
            handler = new MyHandler();
        }
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    /**
     * 停止自动翻页
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        if (handler != null) {
            handler.removeMessages(SCROLL_WHAT);
            // With the handler null, sendScrollMessage schedules nothing until startAutoScroll
            // runs again.
            handler = null;
        }
    }

    /**
     * 延迟时间（毫秒）
     *
     * @param delayTimeInMills
     */
    private void sendScrollMessage(long delayTimeInMills) {
        if (handler != null) {
            /** remove messages before, if exists **/
            handler.removeMessages(SCROLL_WHAT);
            handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag pauses auto-advance, and lifting the finger afterwards restarts it with the
        // current interval. Returning false leaves the event to the pager so swiping still works.
        if (event.getAction() == MotionEvent.ACTION_MOVE && isAutoScroll) {
            isStopByTouch = true;
            stopAutoScroll();
        } else if (event.getAction() == MotionEvent.ACTION_UP && isStopByTouch) {
            startAutoScroll();
        }
        return false;
    }

    @Override
    public boolean canSwipe() {
        //这里强制返回false,进入页面不可滑动返回,退出时调用finish
        return false;
    }

    @Override
    public void finish() {
        // Stops pending advances before closing, so no scroll message fires after finish.
        stopAutoScroll();
        super.finish();
    }

    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
            // Shows whole seconds left, truncated: 2500 ms shows 2.
            if(millisUntilFinished>0){
                countText.setText(millisUntilFinished/1000+"");
            }
            else{
                countText.setText(0+"");
            }
        }
    }
}
