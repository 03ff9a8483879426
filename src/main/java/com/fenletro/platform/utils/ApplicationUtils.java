/*
 * Static helpers for the app's screens: device and environment checks, intents that open the
 * article, picture, list and account screens, clipboard, sharing and an in-app browser broadcast,
 * a launcher shortcut and a switch between Chinese and Uyghur. State is shared through the
 * singleton returned by Controller.getController(context). It holds the media player that the
 * article and picture openers may release, the last viewed article, and the Uyghur flag that
 * changeAppLanguage sets. That flag later picks the slide direction of the screen-change
 * animations. MyApplication stores the shortcut property.
 */
package com.fenletro.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenletro.platform.AboutAct;
import com.fenletro.platform.AccountAct;
import com.fenletro.platform.AccountEditAct;
import com.fenletro.platform.AccountVerifyAct;
import com.fenletro.platform.ArticleEditAct;
import com.fenletro.platform.ArticleListAct;
import com.fenletro.platform.ArticleViewAct;
import com.fenletro.platform.FavoritesAct;
import com.fenletro.platform.ForgotPasswordAct;
import com.fenletro.platform.LoginAct;
import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.PictureViewAct;
import com.fenletro.platform.R;
import com.fenletro.platform.RegisterAct;
import com.fenletro.platform.SettingsAct;
import com.fenletro.platform.WelcomeAct;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;

import java.lang.reflect.Method;
import java.util.Locale;
import com.prilavik.utils.UIHelper;

public class ApplicationUtils {

	/**
	 * Broadcast action for the launcher's install-shortcut request sent by addShortcut.
	 */
	private static final String SHORTCUT_ADD_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 检查SDcard是否可用
	 */
	public static boolean checkCardState() {
		// Only a read-write mount counts: a read-only or missing card makes this false.
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
	}

