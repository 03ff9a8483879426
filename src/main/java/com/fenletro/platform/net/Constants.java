/*
 * Holds shared handler message codes and share-platform keys, and builds the portal and wap base
 * URLs. getPortalBaseUrl picks one of three portal hosts from MyApplication using the index stored
 * by setWitchUrl, then appends the configured port. getWapBaseUrl adds a language path segment on
 * top of that result. The index starts at 0 until setWitchUrl is called.
 */
package com.fenletro.platform.net;

import android.content.Context;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.service.Controller;

import java.util.HashSet;
import java.util.Set;

public class Constants {

	public static final int DATA_LOADED = 1;
	public static final int DATA_LOADED_BEFORE = 2;
	public static final int DATA_LOADED_RE = 3;
	public static final int SHOW_BACKGROUND_DIM = 5;
	public static final int HIDE_BACKGROUND_DIM = 6;
	public static final int NETWORK_ERROR = -11;
	public static final int HIDE_PROGRESS_DIALOG = 33;
	public static final int SHOW_PROGRESS_DIALOG = 44;
	/**
	 * Index that selects the portal host: 0, 1 and 2 each map to a different getter.
	 */
	private int witchUrl;

	public static class jpushTags {
		public static Set<String> tagsUG = new HashSet<String>();
		static {
			tagsUG.add("ug");
		}
		public static Set<String> tagsZG = new HashSet<String>();
		static {
			tagsZG.add("zh");
		}
	}
	public static class language {
		public static final String UG = "ug";
	}
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final int WXSceneFavorite = 2;
	public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";
	public static final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	public static class wxMsg {
		public static final int TIMELINE = 0x01;
		public static final int SESSION = 0x02;
		public static final int FAVORITES = 0x03;
	}

	/**
	 * The Integer is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setWitchUrl(Integer witchUrl) {
		this.witchUrl = witchUrl;
	}

	public String getPortalBaseUrl(Context context) {
		String portalUrl = "";
		MyApplication myApp = MyApplication.getStaticInstance();
		switch (witchUrl) {
		case 0:
			portalUrl = myApp.getPortalUrl();
			break;
		case 1:
			portalUrl = myApp.getPortalUrl1();
			break;
		case 2:
			portalUrl = myApp.getPortalUrl2();
			break;
		default:
			break;
		}
		return "http://" + portalUrl + ":" + myApp.getPortalPort();
	}

	/**
	 * Always uses the first portal host, whatever the index, and adds no port.
	 */
	public String getPortalBaseUrlNoPort(Context context) {
		return "http://" +
				MyApplication.getStaticInstance().getPortalUrl();
	}

	public String getWapBaseUrl(Context context) {
		String lanName = "";
		// path segment depends on the selected UI language
		if (Controller.getController(context).isUyghurLanguage()) {
			lanName = "uyghur";
		} else {
			lanName = "chinese";
		}
		String urlHead = getPortalBaseUrl(context);
		// With the Uyghur language on, this yields the portal base plus "/uyghur/wap".
		return urlHead + "/" + lanName + "/wap";
	}

}
