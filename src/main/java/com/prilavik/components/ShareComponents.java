/*
 * Lets the user share one news item or radio channel from a six-cell popup grid to WeChat chat,
 * moments or favorites, QQ, QZone or Weibo. The constructor loads default share text and SDK
 * handles, then overrides the title, thumbnail, page URL and media flags from the news item.
 * share() builds the grid on first use, shows it and dims the activity. A cell click reaches
 * onQuickActionClicked as a position index, which is sent to the matching target after a
 * connectivity check. QQ, QZone and Weibo requests go out on the calling thread, while the three
 * WeChat targets run AsyncTasks that read the same fields, fetch a thumbnail and call the WeChat
 * API.
 */
package com.prilavik.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.PopupWindow;

import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.News;
import com.prilavik.service.Controller;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.utils.Utils;
import com.fenletro.platform.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid4Share;
import greendroid.widget.QuickActionWidget4Share;

import java.net.URL;
import java.util.ArrayList;

public class ShareComponents implements QuickActionWidget4Share.OnQuickActionClickListener4Share,
		PopupWindow.OnDismissListener {
	/**
	 * Created on the first share() call and then kept, so later calls reuse the same grid and
	 * listeners.
	 */
	private QuickActionWidget4Share mGrid4Share;
	private GeneralActivityBase mActivity;
	private Controller controller;
	private String summary;
	private String title;
	private String thumbnail;
	private String pageUrl;
	private String musicUrl;
	/**
	 * Joined with a newline into summary at construction. Summary is assigned nowhere else, so
	 * every target receives this text whatever the news item holds.
	 */
	private final String DEFAULT_SUMMARY = "400 1234 567";
	private final String DEFAULT_URL = "www.appsite.example";
	private IWXAPI api;
	/**
	 * Set once in initNews. The WeChat tasks test isMusic before isVideo, so an item with both a
	 * track and the video flag is shared as music.
	 */
	private boolean isMusic = false;
	private boolean isVideo = false;
	private boolean isAdv = false;

	/**
	 * Grid indexes, which match the order of the addQuickAction calls: favorites 0, moments 1,
	 * chat 2, QQ 3, QZone 4, Weibo 5. If the calls are reordered without changing these values,
	 * clicks go to the wrong target.
	 */
	private final int SHARE_POSITION_WECHAT = 2;
	private final int SHARE_POSITION_WECHAT_MOMENTS = 1;
	private final int SHARE_POSITION_WECHAT_FAVORITES = 0;

	private final int SHARE_POSITION_QQ = 3;
	private final int SHARE_POSITION_QZONE = 4;
	private final int SHARE_POSITION_SINA = 5;

	/* 腾讯QQ */
	public static final int REQUEST_TYPE_QQ_LOGIN = 1;
	/**
	 * Tags passed to TQQApiListener so that its callbacks can tell which request they are
	 * answering.
	 */
	public static final int REQUEST_TYPE_SHARE_TO_QZONE = 2;
	public static final int REQUEST_TYPE_QQ = 5;

	public QQAuth mQQAuth;
	private Tencent mTencent;
	// 新浪微博
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * consInit must run first: it sets mActivity, which initNews needs for the radio title, and it
	 * sets the defaults that initNews then overwrites.
	 */
	public ShareComponents(GeneralActivityBase context, News news,
			boolean isRadio) {
		consInit(context);
		initNews(news, isRadio);
	}

	private void consInit(GeneralActivityBase context) {
		mActivity = context;

		controller = Controller.getController(context);
		api = WXAPIFactory.createWXAPI(mActivity,
				"YOUR_WECHAT_APP_ID", true);

		// The app id is registered once per instance, before any WeChat task calls sendReq.
		api.registerApp("YOUR_WECHAT_APP_ID");
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID",
				mActivity.getApplicationContext());
		// Each construction logs out any valid session held by this QQ auth instance.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			mQQAuth.logout(mActivity);
		}
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				mActivity);
		// These defaults stay in place when news is null, when a news field is null, or when the
		// item is a radio share.
		thumbnail = "http://www.sharesite.example/statics/images/android/logo_share.jpg";
		pageUrl = "http://www.appsite.example";
		title = "\u0645\u06d5\u0646 AppSite \u0646\u0627\u0645\u0644\u0649\u0642 \u0628\u0649\u0631 \u064a\u0627\u062e\u0634\u0649 \u0626\u06d5\u067e\u0646\u0649 \u0626\u0649\u0634\u0644\u06d5\u062a\u062a\u0649\u0645\u060c \u0633\u0649\u0632\u0645\u06c7 \u0686\u06c8\u0634\u06c8\u0631\u06cb\u0649\u0644\u0649\u06ad";
		summary = DEFAULT_URL + "\n" + DEFAULT_SUMMARY;
	}

	public void share() {
		doShare();
	}

	/**
	 * For radio, the item's share title, thumbnail and WAP URL are ignored.
	 */
	private void initNews(News news, boolean isRadio) {
		if (news != null) {
			if (!isRadio && news.getShareTitle() != null)
				title = news.getShareTitle();

			if (!isRadio && news.getThumbnail() != null)
				thumbnail = news.getThumbnail();

			if (!isRadio && news.getWapUrl() != null)
				pageUrl = news.getWapUrl();

			musicUrl = (news.getTrack() != null ? news.getTrack().getPath()
					: null);
			// Radio counts as music even without a track. In that case musicUrl stays null, and
			// the WeChat music object is sent with no data URL.
			isMusic = musicUrl != null || isRadio;
			isVideo = news.isVideo();
			isAdv = news.isAdv();

			if (isRadio) {// 如果是电台，就要修改标题与URL。
				// Every '$' in the string resource is replaced by U+202A, the left-to-right
				// embedding mark, followed by the news title. With resource "Listen: $" and title
				// "News", the result is "Listen: " then U+202A then "News".
				title = mActivity.getString(R.string.radio_share_title)
						.replace("$", "\u202a" + news.getTitle());
				// The page URL comes from the configured API domain plus a fixed radio path, not
				// from the item.
				pageUrl = AppSettings.getInstance().getApiDomainName()
						+ "/uyghur/wap/radio/fenletro-radio/";
			}
		}
	}

	private void doShare() {
		initQuickActionGridShare();
		showPopUp();
	}

	private void showPopUp() {
		mGrid4Share.show(null);
		// The dim set here is meant to be undone by onDismiss.
		mActivity.backgroundDim(true);
	}

	private void initQuickActionGridShare() {
		if (mGrid4Share == null) {
			mGrid4Share = new QuickActionGrid4Share(mActivity, false);
			// 微信收藏
			mGrid4Share.addQuickAction(new MyQuickAction(mActivity,
					R.mipmap.share_item_wechat_favorites,
					R.string.share_item_wechat_favorites));
			// 微信朋友圈
			mGrid4Share.addQuickAction(new MyQuickAction(mActivity,
					R.mipmap.share_item_wechat_moments,
					R.string.share_item_wechat_moments));
			// 微信朋友
			mGrid4Share.addQuickAction(new MyQuickAction(mActivity,
					R.mipmap.share_item_wechat,
					R.string.share_item_wechat));
			mGrid4Share.addQuickAction(new MyQuickAction(mActivity,
					R.mipmap.share_item_qq, R.string.share_item_qq));
			mGrid4Share.addQuickAction(new MyQuickAction(mActivity,
					R.mipmap.share_item_qzone, R.string.share_item_qzone));
			mGrid4Share.addQuickAction(new MyQuickAction(mActivity,
					R.mipmap.share_item_sina, R.string.share_item_sina));
			mGrid4Share.setOnQuickActionClickListener(this);
			// The activity itself, not this object, is registered as the grid's dismiss listener.
			mGrid4Share.setOnDismissListener(mActivity);
		}
	}

	/**
	 * Restores the background that showPopUp dimmed.
	 */
	@Override
	public void onDismiss() {
		mActivity.backgroundDim(false);
	}

	/**
	 * Public entry point that also serves grid position 3. It uses the same req_type value 1 as
	 * the QZone branch.
	 */
	public void shareToQQ() {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", pageUrl);
		if (thumbnail != null) {
			params.putString("imageUrl", thumbnail);
		}
		params.putString("appName",
				mActivity.getString(R.string.app_name));
		// On success, TQQApiListener shows a toast; on cancel or error the user sees nothing.
		mTencent.shareToQQ(mActivity, params, new TQQApiListener(
				REQUEST_TYPE_QQ));
	}

	@Override
	public void onQuickActionClicked(QuickActionWidget4Share widget, int position) {

		// When offline, no target is tried and only a network error toast appears. Position values
		// are distinct, so across the two if chains below at most one branch runs per click.
		if (ApplicationUtils.checkDataConnectionState(mActivity, false)) {
			// 开始处理
			if (position == SHARE_POSITION_WECHAT_MOMENTS) {
				this.onWXSceneTimeline();
			} else if (position == SHARE_POSITION_WECHAT_FAVORITES) {
				this.onWXSceneFavorites();
			} else if (position == SHARE_POSITION_QQ) {
				shareToQQ();
			}

			if (position == SHARE_POSITION_WECHAT) {
				this.onWXSceneSession();
			} else if (position == SHARE_POSITION_QZONE) {
				// QZone takes the thumbnail as a one-element string list under imageUrl, unlike
				// QQ, which takes a single string.
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				// 标题
				params.putString("title", title);
				// 内容
				params.putString("summary", summary);
				// 单击QQ分享跳转的URL
				params.putString("targetUrl", pageUrl);
				if (thumbnail != null) {
					ArrayList<String> imageUrls = new ArrayList<String>();
					// 图片URL
					imageUrls.add(thumbnail);
					params.putStringArrayList("imageUrl",
							imageUrls);
				}

				doShareToQzone(params, mTencent);
			}// 新浪微博分享
			else if (position == SHARE_POSITION_SINA) {
				// 		1. 初始化微博的分享SDK
				mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity,
						"YOUR_SINA_WEIBO_APP_KEY");
				// A new Weibo API object is created on every click. If the app is not installed or
				// the environment check fails, the click ends with no message.
				if (mWeiboShareAPI.isWeiboAppInstalled()) {
					mWeiboShareAPI.registerApp();
					// 2. 检查微博客户端环境是否正常，如果未安装
					// 微博，或者微博版本过低不支持微博分享功能，执行相应的提示或者操作。
					if (mWeiboShareAPI.checkEnvironment(true)) {
						WeiboMessage weiboMessage = new WeiboMessage();

						weiboMessage.mediaObject = getWebPageObj();
						// 3. 初始化微博的分享消息
						SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
						// The current time in milliseconds serves as the transaction id.
						request.transaction = String
								.valueOf(System.currentTimeMillis());
						request.message = weiboMessage;

						// 4. 发送请求消息到微博，唤起微博分享界面
						mWeiboShareAPI.sendRequest(request);
					}
				}

			}// 结束处理
		} else {
			UIHelper.showToast(mActivity, R.string.errcode_network, 0);
		}
	}

	/**
	 * Each scene stores its own code in the Controller (1 timeline, 2 session, 3 favorites) before
	 * its task starts, so the code is recorded even if the send later fails.
	 */
	public void onWXSceneTimeline() {
		controller.setLastSharedType(1);
		new ShareToWXTimeline().execute();// 开始异步执行微信分享朋友圈
	}

	// 发送到微信消息会话或者好友
	public void onWXSceneSession() {
		controller.setLastSharedType(2);
		new ShareToWxSession().execute();// 开始异步执行微信分享朋友
	}

	// 发送到微信收藏夹
	public void onWXSceneFavorites() {
		controller.setLastSharedType(3);
		new ShareToWxFavorites().execute();// 开始异步执行微信分享收藏夹
	}

	/**
	 * A null instance skips the share without any feedback.
	 */
	private void doShareToQzone(final Bundle params, Tencent instance) {
		if (instance != null) {
			instance.shareToQzone(mActivity, params, new TQQApiListener(
					REQUEST_TYPE_SHARE_TO_QZONE));
		}

	}

	/**
	 * Only onComplete acts: it shows a success toast for every type except REQUEST_TYPE_QQ_LOGIN.
	 * The onCancel and onError branches do nothing.
	 */
	private class TQQApiListener implements IUiListener {
		private int requstType;

		public TQQApiListener(int requstType) {
			this.requstType = requstType;
		}

		@Override
		public void onCancel() {
			switch (requstType) {
			case REQUEST_TYPE_QQ_LOGIN:
			case REQUEST_TYPE_SHARE_TO_QZONE:
			case REQUEST_TYPE_QQ:
			default:
				break;
			}
		}

		@Override
		public void onComplete(Object response) {
			switch (requstType) {
			case REQUEST_TYPE_QQ_LOGIN:
				break;
			case REQUEST_TYPE_SHARE_TO_QZONE:
			case REQUEST_TYPE_QQ:
			default:
				UIHelper.showToast(mActivity, R.string.shared_success, 0);
				break;
			}
		}

		@Override
		public void onError(UiError e) {
			switch (requstType) {
			case REQUEST_TYPE_QQ_LOGIN:
			case REQUEST_TYPE_SHARE_TO_QZONE:
				break;
			case REQUEST_TYPE_QQ:
			default:
				break;
			}
		}
	}

	/**
	 * The favorites, session and timeline tasks build the same message and differ only in
	 * req.scene and error handling. Here, a failure while creating the media object returns at
	 * once, and any later exception is dropped without output. doInBackground always returns null,
	 * and no onPostExecute is defined.
	 */
	private class ShareToWxFavorites extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				// 初始化一个WXMusicObject，填写url
				WXMediaMessage msg;
				try {
					if (isMusic) {
						WXMusicObject music = new WXMusicObject();
						music.musicUrl = pageUrl;
						music.musicDataUrl = musicUrl;

						msg = new WXMediaMessage();
						msg.mediaObject = music;
					} else if (isVideo) {
						WXVideoObject video = new WXVideoObject();
						video.videoUrl = pageUrl;

						msg = new WXMediaMessage();
						msg.mediaObject = video;
					} else {
						WXWebpageObject webPage = new WXWebpageObject();
						webPage.webpageUrl = pageUrl;
						msg = new WXMediaMessage(webPage);
					}
				} catch (Exception e) {
					return null;
				}

				// 设置缩略图
				msg.title = title;
				msg.description = summary;
				Bitmap bmp;
				// The thumbnail is fetched inside doInBackground, which keeps the network read off
				// the UI thread.
				if (thumbnail != null) {
					bmp = Utils.decodeUrl(new URL(thumbnail));
				} else {
					bmp = BitmapFactory.decodeResource(mActivity.getResources(),
							R.mipmap.ic_launcher);
				}

				// The image is scaled to a fixed 150 by 150 whatever its aspect ratio, so
				// non-square images are stretched. Any exception while loading or scaling ends the
				// task before api.sendReq, so nothing is sent.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction prefix follows the same music, video, webpage precedence used to
				// choose the media object.
				if (isMusic) {
					req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
				} else if (isVideo) {
					req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
				} else {
					req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求

				}
				req.message = msg;
				// This scene constant is the only thing that sends the request to favorites rather
				// than to a chat or moments.
				req.scene = SendMessageToWX.Req.WXSceneFavorite;
				// 调用api接口发送数据到微信
				api.sendReq(req);
			} catch (Exception e) {

			}
			return null;
		}

	}

	/**
	 * Same steps as ShareToWxFavorites but targets a chat, and any exception has its stack trace
	 * printed.
	 */
	private class ShareToWxSession extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				// 初始化一个WXMusicObject，填写url
				WXMediaMessage msg;
				if (isMusic) {
					WXMusicObject music = new WXMusicObject();
					music.musicUrl = pageUrl;
					music.musicDataUrl = musicUrl;

					msg = new WXMediaMessage();
					msg.mediaObject = music;
				} else if (isVideo) {
					WXVideoObject video = new WXVideoObject();
					video.videoUrl = pageUrl;

					msg = new WXMediaMessage();
					msg.mediaObject = video;
				} else {
					WXWebpageObject webPage = new WXWebpageObject();
					webPage.webpageUrl = pageUrl;
					msg = new WXMediaMessage(webPage);
				}

				// 设置缩略图
				msg.title = title;
				msg.description = summary;
				Bitmap bmp;
				if (thumbnail != null) {
					bmp = Utils.decodeUrl(new URL(thumbnail));
				} else {
					bmp = BitmapFactory.decodeResource(mActivity.getResources(),
							R.mipmap.ic_launcher);
				}

				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				if (isMusic) {
					req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
				} else if (isVideo) {
					req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
				} else {
					req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求

				}
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				// 调用api接口发送数据到微信
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Same steps again, targeting moments, with the stack trace printed on failure.
	 */
	private class ShareToWXTimeline extends
			AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... arg0) {
			try {
				// 初始化一个WXMusicObject，填写url
				WXMediaMessage msg;
				if (isMusic) {
					WXMusicObject music = new WXMusicObject();
					music.musicUrl = pageUrl;
					music.musicDataUrl = musicUrl;
					msg = new WXMediaMessage();
					msg.mediaObject = music;
				} else if (isVideo) {
					WXVideoObject video = new WXVideoObject();
					video.videoUrl = pageUrl;

					msg = new WXMediaMessage();
					msg.mediaObject = video;
				} else {
					WXWebpageObject webPage = new WXWebpageObject();
					webPage.webpageUrl = pageUrl;
					msg = new WXMediaMessage(webPage);
				}

				// 设置缩略图
				msg.title = title;
				msg.description = summary;
				Bitmap bmp;
				if (thumbnail != null) {
					bmp = Utils.decodeUrl(new URL(thumbnail));
				} else {
					bmp = BitmapFactory.decodeResource(mActivity.getResources(),
							R.mipmap.ic_launcher);
				}

				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,
						true);
				msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

				// 构造一个Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				if (isMusic) {
					req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
				} else if (isVideo) {
					req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
				} else {
					req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求

				}
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				// 调用api接口发送数据到微信
				api.sendReq(req);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Returns the type name followed by the current milliseconds, so "video" at 1234 ms gives
	 * "video1234". Two calls with the same type in the same millisecond give equal ids.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Builds the Weibo page object with a fresh GUID on each call.
	 */
	private WebpageObject getWebPageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = summary;
		// 设置缩略图
		Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.logo_share);

		// The thumbnail is always the bundled logo_share drawable, never the item's thumbnail, and
		// the app name is used as the default text.
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = pageUrl;
		mediaObject.defaultText = mActivity.getString(R.string.app_name);
		return mediaObject;
	}

}
