package com.prilavik.service;

import java.util.LinkedHashSet;
import java.util.Set;

public class Constants {

	// Wechat final config...
	public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	public static final String WEIXIN_APP_SECRET = "WEIXIN_APP_SECRET_PLACEHOLDER";

	// weibo final config...
	public static final String SINA_WEIBO_APP_KEY = "SINA_WEIBO_APP_KEY_PLACEHOLDER";

	// jpush final config...
	public static class jpushTags {
		public static Set<String> tagsUG = new LinkedHashSet<String>();
		public static Set<String> tagsZG;

		static {
			tagsUG.add(language.UG);
			tagsZG = new LinkedHashSet<String>();
			tagsZG.add("zh");
		}
	}

	// Tencent config...
	public static final String TENCENT_APP_ID = "TENCENT_APP_ID_PLACEHOLDER";

	public static class wxMsg {
		public static final int TIMELINE = 1;// 朋友圈
		public static final int SESSION = 2;// 好友
		public static final int FAVORITES = 3;// 微信收藏
	}

	// Wechat favorites flag
	public static final int WXSceneFavorite = 2;

	// --- On error verify from wap...
	public static final int TAG_ERROR_VERIFY_CODE = -33;
	// --- wap input errors
	public static final int TAG_ERROR_USER_CONFLICT = 5;
	public static final int TAG_EMPTY_MEDIA_NAME = 9;
	public static final int TAG_ERROR_MEDIA_NAME = 10;
	public static final int TAG_ERROR_MEDIA_SUMMARY = 12;
	public static final int TAG_EMPTY_MEDIA_INDUSTRY = 13;

	public static class language {
		public static final String UG = "ug";
	}

	// Open activity request
	public static final int REQUEST_CODE_FROM_COMMENT_SEND = 1011;
	public static final int REQUEST_CODE_FROM_FAVORITES = 1411;

	// result ok from ...
	public static final int RESULT_CODE_LOGIN_SUCCESS = 1012;

	// Final all errors...
	public static final int NETWORK_ERROR = -11;
	public static final int NETWORK_ERROR_CONNECTION = -12;

	public static final int HANDLER_MESSAGE_EXIT_APP = 12233;
	public static final int HANDLER_MESSAGE_REINIT_GRID_SET_VALUES = 1222;
	public static final int LOAD_DATA = 13113;

	public static final int SHOW_PROGRESS_DIALOG = 0x2c;
	public static final int HIDE_PROGRESS_DIALOG = 0x21;

	// Open login form...
	public static final int REQUEST_CODE_LOGIN = 1300;

	// All success: 99;
	public static final int RESULT_TAG_SUCCESS = 99;
	// Error with phone number: 88
	public static final int RESULT_TAG_FAILED_PHONE_EXIST = 88;
	// Error media name error: 77
	public static final int RESULT_TAG_FAILED_MEDIA_NAME_EXIST = 77;
	// Error phone not exist: 55
	public static final int RESULT_TAG_FAILED_PHONE_NOT_EXIST = 55;
	// Error old password error: 44;
	public static final int RESULT_TAG_FAILED_PASSWORD = 44;
	// Error New password needed ...: 33
	public static final int RESULT_TAG_FAILED_PASSWORD_NEW = 33;
}
