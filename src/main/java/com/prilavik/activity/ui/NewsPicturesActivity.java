/*
 * Shows a news item as a swipeable gallery of pictures with a caption, page counter, voting,
 * sharing, favorites and comment actions. The News passed in the launching intent is pushed into
 * the data binding, and its ids are used to request the full content. Only when that response
 * arrives does a handler message build the pager adapter and wire the buttons through initData.
 * Clicks, whether bound by annotation or by setOnClickListener, go through the one onClick switch,
 * and network results come back through OnResponse and OnErrorResponse keyed by request type.
 * Login-gated actions resume in onActivityResult using the request codes they launched with.
 */
package com.prilavik.activity.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.adapter.PictureViewPagerAdapter;
import com.prilavik.bean.News;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.components.ShareComponents;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.fenletro.platform.databinding.ActivityNewsPictureBinding;
import com.fenletro.platform.fragment.OnPictureViewItemClickListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

/**
 * 
 * APP新闻详情页
 * 
 */
public class NewsPicturesActivity extends ActivityBase implements ResponseListener<Object>,
        ViewPager.OnPageChangeListener, QuickActionWidget.OnQuickActionClickListener, OnPictureViewItemClickListener {

    /**
     * Positions in the quick-action grid; they must match the order the actions are added in
     * initQuickActionGrid, browser first and copy link second.
     */
    private static final int TAG_POSITION_OPEN_BROWSER = 0;
    private static final int TAG_POSITION_COPY_LINK = 1;

    @Bind(R.id.Text)
    protected UTextView summary;
    @Bind(R.id.WordSpace)
    protected LinearLayout wordSpace;
    // 标题
    @Bind(R.id.TextTitle)
    protected UTextView title;
    // ViewPager
    @Bind(R.id.ViewPager)
    protected ViewPager viewPager;
    private PictureViewPagerAdapter pagerAdapter;
    // 进度条
    @Bind(R.id.id_general_loading_llayout)
    protected LinearLayout progressLayout;

    @Bind(R.id.TextPage)
    protected TextView page;

    // 分享
    @Bind(R.id.TabButtonShare)
    protected ImageButton shareButton;

    // 踩
    @Bind(R.id.TabButtonTread)
    protected ImageButton treadButton;
    // 赞
    @Bind(R.id.TabButtonPraise)
    protected ImageButton praiseButton;
    /**
     * Once either flag is true, both vote buttons stop responding, so only one vote, praise or
     * tread, can be cast per screen.
     */
    private boolean isPraised = false;
    private boolean isTreaded = false;
    // Set while a vote request is pending; cleared when it fails.
    private boolean isVoting = false;

    @Bind(R.id.PraiseText)
    protected TextView praiseText;

    private News news;

    private ShareComponents shareComponents;

    @Bind(R.id.ActionButtonLeft)
    protected ImageButton settingsButton;

    @Bind(R.id.toolbar)
    protected Toolbar topView;

    /**
     * Created lazily on the first settings click and reused after that.
     */
    private QuickActionWidget mGrid4Set;

    /**
     * Runs initData on the main thread when OnResponse posts message 13113 after the full news has
     * arrived; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13113:
                    initData();
                    break;
            }

        }
    };
    private ActivityNewsPictureBinding binding;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_news_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set through data binding so binding is available; ButterKnife then binds
        // the annotated fields against the same view tree.
        binding = DataBindingUtil.setContentView(this, inflateContentView());
        ButterKnife.bind(this);

        // 如果bundle不为null
        if (getIntent().getSerializableExtra("tbundlen") != null) {

            // 获取到news数据
            news = (News) getIntent().getSerializableExtra("tbundlen");

            // The News from the intent is bound at once so the binding holds it while the full
            // content loads.
            setVariable();

            if (news != null) {

                title.setText(news.getTitle());

                // Starts the content request; the pager stays empty until OnResponse handles the
                // result.
                setValues();

            } else {
                // Both paths without a News send -11 to the base handler instead of loading.
                mBaseHandler.sendEmptyMessage(-11);
            }

        } else {
            mBaseHandler.sendEmptyMessage(-11);
        }
        parentViewInit();
    }

    private void setVariable() {
        binding.setNews(news);
        // executePendingBindings applies the new value immediately rather than on the next frame,
        // so views read right afterwards see it.
        binding.executePendingBindings();
    }

    /**
     * Called from initData and again after a successful vote. With a recorded vote both buttons
     * are made unclickable; otherwise the activity becomes their listener so taps reach onClick.
     */
    private void initButton() {
        if (praiseButton != null) {
            if (isPraised || isTreaded) {
                praiseButton.setClickable(false);
            } else {
                praiseButton.setOnClickListener(this);
            }
        }

        if (treadButton != null) {
            if (isPraised || isTreaded) {
                treadButton.setClickable(false);
            } else {
                treadButton.setOnClickListener(this);
            }
        }
    }

    private void setValues() {
        // Queued under the tag news_info; the result returns to OnResponse as
        // REQUEST_TYPE_NEWS_CONTENT_FIRST.
        MyApplication.addRequest(HttpClient.getNews(news.getPropId(), news.getCatId(), this, MyRequestType.REQUEST_TYPE_NEWS_CONTENT_FIRST), "news_info");
    }

    private void initQuickActionGrid() {
        mGrid4Set = new QuickActionGrid(this);
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_open_in_browser,
                R.string.popup_menu_item_open_in_browser));
        mGrid4Set.addQuickAction(new MyQuickAction(this, R.mipmap.popup_menu_item_copy_url,
                R.string.popup_menu_item_copy_url));

        mGrid4Set.setOnQuickActionClickListener(this);
        mGrid4Set.setOnDismissListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Fades the caption to 0.3 alpha over 100 ms, swaps in the new page's title when that fade
        // ends, then fades back to full, so the text change happens at the dip.
        if (null != summary) {
            ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(summary, "alpha", 1f, 0.3f).setDuration(100);
            ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(summary, "alpha", 0.3f, 1f).setDuration(100);

            animFadeOut.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    summary.setText(pagerAdapter.getPageTitle(position));
                    animFadeIn.start();
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            animFadeOut.start();
        }

        if (null != page) {
            // position is zero-based, so the first page reads as 1 over the picture count.
            SpannableString text = new SpannableString((position + 1) + "/" + pagerAdapter.getCount());
            // Enlarges the current page number by 1.5x.
            // "3/7" enlarges "3"; "12/15" enlarges "12".
            text.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(position + 1).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            page.setText(text);
        }
    }

    private void initData() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }

        // The adapter is built from the pictures of the News returned by the content request,
        // which replaced the intent's copy in OnResponse.
        pagerAdapter = new PictureViewPagerAdapter(getSupportFragmentManager(), news.getPictureObject());

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // Vote, share and settings buttons get their listeners only here, after the content has
        // loaded.
        initButton();

        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }

        if (settingsButton != null) {
            settingsButton.setOnClickListener(this);
        }

        // ViewPager does not report the initial page through onPageSelected, so it is called
        // directly to fill the caption and page counter for the first page shown.
        if (viewPager != null && viewPager.getAdapter() != null) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    @OnClick({R.id.CommentBarButtonComment, R.id.CommentBarButtonCollection, R.id.CommentBarButtonShare,
            R.id.CommentBarButtonWrite})
    public void onClick(View arg0) {
        super.onClick(arg0);

        switch (arg0.getId()) {

            case R.id.ActionButtonLeft:
                if (mGrid4Set == null) {
                    initQuickActionGrid();
                }
                mGrid4Set.show(arg0);
                backgroundDim(true);
                break;


            case R.id.TabButtonShare:
            case R.id.CommentBarButtonShare:
                if (shareComponents == null) {
                    shareComponents = new ShareComponents(this, news, false);
                }
                shareComponents.share();

                break;

            case R.id.TabButtonTread:
                if (news != null) {
                    // isVoting blocks a second request while one is pending. On success the
                    // matching praised or treaded flag keeps blocking; on failure OnErrorResponse
                    // clears isVoting so a retry is possible.
                    if (!isPraised && !isTreaded && !isVoting) {
                        isVoting = true;
                        MyApplication.addRequest(HttpClient.tread(news, this, MyRequestType.TREAD), "tread");
                    }
                }
                break;

            case R.id.TabButtonPraise:
                if (news != null) {
                    if (!isPraised && !isTreaded && !isVoting) {
                        isVoting = true;
                        MyApplication.addRequest(HttpClient.praise(news, this, MyRequestType.PRAISE), "praise");
                    }
                }
                break;
            case R.id.CommentBarButtonCollection:
                toFavorites();
                break;
            case R.id.CommentBarButtonComment:
                // With no comments there is nothing to list, so a toast is shown and the method
                // returns instead of opening the comments screen.
                if (news.getCommentsCount() == 0) {
                    CustomToast.makeText(this, R.string.empty_comments, Toast.LENGTH_LONG).show();
                    return;
                }
                ApplicationUtils.toComments(this, news);
                break;
            case R.id.CommentBarButtonWrite:
                // Without a user, login opens with request code 1011, and onActivityResult resumes
                // toComment if login returns result code 1012.
                if (controller.getUser() == null) {
                    ApplicationUtils.toLogin(this, 1011);
                    return;
                }
                toComment();
                break;

        }

    }

    private void toFavorites() {
        // Same pattern as writing a comment, but with request code 1411, which onActivityResult
        // maps back to toFavorites.
        if (controller.getUser() == null) {
            ApplicationUtils.toLogin(this, 1411);
        } else {
            MyApplication.addRequest(HttpClient.postFavorite(news, this, MyRequestType.FAVORITE), "fadd");
        }

    }

    @Override
    public void onQuickActionClicked(QuickActionWidget widget, int position) {
        switch (position) {
            case TAG_POSITION_OPEN_BROWSER:
                ApplicationUtils.openBrowser(this, news.getWapUrl());
                break;
            case TAG_POSITION_COPY_LINK:
                ApplicationUtils.copy(news.getWapUrl(), this);
                UIHelper.showToast(NewsPicturesActivity.this, R.string.toast_text_copy_success, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Starts true because the toolbar and caption area begin on screen; showHideOtherViews flips
     * it on each call.
     */
    private boolean mOtherViewsIsShown = true;

    /** A tap on a picture shows or hides the bars around it. */
    @Override
    public void onItemClick(int position) {
        showHideOtherViews();
    }

    public void showHideOtherViews() {
        if (!mOtherViewsIsShown) {
            // Each running animation is cancelled before a new one starts, so a second tap
            // mid-animation reverses from the current position instead of competing with it.
            ViewPropertyAnimator.animate(topView).cancel();
            ViewPropertyAnimator.animate(topView).translationY(0).setDuration(300).start();

            ViewPropertyAnimator.animate(wordSpace).cancel();
            ViewPropertyAnimator.animate(wordSpace).translationY(0).setDuration(300).start();
            mOtherViewsIsShown = true;
        } else {
            ViewPropertyAnimator.animate(topView).cancel();
            // Hiding moves the toolbar up by its own measured height and the caption area down by
            // its own height, so each slides fully off its edge; showing returns both to a
            // translation of 0.
            ViewPropertyAnimator.animate(topView).translationY(-topView.getMeasuredHeight()).setDuration(300).start();

            ViewPropertyAnimator.animate(wordSpace).cancel();
            ViewPropertyAnimator.animate(wordSpace).translationY(wordSpace.getMeasuredHeight()).setDuration(300).start();

            mOtherViewsIsShown = false;
        }
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        switch (requestType) {
        // 获取新闻详情
            case MyRequestType.REQUEST_TYPE_NEWS_CONTENT_FIRST:
                if (response != null) {
                    news = (News) response;
                    setVariable();
                    mHandler.sendEmptyMessage(13113);
                } else {
                    mBaseHandler.sendEmptyMessage(-11);
                    finish();
                }
                break;
            // 赞
            case MyRequestType.PRAISE:
                // The count is incremented only on the in-memory News; isVoting stays set, but
                // isPraised now blocks further votes.
                isPraised = true;
                news.setGood(news.getGood() + 1);
                initButton();
                break;
            // 踩
            case MyRequestType.TREAD:
                isTreaded = true;
                news.setBad(news.getBad() + 1);
                initButton();
                break;
            case MyRequestType.FAVORITE:
                if (response != null) {
                    if (response instanceof ReturnMessage) {
                        ReturnMessage msg = (ReturnMessage) response;
                        if (msg.isSuccess()) {
                            // The toast is chosen from the state before the flip: an item already
                            // in favorites reports removal, otherwise it reports saved; the flag
                            // is then toggled. A response that is not a successful ReturnMessage
                            // changes nothing.
                            if (news.isInFavorites()) {
                                UIHelper.showToast(NewsPicturesActivity.this,
                                        R.string.toast_text_remove_from_favorites_success, Toast.LENGTH_SHORT);
                            } else {
                                UIHelper.showToast(NewsPicturesActivity.this, R.string.toast_text_article_is_saved,
                                        Toast.LENGTH_SHORT);

                            }
                            news.setInFavorites(news.isInFavorites() ? false : true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        switch (requestType) {
        // 获取新闻详情
            case MyRequestType.REQUEST_TYPE_NEWS_CONTENT_FIRST:
                // Without content there is nothing to show, so the base handler gets -11 and the
                // activity closes, as on a null response.
                mBaseHandler.sendEmptyMessage(-11);
                finish();
                break;
            case MyRequestType.FAVORITE:
                UIHelper.showToast(NewsPicturesActivity.this, R.string.toast_text_network_error, Toast.LENGTH_SHORT);
                break;
            default:
                // Covers every other request type, including praise and tread; clearing isVoting
                // lets the vote buttons send again.
                isVoting = false;
                mBaseHandler.sendEmptyMessage(-11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1012 resumes an action; the request code says which login-gated action
        // to rerun.
        if (resultCode == 1012) {
            switch (requestCode) {
                case 1411:
                    toFavorites();
                    break;
                case 1011:
                    toComment();
                    break;
                default:
                    break;
            }
        }

    }

    private void toComment() {
        ApplicationUtils.toCommentSend(this, news, 0, null);
    }

    @Override
    public boolean canSwipe() {
        return false;
    }
}
