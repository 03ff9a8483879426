/*
 * Shows an article's pictures in a swipeable pager with a page counter, a caption per page, a
 * praise button and two popup menus: one copies the article link or opens it in a browser, the
 * other shares it through WeChat, QQ Zone and two weibo services. onCreate takes the article from
 * saved state or from the launch intent; the intent path fetches the full article on a worker
 * thread. Fetch results, praise updates and dim toggles all come back to the main thread as
 * messages to mHandler before initData runs or a view changes. initData builds the pager adapter,
 * wires the buttons and builds both menu grids, whose listeners dispatch on item position, so the
 * grid order and the listener constants must agree. Tapping a picture slides the title bar and the
 * caption area off screen, or back.
 */
package com.fenletro.platform;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.fenletro.platform.adapter.PictuceViewPagerAdapter;
import com.fenletro.platform.fragment.OnPictureViewItemClickListener;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.utils.Util;
import com.prilavik.utils.UyghurCharUtilities;
import com.fenletro.platform.widget.AlertDialogGeneral;
import com.fenletro.platform.widget.UTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.stat.StatService;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionGrid4Share;
import greendroid.widget.QuickActionWidget;
import greendroid.widget.QuickActionWidget4Share;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

public class PictureViewAct extends BaseActGeneral implements ViewPager.OnPageChangeListener, OnPictureViewItemClickListener{
	
	private ViewPager viewPager;
	private TextView page;
	private Article article;
	private View topView,backgroundDim;
	private ImageButton shareButton,praiseButton,settingsButton,backButton;
	private LinearLayout wordSpace;
	private UTextView title;
	/**
	 * Set once a praise is sent or restored from saved state; while true the praise button stays
	 * unclickable, so one screen instance sends at most one praise.
	 */
	private boolean isPraised = false;
	private LinearLayout progressLayout;
	public static final String TAG_BUNDLE_ARTICLE = "article";
	public static final String TAG_BUNDLE_PRAISED = "tbp";
	private TextView praiseText;
	private UTextView summary;
	private PictuceViewPagerAdapter pagerAdapter;
	/**
	 * Message codes handled by mHandler; each must differ from -11 and from the show and hide dim
	 * codes so the switch picks one branch.
	 */
	private static final int DATA_LOADED = 2;
	private static final int PRAISED = 3;
	private static final int SHOW_BACKGROUND_DIM = 123;
	//微信 all start
	private IWXAPI api;
	/**
	 * These match the first three positions in the share grid (favorites, moments, friends) and
	 * are compared against the clicked position, not sent to WeChat; the scene values sent are set
	 * in the share tasks.
	 */
	private static final int SHARE_WX_FAVORITES = 0;
	private static final int SHARE_WX_TIMELINE = 1;
	private static final int SHARE_WX_SEND = 2;
	//微信 all end
	private IWeiboShareAPI  mWeiboShareAPI = null;
	private Weibo mWeibo = null;
	public QQAuth mQQAuth;
	private Tencent tencent;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is inflated only when the inherited mainView is still null, and the lookups
		// below run only while viewPager is null, so a second pass through onCreate on the same
		// instance reuses the existing views.
		if(mainView == null)
			mainView = this.getLayoutInflater().inflate(R.layout.picture_view, null);
		
		setContentView(mainView);
		if(viewPager == null){
			viewPager = (ViewPager) findViewById(R.id.view_pager);
			title = (UTextView) findViewById(R.id.text_title);
			summary = (UTextView) findViewById(R.id.text);
			page = (TextView) findViewById(R.id.text_page);
			topView = findViewById(R.id.top_layout);
			wordSpace = (LinearLayout) findViewById(R.id.word_space);
			progressLayout = (LinearLayout) findViewById(R.id.id_general_loading_llayout);
			shareButton = (ImageButton) findViewById(R.id.picture_view_button_share);
			praiseButton = (ImageButton) findViewById(R.id.picture_view_button_praise);
			settingsButton = (ImageButton) findViewById(R.id.picture_view_button_settings);
			backButton = (ImageButton) findViewById(R.id.back_btn);
			praiseText = (TextView) findViewById(R.id.picture_view_praise_text);
			backgroundDim = findViewById(R.id.background_dim);
			backButton.setOnClickListener(this);
		}
		
