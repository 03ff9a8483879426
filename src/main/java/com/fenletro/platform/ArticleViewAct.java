/*
 * Shows one article in a WebView and lets the user share, save, resize, play audio, and edit, pin
 * or delete it. Content comes from a background HTTP fetch. When the device is offline or the
 * reply is rejected, it comes from the local database instead. The HTML is filtered with regular
 * expressions, wrapped in a fixed XHTML shell and loaded on the main thread through handler, whose
 * integer message codes also drive title setup, progress animations, dialogs and error exits. Page
 * script calls back through the itemMethods bridge, and Java calls page functions through
 * javascript: URLs. The Controller singleton carries shared state such as the last viewed article,
 * radio playback flags and the current activity.
 */
package com.fenletro.platform;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.Track;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.net.HttpConnectionHelper;
import com.fenletro.platform.pojo.Article;
import com.prilavik.bean.json.ReturnMessage;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.utils.Util;
import com.prilavik.utils.UyghurCharUtilities;
import com.fenletro.platform.widget.AlertDialogGeneral;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.FontSizeAlertDialogRadio;
import com.fenletro.platform.widget.ProgressDialog;
import com.fenletro.platform.widget.UTextView;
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
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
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
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import com.prilavik.activity.basic.MyApplication;

/**
 * Implements the font-size dialog callback, the Weibo share response and bottom-bar clicks.
 * onCreate only wires things up, and most startup work is posted to handler so it runs on the main
 * thread after onCreate returns.
 */
