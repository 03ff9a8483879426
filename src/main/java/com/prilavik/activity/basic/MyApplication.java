/*
 * Shared application state for the process. onCreate publishes the instance, installs the
 * uncaught-exception handler, starts Fresco, the Volley queue and JPush, then applies the saved
 * language. Stored properties pass through AppConfig, and the "cookie" property is also cached in
 * a static field. Other members hold values that screens set and read: portal hosts, category
 * list, favourite flags, speaker button, binding, audio flags and the last share response.
 */
package com.prilavik.activity.basic;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenletro.platform.databinding.ActivityMainBinding;
import com.fenletro.platform.utils.FileUtils;
import com.prilavik.audio.OutputAccess;
import com.prilavik.audio.PlayerServiceConnector;
import com.prilavik.basic.AppConfig;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.Category;
import com.prilavik.db.DbService;
import com.prilavik.service.Constants;
import com.prilavik.service.UEHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.stat.StatService;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import cn.jpush.android.api.JPushInterface;

/**
 * Process-wide singleton: owns the Volley queue and the player connection, caches the cookie,
 * reaches AppConfig for stored properties, holds state shared between screens, and applies the
 * saved language.
 */
public class MyApplication extends Application {

	private boolean isAudioServiceRunning = false;
	/**
	 * Default host and port values, replaceable at runtime through the setters below; nothing here
	 * persists them.
	 */
	public String portalUrl = "www.portal.example";
	public String portalUrl1 = "media.portal.example";
	public String portalUrl2 = "203.0.113.10";
	public int portalPort = 80;

	public final OutputAccess player = new PlayerServiceConnector(this);

	/**
	 * Static and only created in onCreate, so addRequest and cancelAllRequests need onCreate to
	 * have run first.
	 */
	private static RequestQueue requestQueue;
	private ArrayList<Category> categoryArrayList;
	private final HashMap<Integer, Boolean> favoritesIdsMap = new HashMap<Integer, Boolean>();
	private ImageButton speakerButton;
	private ActivityMainBinding activityMainBinding;
	private boolean isAudioPlaying = false;
	private BaseResp wechatResp;

	private static MyApplication instance = null;

	private UEHandler ueHandler;

	/**
	 * Cache of the "cookie" property; null or "" makes the next getCookie reread it from
	 * AppConfig.
	 */
	private static String appCookie = null;

	private void cleanCookie() {
		appCookie = "";
	}

	public String getCookie() {
		// An empty cache is not trusted: after clearCookie the cache is "", so this rereads the
		// stored value, which clearCookie also set to "".
		if (appCookie == null || appCookie.equals("")) {
			appCookie = getProperty("cookie");
		}
		return appCookie;
	}

