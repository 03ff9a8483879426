/*
 * Hosts the app's main tabbed screen. A bottom RadioGroup chooses which fragment fills the content
 * frame. A share button opens a six-slot grid that sends the portal link to WeChat, QQ zone or one
 * of two Weibo services. A radio button plays the first playable radio item and then chains to
 * later ones. onCreate binds the shared Controller, starts background fetches (user auth, radio
 * list, adverts, industries, upgrade check) whose results go to the Controller, local JSON storage
 * or the main-thread handler, then restores or picks the tab and handles launch intents.
 * switchContent hides the other fragments rather than destroying them, and tracks the shown one
 * with a static tag that lives until onDestroy.
 */
package com.fenletro.platform;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.Track;
import com.fenletro.platform.fragment.BaseFragment;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.fragment.MainFragment;
import com.prilavik.fragment.ui.PublishFragment;
import com.fenletro.platform.fragment.UserMainFragment;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.net.HttpConnectionHelper;
import com.fenletro.platform.pojo.Article;
import com.fenletro.general.download.bean.ClientEntity;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.User;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.utils.Util;
import com.prilavik.utils.UyghurCharUtilities;
import com.fenletro.platform.widget.AlertDialogGeneral;
import com.fenletro.platform.widget.CheckUpgradeDilaog;
import com.fenletro.platform.widget.ProgressDialog;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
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
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid4Share;
import greendroid.widget.QuickActionWidget4Share;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import com.prilavik.activity.basic.MyApplication;

/**
 * Also reachable statically through getInstance. It serves as the tab listener, the Sina Weibo
 * share-response callback, the click listener for the share and radio buttons, and the abort hook
 * that cancels the data receiver's HTTP request.
 */