public class ArticleViewAct extends InstrumentedActivity implements
		FontSizeAlertDialogRadio.FontSizeChangeListener, IWeiboHandler.Response,
		View.OnClickListener, Serializable {

	private static final long serialVersionUID = -3886380117361158978L;
	/**
	 * Intent extra keys. TAG_NAME_ARTICLE_ID is rewritten when a related or pushed article is
	 * opened, and TAG_BUNDLE_PARAM carries the string built by getConnectionParam that setValues
	 * sends to the server.
	 */
	public static final String TAG_NAME_ARTICLE_ID = "aId";
	public static final String TAG_NAME_TITLE = "title";
	public static final String TAG_NAME_INDICATOR_TAB_BUNDLE = "indicator_tab_bundle";
	public static final String TAG_NAME_INDICATOR_TAB_INDEX = "indicator_tab_index";
	public static final String TAG_NAME_KARHANA = "tnet";
	public static final String TAG_NAME_KARHANICHI = "tnep";
	public static final String TAG_NAME_VIDEO = "tnv";
	public static final String TAG_BUNDLE_PARAM = "param";
	/**
	 * Keys written in onSaveInstanceState and read back in onCreate; each field must use the same
	 * key on both sides or the restored value falls back to false, 0 or null.
	 */
	private static final String TAG_BUNDLE_IS_VIDEO = "tbiv";
	private static final String TAG_BUNDLE_IS_ENTREPRENEURS = "tbie";
	private static final String TAG_BUNDLE_IS_FROM_MY_CHANNEL = "tbifmc";
	public static final String TAG_BUNDLE_FROM_MY_CHANNEL = "tbfmc";
	public static final String TAG_BUNDLE_CATAGORY_ID = "catid";
	private static final String TAG_BUNDLE_CATAGORY_ID_FROM_BUNDLE = "tbcifb";
	private static final String TAG_BUNDLE_ARTICLE = "tbarticle";
	private static final String TAG_BUNDLE_LASTED_MORE_ARTICLE_ID = "tblmai";
	private static final String TAG_BUNDLE_LASTED_MORE_CAT_ID = "tblmci";
	private static final String TAG_BUNDLE_IS_ADV = "tbiadv";
	private static final String TAG_BUNDLE_IS_FROMN_PUSH = "tbifpush";
	private static final String TAG_BUNDLE_IS_FROMN_EDIT = "tbifedit";
	/**
	 * What-codes posted by setTop and delete once the server has answered.
	 */
	private static final int TAG_RESULT_SUCCESS_TOP = 211;
	private static final int TAG_RESULT_SUCCESS_DELETE = 212;
	private static final int TAG_RESULT_ERROR = 213;
	/**
	 * Positions in the settings grid. They match the order of items added in initQuickActionGrid
	 * only while the top item is present, which is why the MENU_TOP case falls back to delete
	 * otherwise.
	 */
	private static final int MENU_FONR_SIZER = 0;
	private static final int MENU_COPY = 1;
	private static final int MENU_OPEN_IN_BROWSER = 2;
	private static final int MENU_EDIT = 3;
	private static final int MENU_TOP = 4;
	private static final int MENU_DELETE = 5;
	/**
	 * Handler what-codes. Some share numbers with the menu constants (PROGRESS_LAYOUT_DISMISS and
	 * MENU_DELETE are both 5, INIT_VIEW and MENU_TOP both 4), but they are read in different
	 * switch statements. The handler also uses the bare codes 1, -11, 33 and 44.
	 */
	private static final int FROM_RELATIVE_BEFORE = 6;
	private static final int PROGRESS_LAYOUT_DISMISS = 5;
	private static final int SHOW_BACKGROUND_DIM = 123;
	private static final int HIDE_BACKGROUND_DIM = 124;
	private static final int SET_VIDEO_FROM_PUSH = 43;
	private static final int SET_TAB_ITEM_4_FAVORITES = 121;
	private static final int INIT_VIEW = 4;
	private static final int TITLE_INIT = 172;

	private Controller controller;
	private GeneralDataReciver dataReciver;
	/**
	 * Indices into FONT_SIZES, and the values stored under the FontSizePosition user property.
	 */
	public static final int TAG_TEXTSIZE_LARGER = 0;
	public static final int TAG_TEXTSIZE_NORMAL = 1;
	public static final int TAG_TEXTSIZE_SMALLER = 2;
	public static final WebSettings.TextSize[] FONT_SIZES = {
			WebSettings.TextSize.LARGER, WebSettings.TextSize.NORMAL,
			WebSettings.TextSize.SMALLER };

	private Properties userProperties;
	private ImageButton radio, share;
	private RadioButton aboutBtn, home, settings, favorites;
	private ProgressBar loadingProgress;
	private View backgroundDim;
	private RelativeLayout titleBar;
	private UTextView titleText;
	private LinearLayout bottomBar, frameBtns;
	private DbService dbService;
	private QuickActionWidget mGrid4Set;
	private QuickActionWidget4Share mGrid4Share;
	private ProgressDialog progressDialog;
	/**
	 * Entry-mode flags set from the intent, from push data or from saved state; they pick menu
	 * items, share content, layer type and back behaviour.
	 */
	private boolean isVideo, isEnrrepreneurs, isFromMyChannel, isAdv,
			isFromPush, isFromEdit;
	private int catagoryIdFromBundle;
	/**
	 * Id and category of the last item the page has listed, reported by page script through
	 * getLastedMoreArticleId; both stay -1 until then. getLastedData sends them to ask for the
	 * next batch.
	 */
	public int lastedMoreArticleId = -1, lastedMoreCatId = -1;
	private Animation animFadeOut1, animFadeOut2, animFadeIn;
	private LinearLayout progressLayout;
	/**
	 * Backing flag for the isFinishing override; set true on back press and in onDestroy.
	 */
	private boolean finishing = false;
	/**
	 * True when images are stripped from the content. It is read from the ArticleNoImage user
	 * property, and setValues forces it false for advertisement entries.
	 */
	private boolean flagNoImage = false;
	private IWXAPI api;
	public QQAuth mQQAuth;

	/**
	 * Returns this activity's own flag rather than the framework's finishing state, so a plain
	 * finish() call without setFinishing leaves it false.
	 */
	@Override
	public boolean isFinishing() {
		return finishing;
	}

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	private Article article;
	private WebView webView;
	private String param;
	private Tencent tencent;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private Weibo mWeibo = null;

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	public int moveY, upMouseY, downMouseY;
	public int preScrollY = 0; // scrollY
	public int startScrollY = 0;

	/**
	 * Maps share-grid positions to targets. Positions 0 to 2 are the three WeChat items, and
	 * positions 3 and 5 swap between Tencent Weibo and Sina Weibo with the language, to follow the
	 * order in initQuickActionGrid. In Uyghur mode, for example, 3 is Tencent Weibo and 5 is Sina
	 * Weibo.
	 */
	private QuickActionWidget4Share.OnQuickActionClickListener4Share mActionListener4Share = new QuickActionWidget4Share.OnQuickActionClickListener4Share() {

		// Evaluated once, when the activity object is constructed, so a later language switch does
		// not remap these positions.
		private final int SHARE_SINA_WEIBO = Controller.getController(
				ArticleViewAct.this).isUyghurLanguage() ? 5 : 3;
		private final int SHARE_TENGXUN_WEIBO = Controller.getController(
				ArticleViewAct.this).isUyghurLanguage() ? 3 : 5;
		private final int SHARE_QZONE = 4;

		@Override
		public void onQuickActionClicked(QuickActionWidget4Share widget,
				int position) {
			// Every share target needs a data connection; without one, only a network-error toast
			// is shown.
			boolean isConnective = ApplicationUtils.checkDataConnectionState(
					ArticleViewAct.this, false);
			if (isConnective) {
				if (position == 1) {
					onWXSceneTimeline();
				} else if (position == 0) {
					onWXSceneFavorites();
				} else if (position == 2) {
					onWXSceneSession();
				} else if (position == SHARE_TENGXUN_WEIBO) {
					// 腾讯微博
					if (isAdv) {
						// Advertisement views authenticate with this activity's own QQAuth, while
						// other views reuse the session held by the BaseAct instance. With no
						// valid session a login starts instead, and TQQApiListener.onComplete
						// performs the share once that login succeeds.
						if (!mQQAuth.isSessionValid()) {
							// 登录腾讯开放平台
							onLoginToQQClick();
						} else {
							shareToTengxunWeibo();
						}
					} else {
						// 登录腾讯微博
						if (!BaseAct.getInstance().mQQAuth.isSessionValid()) {
							BaseAct.getInstance().onLoginToQQClick();
						} else {
							shareToTengxunWeibo();
						}
					}
				} else if (position == SHARE_QZONE) {
					// 分享QQ空间
					if (tencent != null) {
						// Parameter bundle for Tencent.shareToQzone. The image is the portal's
						// share logo, not the article thumbnail, and the target URL is the
						// article's wap page.
						Bundle params = new Bundle();
						params.putInt("req_type", 1);
						if (isAdv) {
							if (controller.isUyghurLanguage()) {
								params.putString("title",
										"\u202b"
												+ article
														.getShareTitle());
							} else {
								params.putString("title",
										article.getShareTitle());
							}
						} else {
							if (controller.isUyghurLanguage()) {
								params.putString("title",
										"\u202b"
												+ article
														.getShareTitle());
							} else {
								params.putString("title",
										article.getShareTitle());
							}
						}
						params.putString("summary",
								"www.news-portal.example\n0000-0000000");
						params.putString("targetUrl",
								article.getWapUrl(ArticleViewAct.this));
						ArrayList<String> imageUrls = new ArrayList<String>();
						imageUrls
								.add(controller
										.getConstants()
										.getPortalBaseUrlNoPort(
												ArticleViewAct.this)
										+ "/statics/images/android/logo_share.png");
						params.putStringArrayList("imageUrl", imageUrls);
						doShareToQzone(params, tencent);
					}
				} else if (position == SHARE_SINA_WEIBO) {
					// 分享微博
					mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
							ArticleViewAct.this, "YOUR_WEIBO_APP_KEY");
					if (mWeiboShareAPI.isWeiboAppInstalled() && article != null) {
						mWeiboShareAPI.registerApp();
						if (mWeiboShareAPI.checkEnvironment(true)) {
							WeiboMessage weiboMessage = new WeiboMessage();

							weiboMessage.mediaObject = getWebpageObj();

							SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
							// The transaction id is the current time in milliseconds, so
							// consecutive requests get distinct ids.
							request.transaction = String
									.valueOf(System.currentTimeMillis());
							request.message = weiboMessage;
							mWeiboShareAPI.sendRequest(request);
						}
					} else {
						// 提示用户下载新浪微博
						final AlertDialogGeneral alertDialog = new AlertDialogGeneral(
								ArticleViewAct.this);
						// Without the Weibo app, a yes/no dialog is shown. Only the OK button gets
						// a listener here; it opens the app's download page in a browser and
						// dismisses the dialog.
						alertDialog
								.setMessage(getString(R.string.SINA_WEIBO_IS_NOT_INSTALLED));
						alertDialog.getOkButton().setText(
								getString(R.string.yes));
						alertDialog.getCancelButton().setText(
								getString(R.string.no));
						alertDialog.getOkButton().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ApplicationUtils
												.openBrowser(
														ArticleViewAct.this,
														"http://app.sina.cn/appdetail.php?appID=84560");
										alertDialog.dismiss();
									}
								});
						alertDialog.show();
					}
				}
			} else {
				UIHelper.showToast(ArticleViewAct.this,
						R.string.errcode_network, Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Dispatches settings-grid taps. COPY and OPEN_IN_BROWSER both use the article's wap URL, and
	 * EDIT hands the article to the edit screen, whose result comes back in onActivityResult.
	 */
	private QuickActionWidget.OnQuickActionClickListener mActionListener4Set = new QuickActionWidget.OnQuickActionClickListener() {
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			switch (position) {
			case MENU_FONR_SIZER:
				showFontSizeAlertDialogRadio();
				break;
			case MENU_COPY:
				ApplicationUtils.copy(article.getWapUrl(ArticleViewAct.this),
						ArticleViewAct.this);
				UIHelper.showToast(ArticleViewAct.this,
						R.string.toast_text_copy_success, Toast.LENGTH_SHORT);
				break;
			case MENU_OPEN_IN_BROWSER:
				ApplicationUtils.openBrowser(ArticleViewAct.this,
						article.getWapUrl(ArticleViewAct.this));
				break;
			case MENU_EDIT:
				ApplicationUtils.toArticleEdit(ArticleViewAct.this, article);
				break;
			case MENU_TOP:
				// With catagoryIdFromBundle 99 the grid is font, copy, browser, edit, top, delete,
				// so position 4 is top. For any other category the top item is not added, so
				// position 4 is delete; category 12, for example, gives font, copy, browser, edit,
				// delete.
				if (catagoryIdFromBundle == 99) {
					setTop();
				} else {
					delete();
				}
				break;
			case MENU_DELETE:
				delete();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The WeChat API and the Tencent instance are created before the layout so that the share
		// listeners can use them later.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		setContentView(R.layout.article_content);

		progressDialog = new ProgressDialog(this);

		// Parent frame that MyChromeClient empties and refills when video goes full screen.
		parentLayout = (FrameLayout) findViewById(R.id.frameLayout);

		controller = Controller.getController(this);
		dataReciver = controller.getDataReciver();
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		initStaticValues();
		findViews();

		// On recreation, WebView history and the flags are restored before the posted handler
		// messages run, so init sees the restored article and mode flags.
		if (savedInstanceState != null) {
			// 方向改变时恢复WebView的内容
			webView.restoreState(savedInstanceState);
			controller.setUyghurLanguage(savedInstanceState
					.getBoolean("tbl"));
			isVideo = savedInstanceState.getBoolean(TAG_BUNDLE_IS_VIDEO);
			isEnrrepreneurs = savedInstanceState
					.getBoolean(TAG_BUNDLE_IS_ENTREPRENEURS);
			isFromMyChannel = savedInstanceState
					.getBoolean(TAG_BUNDLE_IS_FROM_MY_CHANNEL);
			catagoryIdFromBundle = savedInstanceState
					.getInt(TAG_BUNDLE_CATAGORY_ID_FROM_BUNDLE);
			article = (Article) savedInstanceState
					.getSerializable(TAG_BUNDLE_ARTICLE);
			lastedMoreArticleId = savedInstanceState
					.getInt(TAG_BUNDLE_LASTED_MORE_ARTICLE_ID);
			lastedMoreCatId = savedInstanceState
					.getInt(TAG_BUNDLE_LASTED_MORE_CAT_ID);
			isAdv = savedInstanceState.getBoolean(TAG_BUNDLE_IS_ADV);
			isFromPush = savedInstanceState.getBoolean(TAG_BUNDLE_IS_FROMN_PUSH);
			isFromEdit = savedInstanceState.getBoolean(TAG_BUNDLE_IS_FROMN_EDIT);
		}

		// Both messages are queued, not run, so initTitle and init execute after onCreate returns.
		// By then initWebViewProperties has configured the WebView and the intent extras below
		// have been read.
		handler.sendEmptyMessage(TITLE_INIT);
		initWebViewProperties();
		handler.sendEmptyMessage(INIT_VIEW);
		controller.setArticleViewAct(this);
		// Read after the restore, so these intent values replace any saved ones.
		isFromMyChannel = getIntent().getBooleanExtra(TAG_BUNDLE_FROM_MY_CHANNEL, false);
		catagoryIdFromBundle = getIntent().getIntExtra(TAG_BUNDLE_CATAGORY_ID, 0);
		MyApplication.getStaticInstance().onConfigurationChanged(getResources().getConfiguration());
		// A positive category other than 99 hides the share button; initQuickActionGrid uses the
		// same test to skip building the share grid.
		if (catagoryIdFromBundle > 0 && catagoryIdFromBundle != 99) {
			if (share != null) {
				share.setVisibility(View.GONE);
			}
		}
		// Video articles switch to sensor-driven rotation after a two-second delay.
		if(isVideo) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}, 2000);
		}
	}

	/**
	 * Receives the batch GetDataTask fetched on a worker thread and passes it to page script on
	 * the main thread. Any non-null list is serialized with Gson, so an empty list still reaches
	 * loadMore as [], and only a null list ends in setDataFinished. The Arabic comma, question
	 * mark and semicolon are wrapped in span tags before getUyPFStr runs, and the result is placed
	 * in a single-quoted script literal.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				List<Article> articleList = (List<Article>) msg.obj;
				if (articleList != null) {
					String jsonData = new Gson().toJson(articleList);
					if (jsonData != null && !jsonData.equals("")) {
						webView.loadUrl("javascript:loadMore('"
								+ UyghurCharUtilities
										.getUtilities(ArticleViewAct.this)
										.getUyPFStr(
												jsonData
														.replace("\u060c",
																"<span>\u060c</span>")
														.replace("\u061f",
																"<span>\u061f</span>")
														.replace("\u061b",
																"<span>\u061b</span>"),
												true) + "')");
						return;
					}
				}
			}
			webView.loadUrl("javascript:setDataFinished();");
		}
	};

	private void initStaticValues() {
		// Reads the entrepreneurs and video flags from the intent. Both default to false and are
		// overwritten by saved state on recreation.
		isEnrrepreneurs = getIntent().getBooleanExtra(TAG_NAME_KARHANICHI,
				false);
		isVideo = getIntent().getBooleanExtra(TAG_NAME_VIDEO, false);

	}

	private void initTitle() {
		// Shows the title extra when there is one; without it, the title text is left as it is.
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra(TAG_NAME_TITLE) != null) {
			if (titleText != null) {
				titleText.setText(this.getIntent().getStringExtra(
						TAG_NAME_TITLE));
			} else {
				titleText.setText("   ");
			}
		}
	}

	/**
	 * 加载数据...
	 */
	private void init() {
		// 获取用户配置信息
		userProperties = MyApplication.getStaticInstance().getProperties();
		// 初始化数据库服务
		dbService = new DbService(this);
		// 获取隐藏参数重新封装......
		article = controller.getLastViewsArticle();// 给当前选中的文档赋值
		// Starts from the controller's last viewed article. A whole advertisement entity in
		// ADV_ENTITY replaces it and marks the view as an advertisement, and the connection param
		// is rebuilt from it so setValues fetches that entry.
		if (this.getIntent().getSerializableExtra("ADV_ENTITY") != null) {// 广告
			isAdv = true;
			article = (Article) this.getIntent().getSerializableExtra(
					"ADV_ENTITY");
			getIntent().putExtra(ArticleViewAct.TAG_BUNDLE_PARAM,
					getConnectionParam(article));
		}
		// 接受推送过来的消息
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras()
						.getString(JPushInterface.EXTRA_EXTRA) != null) {

			// The push payload is JSON in the JPush extra. A link field containing http opens the
			// browser and closes this activity. Otherwise an id field of the form
			// article-category, for example 42-7, is split and fetched by setValuesFromPush. A
			// missing id, unparsable JSON, or an id without a dash (ids[1] throws) posts -11,
			// which shows a toast and closes the screen.
			String extras = this.getIntent().getExtras()
					.getString(JPushInterface.EXTRA_EXTRA);

			isFromPush = true;

			try {
				// getString throws when link is absent; that exception is swallowed so that the id
				// branch below still runs.
				String url = new JSONObject(extras).getString("link");
				if (url != null && url.indexOf("http") >= 0) {
					ApplicationUtils.openBrowser(this, url);

					finish();
					return;
				}
			} catch (Exception e) {
				;
			}

			try {
				String id = new JSONObject(extras).getString("id");
				if (id != null) {
					try {
						String[] ids = id.split("-");
						String articleId = ids[0];
						String catId = ids[1];
						this.getIntent().putExtra(ArticleViewAct.TAG_NAME_ARTICLE_ID, articleId);
						handler.sendEmptyMessage(TITLE_INIT);
						setValuesFromPush(articleId, catId);
					} catch (Exception ex) {
						handler.sendEmptyMessage(-11);
					}
				} else {
					handler.sendEmptyMessage(-11);
				}
			} catch (JSONException e) {
				handler.sendEmptyMessage(-11);
			}
		} else {
			// Normal entry: the title is set through the handler, then content is loaded with the
			// param already present in the intent.
			Message msg = new Message();
			if (isAdv) {
				msg.arg1 = -1;
			}
			msg.what = TITLE_INIT;
			handler.sendMessage(msg);
			setValues(false, false);
		}

		if (home != null) {
			home.setOnClickListener(this);
		}
		// Back-swipe gestures are attached only to non-video articles. GESTURR_MODE is 0 in Uyghur
		// mode and 1 otherwise and is passed to BackGestureListener. SET_VIDEO_FROM_PUSH later
		// swaps this listener out if a pushed article turns out to be video.
		if (webView != null && !isVideo) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				int GESTURR_MODE = controller.isUyghurLanguage() ? 0 : 1;
				GestureDetector mGestureDetector = new GestureDetector(
						ArticleViewAct.this, new BackGestureListener(
								ArticleViewAct.this, GESTURR_MODE));

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					return mGestureDetector.onTouchEvent(ev);
				}
			});
		}

	}// end init()

	/**
	 * Builds the server request key. For example, category 7 and id 42 give catid|7,id|42, and a
	 * null article gives an empty string.
	 */
	public static String getConnectionParam(Article article) {
		String param = "";
		if (article != null) {
			param = "catid|" + article.getCatId()
					+ ",id|" + article.getId();
		}
		return param;
	}

	private void findViews() {
		// Views are looked up here once; the animation listeners below drive the progress overlay
		// and the first-time menu setup.
		webView = (WebView) findViewById(R.id.content_webview);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		favorites = (RadioButton) findViewById(R.id.radio_favorites);
		share = (ImageButton) findViewById(R.id.btn_share);
		radio = (ImageButton) findViewById(R.id.btn_radio);
		settings = (RadioButton) findViewById(R.id.radio_settings);
		aboutBtn = (RadioButton) findViewById(R.id.radio_about);
		backgroundDim = findViewById(R.id.background_dim);
		home = (RadioButton) findViewById(R.id.radio_home);
		titleBar = (RelativeLayout) findViewById(R.id.top_bar);
		bottomBar = (LinearLayout) findViewById(R.id.main_tab);
		frameBtns = (LinearLayout) findViewById(R.id.frame_btns);
		titleText = (UTextView) findViewById(R.id.title_text);
		animFadeOut1 = AnimationUtils.loadAnimation(this,
				R.anim.animation_fade_out);
		animFadeOut2 = AnimationUtils.loadAnimation(this,
				R.anim.animation_fade_out);
		animFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.animation_fade_in);
		animFadeIn = AnimationUtils.loadAnimation(this,
				R.anim.animation_fade_in);
		animFadeOut1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (loadingProgress != null) {
					loadingProgress.setVisibility(View.GONE);
				}
			}
		});

		// When the fade-out after a content load ends, the overlay is hidden. If mGrid4Share is
		// null (at first load, and again after onPageStarted clears it), both menus are rebuilt
		// and the bottom-bar buttons are enabled, so those buttons stay inert until content has
		// been shown once.
		animFadeOut2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (progressLayout != null) {
					progressLayout.setVisibility(View.GONE);
				}
				if (mGrid4Share == null) {
					initQuickActionGrid();
					setButtonValueAfterInit();
				}

				// Video articles show a progress dialog, which the delayed task below dismisses
				// 1.5 seconds later if it is still showing.
				if (isVideo) {
					progressDialog.show();
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}, 1500);
			}
		});

		animFadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (progressLayout != null && progressLayout.isShown()) {
					progressLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * 初始化设置菜单和分享菜单
	 */
	private void initQuickActionGrid() {
		// Settings grid order is font size, copy URL and open in browser; the my-channel view adds
		// edit, top (category 99 only) and delete. The MENU_* positions depend on this order.
		mGrid4Set = new QuickActionGrid(this);
		mGrid4Set.addQuickAction(new MyQuickAction(this,
				R.drawable.ofm_font_icon_small, R.string.menu_font_size));
		mGrid4Set.addQuickAction(new MyQuickAction(this,
				R.drawable.ofm_paste_icon_small, R.string.menu_copy_url));
		mGrid4Set.addQuickAction(new MyQuickAction(this,
				R.drawable.ofm_browser_icon_small,
				R.string.menu_open_another_browser));
		if (isFromMyChannel) {
			mGrid4Set.addQuickAction(new MyQuickAction(this,
					R.drawable.ofm_edit_icon_small, R.string.menu_edit));

			if (catagoryIdFromBundle == 99) {
				mGrid4Set.addQuickAction(new MyQuickAction(this,
						R.drawable.ofm_top_icon_small, R.string.menu_top));
			}

			mGrid4Set.addQuickAction(new MyQuickAction(this,
					R.drawable.ofm_delete_icon_small, R.string.menu_delete));
		}
		mGrid4Set.setOnQuickActionClickListener(mActionListener4Set);
		// Dismissing either grid clears the dim layer that the show path in onClick turned on.
		mGrid4Set.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (settings != null) {
					settings.setChecked(false);
				}
				handler.sendEmptyMessage(HIDE_BACKGROUND_DIM);
			}
		});

		// The share grid is built only when the category is not a positive value other than 99,
		// the same test that hides the share button in onCreate.
		if (!(catagoryIdFromBundle > 0 && catagoryIdFromBundle != 99)) {
			mGrid4Share = new QuickActionGrid4Share(this, false);
			mGrid4Share.addQuickAction(new MyQuickAction(this,
					R.drawable.menu_icon_wechat_favorites,
					R.string.menu_to_wechat_favorites));
			mGrid4Share.addQuickAction(new MyQuickAction(this,
					R.drawable.menu_icon_wechat_moments,
					R.string.menu_to_wechat_moments));
			mGrid4Share.addQuickAction(new MyQuickAction(this,
					R.drawable.menu_icon_wechat_friends,
					R.string.menu_to_wechat_friends));

			// Advertisement entries get only the three WeChat items. Other entries add three more
			// whose order depends on language: Tencent Weibo, QQ Zone, Sina Weibo in Uyghur mode,
			// otherwise Sina Weibo, QQ Zone, Tencent Weibo, matching the position fields in
			// mActionListener4Share.
			if (!isAdv) {
				if (controller.isUyghurLanguage()) {
					mGrid4Share.addQuickAction(new MyQuickAction(this,
							R.drawable.menu_icon_tengxun_weibo,
							R.string.menu_to_tengxun_weibo));
				} else {
					mGrid4Share.addQuickAction(new MyQuickAction(this,
							R.drawable.menu_icon_sina_weibo,
							R.string.menu_to_sina_weibo));
				}
				mGrid4Share
						.addQuickAction(new MyQuickAction(this,
								R.drawable.menu_icon_qzone,
								R.string.menu_to_qzone));

				if (!controller.isUyghurLanguage()) {
					mGrid4Share.addQuickAction(new MyQuickAction(this,
							R.drawable.menu_icon_tengxun_weibo,
							R.string.menu_to_tengxun_weibo));
				} else {
					mGrid4Share.addQuickAction(new MyQuickAction(this,
							R.drawable.menu_icon_sina_weibo,
							R.string.menu_to_sina_weibo));
				}
			}

			mGrid4Share.setOnQuickActionClickListener(mActionListener4Share);
			mGrid4Share.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					handler.sendEmptyMessage(HIDE_BACKGROUND_DIM);
				}
			});
		}

	}

	/**
	 * 分享到腾讯微博
	 */
	private void shareToTengxunWeibo() {
		// mWeibo is built once per activity, with the token of whichever QQAuth applies at that
		// moment, and later shares reuse it.
		if (mWeibo == null) {
			if (isAdv) {
				mWeibo = new Weibo(ArticleViewAct.this, mQQAuth.getQQToken());
			} else {
				mWeibo = new Weibo(ArticleViewAct.this, BaseAct.getInstance().mQQAuth.getQQToken());
			}
		}
		AQuery aq = new AQuery(this);
		// The thumbnail is taken only from the AQuery cache. When it was never cached, the share
		// is text only: the title, a space, then the wap URL.
		File imgFile = aq.getCachedFile(article.getThumbnail(this));

		if (imgFile == null) {// 缩略图未缓存时只分享文字
			// In Uyghur mode the title goes through getUKYFromUy before it is sent; the other
			// language sends it as is.
			mWeibo.sendText((controller.isUyghurLanguage() ? UyghurCharUtilities.getUtilities(this).getUKYFromUy(
					article.getShareTitle()) : article.getShareTitle()) + " " + article.getWapUrl(this),
					new TQQApiListener(4));
		} else if (isAdv) {
			if (controller.isUyghurLanguage()) {
				mWeibo.sendPicText(
						UyghurCharUtilities.getUtilities(this).getUKYFromUy(
								article.getShareTitle())
								+ " "
								+ article.getWapUrl(this), imgFile
								.getAbsolutePath(),
						new TQQApiListener(4));
			} else {
				mWeibo.sendPicText(article.getShareTitle() + " "
						+ article.getWapUrl(this), imgFile.getAbsolutePath(),
						new TQQApiListener(4));
			}
		} else {
			if (controller.isUyghurLanguage()) {
				mWeibo.sendPicText(
						UyghurCharUtilities.getUtilities(this).getUKYFromUy(
								article.getShareTitle())
								+ " "
								+ article.getWapUrl(this), imgFile
								.getAbsolutePath(),
						new TQQApiListener(4));
			} else {
				mWeibo.sendPicText(article.getShareTitle() + " "
						+ article.getWapUrl(this), imgFile.getAbsolutePath(),
						new TQQApiListener(4));
			}
		}
		// This toast appears as soon as the request is sent; TQQApiListener of type 4 shows the
		// success toast when the request completes.
		UIHelper.showToast(this, R.string.sharing, Toast.LENGTH_SHORT);

	}

	/**
	 * 分享到QQ空间
	 */
	private void doShareToQzone(Bundle params, Tencent tencent) {
		// Type 2 marks the listener as a QZone share, so its onComplete shows the success toast.
		if (tencent != null) {
			tencent.shareToQzone(this, params, new TQQApiListener(2));
		}
	}

	private WebpageObject getWebpageObj() {

		// Builds the Weibo web-page card. Its title and default text carry the right-to-left mark
		// in Uyghur mode, and the action URL is the article's wap page.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		if (isAdv) {
			if (controller.isUyghurLanguage()) {
				mediaObject.title = "\u202b" + article.getShareTitle();
			} else {
				mediaObject.title = article.getShareTitle();
			}
		} else {
			if (controller.isUyghurLanguage()) {
				mediaObject.title = "\u202b" + article.getShareTitle();
			} else {
				mediaObject.title = article.getShareTitle();
			}
		}
		mediaObject.description = "\nwww.news-portal.example\n0000-0000000";

		// The bundled logo is decoded on every call but used only when the article thumbnail is
		// missing from the AQuery cache.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_share);
		AQuery aq = new AQuery(this);
		Bitmap imgBitmap = aq
				.getCachedImage(article.getThumbnail(ArticleViewAct.this));
		if (imgBitmap != null) {
			mediaObject.setThumbImage(imgBitmap);
		} else {
			mediaObject.setThumbImage(thumb);
		}

		mediaObject.actionUrl = article.getWapUrl(this);
		if (controller.isUyghurLanguage()) {
			mediaObject.defaultText = "\u202b" + article.getShareTitle();
		} else {
			mediaObject.defaultText = article.getShareTitle();
		}
		return mediaObject;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void initWebViewProperties() {
		// Caching is off and file access is disabled, so the WebView renders whatever
		// loadDataWithBaseURL hands it and fetches remote resources fresh.
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		// 读取字体位置
		int fontSizePosition = Controller
				.getController(ArticleViewAct.this)
				.getContext()
				.getUserPropertiesIntegerValue(ArticleViewAct.this,
						"FontSizePosition", 1);
		// FontSizePosition defaults to 1 (NORMAL). A stored value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException, which falls back to NORMAL.
		try {
			webView.getSettings().setTextSize(FONT_SIZES[fontSizePosition]);
		} catch (Exception e) {

			webView.getSettings().setTextSize(FONT_SIZES[1]);
		}
		flagNoImage = false;
		// flagNoImage is re-read on each configuration pass; loadDataFromDB and setValues both
		// consult it.
		if (controller.getContext().getUserPropertiesBooleanValue(this,
				"ArticleNoImage")) {
			flagNoImage = true;
		}
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);

		// Text articles get a software layer on API 11 and above. Video articles keep the default
		// layer, and SET_VIDEO_FROM_PUSH switches to a hardware layer when a pushed article turns
		// out to be video.
		if (ApplicationUtils.getSDKVersionNumber() >= 11 && !isVideo) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Exposes RelativeArticleMethods to page script as itemMethods. Its inner handler is
		// created here on the main thread, so the messages it receives are handled there.
		RelativeArticleMethods relativeItemsMethods = new RelativeArticleMethods();
		webView.addJavascriptInterface(relativeItemsMethods, "itemMethods");
		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);
	}

	private void getLastedData() {

		// Runs on a GetDataTask worker thread. It asks for items after the position page script
		// last reported and hands the list to mHandler, because the WebView may only be touched on
		// the main thread.
		List<Article> articleList = dataReciver.getListByCatagoryOnRefresh(
				null, lastedMoreArticleId, lastedMoreCatId, 99, 1, 0);
		Message msg = new Message();
		msg.obj = articleList;
		mHandler.sendMessage(msg);
	}

	/**
	 * Exists only to move getLastedData off the main thread; the result it returns is not used.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			getLastedData();
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 从本地数据库加载文章内容
	 * 
	 * @param isFromRelative
	 *            是否来自相关文章, 是则先滚动到顶部
	 */
	private boolean setValuesFromDB(boolean isFromRelative) {
		// Returns true only when a stored copy exists. Stored copies are keyed id-catId, so
		// article 42 in category 7 is 42-7. The lookup replaces the field with the stored copy or
		// with null, in which case -11 closes the screen. With no article at all, the activity
		// finishes.
		if (isFromRelative) {
			handler.sendEmptyMessage(FROM_RELATIVE_BEFORE);
		}

		if (article != null) {
			article = dbService.get(article.getId() + "-"
					+ article.getCatId());
			if (article != null) {
				loadDataFromDB(article, isFromRelative);
				return true;
			} else {
				handler.sendEmptyMessage(-11);
			}
		} else {
			this.finish();
		}
		return false;
	}

	private void setValuesFromPush(final String articleId, final String catId) {
		// A fresh Controller is created if none is set, because this can run from onNewIntent
		// before or after init.
		if (controller == null) {
			controller = new Controller(this);
		}
		final GeneralDataReciver dataReciver = controller.getDataReciver();
		/**
		 * 获取文档信息需要一个子线程去处理...
		 */

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The fetch runs on its own thread. A video result sets isVideo and schedules
				// SET_VIDEO_FROM_PUSH one second later. A found article then becomes the current
				// one, its param is written to the intent, and setValues loads the content from
				// this same thread.
				Article article = dataReciver.getArticleById(articleId, catId);
				if (article != null && article.isVideo()) {
					isVideo = true;

					Message msg = new Message();
					msg.what = SET_VIDEO_FROM_PUSH;
					handler.sendMessageDelayed(msg, 1000);
				}
				if (article != null) {
					ArticleViewAct.this.article = article;
					getIntent().putExtra(ArticleViewAct.TAG_BUNDLE_PARAM,
							getConnectionParam(article));
					setValues(false, false);
				} else {
					handler.sendEmptyMessage(-11);
				}
			}
		}).start();
	}

	private void loadDataFromDB(Article article, boolean isFromRelative) {
		// Renders stored HTML. Offline or in no-image mode it first strips images and the embedded
		// page blocks, because none of them can load.
		String htmlData = article.getContent();
		if (!ApplicationUtils.checkDataConnectionState(getApplicationContext(),
				false) || flagNoImage) {
			// 离线或无图模式下去除图片
			String regEx_script = "<\\s*img\\s+([^>]*)\\s*>";
			// Removes every img tag case-insensitively; for example <img src="a.jpg" > becomes
			// empty. Then every &nbsp; entity is deleted.
			Pattern p_script = Pattern.compile(regEx_script,
					Pattern.CASE_INSENSITIVE);
			Matcher m_script = p_script.matcher(htmlData);
			if (m_script.find()) {
				htmlData = m_script.replaceAll("");
			}
			htmlData = htmlData.replaceAll("&nbsp;", "");

			// 去除相关文档推荐
			Pattern p = Pattern.compile(
					"<div id=\"relative\"(?:[^>\"']|\"[^\"]*\"|'[^']*')*>(.*?)(?=</div>)",
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			// This and the two patterns below consume the opening div with id relative, player or
			// praise, plus its content up to the first </div>. The lookahead keeps that closing
			// tag, so <div id="praise" class="p">Like</div> becomes just </div>.
			Matcher m = p.matcher(htmlData);
			if (m.find()) {
				htmlData = m.replaceAll("");
			}

			// 去除嵌入视频
			Pattern p_ = Pattern.compile(
					"<div id=\"player\"(?:[^>\"']|\"[^\"]*\"|'[^']*')*>(.*?)(?=</div>)",
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher m_ = p_.matcher(htmlData);
			if (m_.find()) {
				htmlData = m_.replaceAll("");
			}

			// 去除点赞按钮
			Pattern p__ = Pattern.compile(
					"<div id=\"praise\"(?:[^>\"']|\"[^\"]*\"|'[^']*')*>(.*?)(?=</div>)",
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher m__ = p__.matcher(htmlData);
			if (m__.find()) {
				htmlData = m__.replaceAll("");
			}
		}

		// Content with a table uses NORMAL layout so the table keeps its width; otherwise the text
		// is fitted to a single column.
		if (htmlData.indexOf("<table") >= 0) {
			webView.getSettings()
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		} else {
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		}

		// getStaticHtml has a single $ placeholder, and String.replace is literal, so $ characters
		// inside the content are inserted unchanged.
		webView.loadDataWithBaseURL("",
				getStaticHtml().replace("$", htmlData), "text/html", "UTF-8",
				null);
		// Fades the overlay out; the animation's end listener builds the menus if they are
		// missing.
		handler.sendEmptyMessage(PROGRESS_LAYOUT_DISMISS);
	}

	private void setValues(boolean isFromDb, boolean isFromRelative) {
		boolean isConnective = ApplicationUtils.checkDataConnectionState(this,
				false);
		// Offline, content comes straight from the database with no network attempt.
		if (!isConnective) {
			setValuesFromDB(isFromRelative);
		} else {
			// A related article is never treated as an advertisement, so isAdv is cleared and the
			// param is rebuilt from the new article before the fade-in and scroll to top.
			if (isFromRelative) {
				isAdv = false;
				getIntent().putExtra(ArticleViewAct.TAG_BUNDLE_PARAM,
						getConnectionParam(article));
				handler.sendEmptyMessage(FROM_RELATIVE_BEFORE);
			}
			// The tablet and no-image flags travel to the server as the strings true or false.
			String tablet = "";
			if (ApplicationUtils.isTabletDevice(this)) {
				tablet = "true";
			} else {
				tablet = "false";
			}
			// 再次确认
			if (isAdv) {
				flagNoImage = false;
			}
			final String s1 = tablet;
			final String noImage = flagNoImage ? "true" : "false";
			// The param is read from the intent here, so callers must put TAG_BUNDLE_PARAM there
			// before calling; openNews does this through the isFromRelative path.
			param = getIntent().getStringExtra(ArticleViewAct.TAG_BUNDLE_PARAM);
			new Thread(new Runnable() {
				public void run() {// 访问数据获取详情....
					HttpConnectionHelper helper = new HttpConnectionHelper(
							getApplicationContext(), controller);
					String htmlData = helper.getResult4Con(param, s1, noImage);
					// A reply is treated as content only if it is non-empty and contains Fenletro
					// after its first character. Anything else, such as an error page without that
					// word, falls back to the database copy.
					if (!htmlData.equals("") && htmlData.indexOf("Fenletro") > 0) {
						// Removes double-quoted attributes whose names end in style, width,
						// height, on or align; for example, <td width="300" class="c"> becomes <td
						// class="c">. This lets content size itself to the WebView.
						Pattern patternClass = Pattern
								.compile("(style|width|height|on|align)=\"[^\"]*\"");
						Matcher matcher = patternClass.matcher(htmlData);
						if (matcher.find()) {
							htmlData = matcher.replaceAll("");
						}
						// The layout change has to happen on the main thread because this code
						// runs on the fetch thread.
						if (htmlData.indexOf("<table") > 0) {
							runOnUiThread(new Runnable() {
								public void run() {
									webView.getSettings().setLayoutAlgorithm(
											WebSettings.LayoutAlgorithm.NORMAL);
								}
							});
						}
						/**
						 * 过滤embed
						 */
						if (htmlData.indexOf("<embed") > 0) {
							// Removes each embed element together with its body. The non-greedy
							// match removes two consecutive embeds separately instead of
							// everything between them.
							String regEx_script = "<embed[^>]*?>[\\s\\S]*?<\\/embed>";
							Pattern p_script = Pattern.compile(regEx_script,
									Pattern.CASE_INSENSITIVE);
							Matcher m_script = p_script.matcher(htmlData);
							htmlData = m_script.replaceAll("");
						}
						/**
						 * 过滤object
						 */
						if (htmlData.indexOf("<object") > 0) {
							String regEx_script = "<object[^>]*?>[\\s\\S]*?<\\/object>";
							Pattern p_script = Pattern.compile(regEx_script,
									Pattern.CASE_INSENSITIVE);
							Matcher m_script = p_script.matcher(htmlData);
							htmlData = m_script.replaceAll("");
						}
						htmlData = htmlData.replaceAll("&nbsp;", "");
						// If the field has lost its article or its title, the controller's last
						// viewed article is used. The cleaned HTML becomes that article's content,
						// and with SaveAutomatically on, non-video articles are stored so
						// setValuesFromDB can show them offline.
						if (article == null || article.getTitle() == null) {
							article = controller.getLastViewsArticle();
						}
						if (article != null) {
							article.setContent(htmlData);
							if (controller
									.getContext()
									.getUserPropertiesBooleanValue(
											ArticleViewAct.this,
											"SaveAutomatically")
									&& !isVideo) {
								dbService.save(article);
							}
						}
						String loadData = htmlData;
						// Hands the HTML to the main thread as what-code 1, where it is wrapped
						// and loaded.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = loadData;
						handler.sendMessage(msg);

					} else {
						// The fallback runs on the main thread. If there is no stored copy, a
						// Timer thread posts -11 one second later.
						runOnUiThread(new Runnable() {
							public void run() {
								boolean isSuccess = setValuesFromDB(false);
								if (!isSuccess) {
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											handler.sendEmptyMessage(-11);
										}
									}, 1000);
								}
							}
						});
					}
				}
			}).start();
		}
	}

	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_VIDEO_FROM_PUSH:
				// Pushed video needs rotation and a hardware layer, and the gesture listener is
				// replaced by one returning false so touches reach the video controls.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				if (ApplicationUtils.getSDKVersionNumber() >= 11) {
					webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				webView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				break;
			case -11:
				// Shared failure exit: the toast says offline or network error depending on the
				// current connection, the overlay is hidden, and onBackPressed closes the screen
				// unless video is full screen.
				boolean isConnective = ApplicationUtils
						.checkDataConnectionState(ArticleViewAct.this, false);
				if (!isConnective)
					UIHelper.showToast(ArticleViewAct.this,
							R.string.toast_text_the_phone_not_online,
							Toast.LENGTH_SHORT);
				else
					UIHelper.showToast(ArticleViewAct.this,
							R.string.toast_text_network_error,
							Toast.LENGTH_SHORT);

				if (progressLayout != null && progressLayout.isShown()) {
					progressLayout.setVisibility(View.GONE);
				}
				onBackPressed();
				break;
			case SHOW_BACKGROUND_DIM: {
				// The dim layer sits behind the open menus and the progress dialog; the isShown
				// checks make repeated show or hide messages harmless.
				if (!backgroundDim.isShown()) {
					backgroundDim.setVisibility(View.VISIBLE);
				}
				break;
			}
			case HIDE_BACKGROUND_DIM: {
				if (backgroundDim.isShown()) {
					backgroundDim.setVisibility(View.GONE);
				}
				break;
			}
			case FROM_RELATIVE_BEFORE: {
				// Fades the progress overlay in over the old page and scrolls it to the top 150 ms
				// later, before the new content arrives.
				progressLayout.startAnimation(animFadeIn);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (webView != null) {
							webView.scrollTo(0, 0);
						}
					}
				}, 150);
				break;
			}

			case SET_TAB_ITEM_4_FAVORITES: {
				// Sent by onPageFinished when the article is already in favorites.
				setTabItemToChecked(R.id.radio_favorites);
				break;
			}

			case PROGRESS_LAYOUT_DISMISS: {
				progressLayout.startAnimation(animFadeOut2);
				break;
			}
			case 1: {
				// Content fetched by setValues is wrapped in the XHTML shell and loaded, then the
				// overlay fades out.
				String htmlData = (String) msg.obj;
				webView.loadDataWithBaseURL("",
						getStaticHtml().replace("$", htmlData).toString(),
						"text/html", "utf-8", null);
				progressLayout.startAnimation(animFadeOut2);
				break;
			}

			case 4: {
				// Runs init after onCreate, once the WebView has been configured.
				init();
				break;
			}
			case TITLE_INIT: {
				initTitle();
				break;
			}
			case TAG_RESULT_SUCCESS_TOP: {
				// Message 33 closes the progress dialog that setTop or delete opened.
				handler.sendEmptyMessage(33);
				UIHelper.showToast(ArticleViewAct.this,
						R.string.toast_text_article_top_success,
						Toast.LENGTH_SHORT);
				break;
			}
			case TAG_RESULT_SUCCESS_DELETE: {
				// Returns RESULT_CODE_ARTICLE_DELETE with the article so the caller can remove it,
				// then leaves through onBackPressed.
				handler.sendEmptyMessage(33);
				UIHelper.showToast(ArticleViewAct.this,
						R.string.toast_text_article_delete_success,
						Toast.LENGTH_SHORT);

				Intent data = new Intent();
				data.putExtra("article", article);
				setResult(RESULT_CODE_ARTICLE_DELETE, data);
				onBackPressed();
				break;
			}
			case TAG_RESULT_ERROR: {
				handler.sendEmptyMessage(33);
				boolean isConnectiive = ApplicationUtils
						.checkDataConnectionState(ArticleViewAct.this, false);
				if (!isConnectiive)
					UIHelper.showToast(ArticleViewAct.this,
							R.string.toast_text_the_phone_not_online,
							Toast.LENGTH_SHORT);
				else
					UIHelper.showToast(ArticleViewAct.this,
							R.string.toast_text_network_error,
							Toast.LENGTH_SHORT);
				break;
			}
			case 33: {
				// 33 hides and 44 shows the progress dialog together with the dim layer;
				// SubscribeTask, UnSubscribeTask and the top and delete results use them.
				if (progressDialog != null) {
					handler.sendEmptyMessage(HIDE_BACKGROUND_DIM);
					progressDialog.dismiss();
				}
				break;
			}
			case 44: {
				if (progressDialog != null) {
					handler.sendEmptyMessage(SHOW_BACKGROUND_DIM);
					progressDialog.show();
				}
				break;
			}
			}
		};
	};

	private void showFontSizeAlertDialogRadio() {
		// Opens the size dialog preselected with the stored FontSizePosition; the choice comes
		// back through onFontSizeChange.
		FontSizeAlertDialogRadio dr = new FontSizeAlertDialogRadio(this,
				Controller
						.getController(ArticleViewAct.this)
						.getContext()
						.getUserPropertiesIntegerValue(
								ArticleViewAct.this,
								"FontSizePosition",
								1));
		dr.show();
	}

	@Override
	public void onFontSizeChange(int position) {
		// position must be 0 to 2, since FONT_SIZES is indexed before the switch. The choice is
		// saved through userProperties, which init sets, then the article is re-rendered from its
		// in-memory content.
		webView.getSettings().setTextSize(FONT_SIZES[position]);
		switch (position) {
		case 0: {
			if (userProperties != null) {
				userProperties.setProperty("FontSizePosition", "0");
				MyApplication.getStaticInstance()
						.setProperties(userProperties);
			}
			break;
		}
		case 1: {
			if (userProperties != null) {
				userProperties.setProperty("FontSizePosition", "1");
				MyApplication.getStaticInstance()
						.setProperties(userProperties);
			}
			break;
		}
		case 2: {
			if (userProperties != null) {
				userProperties.setProperty("FontSizePosition", "2");
				MyApplication.getStaticInstance()
						.setProperties(userProperties);
			}
			break;
		}
		default:
			break;
		}
		if (article != null) {
			loadDataFromDB(article, false);
		}
	}

	private String getStaticHtml() {
		// Shell around the content; loadDataFromDB and handler code 1 replace its one $ with the
		// article HTML.
		String staticHtml = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "$" + "</html>";
		return staticHtml;
	}

	public class MyChromeClient extends WebChromeClient {
		/**
		 * Handles HTML5 video full screen, and acts only for video articles.
		 */
		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			if (isVideo) {
				isVideoFullscreen = true;
				titleBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				// A second show request while a custom view is already up is refused at once
				// through that view's callback.
				if (myView != null) {
					callback.onCustomViewHidden();
					return;
				}
				// The WebView and frame buttons are removed so the video view fills the black
				// parent; onHideCustomView adds them back in the same order.
				parentLayout.removeView(webView);
				parentLayout.removeView(frameBtns);
				parentLayout.setBackgroundColor(android.graphics.Color.BLACK);
				parentLayout.addView(view);
				myView = view;
				myCallBack = callback;
				if (toggledFullscreenCallback != null) {
					toggledFullscreenCallback.toggledFullscreen(true);
				}
			}
		}

		@Override
		public void onHideCustomView() {
			// Restores the bars, page and buttons only when full screen was entered through
			// onShowCustomView, then releases the stored callback.
			if (isVideo && isVideoFullscreen) {
				titleBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				if (myView == null) {
					return;
				}
				parentLayout.removeView(myView);
				parentLayout.setBackgroundColor(android.graphics.Color.WHITE);
				myView = null;
				parentLayout.addView(webView);
				parentLayout.addView(frameBtns);
				myCallBack.onCustomViewHidden();
				if (toggledFullscreenCallback != null) {
					toggledFullscreenCallback.toggledFullscreen(false);
				}
			}
		}
	}

	private interface ToggledFullscreenCallback {
		/**
		 * Notified on entering and leaving video full screen; the instance below sets the window
		 * flags.
		 */
		void toggledFullscreen(boolean fullscreen);
	}

	private FrameLayout parentLayout = null;
	private WebChromeClient chromeClient = null;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	/**
	 * Full screen sets the fullscreen and keep-screen-on window flags, plus low-profile system UI
	 * on API 14 and above. Leaving clears the same flags and updates isVideoFullscreen, which
	 * onBackPressed reads.
	 */
	private ToggledFullscreenCallback toggledFullscreenCallback = new ToggledFullscreenCallback() {
		@SuppressLint("NewApi")
		@Override
		public void toggledFullscreen(boolean fullscreen) {
			if (fullscreen) {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT >= 14) {
					getWindow()
							.getDecorView()
							.setSystemUiVisibility(
									View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			} else {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
				attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT >= 14) {
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}
			isVideoFullscreen = fullscreen;
		}
	};

	/**
	 * When true, back presses are passed to page script instead of closing the activity.
	 */
	private boolean isVideoFullscreen;

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// If the article is already in favorites, the favorites button is made unclickable and
			// shown as checked.
			if (article != null) {
				if (dbService.findFromFavorites(article)) {
					if (favorites != null) {
						favorites.setClickable(false);
					}
					handler.sendEmptyMessage(SET_TAB_ITEM_4_FAVORITES);
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Clearing mGrid4Share makes the next content fade-out rebuild the menus, so a related
			// article or a new push gets menus that match its flags.
			mGrid4Share = null;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView on the article; every navigation opens in the
			// external browser instead.
			ApplicationUtils.openBrowser(ArticleViewAct.this, url);
			return true;
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			WebResourceResponse response = null;
			// On API levels above 10 the default handling is used; older levels return null
			// directly. Either way the WebView loads the resource itself.
			if (Build.VERSION.SDK_INT > 10) {
				response = super.shouldInterceptRequest(view, url);
			}
			return response;
		}
	}

	private void cancelVideoFullScrenn() {
		// Asks page script to leave full screen, so the page handles exiting the video rather than
		// the activity.
		if (webView != null) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					if (webView != null) {
						webView.loadUrl("javascript:onBackPressed();");
					}
				}
			});
		}
	}

	private void pauseVideo() {
		// Pauses only the first video element on the page; it is used on headset unplug and before
		// opening the about screen.
		if (webView != null) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					if (webView != null) {
						webView.loadUrl("javascript:document.getElementsByTagName('video')[0].pause();");
					}
				}
			});
		}
	}

	/**
	 * Methods called by page script. They run on the WebView's JavaScript bridge thread, not the
	 * main thread, so UI work is passed through handlers, runOnUiThread or AsyncTask.
	 */
	private class RelativeArticleMethods {
		/**
		 * Created on the main thread. play sends it a message so that radio state and the radio
		 * button are cleared there before article audio starts.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (controller.isRadioPlaying()) {
					if (controller.getRadioButton() != null
							&& controller.getRadioButton().isSelected()) {
						controller.getRadioButton().setSelected(false);
					}
					controller.setRadioPlaying(false);
				}
			}
		};

		@JavascriptInterface
		public void openNews(int id, int catId, String thumbnail, String time,
				String title, String sound) {
			// Opens a related article in place. Article audio is released unless the radio is
			// playing, a minimal Article is built from the page's arguments and stored as last
			// viewed, and setValues fetches it with the related-article fade and scroll.
			if (!controller.isRadioPlaying()) {
				MyApplication.getStaticInstance().player.releasePlayer();
			}
			getIntent().putExtra(TAG_NAME_ARTICLE_ID, id);
			handler.sendEmptyMessage(TITLE_INIT);

			article = new Article(title, thumbnail, id, catId, time, sound,
					isVideo, null);
			controller.setLastViewsArticle(article);
			setValues(false, true);
		}

		@JavascriptInterface
		public void getLastedMoreArticleId(int id, int catId) {
			lastedMoreArticleId = id;
			lastedMoreCatId = catId;
		}

		@JavascriptInterface
		public void getMoreData() {
			new GetDataTask().execute();
		}

		@JavascriptInterface
		public void play(final String path) {
			if (path != null) {
				mHandler.sendEmptyMessage(0);
				MyApplication.getStaticInstance().player
						.connectPlayer(new OutputCommand() {
							public void connected(Output output) {
								controller.setRadioPlaying(false);
								Track track = new Track(path);
								output.play(track, null);
								output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										webView.loadUrl("javascript:onPlayCompleted()");
									}
								});
							}
						});
			}
		}

		@JavascriptInterface
		public void stopPlaying() {
			MyApplication.getStaticInstance().player.releasePlayer();
		}

		@JavascriptInterface
		public void onPlay() {
			// Called when page audio starts; the headset receiver is registered only once, then
			// kept until onDestroy.
			setupPhoneHandlers();
		}

		@JavascriptInterface
		public void praise(int id, int catId) {
			try {
				dataReciver.praise(id, catId);
				runOnUiThread(new Runnable() {
					public void run() {
						webView.loadUrl("javascript:praiseCallBack()");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void subscribe(int channelId) {
			if (controller.getUser() == null) {
				CustomToast.makeText(
						ArticleViewAct.this,
						getString(R.string.toast_text_please_login_first),
						Toast.LENGTH_LONG).show();
			} else {
				new SubscribeTask().execute(channelId);
			}
		}

		@JavascriptInterface
		public void unSubscribe(int channelId) {
			if (controller.getUser() == null) {
				CustomToast.makeText(
						ArticleViewAct.this,
						getString(R.string.toast_text_please_login_first),
						Toast.LENGTH_LONG).show();
			} else {
				new UnSubscribeTask().execute(channelId);
			}
		}

		@JavascriptInterface
		public void openChannel(int channelUserId, String channelName) {
			ApplicationUtils.openNewsInChannel(ArticleViewAct.this,
					Article.channelInstanse(channelUserId, channelName));
			ArticleViewAct.this.finish();
			if(controller.isUyghurLanguage()){
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
			} else {
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	}

	/**
	 * Shows the dialog (message 44) and then calls the server off the main thread. The result goes
	 * to page script as subscribeCallBack(true or false), false also shows a network-error toast,
	 * and message 33 closes the dialog.
	 */
	private class SubscribeTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			handler.sendEmptyMessage(44);
			return dataReciver.subscription(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (webView != null) {
				webView.loadUrl("javascript:subscribeCallBack(" + result + ")");
			}
			if (!result) {
				UIHelper.showToast(ArticleViewAct.this,
						R.string.toast_text_network_error, Toast.LENGTH_SHORT);
			}
			handler.sendEmptyMessage(33);
		}
	}

	/**
	 * Same flow as SubscribeTask, calling unSubscription and reporting through the same page
	 * callback.
	 */
	private class UnSubscribeTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			handler.sendEmptyMessage(44);
			return dataReciver.unSubscription(params[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (webView != null) {
				webView.loadUrl("javascript:subscribeCallBack(" + result + ")");
			}
			if (!result) {
				UIHelper.showToast(ArticleViewAct.this,
						R.string.toast_text_network_error, Toast.LENGTH_SHORT);
			}
			handler.sendEmptyMessage(33);
		}
	}

	public void onWXSceneTimeline() {
		// Records the article and share type on the controller (1 timeline, 2 session, 3
		// favorites), logs a stats event with the article id, then builds and sends the message
		// off the main thread.
		controller.setLastSharedArticle(article);
		controller.setLastSharedType(1);
		Properties prop = new Properties();
		prop.setProperty("id", article.getId() + "");
		StatService.trackCustomKVEvent(this, "mta_tag_share_wx_timeline_click",
				prop);
		new ShareToWXTimeline().execute();
	}

	public void onWXSceneSession() {
		controller.setLastSharedArticle(article);
		controller.setLastSharedType(2);
		Properties prop = new Properties();
		prop.setProperty("id", article.getId() + "");
		StatService.trackCustomKVEvent(this, "mta_tag_share_wx_session_click",
				prop);
		new ShareToWxSession().execute();
	}

	public void onWXSceneFavorites() {
		controller.setLastSharedArticle(article);
		controller.setLastSharedType(3);
		Properties prop = new Properties();
		prop.setProperty("id", article.getId() + "");
		StatService.trackCustomKVEvent(this,
				"mta_tag_share_wx_favorites_click", prop);
		new ShareToWxFavorites().execute();
	}

	/**
	 * A null type gives just the current milliseconds; "webpage" gives webpage followed by the
	 * milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the WebView state and every flag that onCreate restores; tbl holds the
		// controller's language flag.
		super.onSaveInstanceState(outState);
		if (webView != null) {
			webView.saveState(outState);
		}
		outState.putBoolean("tbl", controller.isUyghurLanguage());
		outState.putBoolean(TAG_BUNDLE_IS_VIDEO, isVideo);
		outState.putBoolean(TAG_BUNDLE_IS_ENTREPRENEURS, isEnrrepreneurs);
		outState.putBoolean(TAG_BUNDLE_IS_FROM_MY_CHANNEL, isFromMyChannel);
		outState.putInt(TAG_BUNDLE_CATAGORY_ID_FROM_BUNDLE,
				catagoryIdFromBundle);
		outState.putSerializable(TAG_BUNDLE_ARTICLE, article);
		outState.putInt(TAG_BUNDLE_LASTED_MORE_ARTICLE_ID, lastedMoreArticleId);
		outState.putInt(TAG_BUNDLE_LASTED_MORE_CAT_ID, lastedMoreCatId);
		outState.putBoolean(TAG_BUNDLE_IS_ADV, isAdv);
		outState.putBoolean(TAG_BUNDLE_IS_FROMN_PUSH, isFromPush);
		outState.putBoolean(TAG_BUNDLE_IS_FROMN_EDIT, isFromEdit);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the radio button with the player and registers this activity with the
		// controller again, since another screen may have replaced it while this one was in the
		// background.
		reInitSoundBtn();
		controller = Controller.getController(this);
		controller.setArticleViewAct(this);
		if (controller.isRadioPlaying() && webView != null) {
			webView.loadUrl("javascript:resetPlayingImg()");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Stops the page and loads a blank URL so that page audio and video end. The controller
		// reference, headset receiver, article audio (unless the radio is playing) and dialog are
		// released before super.onDestroy.
		if (webView != null) {
			setFinishing(true);
			webView.stopLoading();
			if (Build.VERSION.SDK_INT >= 11) {
				webView.onPause();
			}
			webView.loadUrl("about:blank/Fenletro");
		}
		controller.setArticleViewAct(null);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		if (controller.getMediaPlayer() != null
				&& controller.getMediaPlayer().isPlaying()
				&& !controller.isRadioPlaying()) {
			MyApplication.getStaticInstance().player.releasePlayer();
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (webView != null) {
			try {
				webView.stopLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isVideoFullscreen) {
			cancelVideoFullScrenn();
		} else {
			setFinishing(true);
			if (!controller.isRadioPlaying()) {
				MyApplication.getStaticInstance().player.releasePlayer();
			}
			if(isFromPush){
				setResult(101);
			}
			finish();
		}
	}

	private void setTabItemToChecked(int buttonId) {
		// Checks the tab once; for favorites the label changes to the in-favorite text.
		RadioButton button_ = (RadioButton) findViewById(buttonId);
		if (!button_.isChecked()) {
			button_.setChecked(true);
			if (buttonId == R.id.radio_favorites) {
				button_.setText(getString(R.string.is_in_favorite));
			}
		}
	}

	/**
	 * 初始化完成后设置按钮可点击
	 */
	private void setButtonValueAfterInit() {
		// Enables the bottom-bar buttons and hooks them to onClick; it is called only after the
		// first content fade-out, so they stay inert while loading.
		if (favorites != null) {
			favorites.setEnabled(true);
			favorites.setOnClickListener(this);
		}
		if (share != null) {
			share.setClickable(true);
			share.setOnClickListener(this);
		}
		if (radio != null) {
			radio.setClickable(true);
			radio.setOnClickListener(this);
			reInitSoundBtn();
		}
		if (settings != null) {
			settings.setEnabled(true);
			settings.setOnClickListener(this);
		}
		if (aboutBtn != null) {
			aboutBtn.setOnClickListener(this);
		}
		if (titleText != null) {
			titleText.setOnClickListener(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relays any Weibo share reply to onResponse. A push that arrives while this screen is
		// open is handled like the one in init, except that a link does not close the screen and a
		// JSON error in the id is ignored without exiting. Found articles reload in place with the
		// fade-in and scroll to top.
		if (mWeiboShareAPI != null) {
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		if (intent.getExtras() != null
				&& intent.getExtras().getString(JPushInterface.EXTRA_EXTRA) != null) {

			String extras = intent.getExtras().getString(
					JPushInterface.EXTRA_EXTRA);

			try {
				if (isAdv) {
					isAdv = false;
				}
				String url = new JSONObject(extras).getString("link");
				if (url != null && url.indexOf("http") >= 0) {
					ApplicationUtils.openBrowser(this, url);

					return;
				}
			} catch (Exception e) {
				;
			}

			try {
				String id = new JSONObject(extras).getString("id");
				if (id != null) {
					try {
						String[] ids = id.split("-");
						String articleId = ids[0];
						String catId = ids[1];
						this.getIntent().putExtra(ArticleViewAct.TAG_NAME_ARTICLE_ID, articleId);
						handler.sendEmptyMessage(TITLE_INIT);
						handler.sendEmptyMessage(FROM_RELATIVE_BEFORE);
						setValuesFromPush(articleId, catId);
					} catch (Exception ex) {
						handler.sendEmptyMessage(-11);
					}

				} else {
					handler.sendEmptyMessage(-11);
				}
			} catch (JSONException e) {
			}
		}

	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// errCode 0 shows success and 1 shows cancelled; other codes show nothing.
		switch (baseResp.errCode) {
		case 0:
			UIHelper.showToast(this, R.string.shared_success,
					Toast.LENGTH_LONG);
			break;
		case 1:
			UIHelper.showToast(this, R.string.errcode_cancel,
					Toast.LENGTH_LONG);
			break;
		}
	}

	private BroadcastReceiver broadcastReceiver;
	/**
	 * Tracks headset state seen by broadcastReceiver; only a plugged-then-unplugged sequence
	 * triggers the pause.
	 */
	private boolean headsetConnected = false;

	private void setupPhoneHandlers() {
		// ACTION_HEADSET_PLUG is a sticky broadcast, so registration delivers the current state at
		// once. A plugged headset sets the flag, and a later state 0 resets the page's play icon
		// and pauses the video.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (headsetConnected && intent.getIntExtra("state", 0) == 0) {
						headsetConnected = false;
						if (webView != null) {
							webView.loadUrl("javascript:resetPlayingImg()");
							pauseVideo();
						}
					} else if (!headsetConnected
							&& intent.getIntExtra("state", 0) == 1) {
						headsetConnected = true;
					}
				}
			};
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
			registerReceiver(broadcastReceiver, mFilter);
		}
	}

	public void onLoginToQQClick() {
		// Logs in with the all scope only when there is no valid session; success reaches
		// TQQApiListener type 1, which shares to Tencent Weibo.
		if (!mQQAuth.isSessionValid()) {
			mQQAuth.login(this, "all", new TQQApiListener(
					TQQApiListener.TAG_LOGIN_TYPE));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text: {
			onBackPressed();
			break;
		}
		case R.id.radio_about: {
			if (webView != null) {
				pauseVideo();
			}
			ApplicationUtils.toAbout(this);
			break;
		}
		case R.id.radio_settings: {
			// Menus are null until the first content fade-out, so taps before then do nothing; the
			// dim layer is shown only when the grid opens.
			if (mGrid4Set != null) {
				if (!mGrid4Set.isShowing()) {
					handler.sendEmptyMessage(SHOW_BACKGROUND_DIM);
				}
				mGrid4Set.show(v);
			}
			break;
		}

		case R.id.radio_favorites: {
			// Saving to favorites succeeds only with a loaded article; on success the tab is
			// checked and labelled.
			if (dbService != null && article != null
					&& dbService.saveToFavorites(article, isVideo)) {
				UIHelper.showToast(this, R.string.toast_text_article_is_saved,
						Toast.LENGTH_SHORT);
				setTabItemToChecked(R.id.radio_favorites);
			}
			break;
		}

		case R.id.radio_home: {
			// Checks up to ten running tasks for one whose base activity is BaseAct. Without one,
			// the app is restarted before finishing, so home does not simply exit.
			boolean isFromMainTask = false;
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo info : taskList) {
				if (info.baseActivity.getClassName().equals(
						"com.fenletro.platform.BaseAct")) {
					isFromMainTask = true;
				}
			}
			if (!isFromMainTask) {
				MyApplication.getStaticInstance().reStart();
				this.finish();
			} else {
				finish();
			}
			break;
		}

		case R.id.btn_share: {
			if (mGrid4Share != null) {
				if (!mGrid4Share.isShowing()) {
					handler.sendEmptyMessage(SHOW_BACKGROUND_DIM);
				}
				mGrid4Share.show(v);
			}
			break;
		}
		case R.id.btn_radio: {
			if (radio != null) {
				soundClick(radio);
			}
			break;
		}
		}
	}

	private void soundClick(final View v) {
		// Online, finds the first radio list item with a non-empty sound. If the radio is already
		// playing, the player is toggled. Otherwise the page's play icon is reset, and if an
		// article is playing it is released and playback starts 500 ms later; with nothing
		// playing, it starts at once. Offline, radio state is cleared on the controller. A null
		// list, or one with no sound, does nothing.
		boolean isConnective = ApplicationUtils.checkDataConnectionState(this,
				false);
		if (isConnective) {
			if (controller.getRadioList() != null) {
				for (Article listItem : controller.getRadioList()) {
					if (listItem.getSound() != null
							&& !listItem.getSound().equals("")) {
						if (controller.isRadioPlaying()) {
							MyApplication.getStaticInstance().player
									.connectPlayer(new OutputCommand() {
										@Override
										public void connected(Output output) {
											output.toggleByUser(v);
										}
									});
							return;
						} else {
							if (controller.getArticleViewAct() != null
									&& controller.getArticleViewAct()
											.getWebView() != null) {
								controller.getArticleViewAct().getWebView()
										.loadUrl("javascript:resetPlayingImg()");
							}

							if (controller.getPlayingArticle() != null) {
								MyApplication.getStaticInstance().player
										.releasePlayer();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {

										v.setSelected(true);
										controller.setRadioPlaying(true);
										controller.setPlayingBtn(v);
										controller.setRadioButton(v);
										startPlayAudio(listItem);
									}
								}, 500);
								return;
							}
							v.setSelected(true);
							controller.setRadioPlaying(true);
							controller.setPlayingBtn(v);
							controller.setRadioButton(v);
							startPlayAudio(listItem);
							return;
						}
					}
				}
			}
		} else {
			controller.setRadioPlaying(false);
			controller.setPlayingBtn(null);
			controller.setRadioButton(null);
			controller.setPlayingArticle(null);
			UIHelper.showToast(this, R.string.network_error_on_play_service,
					Toast.LENGTH_SHORT);
		}
	}

	public void reInitSoundBtn() {
		// The radio button is selected only when the radio flag is set and the media player is
		// actually playing; otherwise it is cleared.
		if (radio != null) {
			if (controller.isRadioPlaying()
					&& controller.getMediaPlayer() != null) {
				MyApplication.getStaticInstance().player
						.connectPlayer(new OutputCommand() {
							public void connected(Output output) {
								if (controller.getMediaPlayer().isPlaying()) {
									radio.setSelected(true);
									controller.setPlayingBtn(radio);
									controller.setRadioButton(radio);
								} else {
									radio.setSelected(false);
								}
							}
						});
			} else {
				radio.setSelected(false);
			}
		}
	}

	private void startPlayAudio(final Article radioListItem) {
		// First installs a completion listener that advances through the radio list, then starts
		// the track if online. Both calls go through connectPlayer, so the listener is in place
		// before playback begins.
		MyApplication.getStaticInstance().player
				.connectPlayer(new OutputCommand() {
					@Override
					public void connected(Output output) {
						output.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								if (controller.isRadioPlaying()
										&& controller.getRadioList() != null) {
									// indexOf returns -1 for an item not in the list, which gives
									// 0 and stops playback. For a list A, B, C where B has a null
									// sound, finishing A tries B, skips it and plays C. Past the
									// end, the player is released and the button re-synced 500 ms
									// later.
									int secondPlayIndex = controller
											.getRadioList().indexOf(
													controller
															.getPlayingRadioListItem()) + 1;
									if (secondPlayIndex != 0
											&& controller.getRadioList() != null) {
										if (secondPlayIndex < controller
												.getRadioList().size()) {
											Article radioListItemSecondary = controller
													.getRadioList().get(
															secondPlayIndex);
											// 跳过没有音频的条目, 到列表末尾为止
											while (radioListItemSecondary != null
													&& radioListItemSecondary
															.getSound() == null) {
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
									}
									MyApplication.getStaticInstance().player
											.releasePlayer();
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
		/**
		 * 播放音频播放事件
		 */
		boolean isConnective = ApplicationUtils.checkDataConnectionState(this,
				false);
		if (isConnective) {
			// Records the item as playing on the controller, then reports the play for statistics
			// on a separate thread.
			MyApplication.getStaticInstance().player
					.connectPlayer(new OutputCommand() {
						public void connected(Output output) {
							Track track = new Track(radioListItem,
									ArticleViewAct.this);
							output.play(track, null);
							controller
									.setPlayingRadioListItem(radioListItem);
							onStartPlay(radioListItem.getId());
						};
					});
		}
	}

	private void onStartPlay(final int id) {
		if (controller.getDataReciver() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					controller.getDataReciver()
							.requestSoundStatistics4Radio(id + "");
				}
			}).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 101) {
			setValues(false, true);
			if (data != null) {
				String title = data
						.getStringExtra("article_title");
				if (title != null) {
					article.setTitle(title);
				}
			}

			isFromEdit = true;
		}
	}

	private void setTop() {
		// Pins the article through the server. Reply code 99 means success; anything else,
		// including a null reply, posts -11, which closes the screen.
		if (progressDialog != null) {
			progressDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ReturnMessage msg = dataReciver.articleTop(article);
				if (msg != null && msg.getCode() == 99) {
					handler.sendEmptyMessage(TAG_RESULT_SUCCESS_TOP);
				} else {
					handler.sendEmptyMessage(-11);
				}
			}
		}).start();
	}

	private void delete() {
		// Same flow as setTop. Success returns RESULT_CODE_ARTICLE_DELETE with the article and
		// closes the screen.
		if (progressDialog != null) {
			progressDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ReturnMessage msg = dataReciver.articleDelete(article);
				if (msg != null && msg.getCode() == 99) {
					handler.sendEmptyMessage(TAG_RESULT_SUCCESS_DELETE);
				} else {
					handler.sendEmptyMessage(-11);
				}
			}
		}).start();
	}

	@Override
	public void finish() {
		
		// This runs after any result set earlier, such as delete's, so when isFromEdit is true the
		// caller receives the edit code with the current article. The slide direction follows the
		// language.
		if (isFromEdit) {
			Intent data = new Intent();
			data.putExtra("article", article);
			setResult(RESULT_CODE_ARTICLE_EDIT, data);
		}
		super.finish();
		if (controller.isUyghurLanguage()) {
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else {
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	public static final int RESULT_CODE_ARTICLE_EDIT = 1033;
	public static final int RESULT_CODE_ARTICLE_DELETE = 1034;

	/**
	 * requstType selects the completion action: 1 (login) goes on to share to Tencent Weibo, and
	 * the share types 2 and 4 show the success toast. Cancel and error do nothing.
	 */
	private class TQQApiListener implements IUiListener {

		public static final int TAG_LOGIN_TYPE = 1;

		private int requstType;

		@Override
		public void onComplete(Object response) {
			switch (requstType) {
			case TAG_LOGIN_TYPE: {
				shareToTengxunWeibo();
				break;
			}
			default: {
				UIHelper.showToast(ArticleViewAct.this,
						R.string.shared_success, Toast.LENGTH_SHORT);
				break;
			}
			}
		}

		public TQQApiListener(int requstType) {
			this.requstType = requstType;
		}

		@Override
		public void onCancel() {
			switch (requstType) {
			case TAG_LOGIN_TYPE: {
				break;
			}
			}
		}

		@Override
		public void onError(UiError e) {
			switch (requstType) {
			case TAG_LOGIN_TYPE: {
				break;
			}
			}
		}
	}

	/**
	 * Builds the WeChat message off the main thread because the thumbnail is downloaded from its
	 * URL. Audio articles become music objects, video articles video objects, and others web
	 * pages, all pointing at the wap URL.
	 */
	private class ShareToWXTimeline extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				WXMediaMessage msg;
				WXMusicObject music;
				WXVideoObject video;
				WXWebpageObject webpage;
				if (article.getSound() != null) {
					music = new WXMusicObject();
					music.musicUrl = article
							.getWapUrl(ArticleViewAct.this);
					music.musicDataUrl = article
							.getSoundPath(ArticleViewAct.this);
					msg = new WXMediaMessage();
					msg.mediaObject = music;
				} else {
					if (isVideo) {
						video = new WXVideoObject();
						video.videoUrl = article
								.getWapUrl(ArticleViewAct.this);
						msg = new WXMediaMessage();
						msg.mediaObject = video;
					} else {
						webpage = new WXWebpageObject();
						webpage.webpageUrl = article
								.getWapUrl(ArticleViewAct.this);
						msg = new WXMediaMessage(webpage);
					}
				}
				// The title gets the right-to-left mark in Uyghur mode. For non-advertisement
				// entrepreneur articles, the subtitle is appended on a new line.
				if (isAdv) {
					if (controller.isUyghurLanguage()) {
						msg.title = "\u202b" + article.getShareTitle();
					} else {
						msg.title = article.getShareTitle();
					}
				} else {
					if (controller.isUyghurLanguage()) {
						msg.title = "\u202b" + article.getShareTitle();
					} else {
						msg.title = article.getShareTitle();
					}
					if (isEnrrepreneurs && article.getSubText() != null) {
						msg.title = msg.title + "\n" + article.getSubText();
					}
				}

				msg.description = "www.news-portal.example\n0000-0000000";
				// The thumbnail is fetched and scaled to 150 by 150 pixels. Any exception while
				// building or sending, such as a malformed thumbnail URL, ends the task without
				// sending.
				Bitmap bmp = Util.decodeUrl(new URL(article.getThumbnail(ArticleViewAct.this)));
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction prefix names the media type, for example music followed by the
				// current milliseconds.
				if (article.getSound() != null) {
					req.transaction = buildTransaction("music");
				} else {
					if (isVideo) {
						req.transaction = buildTransaction("video");
					} else {
						req.transaction = buildTransaction("webpage");
					}
				}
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
	 * Same as ShareToWXTimeline except that the message goes to a chat session.
	 */
	private class ShareToWxSession extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				WXMediaMessage msg;
				WXMusicObject music;
				WXVideoObject video;
				WXWebpageObject webpage;
				if (article.getSound() != null) {
					music = new WXMusicObject();
					music.musicUrl = article
							.getWapUrl(ArticleViewAct.this);
					music.musicDataUrl = article
							.getSoundPath(ArticleViewAct.this);
					msg = new WXMediaMessage();
					msg.mediaObject = music;
				} else {
					if (isVideo) {
						video = new WXVideoObject();
						video.videoUrl = article
								.getWapUrl(ArticleViewAct.this);
						msg = new WXMediaMessage();
						msg.mediaObject = video;
					} else {
						webpage = new WXWebpageObject();
						webpage.webpageUrl = article
								.getWapUrl(ArticleViewAct.this);
						msg = new WXMediaMessage(webpage);
					}
				}
				if (isAdv) {
					if (controller.isUyghurLanguage()) {
						msg.title = "\u202b" + article.getShareTitle();
					} else {
						msg.title = article.getShareTitle();
					}
				} else {
					if (controller.isUyghurLanguage()) {
						msg.title = "\u202b" + article.getShareTitle();
					} else {
						msg.title = article.getShareTitle();
					}
					if (isEnrrepreneurs && article.getSubText() != null) {
						msg.title = msg.title + "\n" + article.getSubText();
					}
				}
				msg.description = "www.news-portal.example\n0000-0000000";
				Bitmap bmp = Util.decodeUrl(new URL(article.getThumbnail(ArticleViewAct.this)));
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				if (article.getSound() != null) {
					req.transaction = buildTransaction("music");
				} else {
					if (isVideo) {
						req.transaction = buildTransaction("video");
					} else {
						req.transaction = buildTransaction("webpage");
					}
				}
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Same as ShareToWXTimeline except that it targets WeChat favorites and discards exceptions
	 * without printing them.
	 */
	private class ShareToWxFavorites extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				WXMediaMessage msg;
				WXMusicObject music;
				WXVideoObject video;
				WXWebpageObject webpage;
				if (article.getSound() != null) {
					music = new WXMusicObject();
					music.musicUrl = article
							.getWapUrl(ArticleViewAct.this);
					music.musicDataUrl = article
							.getSoundPath(ArticleViewAct.this);
					msg = new WXMediaMessage();
					msg.mediaObject = music;
				} else {
					if (isVideo) {
						video = new WXVideoObject();
						video.videoUrl = article
								.getWapUrl(ArticleViewAct.this);
						msg = new WXMediaMessage();
						msg.mediaObject = video;
					} else {
						webpage = new WXWebpageObject();
						webpage.webpageUrl = article
								.getWapUrl(ArticleViewAct.this);
						msg = new WXMediaMessage(webpage);
					}
				}
				if (isAdv) {
					if (controller.isUyghurLanguage()) {
						msg.title = "\u202b" + article.getShareTitle();
					} else {
						msg.title = article.getShareTitle();
					}
				} else {
					if (controller.isUyghurLanguage()) {
						msg.title = "\u202b" + article.getShareTitle();
					} else {
						msg.title = article.getShareTitle();
					}
					if (isEnrrepreneurs && article.getSubText() != null) {
						msg.title = msg.title + "\n" + article.getSubText();
					}
				}
				msg.description = "www.news-portal.example\n0000-0000000";
				Bitmap bmp = Util.decodeUrl(new URL(article.getThumbnail(ArticleViewAct.this)));
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				if (article.getSound() != null) {
					req.transaction = buildTransaction("music");
				} else {
					if (isVideo) {
						req.transaction = buildTransaction("video");
					} else {
						req.transaction = buildTransaction("webpage");
					}
				}
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
				api.sendReq(req);
			} catch (Exception e) {
			}
			return null;
		}

	}
}