	public void setProperties(Properties ps) {
		AppConfig.getAppConfig(this).set(ps);
	}

	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}

	public void setProperty(String key, String value) {
		// Writing the "cookie" key also refreshes the cache, so getCookie never returns a value
		// older than the last write made through here.
		if (key.equals("cookie")) {
			appCookie = value;
		}
		AppConfig.getAppConfig(this).set(key, value);
	}

	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	public String getPortalUrl() {
		return portalUrl;
	}

	public void setPortalUrl(String portalUrl) {
		this.portalUrl = portalUrl;
	}

	public String getPortalUrl1() {
		return portalUrl1;
	}

	public void setPortalUrl1(String portalUrl1) {
		this.portalUrl1 = portalUrl1;
	}

	public String getPortalUrl2() {
		return portalUrl2;
	}

	public void setPortalUrl2(String portalUrl2) {
		this.portalUrl2 = portalUrl2;
	}

	public int getPortalPort() {
		return portalPort;
	}

	public void setPortalPort(int portalPort) {
		this.portalPort = portalPort;
	}

	public boolean isAudioServiceRunning() {
		return isAudioServiceRunning;
	}

	public void setAudioServiceRunning(boolean isAudioServiceRunning) {
		this.isAudioServiceRunning = isAudioServiceRunning;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance works for everything started afterwards.
		instance = this;
		StatService.trackCustomEvent(this, "onCreate", "");
		ueHandler = new UEHandler(this);
		// Every thread without its own handler reports uncaught exceptions to ueHandler.
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);
		Fresco.initialize(this);
		requestQueue = Volley.newRequestQueue(this);
		// JPush tags are chosen from the language setting before init runs.
		JPushInterface.setTags(this, AppSettings.getInstance().isUyghurLan() ? Constants.jpushTags.tagsUG : Constants.jpushTags.tagsZG, null);
		JPushInterface.init(this);

		// Applies a saved "ug" language once at startup; PushReceiverAct makes the same call.
		onConfigurationChanged(getResources().getConfiguration());
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static MyApplication getStaticInstance() {
		return instance;
	}

	/**
	 * 退出程序,重启
	 */
	public void reStart() {
		if (ueHandler != null) {
			// Sends a null thread and null throwable through the same handler installed as the
			// default uncaught-exception handler.
			ueHandler.uncaughtException(null, null);
		}
	}

	/**
	 * Queues the request under the tag that cancelAllRequests takes.
	 */
	public static void addRequest(Request<?> request, String tag) {
		// The tag is set before queueing, so cancelAllRequests(tag) can find it.
		request.setTag(tag);
		requestQueue.add(request);
	}

	public static void cancelAllRequests(String tag) {
		requestQueue.cancelAll(tag);
	}

	/**
	 * 清除缓存
	 */
	public void clearAppCache() {
		// Stored articles are deleted first, then internal and external cache files older than
		// this call.
		new DbService(this).deleteAllArticles();

		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			clearCacheFolder(getExternalCacheDir(), System.currentTimeMillis());
		}
	}

	/**
	 * 清除缓存目录
	 *
	 * @param dir
	 *            目录
	 * @param curTime
	 *            当前系统时间
	 * @return 删除的文件数
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		// Children are visited before their parent's own delete, so a directory can only be
		// removed once emptied (File.delete fails on a non-empty directory). Any exception, such
		// as listFiles returning null, ends the walk and returns the count so far.
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						// Names containing "adv" are kept.
						if (child.getName().indexOf("adv") < 0) {
							if (child.delete()) {
								// Deleted .json files are not counted; since the test is > 0, a
								// name that begins with ".json" is counted.
								if (child.getName().indexOf(".json") > 0) {

								} else {
									deletedFiles++;
								}
							}

						}
					}
				}
			} catch (Exception e) {
			}
		}
		return deletedFiles;
	};

	/**
	 * 低内存的时候执行
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		BitmapAjaxCallback.clearCache();// 清理图片缓存
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String lanName = getProperty("language");
		// Only a stored "ug" triggers a switch, and only when the current locale differs; other
		// stored languages leave the configuration alone.
		if ("ug".equals(lanName)) {
			if (!newConfig.locale.getLanguage().equals(lanName)) {
				toUyghur();
			}
		}
	}

	/**
	 * 转化为维语
	 */
	public void toUyghur() {
		String languageToLoad = "ug";
		Locale locale = new Locale(languageToLoad);
		// Both the JVM default locale and the resources configuration are changed, so formatters
		// and string lookups use the same language.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = locale;
		getResources().updateConfiguration(config, dm);
	}

	public void clearCookie(final Context context) {
		// Clears both the stored property and the static cache.
		setProperty("cookie", "");
		cleanCookie();
	}

	/**
	 * Internal and external cache folders together, formatted for display; "0KB" when empty.
	 */
	public String getCacheSize() {
		long fileSize = FileUtils.getDirSize(getCacheDir()) + FileUtils.getDirSize(getExternalCacheDir());
		// Sums both cache folders; for example 1,536 bytes gives "1.5 KB" (the exact form depends
		// on the platform's Formatter), and a total of 0 gives "0KB".
		return fileSize > 0 ? Formatter.formatFileSize(this, fileSize) : "0KB";
	}

	/**
	 * Check value sent with the device id: the MD5 hex digest of that id.
	 */
	public String getEncryption() {
		String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"));
			// Signum 1 keeps the value positive, and %032x pads with leading zeros so the result
			// is always 32 hex characters. Any failure returns "".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Favourite flags set while the app runs, by news id; they win over the flag a News was loaded
	 * with.
	 */
	public HashMap<Integer, Boolean> getFavoritesIdsMap() {
		return favoritesIdsMap;
	}

	public ArrayList<Category> getCategoryArrayList() {
		return categoryArrayList;
	}

	public void setCategoryArrayList(ArrayList<Category> categoryArrayList) {
		this.categoryArrayList = categoryArrayList;
	}

	public ImageButton getSpeakerButton() {
		return speakerButton;
	}

	public void setSpeakerButton(ImageButton speakerButton) {
		this.speakerButton = speakerButton;
	}

	public ActivityMainBinding getActivityMainBinding() {
		return activityMainBinding;
	}

	public void setActivityMainBinding(ActivityMainBinding activityMainBinding) {
		this.activityMainBinding = activityMainBinding;
	}

	public boolean isAudioPlaying() {
		return isAudioPlaying;
	}

	public void setIsAudioPlaying(boolean isAudioPlaying) {
		this.isAudioPlaying = isAudioPlaying;
	}

	public BaseResp getWechatResp() {
		return wechatResp;
	}

	public void setWechatResp(BaseResp wechatResp) {
		this.wechatResp = wechatResp;
	}
}