		// On recreation the saved article already holds the pictures, so the saved praise flag is
		// restored and the screen is built directly, with no background fetch.
		if(savedInstanceState != null && savedInstanceState.getSerializable(TAG_BUNDLE_ARTICLE)!=null){
			article = (Article) savedInstanceState.getSerializable(TAG_BUNDLE_ARTICLE);
			title.setText(article.getTitle());
			isPraised = savedInstanceState.getBoolean(TAG_BUNDLE_PRAISED);
			initData();
		}else if(getIntent().getSerializableExtra(TAG_BUNDLE_ARTICLE) != null){
			article = (Article) getIntent().getSerializableExtra(TAG_BUNDLE_ARTICLE);
			// The WeChat and QQ handles are created only on this intent path; the share menu later
			// uses api and tencent.
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
			api.registerApp("YOUR_WECHAT_APP_ID");
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
			mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
			// The article passed in the intent is only a key; setValues replaces it with the full
			// record before anything is shown.
			if (article != null) {
			title.setText(article.getTitle());//初始化指定图片 title
			setValues();
			}else{
				// -11 means there is nothing to show: mHandler forwards it to the inherited
				// handler and closes the screen.
				mHandler.sendEmptyMessage(-11);
			}
		}else{
			mHandler.sendEmptyMessage(-11);
		}
	}
	
	/**
	 * Runs the lookup off the main thread. It overwrites article with the fetched record by id and
	 * category id, then reports through mHandler so initData touches views on the main thread; a
	 * null record or one without a picture object ends the screen with -11.
	 */
	private void setValues(){
		(new Thread(new Runnable() {
			@Override
			public void run() {
				article = dataReceiver.getArticleById(article.getId(),article.getCatId());
				if (article == null || article.getPictureObject()==null) {
					mHandler.sendEmptyMessage(-11);
				}
				else {
					mHandler.sendEmptyMessage(DATA_LOADED);						
				}					
			}
		})).start();
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that builds the activity and
	 * every branch runs there even when the message comes from a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DATA_LOADED:
					initData();
					break;
				case -11:
					handler.sendEmptyMessage(-11);
					onBackPressed();
					break;
				case PRAISED:
					// Shows the current praise count; the praise thread bumps the count in the
					// article and posts PRAISED to refresh this text.
					if(praiseText != null)
						praiseText.setText(article.getPraise()+"");
					break;
				case SHOW_BACKGROUND_DIM:
					// The isShown checks make repeated show or hide messages harmless; a menu
					// button can post show and the grid's dismiss listener posts hide.
					if(!backgroundDim.isShown()) 
						backgroundDim.setVisibility(View.VISIBLE);
					break;
				case HIDE_BACKGROUND_DIM:
					if(backgroundDim.isShown())
						backgroundDim.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Storing the full article lets onCreate rebuild the pager after recreation without
		// fetching it again.
		outState.putSerializable(TAG_BUNDLE_ARTICLE, article);
		outState.putBoolean(TAG_BUNDLE_PRAISED, isPraised);
	}
	
	/**
	 * Needs article with a non-null picture object; both onCreate paths guarantee this before
	 * calling. It hides the loading indicator, binds the pager, refreshes the praise count through
	 * the handler, and wires praise only while not yet praised. Because both menu grids are
	 * rebuilt here, a second call replaces them along with their dismiss listeners.
	 */
	private void initData(){				
		
		if(progressLayout!=null)
			progressLayout.setVisibility(View.GONE);
		
		pagerAdapter = new PictuceViewPagerAdapter(getSupportFragmentManager(), article.getPictureObject());

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);		

		mHandler.sendEmptyMessage(PRAISED);
		
		if(praiseButton != null){
			if(!isPraised){
				praiseButton.setOnClickListener(this);
			}else{
				praiseButton.setClickable(false);
			}
		}
		
		if(shareButton != null)
			shareButton.setOnClickListener(this);
		
		if(settingsButton != null)
			settingsButton.setOnClickListener(this);		
		
		this.initQuickActionGrid();
		
		// 手动触发一次页面滑动事件, 确保初始化显示页码
		if(viewPager != null && viewPager.getAdapter() != null){
			// getCurrentItem is 0 on a fresh adapter, so the counter starts at "1/N" and the
			// caption at the first page title.
			this.onPageSelected(viewPager.getCurrentItem());
		}
	}
	
	//滑动到某个pager的时候	
	@Override
	public void onPageScrolled(final int position, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(final int position) {

		// The caption dims to 0.3 over 100 ms, changes text only when that fade ends, then fades
		// back in over 100 ms, so the text swap is hidden and the whole change takes about 200 ms.
		if (summary != null) {
			ObjectAnimator animFadeOut = ObjectAnimator
					.ofFloat(summary, "alpha", 1f,0.3f)
					.setDuration(100);
			// Declared final so the fade-out listener can start it; it must exist before
			// animFadeOut starts.
			final ObjectAnimator animFadeIn = ObjectAnimator
					.ofFloat(summary, "alpha", 0.3f,1f)
					.setDuration(100);

			animFadeOut.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// position is captured from the enclosing call, so if pages change quickly,
					// each ending fade writes the title of the page it was started for.
					summary.setText(pagerAdapter.getPageTitle(position));
					animFadeIn.start();
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animFadeOut.start();
		}
		
		if (page != null) {
			// position is zero-based, hence the +1; the total comes from the adapter, so it
			// matches the number of pages in the pager.
			SpannableString text = new SpannableString((position + 1) + "/" + pagerAdapter.getCount());
			// Enlarges the current page number, covering as many characters as its digits.
			// For example, "3/7" enlarges "3" and "10/12" enlarges "10".
			text.setSpan(new RelativeSizeSpan(1.5f), 0, String.valueOf(position + 1).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			page.setText(text);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the ids below are handled here.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.picture_view_button_settings:
			// Dim is requested only if the grid is not already open, and the grid's dismiss
			// listener from initQuickActionGrid removes it. Both grids are null until initData
			// runs, so these buttons do nothing while loading.
			if(mGrid4Set != null){
				if(!mGrid4Set.isShowing()){
					mHandler.sendEmptyMessage(SHOW_BACKGROUND_DIM);
				}
				mGrid4Set.show(v);
			}
			break;
		case R.id.picture_view_button_share:
			if(mGrid4Share != null){
				if(!mGrid4Share.isShowing()){
					mHandler.sendEmptyMessage(SHOW_BACKGROUND_DIM);
				}
				mGrid4Share.show(v);				
			}
			break;
			
		case R.id.picture_view_button_praise:
			// The flag is set and the button disabled before the thread starts, so a second quick
			// tap cannot send a second praise.
			if(article != null && !isPraised){
				isPraised = true;
				if(praiseButton != null){
					praiseButton.setClickable(false);
				}
				(new Thread(new Runnable() {
					
					@Override
					public void run() {
						// The server call runs off the main thread; afterwards the local count is
						// raised by one, so a shown 7 becomes 8 without a refetch, and PRAISED
						// redraws it on the main thread.
						dataReceiver.praise(article.getId(),article.getCatId());
						article.setGood(article.getPraise()+1);
						mHandler.sendEmptyMessage(PRAISED);
					}
				})).start();

			}						
			break;
		default:
			break;
		}
	}
	
	private QuickActionWidget mGrid4Set;
	private QuickActionWidget4Share mGrid4Share;

	private static final int MENU_COPY = 0;
	private static final int MENU_OPEN_IN_BROWSER = 1;

	/**
	 * Item order fixes the position each listener receives: settings are 0 copy and 1 browser;
	 * share items are 0 favorites, 1 moments, 2 friends, 3 a weibo, 4 QQ Zone, 5 the other weibo.
	 */
	private void initQuickActionGrid() {
		// grid 1
		mGrid4Set = new QuickActionGrid(this);
		mGrid4Set.addQuickAction(new MyQuickAction(this, R.drawable.ofm_paste_icon_small,
				R.string.menu_copy_url));
		mGrid4Set.addQuickAction(new MyQuickAction(this, R.drawable.ofm_browser_icon_small,
				R.string.menu_open_another_browser));
		mGrid4Set.setOnQuickActionClickListener(mActionListener4Set);
		mGrid4Set.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHandler.sendEmptyMessage(HIDE_BACKGROUND_DIM);
			}
		});
		
		// grid 2
		mGrid4Share = new QuickActionGrid4Share(this, true);
		mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_wechat_favorites, R.string.menu_to_wechat_favorites));
		mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_wechat_moments, R.string.menu_to_wechat_moments));
		mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_wechat_friends, R.string.menu_to_wechat_friends));
		// The language setting swaps which weibo fills slots 3 and 5: Uyghur puts Tencent at 3 and
		// Sina at 5, otherwise Sina at 3 and Tencent at 5.
		if(controller.isUyghurLanguage()){
			mGrid4Share.addQuickAction(new MyQuickAction(PictureViewAct.this, R.drawable.menu_icon_tengxun_weibo, R.string.menu_to_tengxun_weibo));
		}else{
			mGrid4Share.addQuickAction(new MyQuickAction(PictureViewAct.this, R.drawable.menu_icon_sina_weibo, R.string.menu_to_sina_weibo));
		}
		mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_qzone, R.string.menu_to_qzone));
		if(!controller.isUyghurLanguage()){
			mGrid4Share.addQuickAction(new MyQuickAction(PictureViewAct.this, R.drawable.menu_icon_tengxun_weibo, R.string.menu_to_tengxun_weibo));			
		}else{
			mGrid4Share.addQuickAction(new MyQuickAction(PictureViewAct.this, R.drawable.menu_icon_sina_weibo, R.string.menu_to_sina_weibo));
		}
		mGrid4Share.setOnQuickActionClickListener(mActionListener4Share);
		mGrid4Share.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mHandler.sendEmptyMessage(HIDE_BACKGROUND_DIM);
			}
		});
	}
	
	/**
	 * Dispatches a share by grid position. With no data connection nothing is shared and a network
	 * error toast appears instead.
	 */
	private QuickActionWidget4Share.OnQuickActionClickListener4Share mActionListener4Share = new QuickActionWidget4Share.OnQuickActionClickListener4Share() {
		// shareTo
		private final static int SHARE_QZONE = 4;
		// Evaluated once, when the activity object builds this listener, and must mirror the slot
		// swap in initQuickActionGrid: in Uyghur mode a tap at position 3 matches
		// SHARE_TENGXUN_WEIBO and position 5 matches SHARE_SINA_WEIBO.
		private final int SHARE_SINA_WEIBO = Controller.getController(PictureViewAct.this).isUyghurLanguage()?5:3;
		private final int SHARE_TENGXUN_WEIBO = Controller.getController(PictureViewAct.this).isUyghurLanguage()?3:5;

		public void onQuickActionClicked(QuickActionWidget4Share widget, int position) {
			if (ApplicationUtils.checkDataConnectionState(PictureViewAct.this, false)) {
				if (position == SHARE_WX_TIMELINE) {
					onWXSceneTimeline();
				}
				else if (position == SHARE_WX_FAVORITES) {
					onWXSceneFavorites();
				}
				else if (position == SHARE_WX_SEND) {
					onWXSceneSession();
				}
				else if (position == SHARE_TENGXUN_WEIBO) {
					// Without a valid session, the shared QQ auth on the BaseAct instance starts a
					// login instead of sharing; the share itself runs only on a later tap once the
					// session is valid.
					if(!BaseAct.getInstance().mQQAuth.isSessionValid()){
						BaseAct.getInstance().onLoginToQQClick();
					}else{
						shareToTengxunWeibo();
					}
				}
				else if (position == SHARE_QZONE) { // 分享到 腾讯 QQ空间
					if (tencent != null) {
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						if(controller.isUyghurLanguage()){
							// In Uyghur mode, the title is prefixed with U+202B, the Unicode
							// right-to-left embedding mark, so that receiving apps lay it out
							// right to left; the WeChat and Sina paths do the same.
							params.putString("title", "\u202b" + article.getShareTitle());
						}else{
							params.putString("title", article.getShareTitle());
						}
						params.putString("summary", "www.news-portal.example\n000-0000000");
						params.putString("targetUrl",
								article.getWapUrl(PictureViewAct.this));
						ArrayList<String> imageUrls = new ArrayList<String>();
						// The share image is a fixed logo path on the portal host, not one of the
						// article's pictures.
						imageUrls.add(controller.getConstants().getPortalBaseUrlNoPort(PictureViewAct.this)+"/statics/images/android/logo_share.png");
						params.putStringArrayList("imageUrl", imageUrls);
						doShareToQzone(params, tencent);
					}
				}
				else if (position == SHARE_SINA_WEIBO) { // 分享到 新浪微博
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(PictureViewAct.this, "YOUR_SINA_WEIBO_APP_KEY");
					// The request goes out only if the Sina client is installed, the article
					// exists and the SDK environment check passes; a failed environment check
					// sends nothing and shows no dialog.
					if(mWeiboShareAPI.isWeiboAppInstalled() && article != null){
						mWeiboShareAPI.registerApp();
						if(mWeiboShareAPI.checkEnvironment(true)){
							WeiboMessage weiboMessage = new WeiboMessage();
							weiboMessage.mediaObject = getWebpageObj();

							SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
							// The current time in milliseconds tags the request with a transaction
							// id.
							request.transaction = String.valueOf(System.currentTimeMillis());
							request.message = weiboMessage;
							mWeiboShareAPI.sendRequest(request);
						}
					}
					else{
						//安装新浪微博客户端
						final AlertDialogGeneral alertDialog = new AlertDialogGeneral(PictureViewAct.this);
						alertDialog.setMessage(getString(R.string.SINA_WEIBO_IS_NOT_INSTALLED));
						alertDialog.getOkButton().setText(getString(R.string.yes));
						alertDialog.getCancelButton().setText(getString(R.string.no));

						alertDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								ApplicationUtils.openBrowser(PictureViewAct.this, "http://app.sina.cn/appdetail.php?appID=84560");
								alertDialog.dismiss();

							}
						});
						alertDialog.show();
					}
				}
			}else {
				UIHelper.showToast(PictureViewAct.this, R.string.errcode_network, 0);
			}
		}
	};
	
	private QuickActionWidget.OnQuickActionClickListener mActionListener4Set = new QuickActionWidget.OnQuickActionClickListener() {
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			switch (position) {
			case MENU_COPY:// 复制地址
				// Both items act on the article's mobile page URL; positions 0 and 1 follow the
				// add order in initQuickActionGrid.
				ApplicationUtils.copy(article.getWapUrl(PictureViewAct.this), PictureViewAct.this);
				UIHelper.showToast(PictureViewAct.this, R.string.toast_text_copy_success, 0);
				break;
			case MENU_OPEN_IN_BROWSER:// 外部浏览器打开
				ApplicationUtils.openBrowser(PictureViewAct.this, article.getWapUrl(PictureViewAct.this));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Tracks the target state, not the animation progress, so each call flips direction.
	 */
	private boolean mOtherViewsIsShown = true;

	/**
	 * Canceling before each start lets a quick second tap reverse a slide midway. The title bar
	 * moves up and the caption area moves down by their own measured heights over 300 ms;
	 * translationY 0 returns them.
	 */
	private void showHideOtherViews() {
		if (!mOtherViewsIsShown) {
			ViewPropertyAnimator.animate(topView).cancel();
			ViewPropertyAnimator.animate(topView).translationY(0)
					.setDuration(300).start();
			ViewPropertyAnimator.animate(wordSpace).cancel();
			ViewPropertyAnimator.animate(wordSpace).translationY(0)
					.setDuration(300).start();
			mOtherViewsIsShown = true;
		} else {
			ViewPropertyAnimator.animate(topView).cancel();
			ViewPropertyAnimator.animate(topView).translationY(-topView.getMeasuredHeight())
					.setDuration(300).start();
			ViewPropertyAnimator.animate(wordSpace).cancel();
			ViewPropertyAnimator.animate(wordSpace).translationY(wordSpace.getMeasuredHeight())
					.setDuration(300).start();
			mOtherViewsIsShown = false;
		}
	}
	
	/**
	 * Must stay distinct from SHOW_BACKGROUND_DIM (123) and the other message codes in mHandler.
	 */
	private static final int HIDE_BACKGROUND_DIM = 0x7C;

	@Override
	public void onItemClick(int position) {		
		// Any tap on a picture page toggles the title and caption bars.
		showHideOtherViews();
	}
	
	/**
	 * 微信 分享 start
	 */
	public void onWXSceneTimeline() {

		// The article and a share type code (1 moments, 2 friends, 3 favorites here) are stored in
		// the controller before sending, and a custom stats event records the article id; the send
		// runs in an AsyncTask because it downloads the thumbnail.
		controller.setLastSharedArticle(article);
		controller.setLastSharedType(1);
		Properties prop = new Properties();
		prop.setProperty("id", article.getId()+"");
		StatService.trackCustomKVEvent(PictureViewAct.this, "mta_tag_share_wx_timeline_click", prop);
		new ShareToWXTimeline().execute();		
	}
	
	public void onWXSceneSession() {
		controller.setLastSharedArticle(article);
		controller.setLastSharedType(2);
		Properties prop = new Properties();
		prop.setProperty("id", article.getId()+"");
		StatService.trackCustomKVEvent(PictureViewAct.this, "mta_tag_share_wx_session_click", prop);
		new ShareToWxSession().execute();
	}
	
	public void onWXSceneFavorites() {
		controller.setLastSharedArticle(article);
		controller.setLastSharedType(3);
		Properties prop = new Properties();
		prop.setProperty("id", article.getId()+"");
		StatService.trackCustomKVEvent(PictureViewAct.this, "mta_tag_share_wx_favorites_click", prop);
		new ShareToWxFavorites().execute();
	}
	
	/**
	 * Downloads the share thumbnail, scales it to 150 by 150 pixels, converts it to bytes and
	 * sends a webpage message with scene 1. Any exception, including a failed download, is printed
	 * and the share is dropped without a message to the user; the result is always null.
	 */
	private class ShareToWXTimeline extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = article.getWapUrl(PictureViewAct.this);
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
				if(controller.isUyghurLanguage()){
					localWXMediaMessage.title = "\u202b" + article.getShareTitle();
				}else{
					localWXMediaMessage.title = article.getShareTitle();					
				}
				localWXMediaMessage.description = "www.news-portal.example\n000-0000000";
				Bitmap localBitmap = Util.decodeUrl(new URL(article.getShareThumb(PictureViewAct.this)));
				Bitmap thumbBitmap = Bitmap.createScaledBitmap(localBitmap, 150, 150, true);
				localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

				SendMessageToWX.Req localReq1 = new SendMessageToWX.Req();
				localReq1.transaction = buildTransaction("webpage");
				localReq1.message = localWXMediaMessage;
				// Scene 1 goes with the timeline entry; favorites uses 2 and friends uses 0.
				localReq1.scene = 1;
				api.sendReq(localReq1);
			} catch (Exception e) {
				e.printStackTrace();
			}	
			return null;
		}
	}
	
	/**
	 * Same steps as the timeline task but sends with scene 2.
	 */
	private class ShareToWxFavorites extends AsyncTask<Void, Void, String[]> {
		
		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = article.getWapUrl(PictureViewAct.this);
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
				if(controller.isUyghurLanguage()){
					localWXMediaMessage.title = "\u202b" + article.getShareTitle();
				}else{
					localWXMediaMessage.title = article.getShareTitle();
				}
				localWXMediaMessage.description = "www.news-portal.example\n000-0000000";
				Bitmap localBitmap = Util.decodeUrl(new URL(article.getShareThumb(PictureViewAct.this)));
				Bitmap thumbBitmap = Bitmap.createScaledBitmap(localBitmap, 150, 150, true);
				localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = localWXMediaMessage;
				req.scene = 2;
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
	}

	/**
	 * Same steps as the timeline task but sends with scene 0.
	 */
	private class ShareToWxSession extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... arg0) {

			try {
				WXWebpageObject localWXWebpageObject = new WXWebpageObject();
				localWXWebpageObject.webpageUrl = article.getWapUrl(PictureViewAct.this);
				WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
				if(controller.isUyghurLanguage()){
					localWXMediaMessage.title = "\u202b" + article.getShareTitle();
				}else{
					localWXMediaMessage.title = article.getShareTitle();
				}
				localWXMediaMessage.description = "www.news-portal.example\n000-0000000";
				Bitmap localBitmap = Util.decodeUrl(new URL(article.getShareThumb(PictureViewAct.this)));
				Bitmap thumbBitmap = Bitmap.createScaledBitmap(localBitmap, 150, 150, true);
				localWXMediaMessage.thumbData = Util.bmpToByteArray(thumbBitmap, true);

				SendMessageToWX.Req localReq = new SendMessageToWX.Req();
				localReq.transaction = buildTransaction("webpage");
				localReq.message = localWXMediaMessage;
				localReq.scene = 0;
				api.sendReq(localReq);
			} catch (Exception e) {
				e.printStackTrace();
			}		
			return null;
		}
	}
	
	private String buildTransaction(final String type) {
		// Appends the current milliseconds to the type, so "webpage" becomes "webpage" followed by
		// those digits; a null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 微信 分享 end
	 */
	
	private void shareToTengxunWeibo() {
		// Built once per activity from the token on the BaseAct instance, and reused for later
		// shares.
		if(mWeibo==null){
			mWeibo = new Weibo(this, BaseAct.getInstance().mQQAuth.getQQToken());
		}
		AQuery aq = new AQuery(this);
		// Looks only in AQuery's cache and downloads nothing, so the picture is attached only if
		// the thumbnail was loaded earlier.
		File imgFile = aq.getCachedFile(article.getThumbnail(this));
		if(imgFile==null){// without a cached thumbnail only the text is shared
			// In Uyghur mode, the title passes through getUKYFromUy before the article URL is
			// appended after a space.
			mWeibo.sendText((controller.isUyghurLanguage() ? UyghurCharUtilities.getUtilities(this).getUKYFromUy(article.getShareTitle())
					: article.getShareTitle())+" "+article.getWapUrl(this), new TQQApiListener(4));
		}else if(controller.isUyghurLanguage()){
			mWeibo.sendPicText(UyghurCharUtilities.getUtilities(this).getUKYFromUy(article.getShareTitle())+" "+article.getWapUrl(this), 
					imgFile.getAbsolutePath(),
					new TQQApiListener(4));
		}else{
			mWeibo.sendPicText(article.getShareTitle()+" "+article.getWapUrl(this),					 
					imgFile.getAbsolutePath(),
					new TQQApiListener(4));
		}
		// The toast appears as soon as the request is made; the success toast comes later from
		// TQQApiListener.
		UIHelper.showToast(this, R.string.sharing, 0);
	}
	
	private void doShareToQzone(final Bundle params, final Tencent tencent) {
		// The listener type 2 falls to the default branch and shows a success toast on completion.
		if (tencent != null)
			tencent.shareToQzone(PictureViewAct.this, params, new TQQApiListener(2));
	}
	
	/**
	 * Builds the Sina webpage card: a random GUID as identify, the share title (with the RTL mark
	 * in Uyghur mode), a fixed description and the article URL as the action link.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		if(controller.isUyghurLanguage()){
			mediaObject.title = "\u202b"+article.getShareTitle();
		}else{
			mediaObject.title = article.getShareTitle();
		}
		mediaObject.description = "\nwww.news-portal.example\n000-0000000";
		// The bundled logo is decoded every time but used only when the first picture is not in
		// AQuery's cache.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.logo_share);
        AQuery aq = new AQuery(this);
        Bitmap imgBitmap = aq.getCachedImage(article.getPictureData()[0]);
        if(imgBitmap != null){
        	mediaObject.setThumbImage(imgBitmap);
        }else{
        	mediaObject.setThumbImage(thumb);
        }
		mediaObject.actionUrl = article.getWapUrl(this);
		if(controller.isUyghurLanguage()){
			mediaObject.defaultText = "\u202b"+article.getShareTitle();
		}else{
			mediaObject.defaultText = article.getShareTitle();
		}
		return mediaObject;
	}
	
	/**
	 * requstType selects the completion action: 1 retries the Tencent weibo share, and any other
	 * value shows a success toast. This file only passes 2 and 4, so both show the toast; cancel
	 * and error are ignored.
	 */
	private class TQQApiListener implements IUiListener{
		private int requstType;

		public TQQApiListener(final int requstType) {
			this.requstType = requstType;
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(final Object response) {
			switch (requstType) {
			case 1:
				shareToTengxunWeibo();
				break;
			default:
				UIHelper.showToast(PictureViewAct.this, R.string.shared_success, 0);
				break;
			}
		}

		@Override
		public void onError(final UiError e) {
		}
	}
	
}
