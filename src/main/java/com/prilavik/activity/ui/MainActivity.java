/*
 * Runs the main screen, where the bottom tab bar picks the fragment shown in the content frame.
 * switchContent creates, shows or hides fragments by tag, and mCurrentFragment tracks the visible
 * one. onCheckedChanged drives both the switch and the left action button, which toggles audio on
 * the home tab and opens a settings popup elsewhere; the right button shares. onCreate starts
 * several server requests whose replies OnResponse stores in local config. A Handler carries
 * delayed messages for the two-press exit, popup rebuild and audio progress visibility, and
 * toggleToolbarShown slides the bars with one AnimatorSet at a time.
 */
package com.prilavik.activity.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.AvatarUploadFragmentAct;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.basic.AppConfig;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.About;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.bean.json.Adv;
import com.prilavik.bean.json.Property;
import com.prilavik.components.ShareComponents;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.fragment.ui.AccountFragment;
import com.prilavik.fragment.ui.HomeFragment;
import com.prilavik.fragment.ui.HomeRefreshListFragment;
import com.prilavik.fragment.ui.PublishFragment;
import com.prilavik.fragment.ui.RadioFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.service.Controller;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.utils.ViewUtils;
import com.prilavik.widget.CheckUpgradeDialog;
import com.fenletro.general.download.bean.ClientEntity;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.ActivityMainBinding;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.rey.material.widget.ProgressView;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

import java.util.ArrayList;

/**
 * 程序主界面
 */
