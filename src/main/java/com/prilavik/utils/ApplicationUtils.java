/*
 * Static helpers for device checks and screen navigation. The device helpers query storage,
 * network, navigation bar, soft keyboard and clipboard, and several of them swallow exceptions and
 * return a default. The navigation helpers build explicit intents whose extras use short string
 * keys, which the target activities must read back with the same keys and types; most of them
 * apply a slide transition after starting. The shortcut helper records a property after
 * broadcasting, so later calls return early.
 */
package com.prilavik.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.view.inputmethod.InputMethodManager;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.AboutActivity;
import com.prilavik.activity.ui.AccountAct;
import com.prilavik.activity.ui.AccountEditAct;
import com.prilavik.activity.ui.AccountVerifyAct;
import com.prilavik.activity.ui.ChannelListActivity;
import com.prilavik.activity.ui.CommentSendActivity;
import com.prilavik.activity.ui.CommentsActivity;
import com.prilavik.activity.ui.FeedbackActivity;
import com.prilavik.activity.ui.ForgotPasswordAct;
import com.prilavik.activity.ui.LoginActivity;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.activity.ui.MyNewsActivity;
import com.prilavik.activity.ui.NewsActivity;
import com.prilavik.activity.ui.NewsActivityGeneral;
import com.prilavik.activity.ui.NewsEditActivity;
import com.prilavik.activity.ui.NewsListActivity;
import com.prilavik.activity.ui.NewsPicturesActivity;
import com.prilavik.activity.ui.NewsRefuceActivity;
import com.prilavik.activity.ui.NewsReportActivity;
import com.prilavik.activity.ui.SubscriptionListActivity;
import com.prilavik.activity.ui.WelcomeActivity;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.fenletro.platform.R;

import java.lang.reflect.Method;

public class ApplicationUtils {
	/**
	 * The launcher broadcast action for adding a home-screen shortcut; addShortcut sends it.
	 */
	private static final String SHORTCUT_ADD_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";

	// Check to make sure there is an sdcard mounted to the system...
	public static boolean checkCardState() {
		String sdCardState = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or other states return false.
		boolean hasCard = sdCardState.equals(Environment.MEDIA_MOUNTED);
		return hasCard;
	}

	/**
	 * 获取当前安装的SDK级别
	 */
	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	// Convert a translucent activity back to opaque through the hidden framework method...
	public static void convertActivityFromTranslucent(Activity activity) {
		try {
			// Reflection reaches the non-public Activity method. Any failure, including
			// NoSuchMethodException when the method is absent, is swallowed, so the call becomes a
			// no-op.
			Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
			method.setAccessible(true);
			method.invoke(activity);
		} catch (Throwable t) {
		}
	}

	public static void copy(String str, Context ctx) {
		// Null or empty strings leave the clipboard untouched; otherwise the text is trimmed
		// first, so "  a " copies "a" and "  " copies an empty string.
		if (str != null && !str.equals("")) {
			ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
			cmb.setText(str.trim());
		}
	}