public class BaseAct extends AvatarUploadFragmentAct implements
		RadioGroup.OnCheckedChangeListener, IWeiboHandler.Response,
		View.OnClickListener, Serializable, HttpConnectionHelper.OnAbortListener {

	private static final long serialVersionUID = 4485461096941373669L;
	/**
	 * Assigned at the end of onCreate, so getInstance throws until a first creation has run that
	 * far; shareToTengxunWeibo reads mQQAuth through it.
	 */
	private static BaseAct instance = null;
	/*
	 * 这是默认ContentView正在显示的Fragment的Tag，通过它可以判断当前显示的是哪一个Fragment，以及通过它去替换当前显示的Fragment "home"->MainFragment
	 * "radio"->CatagoryFragment "tv"->CatagoryFragment "publish"->PublishFragment
	 * "me"->UserMainFragment
	 */
	private static String mCurrentFragmentTag;
	/*
	 * 用于确保在内存重启的情况下，当前页面显示正确的Fragment
	 */
	public static final String TAG_BUNDLE_CURRENT_TAB_FRAGMENT = "tbctf";
	/**
	 * Bundle key for the checked tab button id. onSaveInstanceState writes it next to the
	 * fragment-tag key above, and onCreate reads both back when re-created.
	 */
	public static final String TAG_BUNDLE_CURRENT_TAB_CHECKED_ID = "tbctci";
	public static final String TAG_BUNDLE_LANGUAGE = "tbl";

	// ------------------------------------------------------

	/*
	 * 常用的目标Fragment
	 */
	private Fragment toFragment;
	/**
	 * These strings are used as fragment-manager tags and as the keys that getFragmentByTag maps
	 * to fragment factories; "radio", "tv" and "picture" all produce CatagoryFragment variants.
	 */
	private final String FRAGMENT_INDEX_HOME = "home";
	private final String FRAGMENT_INDEX_RADIO = "radio";
	private final String FRAGMENT_INDEX_TV = "tv";
	private final String FRAGMENT_INDEX_PUBLISH = "publish";
	private final String FRAGMENT_INDEX_ME = "me";
	private final String FRAGMENT_INDEX_PICTURE = "picture";

	// -------------------------------------------------------

	private RadioGroup mainTab;
	private ImageButton delBatch;

	private ImageButton share;
	private ImageButton radio;
	/**
	 * Changed only through the SHOW_FRAME_BTNS and HIDE_FRAME_BTNS handler messages, which
	 * null-check it; switchMainContent always asks to show it.
	 */
	private LinearLayout frameBtns;
	/**
	 * Dim overlay for the share grid: onClick shows it just before the grid opens, and the grid's
	 * dismiss listener hides it.
	 */
	private View backgroundDim;

	// -------------------------------------------------------
	/*
	 * 用于检查客户端是否升级
	 */
	private static final int UPGRADE_AVAILABLE = 0x01;
	/*
	 * 显示背景的灰色
	 */
	private static final int SHOW_BACKGROUND_DIM = 0x05;
	/*
	 * 隐藏背景的灰色
	 */
	private static final int HIDE_BACKGROUND_DIM = 0x06;
	/*
	 * 隐藏批量删除按钮
	 */
	private static final int HIDE_DEL_BATCH = 0x07;
	private static final int HIDE_FRAME_BTNS = 0x08;
	private static final int SHOW_FRAME_BTNS = 0x09;

	/*
	 * 微信Api
	 */
	private static final int SHARE_WX_TIMELINE = 1;
	/**
	 * These values equal the grid positions of the first three actions added in
	 * initQuickActionGrid: favourites at 0, moments (timeline) at 1, friends (session) at 2. The
	 * click listener compares the tapped position against them.
	 */
	private static final int SHARE_WX_FAVORITES = 0;
	private static final int SHARE_WX_SEND = 2;

	/**
	 * Created and registered in onCreate. The three WeChat share AsyncTasks call sendReq on it
	 * from their background threads.
	 */
	private IWXAPI api;

	/**
	 * Built once by initQuickActionGrid; its null check stops a second build.
	 */
	private QuickActionWidget4Share mGrid4Share;
	/**
	 * Logged out in onCreate when a session exists. As a result, the first Tencent Weibo share in
	 * a run starts the QQ login instead of posting.
	 */
	public QQAuth mQQAuth;
	/**
	 * Request types handed to TQQApiListener. On completion only REQUEST_TYPE_QQ_LOGIN is handled
	 * apart: it shows no success toast.
	 */
	public static final int REQUEST_TYPE_QQ_LOGIN = 0x01;
	public static final int REQUEST_TYPE_SHARE_TO_QZONE = 0x02;
	
	public static final int REQUEST_TYPE_SHARE_TO_SINA_WEIBO = 0x03;
	public static final int REQUEST_TYPE_SHARE_TO_TENGXUN_WEIBO = 0x04;

	private View mainView;
	private MainFragment mainFrag;
	private ProgressDialog progressDialog;
	/**
	 * Taken from the controller in onCreate; the background fetches and onHttpRequestAbort use
	 * this reference.
	 */
	private GeneralDataReciver dataReciver;
	private Controller controller;

	// 新浪Api-------------------
	private IWeiboShareAPI mWeiboShareAPI = null;
	
	//腾讯Api-------------------------
	private Weibo mWeibo = null;

	// -------------------------
	public View getMainView() {
		return this.mainView;
	}

	/**
	 * The last tab the user actually chose. The share grid's dismiss listener re-checks it, so
	 * closing the grid restores that tab.
	 */
	private int currentCheckedRadioButtonId = R.id.radio_home;

	/**
	 * While false, onResume re-fetches and rebinds the controller and onNewIntent processes
	 * category-selection intents; initCatagoryItemFromAnotherAct sets it to false.
	 */
	private boolean isFromPushFromBackgroundKill = false;

	/**
	 * Throws IllegalStateException until onCreate has assigned instance.
	 */
	public static BaseAct getInstance() {
		if (instance == null)
			throw new IllegalStateException("Not initialized yet");
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The controller is bound before anything else because dataReciver, language checks and
		// the fetches started below all go through it.
		controller = Controller.getController(this);
		controller.setBaseAct(this);
		dataReciver = controller.getDataReciver();

		MyApplication.getStaticInstance().onConfigurationChanged(
				getResources().getConfiguration());
		// Inflated without a parent and kept in mainView so getMainView can hand out the same root
		// that setContentView receives below.
		mainView = LayoutInflater.from(this).inflate(
				R.layout.main_content_frame, null);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
		// 将该app注册到微信
		api.registerApp("WX_APP_ID_PLACEHOLDER");

		//腾讯---------------
		mQQAuth = QQAuth.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());
		//如果Session有效，先登出
		if(mQQAuth.isSessionValid()){
			// Ends any QQ session kept from earlier, so Tencent Weibo sharing always begins from a
			// logged-out state in this run.
			mQQAuth.logout(this);
		}
		
		// ----------------------

		setContentView(this.mainView);

		// These lookups only work after setContentView above; setTitleValues also depends on it
		// for the tab group and the dim view.
		radio = (ImageButton) findViewById(R.id.btn_radio);
		share = (ImageButton) findViewById(R.id.btn_share);
		frameBtns = (LinearLayout) findViewById(R.id.frame_btns);

		setTitleValues();
		// Created here so authUser, called a few lines below, can show it at once.
		progressDialog = new ProgressDialog(BaseAct.this);

		// 这个方法在activity销毁重建的时候使用
		if (savedInstanceState != null) {
			// restore fragment's state
			setTabItemToChecked(savedInstanceState
					.getInt(TAG_BUNDLE_CURRENT_TAB_CHECKED_ID));
			// setTabItemToChecked may already fire onCheckedChanged and switch content when the
			// button was unchecked; switchContent then shows the saved tag. A fresh start uses the
			// home tab and the home fragment instead.
			switchContent(savedInstanceState
					.getString(TAG_BUNDLE_CURRENT_TAB_FRAGMENT));
		} else {
			setTabItemToChecked(R.id.radio_home);
			switchContent(FRAGMENT_INDEX_HOME);
		}
		// Only warns the user; each fetch below checks connectivity on its own and skips network
		// work when offline.
		if (!ApplicationUtils.checkDataConnectionState(this, true)) {
			UIHelper.showToast(BaseAct.this,
					getString(R.string.toast_text_the_phone_not_online),
					1);
		}

		initQuickActionGrid();
		// ----------------------

		// -------------------------
		authUser();
		// Runs after initQuickActionGrid, whose grid reads the controller language, and before
		// instance is published; checkClinetUpgrade is the last step.
		getRadioValues();

		getAdvers();

		getIndustries();

		initFromAdv(getIntent());
		initCatagoryItemFromAnotherAct(getIntent());
		instance = this;
		checkClinetUpgrade();
	}

	/*
	 * 获取所有的行业属性
	 */
	private void getIndustries() {
		// Skipped when offline. A null result saves nothing, so any JSON stored earlier under
		// "industries_" stays as it was.
		if (ApplicationUtils.checkDataConnectionState(this, true)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<Property> list = dataReciver.getIndustries();
					if (list != null) {
						// 保存本地
						controller.getContext().saveLocalJsonData(
								"industries_", new Gson().toJson(list),
								true);
					}
				}
			}).start();
		}
	}

	/**
	 * Created on the UI thread with the activity, so messages that background threads send here
	 * run their view changes and dialogs on the main thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPGRADE_AVAILABLE:
				CheckUpgradeDilaog dr = new CheckUpgradeDilaog(BaseAct.this,
						(ClientEntity) msg.obj);
				dr.show();
				break;
			case SHOW_BACKGROUND_DIM:
				// The isShown check avoids setting the same visibility again when the dim is
				// already in that state.
				if (!backgroundDim.isShown())
					backgroundDim.setVisibility(View.VISIBLE);
				break;
			case HIDE_BACKGROUND_DIM:
				if (backgroundDim.isShown())
					backgroundDim.setVisibility(View.GONE);
				break;
			case HIDE_DEL_BATCH:
				// The button is deselected before it is hidden so that it returns unselected the
				// next time it is shown.
				if (delBatch != null) {
					delBatch.setSelected(false);
					delBatch.setVisibility(View.GONE);
				}
				break;
			case HIDE_FRAME_BTNS:
				if (frameBtns != null) {
					frameBtns.setVisibility(View.GONE);
				}
				break;
			case SHOW_FRAME_BTNS:
				if (frameBtns != null) {
					frameBtns.setVisibility(View.VISIBLE);
				}
				break;
			// Sent by authUser when the auth request finishes, whether or not a user came back.
			// It closes the dialog opened there.
			case 33:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			}

		}

	};

	/*
	 * 获取用户
	 */
	private void authUser() {
		
		// onCreate normally creates the dialog first; the null check covers a call that comes
		// before that.
		if(progressDialog==null)
		progressDialog=new ProgressDialog(this);
		
		progressDialog.show();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// userAuth runs off the UI thread. A null user leaves the controller's current
				// user unchanged.
				User user = dataReciver.userAuth();
				if (user != null) {
					controller.setUser(user, BaseAct.this);
				}

				handler.sendEmptyMessage(33);
			}
		}).start();

	}

	/*
	 * 获取广播列表
	 */
	private void getRadioValues() {
		// The radio list is fetched only when online and stored in the controller, where
		// soundClick and the completion chain read it.
		if (ApplicationUtils.checkDataConnectionState(this, true)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<Article> list = dataReciver.getRadioList();
					if (list != null) {
						controller.setRadioList(list);
					}
				}
			}).start();
		}
		// The button is wired even when offline. A tap then reaches soundClick, which reports the
		// network error.
		if (radio != null) {
			radio.setClickable(true);
			radio.setOnClickListener(this);

			reInitSoundBtn();
		}
	}

	/*
	 * 获取广告
	 */
	private void getAdvers() {
		if (ApplicationUtils.checkDataConnectionState(this, true)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Adverts are saved as JSON under "adv_url_" for local use, then their images
					// are warmed into the cache.
					ArrayList<Article> list = dataReciver.getAdv(BaseAct.this);
					if (list != null) {
						// 保存本地
						controller.getContext().saveLocalJsonData(
								"adv_url_", new Gson().toJson(list),
								true);

						// 内存
						AQuery aq = new AQuery(BaseAct.this);
						// Each advert's big and normal thumbnails are requested into throwaway
						// ImageViews, with memory caching off and file caching on, so the files
						// are fetched before any screen shows them.
						for (Article adv : list) {
							ImageView img = new ImageView(BaseAct.this);
							aq.id(img).image(adv.getThumbnailBigUrl(BaseAct.this), false,
									true);
							aq.id(img).image(adv.getThumbnail(BaseAct.this), false, true);
						}
					}
				}
			}).start();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The checked button id and the current tag saved here are the two values onCreate reads
		// to restore the same tab and fragment.
		outState.putInt(TAG_BUNDLE_CURRENT_TAB_CHECKED_ID,
				mainTab.getCheckedRadioButtonId());
		outState.putString(TAG_BUNDLE_CURRENT_TAB_FRAGMENT,
				mCurrentFragmentTag);
	}

	/*
	 * 设置下方titles的值
	 */
	private void setTitleValues() {

		// The tab group reports to onCheckedChanged, which turns every tab change into a
		// switchContent or switchMainContent call.
		mainTab = (RadioGroup) findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);

		backgroundDim = findViewById(R.id.background_dim);

	}

	// 双击才能退出程序------------------------
	private boolean isExit = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Auto-repeat events from holding back are ignored, so one long press cannot count as
			// the two presses that exit needs.
			if (event.getRepeatCount() > 0)
				return false;
			// 判断当前的显示页面

			if (mCurrentFragment.getClass() == MainFragment.class) {
				// Back on the home fragment arms or completes the double-press exit; on any other
				// fragment it returns to home instead.
				exit();
			} else {
				switchMainContent();
			}

		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the settings screen through ApplicationUtils.
			ApplicationUtils.toSettings(this);
		} else
			return super.dispatchKeyEvent(event);

		// Back and menu return false here without reaching super.dispatchKeyEvent, so the default
		// back handling never finishes the activity directly.
		return false;
	}

	/**
	 * Its only job is to disarm the exit flag when the delayed message from exit arrives.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			isExit = false;
		}
	};

	/**
	 * The first press sets isExit, shows a toast and schedules mHandler to clear the flag 2000 ms
	 * later. A second press within that window releases the player if the controller's player is
	 * playing, then finishes. Example: presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500
	 * ms only show the toast again.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			UIHelper.showToast(this, R.string.exit_text,
					0);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			if (controller.getMediaPlayer() != null
					&& controller.getMediaPlayer().isPlaying()) {
				MyApplication.getStaticInstance().player.releasePlayer();
			}

			finish();
		}
	}

	/*
	 * 切换到首页
	 */
	public void switchMainContent() {
		// Shows home, checks the home tab, hides the batch-delete button and shows the frame
		// buttons, each through the handler.
		switchContent(FRAGMENT_INDEX_HOME);
		setTabItemToChecked(R.id.radio_home);
		handler.sendEmptyMessage(HIDE_DEL_BATCH);
		handler.sendEmptyMessage(SHOW_FRAME_BTNS);
		/*
		 * 如果用户登陆后，则原先的UI要进行重置
		 */
		if (controller != null
				&& controller.getUserState() == 1
				&& mCurrentFragment != null
				&& mCurrentFragment instanceof MainFragment) {

			// When the controller reports user state 1 and home is showing, the current fragment
			// is swapped for a fresh MainFragment so it rebuilds. The state is reset to 0 so later
			// calls skip this swap.
			FragmentTransaction fmt = getSupportFragmentManager()
					.beginTransaction().setTransition(
							FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			BaseFragment mainNewFrag = (BaseFragment) getFragmentByTag(FRAGMENT_INDEX_HOME);

			fmt.remove(mCurrentFragment).add(R.id.content_frame, mainNewFrag,
					FRAGMENT_INDEX_HOME).commit();
			mCurrentFragment = (BaseFragment) mainNewFrag;

			controller.setUserState(0);
		}

	}

	/*
	 * 检查一下客户端的信息是否需要更新
	 */
	private void checkClinetUpgrade() {
		// Runs on its own thread. A non-null ClientEntity is posted as UPGRADE_AVAILABLE so the
		// dialog opens on the UI thread; null means nothing is shown.
		final GeneralDataReciver dataReciver = controller.getDataReciver();
		new Thread(new Runnable() {
			@Override
			public void run() {
				ClientEntity appInfo = dataReciver.checkClientUpgrade(BaseAct.this);
				if (appInfo != null) {
					Message msg = new Message();
					msg.obj = appInfo;
					msg.what = UPGRADE_AVAILABLE;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Syncs the radio button with the player's real state, which may have changed while
		// another screen was in front.
		reInitSoundBtn();

		if (!isFromPushFromBackgroundKill) {
			controller = Controller.getController(this);
			controller.setBaseAct(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The player is released before the fragment cleanup, so playback stops whenever this
		// activity is destroyed.
		MyApplication.getStaticInstance().player.releasePlayer();

		// 在销毁时，清理Fragment，释放内存

		try {
			// Any exception thrown while removing the current fragment is swallowed, so teardown
			// continues regardless.
			getSupportFragmentManager().beginTransaction().remove(
					mCurrentFragment).commit();
			System.gc();
		} catch (Exception e) {

		}

		// Clearing the static tag makes the next switchContent after re-creation skip the fade
		// transition, as on a first start.
		mCurrentFragmentTag = null;
		
		if(progressDialog!=null)
		progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Every branch except home and unknown ids records the new tab and sets a tag for
		// switchContent at the end.
		String tagName = null;

		switch (checkedId) {

		// Home returns early because switchMainContent already switches content and may also
		// rebuild the home fragment.
		case R.id.radio_home: {// 首页
			switchMainContent();
			currentCheckedRadioButtonId = checkedId;
			return;
		}

		case R.id.radio_me: {// 我
			tagName = FRAGMENT_INDEX_ME;
			currentCheckedRadioButtonId = checkedId;
			break;
		}
		case R.id.radio_publish: {// 发布
			tagName = FRAGMENT_INDEX_PUBLISH;
			currentCheckedRadioButtonId = checkedId;
			break;
		}
		case R.id.radio_video: {// 视频
			tagName = FRAGMENT_INDEX_TV;
			currentCheckedRadioButtonId = checkedId;
			break;
		}
		case R.id.radio_audio: {// 广播
			tagName = FRAGMENT_INDEX_RADIO;
			currentCheckedRadioButtonId = checkedId;
			break;
		}

		case R.id.radio_picture:// 图片
			tagName = FRAGMENT_INDEX_PICTURE;
			currentCheckedRadioButtonId = checkedId;
			break;
		// Ids not listed here, such as a group clear that reports -1, change nothing.
		default:
			return;
		}
		switchContent(tagName);
	}

	/*
	 * 以编程的形式，将某个tab标签设为选中
	 */
	private void setTabItemToChecked(int buttonId) {
		// The check avoids calling setChecked on an already-checked button, so a tab that is
		// already chosen does not switch content again.
		RadioButton button = (RadioButton) findViewById(buttonId);
		if (!button.isChecked()) {
			button.setChecked(true);
			currentCheckedRadioButtonId = buttonId;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收到分享以后一些必要的操作
		if (mWeiboShareAPI!=null) {
			// Hands Sina Weibo share results to onResponse. mWeiboShareAPI exists only after the
			// user has picked Sina Weibo in the share grid.
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		
		if (!isFromPushFromBackgroundKill) {
			// A relaunch that carries "indicator_tab_bundle" selects a home category, just as the
			// first launch does in onCreate.
			initCatagoryItemFromAnotherAct(intent);
		}
	}

	
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Shows a toast for codes 0 and 1; any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			UIHelper.showToast(BaseAct.this, R.string.shared_success,1);
			break;
		case 1:
			UIHelper.showToast(BaseAct.this, R.string.errcode_cancel,1);
			break;
		}
	}

	/**
	 * 初始化分享菜单
	 */

	private void initQuickActionGrid() {
		// Adds six actions, whose insertion order fixes the positions the click listener tests.
		if (mGrid4Share == null) {
			mGrid4Share = new QuickActionGrid4Share(this, false); 
			// 微信
			mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_wechat_favorites, R.string.menu_to_wechat_favorites));
			mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_wechat_moments, R.string.menu_to_wechat_moments));
			mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_wechat_friends, R.string.menu_to_wechat_friends));
			// Slots 3 and 5 swap between the two Weibo services by language. Uyghur puts Tencent
			// Weibo at 3 and Sina at 5; other languages do the reverse. QZone is always at 4.
			if(controller.isUyghurLanguage()){
				mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_tengxun_weibo, R.string.menu_to_tengxun_weibo));
			}else{
				mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_sina_weibo, R.string.menu_to_sina_weibo));
			}
		
			// 腾讯
			mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_qzone, R.string.menu_to_qzone));
			if(!controller.isUyghurLanguage()){
				mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_tengxun_weibo, R.string.menu_to_tengxun_weibo));
			}else{
				mGrid4Share.addQuickAction(new MyQuickAction(this, R.drawable.menu_icon_sina_weibo, R.string.menu_to_sina_weibo));
			}
			

			mGrid4Share.setOnQuickActionClickListener(new QuickActionWidget4Share.OnQuickActionClickListener4Share() {
				private static final int SHARE_QZONE = 4;
				// These use the same language test as the grid order and are fixed when the
				// listener is created. Example: for a non-Uyghur language SHARE_SINA_WEIBO = 3 and
				// SHARE_TENGXUN_WEIBO = 5, which match Sina at slot 3 and Tencent at slot 5.
				private final int SHARE_SINA_WEIBO = controller.isUyghurLanguage()?5:3;
				private final int SHARE_TENGXUN_WEIBO = !controller.isUyghurLanguage()?5:3;
				@Override
				public void onQuickActionClicked(QuickActionWidget4Share widget,
						int position) {
					//判断是否可联网
					if(!ApplicationUtils.checkDataConnectionState(BaseAct.this,false)){
						UIHelper.showToast(BaseAct.this, R.string.errcode_network ,0);
						return;
					}
					if (position == SHARE_WX_TIMELINE) {
						onWXSceneTimeline();
					} else if (position == SHARE_WX_FAVORITES) {
						onWXSceneFavorites();
					} else if (position == SHARE_WX_SEND) {
						onWXSceneSession();
					}else if(position == SHARE_TENGXUN_WEIBO){
						// Without a valid QQ session the tap only starts the login; the user has
						// to tap again to post.
						if (!mQQAuth.isSessionValid()) {
						     onLoginToQQClick();
						 }else{
							 shareToTengxunWeibo();
						 }
					}else if(position == SHARE_QZONE){
						// QQ空间
						// 1.初始化信息
						Tencent mTencent = Tencent.createInstance(
								"QQ_APP_ID_PLACEHOLDER", BaseAct.this);
						// 2.分享信息
						Bundle params = new Bundle();
						// The QZone share bundle holds the app title, a fixed summary, the target
						// link and a list with one logo image URL built from the portal base
						// address.
						params.putInt("req_type", 1);
						params.putString("title",
								getString(R.string.fenletro_media));
						params.putString("summary",
								"www.portal.example\n000-0000000");
						params.putString("targetUrl",
								"http://www.portal.example");
	
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls
								.add(controller.getConstants().getPortalBaseUrlNoPort(BaseAct.this)
										+ "/statics/images/android/logo_share.png");
						params.putStringArrayList(
								"imageUrl", imageUrls);
						// doShareToQzone reports the outcome to a TQQApiListener, which shows the
						// success toast on completion.
						doShareToQzone(params, mTencent);
					}else if(position == SHARE_SINA_WEIBO){
						//新浪微博
						mWeiboShareAPI=WeiboShareSDK.createWeiboAPI(BaseAct.this, "SINA_APP_KEY_PLACEHOLDER");
						
						/* 判断是否安装了新浪微博客户端 */
						if (!mWeiboShareAPI.isWeiboAppInstalled()) {
							// Offered when the Weibo client is missing. OK opens a browser page
							// and then dismisses the dialog; the cancel button gets no listener
							// here.
							AlertDialogGeneral alertDialog=new AlertDialogGeneral(BaseAct.this);
							alertDialog.setMessage(getString(R.string.SINA_WEIBO_IS_NOT_INSTALLED));
							alertDialog.getOkButton().setText(getString(R.string.yes));
							alertDialog.getCancelButton().setText(getString(R.string.no));
							
							alertDialog.getOkButton().setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ApplicationUtils.openBrowser(BaseAct.this, "http://app.sina.cn/appdetail.php?appID=84560");
									alertDialog.dismiss();
								}
							});
							
							alertDialog.show();
						
							
							return;
						}else{
							/* 注册到新浪微博 */
							mWeiboShareAPI.registerApp();
							/* 判断新浪微博的版本是否支持发送消息到微博及分享的消息类型 */
							if (mWeiboShareAPI.checkEnvironment(true)) {
								// Sent only when checkEnvironment passes; the outcome returns
								// through onNewIntent to onResponse.
								WeiboMessage weiboMessage = new WeiboMessage();
								
								weiboMessage.mediaObject = getWebpageObj();
								/* 发送消息到新浪微博，可能会跳转到客户端分享 */
								SendMessageToWeiboRequest request=new SendMessageToWeiboRequest();
								// The current time in milliseconds serves as the request's
								// transaction string.
								request.transaction=String.valueOf(System.currentTimeMillis());
								request.message=weiboMessage;
								mWeiboShareAPI.sendRequest(request);
								
							}
						}
						
					}
				}
			});

			// Closing the grid restores the tab the user had chosen and removes the dim overlay
			// that onClick showed.
			mGrid4Share.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setTabItemToChecked(currentCheckedRadioButtonId);
					handler.sendEmptyMessage(HIDE_BACKGROUND_DIM);
				}
			});

			// Runs only on the first build, together with the grid itself.
			if (share != null) {
				share.setClickable(true);
				share.setOnClickListener(this);
			}

		}
	}

	/*
	 * 分享给腾讯微博
	 */
	private void shareToTengxunWeibo() {
		String shareText;
		if(controller.isUyghurLanguage()){
			// The post text is the app name passed through getUKYFromUy, a space, and a link
			// chosen by language.
			shareText = UyghurCharUtilities.getUtilities(this).getUKYFromUy(getString(R.string.fenletro_media))+" "+"http://www.portal.example";
		}else{
			//不是维吾尔语，替换一个地址
			shareText = UyghurCharUtilities.getUtilities(this).getUKYFromUy(getString(R.string.fenletro_media))+" "+"http://www.portal.example/chinese";
		}
		// Created once with the current QQ token and reused by later shares.
		if(mWeibo==null){
			mWeibo = new Weibo(this, getInstance().mQQAuth.getQQToken());
		}
		mWeibo.sendText(shareText, new TQQApiListener(REQUEST_TYPE_SHARE_TO_TENGXUN_WEIBO));
		UIHelper.showToast(this, R.string.sharing, 0);
	}

	/**
	 * 腾讯QQ登录
	 */
	public void onLoginToQQClick() {
		if (!mQQAuth.isSessionValid()) {
			// Requests the "all" scope. Completion of a login shows no toast, so a share only
			// follows if the user taps again.
			mQQAuth.login(this, "all",
					new TQQApiListener(REQUEST_TYPE_QQ_LOGIN));
		}
	}

	/**
	 * 分享给QQ空间
	 * 
	 * @param params
	 * @param mTencent
	 */
	private void doShareToQzone(Bundle params, Tencent mTencent) {
		// A null Tencent instance makes this a no-op.
		if (mTencent != null) {
			mTencent.shareToQzone(this, params, new TQQApiListener(
					REQUEST_TYPE_SHARE_TO_QZONE));
		}
	}

	
	/**
	 * 分享给新浪微博
	 *
	 */
	 // 创建网页类型的微博对象。
    	private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each object gets a fresh GUID. The thumbnail comes from a local drawable, unlike the
        // WeChat tasks, which download their logo.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getString(R.string.fenletro_media);
        mediaObject.description = "www.portal.example\n000-0000000";
 
        // 设置 Bitmap 类型的图片。
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.logo_share);
        mediaObject.setThumbImage(thumb);
        
        // The same language choice of link as the other share paths.
        if(controller.isUyghurLanguage()){
			mediaObject.actionUrl = "http://www.portal.example";
		}else{
			//不是维吾尔语，替换一个地址
			mediaObject.actionUrl = "http://www.portal.example/chinese";
		}

        
        mediaObject.defaultText = getString(R.string.fenletro_media);
        return mediaObject;
    }
	
	/*
	 * 微信发送给朋友圈
	 */
	public void onWXSceneTimeline() {
		// Records the share type in the controller before the task starts: 1 for timeline, 2 for
		// session, 3 for favourites.
		controller.setLastSharedType(SHARE_WX_TIMELINE);
		new ShareToWXTimeline().execute();
	}

	/*
	 * 微信发送给朋友
	 */
	public void onWXSceneSession() {
		controller.setLastSharedType(SHARE_WX_SEND);
		new ShareToWxSession().execute();
	}

	/*
	 * 微信收藏
	 */
	public void onWXSceneFavorites() {
		controller.setLastSharedType(3);
		new ShareToWxFavorites().execute();
	}

	/**
	 * 微信构建请求事物
	 * 
	 * @return
	 */
	private String buildTransaction(final String type) {
		// Example: buildTransaction("webpage") at millisecond 123 gives "webpage123"; a null type
		// gives "123" alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 发送给朋友圈
	 * 
	 */
	private class ShareToWXTimeline extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			// The whole request runs in the background because the logo is downloaded. Any
			// exception, such as a failed download, is printed and nothing is sent.
			try {
				WXWebpageObject webpage = new WXWebpageObject();
				if(controller.isUyghurLanguage()){
					webpage.webpageUrl = "http://www.portal.example";
				}else{
					//不是维吾尔语，替换一个地址
					webpage.webpageUrl = "http://www.portal.example/chinese";
				}
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title =  getString(R.string.fenletro_media);
				msg.description = "www.portal.example\n000-0000000";
				URL url = new URL(controller.getConstants()
						.getPortalBaseUrlNoPort(BaseAct.this)
						+ "/statics/images/android/logo_share.png");
				Bitmap bmp = Util.decodeUrl(url);
				// The downloaded logo is scaled to 150 by 150 pixels before it is turned into
				// thumbData bytes.
				bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(bmp, true); // 设置缩略图

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * 收藏
	 * 
	 */
	private class ShareToWxFavorites extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// Identical to ShareToWXTimeline except for the scene value.
				WXWebpageObject webpage = new WXWebpageObject();
				if(controller.isUyghurLanguage()){
					webpage.webpageUrl = "http://www.portal.example";
				}else{
					//不是维吾尔语，替换一个地址
					webpage.webpageUrl = "http://www.portal.example/chinese";
				}
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = getString(R.string.fenletro_media);
				msg.description = "www.portal.example\n000-0000000";
				URL url = new URL(controller.getConstants()
						.getPortalBaseUrlNoPort(BaseAct.this)
						+ "/statics/images/android/logo_share.png");
				Bitmap bmp = Util.decodeUrl(url);
				bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(bmp, true); // 设置缩略图

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = 2; // 收藏
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * 发送给朋友
	 * 
	 */

	private class ShareToWxSession extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// Identical to ShareToWXTimeline except that the scene is WXSceneSession.
				WXWebpageObject webpage = new WXWebpageObject();
				if(controller.isUyghurLanguage()){
					webpage.webpageUrl = "http://www.portal.example";
				}else{
					//不是维吾尔语，替换一个地址
					webpage.webpageUrl = "http://www.portal.example/chinese";
				}
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = getString(R.string.fenletro_media);
				msg.description = "www.portal.example\n000-0000000";
				URL url = new URL(controller.getConstants()
						.getPortalBaseUrlNoPort(BaseAct.this)
						+ "/statics/images/android/logo_share.png");
				Bitmap bmp = Util.decodeUrl(url);
				bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(bmp, true); // 设置缩略图

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/*
	 * 从广告或从URL中触发App的广播
	 */
	private void initFromAdv(final Intent intent) {

		// Waits one second after creation, then opens ArticleViewAct with the "ADV_ENTITY" extra,
		// if the launching intent carries one.
		new Handler()
				.postDelayed(new Runnable() {

					@Override
					public void run() {

						if (intent.getExtras() != null
								&& intent.getSerializableExtra("ADV_ENTITY") != null) {
							Intent i = new Intent(BaseAct.this,
									ArticleViewAct.class);
							i.putExtra(
									"ADV_ENTITY",
									(Serializable) intent
											.getSerializableExtra("ADV_ENTITY"));
							startActivity(i);
						}
					}
				}, 1000);

	}

	/*
	 * 通过Intent,从其它的Act中启动App，选定某个分类
	 */
	private void initCatagoryItemFromAnotherAct(final Intent intent) {
		// mainFrag is captured before switchMainContent runs below, so the delayed selection uses
		// whichever MainFragment was current at that moment.
		if (mCurrentFragment != null
				&& mCurrentFragment instanceof MainFragment) {
			mainFrag = (MainFragment) mCurrentFragment;
		}
		if (intent.getBundleExtra("indicator_tab_bundle") != null) {
			isFromPushFromBackgroundKill = false;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mainFrag != null
							&& mainFrag.getIndicatorTab() != null) {
						// 1,最后一个
						if (controller.isUyghurLanguage()) {
							// Uyghur selects the last parent category and other languages the
							// first. Example: with 5 parents, Uyghur selects index 4 and others
							// index 0.
							mainFrag.getIndicatorTab().setCurrentItem(
									controller.getCatagoryListParent().size() - 1,
									0);
						} else {
							// 2，最前面的
							mainFrag.getIndicatorTab()
									.setCurrentItem(0, 0);
						}
					}
				}
			}, 1000);

			// Switches to home at once; the tab selection above follows a second later.
			switchMainContent();
		}

	}

	// -------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_share:
			if (mGrid4Share != null) {
				// The dim is shown before the popup opens; the grid's dismiss listener hides it
				// again.
				handler.sendEmptyMessage(SHOW_BACKGROUND_DIM);
				mGrid4Share.show(share);
			}
			break;
		case R.id.btn_radio:
			if (radio != null) {
				soundClick(radio);
			}
			break;
		}
	}

	/*
	 * 首页广播
	 */
	private void soundClick(final View v) {
		// 判断是否可联网
		if (!ApplicationUtils.checkDataConnectionState(BaseAct.this, false)) {
			// Offline, the controller's playback state is cleared so no button or article stays
			// marked as playing.
			controller.setRadioPlaying(false);
			controller.setPlayingBtn(null);
			controller.setRadioButton(null);
			controller.setPlayingArticle(null);
			UIHelper.showToast(BaseAct.this, R.string.network_error_on_play_service, 0);
			return;
		}

		if (controller.getRadioList() != null) {
			boolean isHasPlayItem = false;
			Article playItem = null;
			// The first item with a non-empty sound is played. Items without one are skipped, and
			// if none has one the tap does nothing.
			for (Article item : controller.getRadioList()) {
				if (item.getSound() != null && !item.getSound().equals("")) {
					isHasPlayItem = true;
					playItem = item;
					break;
				}
			}
			final Article firstPlayItem = playItem;

			if (!isHasPlayItem)
				return;

			// 判段是否有播放

			if (controller.isRadioPlaying()) {
				// 外链窗口可能正在播放
				// 停止播放
				MyApplication.getStaticInstance().player
						.connectPlayer(new OutputCommand() {
							@Override
							public void connected(Output output) {
								// When something is already playing, the tap goes to the player's
								// own toggle with this view.
								output.toggleByUser(v);
							}
						});
			} else {
				// 重置文章中的播放按钮
				if (controller.getArticleViewAct() != null
						&& controller.getArticleViewAct().getWebView() != null) {
					// Tells an open article page to reset its play image, since the radio is about
					// to take the player.
					controller.getArticleViewAct().getWebView()
							.loadUrl("javascript:resetPlayingImg()");

				}

				// An article was playing, so the player is released first and the radio starts 500
				// ms later.
				if (controller.getPlayingArticle() != null) {
					// 如果来源是是播放文章，其它player还没有处理
					MyApplication.getStaticInstance().player.releasePlayer();
					// 等待0.5秒
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							v.setSelected(true);
							controller.setRadioPlaying(true);
							controller.setPlayingBtn(v);
							controller.setRadioButton(v);
							startPlayAudio(firstPlayItem);
						}
					}, 500);

					return;
				}

				// 播放音频
				v.setSelected(true);
				// With nothing playing, the view is marked as the playing and radio button before
				// the first item starts.
				controller.setRadioPlaying(true);
				controller.setPlayingBtn(v);
				controller.setRadioButton(v);
				startPlayAudio(firstPlayItem);
			}

		}
	}

	/*
	 * 根据某些因素重置播放按钮
	 */
	public void reInitSoundBtn() {
		if (radio != null) {
			// The controller's flag may be stale. After 1500 ms the player's real isPlaying state
			// decides whether the button shows as selected.
			if (controller.isRadioPlaying()
					&& controller.getMediaPlayer() != null) {
				/*
				 * 可能操作的是文章的播放语音按钮，等待1.5秒，判断是否用户是否有操作player
				 */
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						MyApplication.getStaticInstance().player
								.connectPlayer(new OutputCommand() {
									@Override
									public void connected(Output output) {
										if (controller.getMediaPlayer()
												.isPlaying()) {
											radio.setSelected(true);
											controller.setPlayingBtn(radio);
											controller.setRadioButton(radio);
										} else {
											radio.setSelected(false);
										}
									}
								});

					}
				}, 1500);

			} else {
				radio.setSelected(false);
			}

		}

	}

	// ------------------------------------------------------------

	/**
	 * 播放列表里的某一项
	 * 
	 * @param radioListItem
	 */
	private void startPlayAudio(final Article radioListItem) {

		// Two separate connectPlayer calls are made: the first installs the completion listener
		// and the second, only when online, starts the track.
		MyApplication.getStaticInstance().player
				.connectPlayer(new OutputCommand() {
					@Override
					public void connected(Output output) {
						output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (controller.isRadioPlaying()
										&& controller.getRadioList() != null) {
									// The next index is the playing item's position plus one. If
									// indexOf returns -1, the index is 0 and the chain stops.
									// Example: for [header, A, B] with A playing, index 2 plays B;
									// after B, index 3 is past the end, so the player is released.
									int secondPlayIndex = controller
											.getRadioList()
											.indexOf(controller
													.getPlayingRadioListItem()) + 1;
									if (secondPlayIndex != 0
											&& controller.getRadioList() != null
											&& secondPlayIndex < controller
													.getRadioList().size()) {

										Article radioListItemSecondary = controller
												.getRadioList()
												.get(secondPlayIndex);
										// 如果下一个可能是标题,则需要继续循环
										while (radioListItemSecondary != null
												&& radioListItemSecondary
														.getSound() == null) {
											// Items with a null sound are skipped one at a time;
											// running past the end yields null, which ends the
											// chain.
											secondPlayIndex++;
											radioListItemSecondary = secondPlayIndex < controller
													.getRadioList().size() ? controller
													.getRadioList().get(
															secondPlayIndex) : null;
										}

										if (radioListItemSecondary != null) {
											startPlayAudio(radioListItemSecondary);

											return;
										}
									}

									// Nothing playable is left, so the player is released; after
									// 500 ms reInitSoundBtn resets the button.
									MyApplication.getStaticInstance().player
											.releasePlayer();
									/*
									 * 等待播放完成0.5秒后，确认是否真的是播放完成
									 */
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											reInitSoundBtn();
										}
									}, 500);

								}
							}
						});
					}
				});

		// The track starts and the item is recorded as playing only when online; offline, only the
		// completion listener was installed.
		if (ApplicationUtils.checkDataConnectionState(BaseAct.this, false)) {
			MyApplication.getStaticInstance().player
					.connectPlayer(new OutputCommand() {
						@Override
						public void connected(Output output) {
							Track track = new Track(radioListItem, BaseAct.this);
							// 前台播放,开始播放
							output.play(track, null);
							controller.setPlayingRadioListItem(radioListItem);
							onStartPlay(radioListItem.getId());
						}
					});
		}
	}

	/*
	 * 由播放引发的统计效果
	 */
	private void onStartPlay(final int id) {
		// Sends a play-statistics request with the item id as a string, on its own thread.
		if (controller.getDataReciver() != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					controller.getDataReciver().requestSoundStatistics4Radio(
							String.valueOf(id));
				}
			}).start();
		}

	}

	/*
	 * 分模块替换显示的Fragment
	 */
	public void switchContent(String tag) {

		// 如果是发布页面，切换前清空输入框
		// ----
		if (mCurrentFragment != null
				&& mCurrentFragment instanceof PublishFragment) {
			// A publish fragment has its input cleared before any switch away from it.
			PublishFragment currentPublish = (PublishFragment) mCurrentFragment;
			currentPublish.resetData();
		}
		// ----
		toFragment = getSupportFragmentManager()
				.findFragmentByTag(tag);

		// Finding the target already visible means the shown tab was picked again. It is removed,
		// and a new instance is built and added below.
		if (toFragment != null && toFragment.isVisible()) {
			// 先移除当前显示的Fragment
			FragmentTransaction fmt = getSupportFragmentManager()
					.beginTransaction();
			fmt.remove(toFragment).commit();
			toFragment = null;
		}

		FragmentTransaction fmt = getSupportFragmentManager()
				.beginTransaction();

		/*
		 * 默认，在程序刚启动时没有动画
		 */
		if (mCurrentFragmentTag != null)
			fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		mCurrentFragmentTag = tag;

		// A new fragment is created only when the manager holds none under this tag; an existing
		// one is added or shown again below.
		if (toFragment == null) {
			// 创建一个新的Fragment，放到Activity的存储池
			toFragment = getFragmentByTag(tag);
			if (toFragment != null) {

				fmt.add(R.id.content_frame, toFragment, tag);

				if (mCurrentFragment != null)
					fmt.hide(mCurrentFragment);
				fmt.commit();
				mCurrentFragment = toFragment;
			} else {
				// Reached only for a tag that getFragmentByTag does not know.
				throw new NullPointerException(
						"you should create a new Fragment by Tag" + tag);
			}
		} else if (mCurrentFragment != toFragment) {
			// A fragment that exists but was never added is added; an added one is only shown,
			// which keeps its state.
			if (!toFragment.isAdded()) { // 先判断是否被add过
				if (mCurrentFragment != null)
					fmt.hide(mCurrentFragment);

				fmt.add(R.id.content_frame, toFragment, tag).commit(); // 隐藏当前的fragment，add下一个到Activity中
				mCurrentFragment = toFragment;
			} else {
				if (mCurrentFragment != null)
					fmt.hide(mCurrentFragment);

				fmt.show(toFragment).commit(); // 隐藏当前的fragment，显示下一个
				mCurrentFragment = toFragment;
			}
		}
	}

	/*
	 * 通过Tag创建一个新的Fragment
	 */
	public Fragment getFragmentByTag(String tag) {
		// Returns null for any tag outside the six known ones, and switchContent then throws.
		return tag.equals(FRAGMENT_INDEX_HOME) ? MainFragment.newInstance()
				: tag.equals(FRAGMENT_INDEX_RADIO) ? CatagoryFragment.audioInstance()
						: tag.equals(FRAGMENT_INDEX_TV) ? CatagoryFragment.videoInstance()
								: tag.equals(FRAGMENT_INDEX_PUBLISH) ? PublishFragment.newInstance()
										: tag.equals(FRAGMENT_INDEX_ME) ? UserMainFragment
												.getInstance() : tag
												.equals(FRAGMENT_INDEX_PICTURE) ? CatagoryFragment.pictureInstance()
														: null;
	}

	/*
	 * 处理所有的对于Act的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent result) {

		// This switch dispatches on resultCode, not requestCode, so any launched screen returning
		// one of these codes triggers the branch.
		switch (resultCode) {

		// 登出
		case 100: {
			UserMainFragment uFrag;
			if (mCurrentFragment != null
					&& mCurrentFragment instanceof UserMainFragment) {
				uFrag = (UserMainFragment) mCurrentFragment;
				controller.setUser(null, this);
				// Clears the user in the controller, then rebuilds the user fragment, but only
				// while that fragment is the one shown.
				uFrag.init();
			}

			break;
		}
		case 1033: {

			// These branches act only while home is shown, on the category page currently selected
			// in its top pager.
			if (result != null && mCurrentFragment != null
					&& mCurrentFragment instanceof MainFragment) {
				MainFragment mFrag = (MainFragment) mCurrentFragment;
				if (mFrag.getFragmentPagerTop() != null
						&& mFrag.getAdapterTop() != null) {
					CatagoryFragment cFrag = mFrag.getAdapterTop()
							.getCurrentItem(
									mFrag.getFragmentPagerTop()
											.getCurrentItem());
					if (cFrag != null
							&& cFrag.getListAdapter() != null
							&& cFrag.getListAdapter().getArticleList() != null
							&& result.getSerializableExtra("article") != null) {
						Article articleFrom = (Article) result
								.getSerializableExtra("article");
						// The returned article is matched by Article.equals, so its title is
						// copied onto the list's own instance.
						int articleInLIstIndex = cFrag.getListAdapter()
								.getArticleList().indexOf(articleFrom);
						if (articleInLIstIndex > -1) {
							Article articleInList = cFrag.getListAdapter()
									.getArticleList().get(articleInLIstIndex);
							// 更新title
							articleInList.setTitle(articleFrom.getTitle());
							cFrag.getListAdapter().notifyDataSetChanged();
						}
					}
				}
			}

			break;
		}
		case 1034: {

			if (result != null && mCurrentFragment != null
					&& mCurrentFragment instanceof MainFragment) {
				MainFragment mFrag = (MainFragment) mCurrentFragment;
				if (mFrag.getFragmentPagerTop() != null
						&& mFrag.getAdapterTop() != null) {
					CatagoryFragment cFrag = mFrag.getAdapterTop()
							.getCurrentItem(
									mFrag.getFragmentPagerTop()
											.getCurrentItem());
					if (cFrag != null
							&& cFrag.getListAdapter() != null
							&& cFrag.getListAdapter().getArticleList() != null
							&& result.getSerializableExtra("article") != null) {
						Article articleFrom = (Article) result
								.getSerializableExtra("article");
						// Same lookup as the branch above, but the matched article is removed from
						// the list instead of renamed.
						int articleInLIstIndex = cFrag.getListAdapter()
								.getArticleList().indexOf(articleFrom);
						if (articleInLIstIndex > -1) {
							Article articleInList = cFrag.getListAdapter()
									.getArticleList().get(articleInLIstIndex);
							cFrag.getListAdapter().getArticleList()
									.remove(articleInList);
							cFrag.getListAdapter().notifyDataSetChanged();
						}
					}
				}
			}
		}
		default:
			break;
		}
		// Super is always called, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, result);
	}

	@Override
	public void onHttpRequestAbort() {
		// Cancels the data receiver's in-flight HTTP request, if there is a receiver.
		if(dataReciver!=null){
			dataReciver.abortHttpRequest();
		}
	}


	
	/**
	 * 腾讯QQ授权回调监听
	 */
	private class TQQApiListener implements IUiListener {

		/**
		 * Fixed at construction and used to choose the reaction on completion.
		 */
		private int requstType;

		public TQQApiListener(int requestType) {
			requstType = requestType;
		}

		@Override
		public void onCancel() {
			switch (requstType) {
			case REQUEST_TYPE_SHARE_TO_QZONE:

				break;

			default:
				break;
			}
		}

		@Override
		public void onError(UiError arg0) {
			
		}

		@Override
		public void onComplete(Object arg0) {
			// Every request type except QQ login shows the success toast; a login completes
			// silently.
			switch (requstType) {
			case REQUEST_TYPE_QQ_LOGIN:

				break;

			default:
				UIHelper.showToast(BaseAct.this, R.string.shared_success,
						0);
				break;
			}
		}
	}
}