	/**
	 * 获取数据连接状态 true可用 false不可用
	 * 
	 * @param context
	 */
	public static boolean checkDataConnectionState(Context context, boolean isCheckState) {
		// Stays true unless there is no usable active network or the lookup throws.
		boolean state = true;
		try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that reports itself unavailable, means no data connection.
            if (info == null || !info.isAvailable()) {
            	return false;
            }
		} catch (Exception e) {
			// When the connectivity service cannot be queried, the caller's isCheckState decides
			// the answer, so true treats an unknown state as connected.
			state = isCheckState;
		}
		return state;
	}

	/**
	 * 获取当前安装的SDK级别
	 */
	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 手机型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getOSRelease() {
		return Build.VERSION.RELEASE;
	}

	public static void openNews(Context context, Article article, String title, Catagory catagory) {
		if (article != null) {
			Controller controller = Controller.getController(context);
			// When the radio is not playing but an article's media player is still set up, the
			// shared player is released before a new screen opens.
			if (!controller.isRadioPlaying() && controller.getPlayingArticle() != null && controller.getMediaPlayer() != null) {
				MyApplication.getStaticInstance().player.releasePlayer();
			}
			Intent it = new Intent(context, ArticleViewAct.class);
			// ArticleViewAct builds its own request parameter from the article; the extras below
			// add category flags and ids.
			it.putExtra("param", ArticleViewAct.getConnectionParam(article));
			if (catagory != null) {
				it.putExtra("tnv", catagory.isVideo());
				it.putExtra("tnep", catagory.isEnrrepreneurs());
				it.putExtra("tnet", catagory.isEnterprises());
				// Only the user's own channel adds the "tbfmc" flag and the category id "catid".
				if (catagory.isMyChannel()) {
					it.putExtra("tbfmc", true);
					it.putExtra("catid", catagory.getId());
				}
			}
			if (article != null) {
				// This is written after the category flags, so the article's own video flag
				// replaces any "tnv" value taken from the category.
				it.putExtra("tnv", article.isVideo());
			}
			it.putExtra("aId", article.getId());
			it.putExtra("title", title);
			Controller.getController(context).setLastViewsArticle(article);
			// Request code 10 lets the calling activity react when the article screen returns; a
			// plain Context starts nothing here.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(it, 10);
			}
			// Uyghur mode slides in from the right, other languages from the left, matching the
			// reading direction.
			if (Controller.getController(context).isUyghurLanguage()) {
				((Activity) context).overridePendingTransition(R.anim.right_in, R.anim.right_out);
			} else {
				((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		}
	}
	
	public static void openPicture(Context context, Article article) {
		if (article != null) {
			Controller controller = Controller.getController(context);
			if (!controller.isRadioPlaying() && controller.getPlayingArticle() != null && controller.getMediaPlayer() != null) {
				MyApplication.getStaticInstance().player.releasePlayer();
			}
			Intent it = new Intent(context, PictureViewAct.class);
			// The whole Article goes in as an extra, so PictureViewAct reads it back under the key
			// "article".
			it.putExtra("article", article);
			context.startActivity(it);
		}
	}

	/**
	 * 数据拷贝到系统剪贴版
	 * 
	 * @param content
	 *            需要拷贝的数据
	 * @param context
	 */
	public static void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before copying; content must not be null.
		cmb.setText(content.trim());
	}

	/**
	 * 应用程序内浏览网页
	 * 
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		try {
			Intent it = new Intent();
			it.putExtra("LINK_URL", url);
			// No page is opened here; a receiver registered for this custom action reads the
			// LINK_URL extra and shows the page.
			it.setAction("com.fenletro.platform.action.open.browser");
			context.sendBroadcast(it);
		} catch (Exception e) {
			// Any failure while sending is reported to the user as a network error toast.
			UIHelper.showToast(context, R.string.errcode_network,
					Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 分享新闻
	 * 
	 * @param context
	 */
	public static void share(Context context, Article article) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// NEW_TASK lets the chooser start even when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
		// The shared text is the title, a newline, the share_chooser_content string, a newline and
		// the article's wap URL; String.valueOf turns a null title into "null".
		intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(article
                .getTitle())).append("\n")
                .append(context.getString(R.string.share_chooser_content))
                .append("\n").append(article.getWapUrl(context)).toString());
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_dialog_title)));
	}

	/**
	 * 是否存在快捷方式
	 */
	private static boolean hasShortcut(Context context) {
		// Reads the "HasShortcut" user property, the key that addShortcut sets once its broadcast
		// is sent.
		return Controller.getController(context).getContext()
				.getUserPropertiesBooleanValue(context, "HasShortcut");
	}

	/**
	 * 为程序创建桌面快捷方式
	 */
	public static void addShortcut(Context context) {
		// The stored flag stops repeat installs on later launches.
		if (!hasShortcut(context)) {
			Intent shortcut = new Intent(SHORTCUT_ADD_ACTION);

			// 快捷方式名称和图标
			Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
					.fromContext(context, R.drawable.ic_launcher);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					context.getString(R.string.app_name));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
			// Asks the launcher not to add a second icon if one with this name already exists.
			shortcut.putExtra("duplicate", false);

			Intent action = new Intent()
					.setAction(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(context, WelcomeAct.class);
			// Tapping the shortcut starts WelcomeAct as a normal launcher entry.
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, action);
			context.sendBroadcast(shortcut);
			// The flag is recorded as soon as the broadcast is sent, whether or not the launcher
			// accepted it.
			MyApplication.getStaticInstance().setProperty("HasShortcut", "true");
		}
	}

	/**
	 * 是否为平板设备
	 * 
	 * @param context
	 */
	public static boolean isTabletDevice(Context context) {
		boolean isTabletDevice = false;
		// Devices older than Honeycomb are never reported as tablets.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		    Configuration con = context.getResources().getConfiguration();
		    try {
		        Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
		        // The method is looked up by reflection; any failure leaves the result false.
		        Boolean r = (Boolean) mIsLayoutSizeAtLeast.invoke(con, 0x00000004); 
		        // Configuration.SCREENLAYOUT_SIZE_XLARGE is API >= 9
		        isTabletDevice = r;
		    } catch (Exception x) {
		    }
		}
		return isTabletDevice;
	}

	public static void changeAppLanguage(Resources resources, String lanName,
			Activity ctx, boolean fromWelcome) {
		// Cached data is cleared so lists reload in the new language.
		Controller.getController(ctx).setDataList(null);
		Controller.getController(ctx).setDataInfo(null);
		// 本地语言设置
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Only an exact match with Chinese's language code selects Chinese; any other name
		// switches to the "ug" locale and Uyghur mode.
		if (lanName.equals(Locale.CHINESE.getLanguage())) {
			config.locale = Locale.CHINESE;
			Controller.getController(ctx).setUyghurLanguage(false);
		} else {
			config.locale = new Locale("ug", "Uyghur");
			Controller.getController(ctx).setUyghurLanguage(true);
		}
		// The new locale applies to resources loaded after this call.
		resources.updateConfiguration(config, dm);
		// When called from the welcome screen only the configuration changes; otherwise the app is
		// rebuilt from the welcome screen.
		if (!fromWelcome) {
			// finish activities
			ctx.finish();
			if (Controller.getController(ctx).getBaseAct() != null) {
				Controller.getController(ctx).getBaseAct().finish();
			}
			// The current activity and the base activity are finished and the controller reset
			// before the restart, so no screen keeps old-language text.
			Controller.getController(ctx).reset();
			System.gc();
			Intent it = new Intent(ctx, WelcomeAct.class);
			// CLEAR_TOP plus NEW_TASK brings WelcomeAct up as the top of the task, above any
			// activities still running.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(it);
		}
	}

	/**
	 * 判读当前系统版本
	 * 
	 * @param VersionCode
	 */
	public static boolean isMethodsCompat(int VersionCode)
	{
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		// For example, on API 19 a call with 14 returns true and a call with 21 returns false.
		return currentVersion >= VersionCode;
	}
	
	public static void toRegister(Activity act) {
		Intent it = new Intent(act, RegisterAct.class);
		act.startActivity(it);
	}

	public static void toForgotPassword(Activity act) {
		Intent it = new Intent(act, ForgotPasswordAct.class);
		act.startActivity(it);
	}

	public static void toLogin(Activity act, String phoneNumber) {
		Intent it = new Intent(act, LoginAct.class);
		// The phone number goes in under "tbp" so the login screen can use it.
		it.putExtra("tbp", phoneNumber);
		act.startActivity(it);
	}

	public static void toFavorites(Activity act) {
		Intent it = new Intent(act, FavoritesAct.class);
		act.startActivity(it);
	}

	public static void toSettings(Activity act) {
		Intent it = new Intent(act, SettingsAct.class);
		act.startActivity(it);
	}

	public static void toAccount(Activity act) {
		Intent it = new Intent(act, AccountAct.class);
		act.startActivity(it);
	}

	public static void toAccountVerify(Activity act) {
		Intent it = new Intent(act, AccountVerifyAct.class);
		// Request code 0 lets the caller receive the verification result.
		act.startActivityForResult(it, 0);
	}

	public static void toAccountVerifyReset(Activity act) {
		Intent it = new Intent(act, AccountVerifyAct.class);
		// The same verify screen runs in password-reset mode when "reset_mode" is true.
		it.putExtra("reset_mode", true);
		act.startActivity(it);
	}

	public static void toAbout(Activity act) {
		Intent it = new Intent(act, AboutAct.class);
		act.startActivity(it);
	}
	
	public static void toAccountEdit(Activity act) {
		Intent it = new Intent(act, AccountEditAct.class);
		act.startActivityForResult(it, 0);
	}

	public static void toArticleEdit(Activity act, Article article) {
		Intent it = new Intent(act, ArticleEditAct.class);
		it.putExtra("article", article);
		act.startActivityForResult(it, 0);
	}

	public static void openNewsInChannel(Activity act, Article channel) {
		Intent it = new Intent(act, ArticleListAct.class);
		it.putExtra("channel", channel);
		act.startActivity(it);
		// Uses the same language-based slide direction as openNews.
		if (Controller.getController(act).isUyghurLanguage()) {
			act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	public static void hideSoftInput(Activity parentActivity) {
		if (parentActivity != null) {
			// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
			InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService("input_method");
			// Without a focused view there is no window token to hide the keyboard from.
			if (parentActivity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(parentActivity.getCurrentFocus().getWindowToken(), 0);
				// Clearing focus afterwards keeps the field from reopening the keyboard.
				parentActivity.getCurrentFocus().clearFocus();
			}
		}
	}

}