	// Open web browser with link url...
	public static void openBrowser(final Context context, final String linkUrl) {
		try {
			if (linkUrl == null || context == null) {
				return;
			}
			// Uses the same filter as the receiver's browser action: the link must contain "http"
			// somewhere. An ActivityNotFoundException when no app handles the link is caught and
			// ignored.
			if (linkUrl.equals("") || linkUrl.indexOf("http") < 0) {
				return;
			}

			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(linkUrl));
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		} catch (Exception e) {

		}
	}

	// Check the wifi and 3G data connection...
	public static boolean checkDataConnectionState(Context context, boolean connState) {
		// connState is only a fallback: it is overwritten when the lookup succeeds and returned
		// unchanged if the lookup throws. No active network, or one that is not available, yields
		// false.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null || !ni.isAvailable()) {
				connState = false;
			} else {
				connState = true;
			}
		} catch (Exception e) {

		}
		return connState;
	}

	// hide active soft input method
	public static void hideSoftInput(Activity parentActivity) {
		if (parentActivity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens without a focused view; otherwise the keyboard is hidden for that view's
		// window and the view's focus is cleared.
		if (parentActivity.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(parentActivity.getCurrentFocus().getWindowToken(), 0);
			parentActivity.getCurrentFocus().clearFocus();
		}
	}

	public static boolean checkDeviceHasNavigationBar(Context act) {
		boolean hasNavigationBar = false;
		Resources rs = act.getResources();
		// The framework's config_showNavigationBar resource gives the first answer; an id of zero
		// means the resource was not found, and the answer stays false.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			// The qemu.hw.mainkeys system property, read by reflection, then overrides it: "1"
			// forces false and "0" forces true, while any other value or a reflection failure
			// keeps the resource answer.
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}

	// Switch to login window from any other parent activity...
	public static void toLogin(AppCompatActivity act, int requestCode) {
		// LoginActivity gets "tbl" as 0 here and as 1 in toRegister, which also passes the phone
		// number under "tbp"; both return their result under requestCode.
		Intent it = new Intent(act, LoginActivity.class);
		it.putExtra("tbl", 0);
		act.startActivityForResult(it, requestCode);
	}

	public static void toRegister(AppCompatActivity act, String phoneNumber, int requestCode) {
		Intent it = new Intent(act, LoginActivity.class);
		it.putExtra("tbp", phoneNumber);
		it.putExtra("tbl", 1);
		act.startActivityForResult(it, requestCode);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	// The news list item open news...
	public static void openNews(AppCompatActivity act, News news, int requestCode) {

		// NewsActivity is the default target. Picture news switch to NewsPicturesActivity,
		// general-open news to NewsActivityGeneral, and subject news go to openSubjectList without
		// starting anything here. The checks run in that order, so an item that is both picture
		// and subject opens the pictures screen. A null news starts NewsActivity with no extra.
		Intent it = new Intent(act, NewsActivity.class);
		if (news != null) {
			if (news.isPicture()) {
				it.setClass(act, NewsPicturesActivity.class);
			} else if (news.isSubject()) {
				openSubjectList(act, news);
				return;
			} else if (news.isOpenGeneral()) {
				it.setClass(act, NewsActivityGeneral.class);
			}
			it.putExtra("tbundlen", news);
		}
		act.startActivityForResult(it, requestCode);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openNewsEdit(Activity act, News news) {
		Intent it = new Intent(act, NewsEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("news", news);
		it.putExtras(bundle);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openNewsRefuse(Activity act, News news) {
		Intent it = new Intent(act, NewsRefuceActivity.class);
		it.putExtra("tba", news);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openMain(AppCompatActivity act) {
		Intent it = new Intent(act, MainActivity.class);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openNewsCollections(AppCompatActivity act) {
		Intent it = new Intent(act, NewsListActivity.class);
		Category category = new Category();
		// The list screen receives a new Category with only the favorites flag set, plus a title
		// from a string resource under "tbt".
		category.setFavorites(true);
		it.putExtra("tbc", category);
		it.putExtra("tbt", act.getString(R.string.account_main_list_item_collection));
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	// Open a Category list from search tags...
	public static void openSearchTags(AppCompatActivity act, String tag) {
		Intent it = new Intent(act, NewsListActivity.class);
		Category category = new Category();
		// Search tags reuse the list screen: the Category carries the tag as its name with the
		// search flag set, and the tag is also the title.
		category.setSearchTag(true);
		category.setName(tag);
		it.putExtra("tbc", category);
		it.putExtra("tbt", tag);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	// Open a category list from subject
	public static void openSubjectList(AppCompatActivity act, News subject) {
		Intent it = new Intent(act, NewsListActivity.class);
		Category category = new Category();
		// The category is built from the subject's two API urls and titled with the subject's
		// title.
		category.setApiUrl(subject.getSubjectApiUrl());
		category.setMoreUrl(subject.getSubjectMoreApiUrl());
		it.putExtra("tbc", category);
		it.putExtra("tbt", subject.getTitle());
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openChannelList(Activity act, News channel) {
		Intent it = new Intent(act, ChannelListActivity.class);
		Bundle bundle = new Bundle();
		Category category = new Category();
		// The channel screen always gets a category whose prop id is fixed at 188, next to the
		// channel news under "tbchnnl".
		category.setPropId(188);
		bundle.putSerializable("tbchnnl", channel);
		bundle.putSerializable("tbcry", category);
		it.putExtras(bundle);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openSubscriptionList(Activity act) {
		Intent it = new Intent(act, SubscriptionListActivity.class);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openMyNews(AppCompatActivity act) {
		Intent it = new Intent(act, MyNewsActivity.class);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	public static void openAbout(AppCompatActivity act) {
		// Open about activity...
		Intent it = new Intent(act, AboutActivity.class);
		// Unlike most helpers here, the about, feedback and account screens open without an
		// overridePendingTransition call.
		act.startActivity(it);
	}

	public static void openFeedback(AppCompatActivity act) {
		// Open feedback activity...
		Intent it = new Intent(act, FeedbackActivity.class);
		act.startActivity(it);
	}

	// Open account activity...
	public static void toAccount(AppCompatActivity act) {
		Intent it = new Intent(act, AccountAct.class);
		act.startActivity(it);
	}

	public static void toAccountVerify(FragmentActivity act) {
		Intent it = new Intent(act, AccountVerifyAct.class);
		// Uses request code 0, so the caller's onActivityResult sees 0. The reset variant starts
		// without a result and sets reset_mode to true.
		act.startActivityForResult(it, 0);
	}

	public static void toAccountVerifyReset(FragmentActivity act) {
		Intent it = new Intent(act, AccountVerifyAct.class);
		it.putExtra("reset_mode", true);
		act.startActivity(it);
	}

	public static void toAccountEdit(Activity act) {
		Intent it = new Intent(act, AccountEditAct.class);
		act.startActivityForResult(it, 0);
	}

	public static void toForgotPassword(FragmentActivity act) {
		Intent it = new Intent(act, ForgotPasswordAct.class);
		act.startActivity(it);
	}

	// Send a comment item...
	public static void toCommentSend(FragmentActivity act, News news, int commentId, String commentTo) {
		Intent it = new Intent(act, CommentSendActivity.class);
		// Put the news for post id to comment send...
		it.putExtra("tbundlen", news);
		// Here commentId goes in as an int under "tbcid", while toNewsReport stores a String under
		// the same key, so each reader must use the matching getter type.
		it.putExtra("tbcid", commentId);
		it.putExtra("tbcto", commentTo);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.keyboard_slide_in_bottom, R.anim.keyboard_slide_to_bottom);
	}

	// open report from news and comments...
	public static void toNewsReport(FragmentActivity act, News news, String commentId) {
		Intent it = new Intent(act, NewsReportActivity.class);
		// Each extra is added only when non-null, so the report screen can open for a news item, a
		// comment, or both.
		if (news != null) {
			it.putExtra("tbundlen", news);
		}
		if (commentId != null) {
			it.putExtra("tbcid", commentId);
		}
		act.startActivity(it);
	}

	// Open comments list...
	public static void toComments(FragmentActivity act, News news) {
		Intent it = new Intent(act, CommentsActivity.class);
		it.putExtra("tbundlen", news);
		act.startActivity(it);
		act.overridePendingTransition(R.anim.keyboard_slide_in_bottom, R.anim.keyboard_slide_to_bottom);
	}

	// ---------------------------------------------------------------------------------------------
	private static boolean hasShortcut() {
		boolean result = false;
		// Any stored value, even "false", counts as having a shortcut; only a missing property
		// returns false.
		String shortCut = MyApplication.getInstance().getProperty("HasShortcut");
		if (shortCut != null) {
			result = true;
		}
		return result;
	}

	public static void addShortcut(Context context) {
		if (hasShortcut()) {
			return;
		}

		Intent shortcut = new Intent(SHORTCUT_ADD_ACTION);
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		// The duplicate extra set to false asks the launcher not to add a second copy.
		shortcut.putExtra("duplicate", false);

		Intent intent = new Intent().setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(context, WelcomeActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		context.sendBroadcast(shortcut);

		// The flag is set right after the broadcast, whether or not the launcher accepted it, so
		// later calls never resend.
		MyApplication.getInstance().setProperty("HasShortcut", "true");
	}
}
