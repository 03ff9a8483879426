package com.fenletro.platform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.audio.ObservableOutput;
import com.fenletro.platform.audio.PlayerServiceConnector;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.service.UEHandler;
import com.fenletro.platform.utils.ApplicationUtils;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

/**
 * Process-wide singleton: holds portal addresses, caches the cookie, reaches AppConfig for stored
 * properties, and installs the crash handler and saved language.
 */
public class MyApplication extends Application {

	private boolean isAudioServiceRunning = false;
	public String portalUrl = "www.portal.example";
	public String portalUrl1 = "media.portal.example";
	public String portalUrl2 = "203.0.113.10";
	public int portalPort = 80;

	public final ObservableOutput player = new PlayerServiceConnector(this);

	private static MyApplication instance = null;

	/**
	 * Null or "" means "not loaded", so getCookie reads the stored property again.
	 */
	private static String appCookie = null;

	private UEHandler ueHandler;

	private void cleanCookie() {
		appCookie = "";
	}

	/**
	 * After clearCookie the cache is "", so every call reads the "cookie" property until a
	 * non-empty value is stored.
	 */
	public String getCookie() {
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

	/**
	 * Keeps the static cookie cache in step with the stored value.
	 */
	public void setProperty(String key, String value) {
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
		// Set first so getStaticInstance works for everything started afterwards.
		instance = this;
		StatService.trackCustomEvent(this, "onCreate", "");
		ueHandler = new UEHandler(this);
		// Every thread's uncaught exceptions go to ueHandler from here on.
		Thread.setDefaultUncaughtExceptionHandler(ueHandler);

		// Applies the saved language at startup, not only on later configuration changes.
		onConfigurationChanged(getResources().getConfiguration());
	}

	public static MyApplication getStaticInstance() {
		return instance;
	}

	/**
	 * 清除缓存
	 */
	public void clearAppCache() {
		new DbService(this).deleteAllArticles();

		// Each folder uses a timestamp taken when its sweep starts, so files modified after that
		// are kept.
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		if (ApplicationUtils.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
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
		// Subfolders are cleared before their own delete is tried, so a folder can only go once it
		// is empty. Names containing "adv" are always kept. Deleted files whose name has ".json"
		// after its first character are not counted. An exception, such as listFiles returning
		// null, ends the sweep of that folder and returns the count so far.
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime) {
						if (child.getName().indexOf("adv") < 0) {
							if (child.delete()) {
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

	/**
	 * 退出程序,重启
	 */
	public void reStart() {
		if (ueHandler != null) {
			ueHandler.uncaughtException(null, null);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String lanName = getProperty("language");
		// Acts only when the saved language is "ug" and the current locale differs; otherwise the
		// device locale is left alone.
		if ("ug".equals(lanName)) {
			if (!newConfig.locale.getLanguage().equals(lanName)) {
				Controller.getController(this).setUyghurLanguage(true);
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
		// Sets both the JVM default and the resource configuration, so both string lookups and
		// Locale-based formatting use Uyghur.
		Locale.setDefault(locale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = locale;
		getResources().updateConfiguration(config, dm);
	}

	public void clearCookie(final Context context) {
		// Writes "" both to storage and to the cache.
		setProperty("cookie", "");
		cleanCookie();
	}
}