public class MainActivity extends AvatarUploadFragmentAct
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, QuickActionWidget.OnQuickActionClickListener
        , ResponseListener<Object> {

    /**
     * Filled by ButterKnife.bind in onCreate. The view binder in this package assigns these
     * protected fields directly, so they cannot be made private.
     */
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * True during the two-second window after the first back press on the home tab; exit() sets it
     * and handler message 12233 clears it.
     */
    private boolean isExit;

    @Bind(R.id.bottomTabBar)
    protected FrameLayout bottomTabBar;
    @Bind(R.id.bottomTabRadioGroup)
    protected RadioGroup bottomTabRadioGroup;
    @Bind(R.id.ActionButtonLeft)
    protected ImageButton actionButtonLeft;
    @Bind(R.id.ActionButtonRight)
    protected ImageButton actionButtonRight;
    @Bind(R.id.audioProgress)
    protected ProgressView audioProgressView;

    private ShareComponents shareComponents;
    private ActivityMainBinding dataBinding;
    private AnimatorSet animatorSet;

    /**
     * Id of the last checked bottom tab. onClick reads it to choose between playing audio (home)
     * and opening the settings popup, and it starts as home to match the first fragment shown in
     * onCreate.
     */
    private int savedBottomTabCheckedId = R.id.radio_home;
    private Controller controller;

    /**
     * Holds the fragment switchContent is moving to; it only matters during that call.
     */
    private BaseFragment toFragment;


    /**
     * Rebuilt on each left-button press off the home tab and after a cache clear, so its
     * cache-size text and upgrade dot are current.
     */
    private QuickActionWidget mGrid4Set;    // 设置按钮弹出菜单

    /**
     * These strings are both the keys getFragmentByTag understands and the FragmentManager tags
     * used to find existing instances; a tag without a branch there makes switchContent throw on
     * first use.
     */
    public static final String FRAGMENT_INDEX_HOME = "home";
    private final String FRAGMENT_INDEX_RADIO = "radio";
    private final String FRAGMENT_INDEX_PUBLISH = "publish";
    private final String FRAGMENT_INDEX_PICTURE = "picture";
    private final String FRAGMENT_INDEX_ACCOUNT = "account";

    /**
     * Length in ms of each bar animation. showToolbar waits twice this, 300 ms, before refreshing
     * the speaker animation.
     */
    private int animDuration = 150;
    /**
     * Starts at home so the first switchContent in onCreate shows the home tab. Because it is
     * already non-null then, even that first transaction gets the open transition.
     */
    private String mCurrentFragmentTag =  FRAGMENT_INDEX_HOME;
    /**
     * Positions of the popup items in the order initQuickActionGrid adds them.
     * onQuickActionClicked maps a click position back through these, so both must change together.
     */
    private static final int TAG_POSITION_CLEAR_CACHE = 0;
    private static final int TAG_POSITION_CHECK_UPGRADE = 1;
    private static final int TAG_POSITION_FEEDBACK = 2;
    private static final int TAG_POSITION_ABOUT = 3;

    public MainActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(true);
        // Order matters here: the layout is inflated through data binding before ButterKnife.bind
        // so the views exist, and the bound toolbar must be set as the support action bar before
        // getSupportActionBar is used below.
        dataBinding = DataBindingUtil.setContentView(this, inflateContentView());
        MyApplication.getInstance().setActivityMainBinding(dataBinding);
        ButterKnife.bind(this);
        if (actionButtonLeft != null) {
            MyApplication.getInstance().setSpeakerButton(actionButtonLeft);
        }
        setSupportActionBar(toolbar);
        // The controller keeps a reference to this activity until onDestroy clears it with
        // setMainActivity(null).
        controller = Controller.getController(this);
        controller.setMainActivity(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        // 底部导航事件触发
        bottomTabRadioGroup.setOnCheckedChangeListener(this);
        // 初始显示底部导航 第一个Fragment
        switchContent(mCurrentFragmentTag);

        // On API 19 and above, the root content view is pushed down by the status bar height so
        // the layout starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(android.R.id.content).setPadding(0, getStatusBarHeight(), 0, 0);
        }
        actionButtonRight.setOnClickListener(this);
        actionButtonLeft.setOnClickListener(this);

        // 与服务端交互
        getAdvers();
        // 与服务端交互 获取到一些配置信息 存到本地
        SendRequest.getAbout(this);
        SendRequest.getIndustryies(this);
        // The upgrade check passes this activity as its listener, so an available upgrade comes
        // back to OnResponse as CHECK_CLIENT_UPGRADE.
        checkClientUpgrade();
        // 打开启动广告
        initAdverOpen();
        initReportData();

    }

    /**
     * 获取服务端举报原因
     */
    private void initReportData() {
        // Queued under the tag get_report_data; OnResponse handles the result as GET_REPORT_DATA
        // and stores it as report_data.
        MyApplication.addRequest(HttpClient.getReportData(this, MyRequestType.GET_REPORT_DATA), "get_report_data");
    }

    /**
     * 从Splash进来之后 接收启动广告
     */
    private void initAdverOpen() {
        // Acts only when the launching intent carries an ADV_ENTITY extra. The fallback News is
        // flagged as an advert and opened with request code 100.
        if (getIntent().getSerializableExtra("ADV_ENTITY") != null) {
            Adv adv = (Adv) getIntent().getSerializableExtra("ADV_ENTITY");

            // 如果启动广告里面直接有连接
            if (adv.getAdvUrl() != null) {
                ApplicationUtils.openBrowser(this, adv.getAdvUrl());
                // 如果启动广告里面没有连接 则打开对应的新闻文章
            } else {
                News news = new News();
                news.setPropId(adv.getPropId());
                news.setCatId(adv.getCatid());
                news.setIsAdv(true);
                ApplicationUtils.openNews(this, news, 100);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the controller and releases the application-wide player.
        controller.setMainActivity(null);
        MyApplication.getInstance().player.releasePlayer();
    }

    /**
     * 双击返回退出App
     */
    @Override
    public void onBackPressed() {
    	// 如果当前Fragment为首页
        if (mCurrentFragment.getClass() == HomeFragment.class) {
            // On the home tab the press goes to exit(). On any other tab it checks the home radio
            // button, whose listener then switches back to home.
            exit();
        } else {
            setTabItemToChecked(R.id.radio_home);
        }
    }

    /**
     * 执行退出程序
     */
    public void exit() {
        // The first press shows a toast and posts message 12233 after 2000 ms to reset isExit. A
        // second press within those 2 s finishes the activity.
        if (!isExit) {
            isExit = true;
            UIHelper.showToast(this, R.string.exit_text, Toast.LENGTH_SHORT);
            handler.sendEmptyMessageDelayed(12233, 2000);
        } else {
            finish();
        }
    }

    /**
     * 检查当前版本与服务器新下载版本是否一致
     */
    private void checkClientUpgrade() {
        SendRequest.checkClientUpgrade(this, this);
    }

    /**
     * 获取广告
     */
    private void getAdvers() {
        // The advert list is queued under the tag advertisment, and OnResponse handles the reply
        // as REQUEST_TYPE_ADVERTISMENT.
        MyApplication.addRequest(HttpClient.getAdverList(this, this, MyRequestType.REQUEST_TYPE_ADVERTISMENT), "advertisment");
    }

    @Override
    protected void onStop() {
        // Cancels only requests tagged category. The advert, report and other requests started in
        // onCreate are not cancelled here.
        MyApplication.cancelAllRequests("category");
        super.onStop();
    }

    /**
     * Shows the fragment for tag and hides the current one. A found and visible fragment with that
     * tag is removed first and a fresh one is created, so re-selecting the visible tab rebuilds
     * it. A found but hidden fragment is shown again, and an unknown tag with no existing fragment
     * throws NullPointerException. Leaving a PublishFragment resets its data first.
     */
    public void switchContent(String tag) {
        // 离开发布页时重置其数据
        if (mCurrentFragment != null && mCurrentFragment instanceof PublishFragment) {
            PublishFragment currentPublish = (PublishFragment) mCurrentFragment;
            currentPublish.resetData();
        }
        // Finds an instance added under this tag by an earlier call, if there is one.
        toFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (toFragment != null && toFragment.isVisible()) {
            // 已显示的同tag Fragment先移除 之后重新创建
            FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
            fmt.remove(toFragment).commit();
            toFragment = null;
            // 重新开始添加事务操作
        }
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        // Applies the open transition whenever a previous tag is recorded. Since the field starts
        // as home, this includes the first switch from onCreate.
        if (mCurrentFragmentTag != null) {
            // 添加附加动画
            fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        // 重置
        mCurrentFragmentTag = tag;
        // 如果toFragment为空 先获取一下
        if (toFragment == null) {
            // Builds a new instance instead. getFragmentByTag returns null for unknown tags, which
            // leads to the exception below.
            toFragment = getFragmentByTag(tag);
            if (toFragment == null) {
                throw new NullPointerException("you should create a new Fragment by Tag"
                        + tag);
            } else {
                // 添加到fragment事务内
                fmt.add(R.id.content_frame, toFragment, tag);
                if (mCurrentFragment != null) {
                    // 如果当前fragment不为空 隐藏
                    fmt.hide(mCurrentFragment);
                }
                fmt.commit();
                // 设置mCurrentFragment为toFragment
                mCurrentFragment = toFragment;
            }
            // 如果toFragment不为空 但尚未添加
        } else if (!toFragment.isAdded()) {
            // A fragment found by tag but not added is added again under the same tag.
            if (mCurrentFragment != null) {
                fmt.hide(mCurrentFragment);
            }
            fmt.add(R.id.content_frame, toFragment, tag);
            fmt.commit();
            mCurrentFragment = toFragment;
            // 如果toFragment已经添加 直接显示
        } else {
            if (mCurrentFragment != null) {
                // Nothing to do when the target is already the current fragment.
                if (mCurrentFragment == toFragment) {
                    return;
                }
                fmt.hide(mCurrentFragment);
            }
            fmt.show(toFragment);
            fmt.commit();
            mCurrentFragment = toFragment;
        }
    }

    /**
     * 返回当前显示的Fragment
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Returns a new fragment for a known tag and null for a null or unknown tag. The picture tab
     * is a HomeRefreshListFragment over a Category flagged as picture, created with a second
     * argument of true.
     */
    public BaseFragment getFragmentByTag(String tag) {
        if (tag != null) {
            if (tag.equals(FRAGMENT_INDEX_HOME)) {
                return HomeFragment.newInstance();
            } else if (tag.equals(FRAGMENT_INDEX_RADIO)) {
                return RadioFragment.newInstance();
            } else if (tag.equals(FRAGMENT_INDEX_PUBLISH)) {
                return PublishFragment.newInstance();
            } else if (tag.equals(FRAGMENT_INDEX_PICTURE)) {
                Category category = new Category();
                category.setPicture(true);
                return HomeRefreshListFragment.newInstance(category, true);
            } else if (tag.equals(FRAGMENT_INDEX_ACCOUNT)) {
                return AccountFragment.newInstance();
            }
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 底部Tab点击事件
     * 要切换的Fragment tag 通过 底部导航按钮的 id 获取
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab id maps to one tag, and no tab maps to the publish tag. An unmatched id
        // switches nothing but still updates the left button and the saved id below.
        switch (checkedId) {
            case R.id.radio_home:
                switchContent(FRAGMENT_INDEX_HOME);
                break;
            case R.id.radio_me:
                switchContent(FRAGMENT_INDEX_ACCOUNT);
                break;
            case R.id.radio_picture:
                switchContent(FRAGMENT_INDEX_PICTURE);
                break;
            case R.id.radio_radio:
                switchContent(FRAGMENT_INDEX_RADIO);
                break;
        }
        // Runs after the switch so the left button and audio progress match the new tab. It also
        // records the id that onClick reads later.
        resetActionButton(checkedId);
        savedBottomTabCheckedId = checkedId;
    }

    /**
     * 根据选中的底部Tab切换左侧按钮图标及音频进度显示
     * @param checkedId
     */
    private void resetActionButton(int checkedId) {
        // Off the home tab the left button becomes a settings icon and the handler hides the
        // progress view. On home it gets the animated speaker back, and resetPlayStateUI starts or
        // stops it to match the player.
        if (checkedId != R.id.radio_home) {
            actionButtonLeft.setImageResource(R.mipmap.button_settings);
            // 隐藏音频进度
            handler.sendEmptyMessage(HANDLE_MESSAGE_HIDE_AUDIO_PROGRESS_VIEW);
        } else {
            // 播放状态图
            actionButtonLeft.setImageResource(R.drawable.animated_speaker);
            resetPlayStateUI();
            handler.sendEmptyMessage(HANDLE_MESSAGE_SHOW_AUDIO_PROGRESS_VIEW);
        }
    }

    public boolean isToolbarShown() {
        // A hidden toolbar sits at -height, so any translation of zero or more counts as shown,
        // including values in the middle of an animation.
        return toolbar.getTranslationY() >= 0;
    }

    private boolean isBottomTabBarShown() {
        // Hidden means moved down by the bar's full height, so anything less counts as shown. A
        // null bar reads as hidden.
        return bottomTabBar != null && bottomTabBar.getTranslationY() < bottomTabBar.getHeight();
    }

    /**
     * 隐藏ToolBar
     */
    public void hideToolbar() {
        // Slides the toolbar and the bottom bar out together.
        if (isToolbarShown()) {
            toggleToolbarShown(false, true, true);
        }
    }

    /**
     * 显示ToolBar
     */
    public void showToolbar() {
        if (!isToolbarShown()) {
            // After 2 × animDuration = 300 ms, well past the 150 ms slide, resyncs the speaker
            // animation with the player state.
            toggleToolbarShown(true, true, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetPlayStateUI();
                }
            }, animDuration * 2);
        }
    }

    /**
     *
     * @param shown          toggle Tool bar shows
     * @param toolbarAnim    toggle Tool 动画
     * @param bottomTabAnim  toggle 底部Tab动画
     */
    public void toggleToolbarShown(boolean shown, boolean toolbarAnim, boolean bottomTabAnim) {
        // Start delay in ms for the back-to-top button, so it moves 100 ms after the bars.
        int animStartDelay = 100;

        // Without a toolbar the whole call does nothing.
        if (toolbar != null) {
            // Only one animation set runs at a time; a call made while a set is running is
            // dropped, not queued.
            if (animatorSet != null && animatorSet.isRunning()) {
                return;
            }

            // Returns early if the bars are already in the requested state. Bottom-only mode
            // checks the bottom bar, and toolbar-only mode and any other combination check the
            // toolbar. For example, hideToolbar on a toolbar already at translationY = -height
            // returns here.
            if (toolbarAnim && !bottomTabAnim) { // Top Bar Mode
                if (isToolbarShown() && shown) return;
                if (!isToolbarShown() && !shown) return;
            } else if (!toolbarAnim && bottomTabAnim) {
                if (isBottomTabBarShown() && shown) return;
                if (!isBottomTabBarShown() && !shown) return;
            }else {
                if (isToolbarShown() && shown) return;
                if (!isToolbarShown() && !shown) return;
            }

            /**
             * 初始化ToolBar部分的动画
             */
            ObjectAnimator toolbarObjectAnim = null;
            if (toolbar != null && toolbarAnim) {
                PropertyValuesHolder toolBarHolder;
                if (shown) {
                    // Moves between -height and 0; for example, a 56 px toolbar runs from -56 to 0
                    // when shown.
                    toolBarHolder = PropertyValuesHolder.ofFloat("translationY", toolbar.getHeight() * -1, 0);
                } else {
                    toolBarHolder = PropertyValuesHolder.ofFloat("translationY", 0, toolbar.getHeight() * -1);
                }

                toolbarObjectAnim = ObjectAnimator.ofPropertyValuesHolder(toolbar, toolBarHolder);
                toolbarObjectAnim.setDuration(animDuration);
            }

            ObjectAnimator stripObjectAnim = null;
            // On the home tab the sliding tab strip moves by its own height together with the
            // bars, whether or not toolbarAnim is set.
            if (getBaseFragment() != null && getBaseFragment() instanceof HomeFragment) {
                View slidingTabParentView = ((HomeFragment) getBaseFragment()).getSlidingTabLayoutParent();
                PropertyValuesHolder stripHolder;
                if (shown) {
                    stripHolder = PropertyValuesHolder.ofFloat("translationY", slidingTabParentView.getHeight() * -1, 0);
                } else {
                    stripHolder = PropertyValuesHolder.ofFloat("translationY", 0, slidingTabParentView.getHeight() * -1);
                }

                stripObjectAnim = ObjectAnimator.ofPropertyValuesHolder(slidingTabParentView, stripHolder);
                stripObjectAnim.setDuration(animDuration);
            }

            /**
             * 初始化底部Tab部分的动画
             */
            ObjectAnimator tabObjectAnim = null;
            if (bottomTabBar != null && bottomTabAnim) {
                PropertyValuesHolder tabHolder;
                if (shown) {
                    // The bottom bar slides down, from its height to 0 when shown, which matches
                    // the hidden test in isBottomTabBarShown.
                    tabHolder = PropertyValuesHolder.ofFloat("translationY", bottomTabBar.getHeight(), 0);
                } else {
                    tabHolder = PropertyValuesHolder.ofFloat("translationY", 0, bottomTabBar.getHeight());
                }

                tabObjectAnim = ObjectAnimator.ofPropertyValuesHolder(bottomTabBar, tabHolder);
                tabObjectAnim.setDuration(animDuration);
            }

            /**
             * 初始化FAB对象动画
             *
             * 列表 中的 回到顶部图标
             */
            PropertyValuesHolder listTopFabHolder;
            ObjectAnimator listTopFabObjectAnim = null;
            // For list fragments the back-to-top button follows the bottom bar by the same
            // distance, starting after animStartDelay.
            if (bottomTabBar != null && getBaseFragment() != null && bottomTabAnim
                    && getBaseFragment() instanceof BaseRefreshListFragment) {
                if (shown) {
                    listTopFabHolder = PropertyValuesHolder.ofFloat("translationY", bottomTabBar.getHeight(), 0);
                } else {
                    listTopFabHolder = PropertyValuesHolder.ofFloat("translationY", 0, bottomTabBar.getHeight());
                }

                listTopFabObjectAnim = ObjectAnimator.ofPropertyValuesHolder(((BaseRefreshListFragment) getBaseFragment()).getListTopFab(), listTopFabHolder);
                listTopFabObjectAnim.setDuration(animDuration);
                listTopFabObjectAnim.setStartDelay(animStartDelay);
            }

            /**
             * 首页列表 FAB 动画
             */
            if (bottomTabBar != null && getBaseFragment() != null && bottomTabAnim
                    && getBaseFragment() instanceof HomeFragment) {
                // On the home tab the button belongs to its current inner list fragment, which is
                // cast to BaseRefreshListFragment. The animation is skipped when that fragment or
                // its button is null.
                HomeFragment homeFragment = (HomeFragment) getBaseFragment();
                if (shown) {
                    listTopFabHolder = PropertyValuesHolder.ofFloat("translationY", bottomTabBar.getHeight(), 0);
                } else {
                    listTopFabHolder = PropertyValuesHolder.ofFloat("translationY", 0, bottomTabBar.getHeight());
                }

                BaseRefreshListFragment listFragment = (BaseRefreshListFragment) homeFragment.getCurrentFragment();
                if (listFragment != null && listFragment.getListTopFab() != null) {
                    listTopFabObjectAnim = ObjectAnimator.ofPropertyValuesHolder(listFragment.getListTopFab(), listTopFabHolder);
                    listTopFabObjectAnim.setDuration(animDuration);
                    listTopFabObjectAnim.setStartDelay(animStartDelay);
                }
            }

            /**
             * 启动
             */
            animatorSet = new AnimatorSet();
            // All parts start together through play(). The new set is kept in animatorSet so the
            // running check at the top can see it.
            if (stripObjectAnim != null) {
                animatorSet.play(stripObjectAnim);
            }

            if (toolbarObjectAnim != null) {
                animatorSet.play(toolbarObjectAnim);
            }

            if (listTopFabObjectAnim != null) {
                animatorSet.play(listTopFabObjectAnim);
            }

            if (tabObjectAnim != null) {
                animatorSet.play(tabObjectAnim);
            }

            animatorSet.start();
        }
    }

    @Override
    public boolean canSwipe() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Builds a new popup on each call. The clear-cache label replaces the $ in its string with the
     * current cache size, and the upgrade item gets a red dot prefix when AppSettings flags an
     * available upgrade. The activity also acts as the dismiss listener.
     */
    public void initQuickActionGrid() {
        mGrid4Set = new QuickActionGrid(this);
        String cacheItemText = getString(R.string.popup_menu_item_clear_cache).replace("$", MyApplication.getInstance().getCacheSize());
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_del, cacheItemText));
        if (AppSettings.getInstance().isClientUpgradeAvailable()) {
            Spanned text = Html.fromHtml("<font color='red'>●</font>&nbsp;" + getResources().getString(R.string.popup_menu_item_upgrade));
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_upgrade, text));
        } else {
            mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_upgrade, R.string.popup_menu_item_upgrade));
        }
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_feedback, R.string.popup_menu_item_feedback));
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_about, R.string.popup_menu_item_about));
        mGrid4Set.setOnQuickActionClickListener(this);
        // 点击 外面消失弹出框
        mGrid4Set.setOnDismissListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ActionButtonLeft:
                // Chooses by the saved tab id, not by the fragment class. Off home it opens a
                // freshly built settings popup anchored to the button and dims the background; on
                // home it toggles playback.
                if (savedBottomTabCheckedId != R.id.radio_home) {
                    initQuickActionGrid();
                    mGrid4Set.show(actionButtonLeft);
                    backgroundDim(true);
                } else {
                    play();
                }

                break;
            case R.id.ActionButtonRight:
                // A default share component without content is created once. On the radio tab a
                // new one is built for the item the radio fragment is playing, and it replaces the
                // field.
                if (shareComponents == null) {
                    shareComponents = new ShareComponents(this, null, false);
                }
                // 点击右上角键时候 分享
                if (mCurrentFragment instanceof RadioFragment) {
                    RadioFragment radioFragment = (RadioFragment) mCurrentFragment;
                    News radio = radioFragment.getCurrentPlay();
                    shareComponents = new ShareComponents(this, radio, true);
                    shareComponents.share();
                } else {
                    shareComponents.share();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 启动播放第一个符合要求的首页音频
     */
    private void play() {
        // Acts only on the home tab with a non-empty current list. Once the player connects, an
        // idle output plays the first item that has a track and receives the whole list with that
        // index; a playing output is released instead. For example, if items 0 and 1 have no track
        // and item 2 has one, track 2 plays with index 2. A list with no tracks plays nothing.
        if (mCurrentFragment != null && mCurrentFragment instanceof HomeFragment) {
            final HomeFragment homeFragment = (HomeFragment) mCurrentFragment;
            final HomeRefreshListFragment refreshListFragment = (HomeRefreshListFragment) homeFragment.getCurrentFragment();
            if (refreshListFragment != null && refreshListFragment.getNewsList() != null && refreshListFragment.getNewsList().size() > 0) {
            	// 启动播放音频
            	MyApplication.getInstance().player.connectPlayer(new OutputCommand() {
					@Override
					public void connected(Output output) {
						if (!output.isPlaying()) {
                            for(int i=0;i!=refreshListFragment.getNewsList().size();i++)
                            {
                                if(refreshListFragment.getNewsList().get(i).getTrack()!=null)
                                {
                                    News currPlayNews=refreshListFragment.getNewsList().get(i);
                                    output.play(currPlayNews.getTrack());
                                    output.setList(refreshListFragment.getNewsList(), i);
                                    break;
                                }
                            }
						} else {
							MyApplication.getInstance().player.releasePlayer();
						}
					}
				});
            }
        }
    }

    /**
     * 设置按钮 popUpMenu
     */
    @Override
    public void onQuickActionClicked(QuickActionWidget widget, int position) {
        // position is the item's index in the popup. Clearing the cache posts message 1222 after
        // 800 ms, which rebuilds the popup so its label shows the new cache size.
        switch (position) {
            case TAG_POSITION_CLEAR_CACHE:
                MyApplication.getInstance().clearAppCache();
                handler.sendEmptyMessageDelayed(1222, 800);
                break;
            case TAG_POSITION_CHECK_UPGRADE:
                // This dialog gets no client entity, unlike the one OnResponse builds from the
                // server reply.
                final CheckUpgradeDialog checkUpgradeDialog = new CheckUpgradeDialog(this);
                checkUpgradeDialog.show();
                break;
            case TAG_POSITION_FEEDBACK:
                ApplicationUtils.openFeedback(this);
                break;
            case TAG_POSITION_ABOUT:
                ApplicationUtils.openAbout(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the speaker animation back in line with the player each time the screen resumes.
        resetPlayStateUI();
    }

    /**
     * 根据播放状态启动或停止喇叭动画
     */
    private void resetPlayStateUI() {
        // After the player connects, a playing output starts the speaker drawable if it is not
        // running, and an idle one stops it. Both cases act only while the left button shows an
        // Animatable drawable.
        MyApplication.getInstance().player.connectPlayer(new OutputCommand() {

            @Override
            public void connected(Output output) {
                if (output.isPlaying()) {
                    if (actionButtonLeft != null && actionButtonLeft.getDrawable() instanceof Animatable) {
                        Animatable animatable = (Animatable) actionButtonLeft.getDrawable();
                        if (!animatable.isRunning()) {
                            animatable.start();
                        }
                    }
                } else {
                    if (actionButtonLeft != null && actionButtonLeft.getDrawable() instanceof Animatable) {
                        if (Build.VERSION.SDK_INT < 21) {
                            actionButtonLeft.setImageResource(R.drawable.animated_speaker);
                        }
                        Animatable animatable = (Animatable) actionButtonLeft.getDrawable();
                        animatable.stop();
                    }
                }
            }


        });
    }

    /**
     * 与服务端交互 其余部分实体对象的存储管理
     * @param object
     * @param requestType
     */
    @Override
    public void OnResponse(Object object, int requestType) {
        // Null results are dropped here, so no case below needs its own null check. Each case
        // casts by request type, so each type must match the object class its request returns.
        if (object == null) {
            return;
        }

        switch (requestType) {
            case MyRequestType.CHECK_CLIENT_UPGRADE:
                // Makes the left button flicker, then shows the upgrade dialog with the server's
                // client entity.
                ViewUtils.startFlick(actionButtonLeft);
                CheckUpgradeDialog checkUpgradeDialog = new CheckUpgradeDialog(this, (ClientEntity) object);
                checkUpgradeDialog.show();
                break;
            case MyRequestType.REQUEST_TYPE_ADVERTISMENT:
                ArrayList<Adv> advArrayList = (ArrayList<Adv>) object;
                // Caches the list under cache_advertisment, then prefetches each advert's big
                // thumbnail into Fresco's disk cache.
                AppConfig.getAppConfig(this).saveLocalObjectData("cache_advertisment", advArrayList);
                for (Adv adv : advArrayList) {
                    ImageRequest imageRequest = ImageRequest.fromUri(adv.getThumbnailBig());
                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                    imagePipeline.prefetchToDiskCache(imageRequest, this);
                }
                break;
            case MyRequestType.REQUEST_TYPE_INDUSTRY:
                ArrayList<Property> industryList = (ArrayList<Property>) object;
                AppConfig.getAppConfig(this).saveLocalObjectData("cache_industry", industryList);
                break;
            case MyRequestType.ABOUT:
                About about = (About) object;
                AppConfig.getAppConfig(this).saveLocalObjectData("cache_about", about);
                break;
            case MyRequestType.GET_REPORT_DATA:
                // This is the only case that checks the result type before casting.
                if (object instanceof ArrayList) {
                    ArrayList<Property> reportData = (ArrayList<Property>) object;
                    AppConfig.getAppConfig(this).saveLocalObjectData("report_data", reportData);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Failed requests are ignored; nothing is cached or retried.
     */
    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
    }

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so its
     * messages run there and can touch views. Message 1222 rebuilds the popup and 12233 ends the
     * exit window. Messages 3 and 4 make the audio progress view fully visible or invisible by
     * alpha, not by visibility.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1222:
                    initQuickActionGrid();
                    break;
                case 12233:
                    isExit = false;
                    break;
                case HANDLE_MESSAGE_SHOW_AUDIO_PROGRESS_VIEW:
                    if (audioProgressView != null) {
                        audioProgressView.setAlpha(1);
                    }
                    break;
                case HANDLE_MESSAGE_HIDE_AUDIO_PROGRESS_VIEW:
                    if (audioProgressView != null) {
                        audioProgressView.setAlpha(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the current fragment as well.
        if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Message codes for the handler, which must not collide with 1222 or 12233.
     */
    private static final int HANDLE_MESSAGE_SHOW_AUDIO_PROGRESS_VIEW = 3;
    private static final int HANDLE_MESSAGE_HIDE_AUDIO_PROGRESS_VIEW = 4;

    private void setTabItemToChecked(int buttonId) {
        // Checking the button fires onCheckedChanged, which switches the fragment and saves the
        // id, so the assignment below repeats that. An already checked button is left alone, so
        // nothing switches.
        RadioButton button_ = (RadioButton) findViewById(buttonId);
        if (!button_.isChecked()) {
            button_.setChecked(true);
            savedBottomTabCheckedId = buttonId;
        }

    }
}
