/*
 * Integer codes that a request carries and hands back in ResponseListener callbacks, so one
 * listener can tell which call answered. Values are distinct but not contiguous: 12 to 35 run in
 * steps of one, then five three-digit codes follow.
 */
package com.prilavik.net;

public class MyRequestType {
    public static final int REQUEST_TYPE_LIST_FIRST = 12;
    public static final int REQUEST_TYPE_LIST_LOADMORE = 13;
    public static final int REQUEST_TYPE_LIST_REFRESH = 14;

    public static final int REQUEST_TYPE_NEWS_CONTENT_FIRST = 15;
    public static final int REQUEST_TYPE_NEWS_CONTENT_REFRESH = 16;

    public static final int REQUEST_TYPE_ADVERTISMENT = 17;
    public static final int REQUEST_TYPE_INDUSTRY = 18;

    public static final int REQUEST_TYPE_GET_NEWS_EDIT =19;
    public static final int REQUEST_TYPE_POST_NEWS_EDIT =20;
    public static final int REQUEST_TYPE_PUBLISH_NEWS =21;
    public static final int REQUEST_TYPE_USER_AUTH =22;

    public static final int REQUEST_TYPE_LOGOUT =23;
    public static final int REQUEST_TYPE_ACCOUNT_EDIT =24;
    /**
     * GSonPostRequest stores the login cookie only for responses carrying this code.
     */
    public static final int REQUEST_TYPE_LOGIN =25;
    public static final int REQUEST_TYPE_REGISTER = 26;


    public static final int FOLLOW = 27; //  关注
    public static final int UN_FOLLOW = 28; //  取消关注

    public static final int ABOUT = 29; //  关于
    public static final int CHECK_CLIENT_UPGRADE = 30; //  检查客户端升级

    public static final int PRAISE = 31; //  赞
    public static final int NEWS_INFO = 32; // 切片信息
    public static final int NEWS_DEL = 33; // 删除新闻
    public static final int FAVORITE = 34; // 收藏
    public static final int SEND_COMMENT = 35; // 发表评论
    public static final int TREAD = 311; // 踩


    /**
     * These three-digit codes sit out of order with their neighbours, e.g. TREAD 311 beside PRAISE
     * 31, so compare against the constant, not a numeric range.
     */
    public static final int GET_REPORT_DATA = 331; //  获取 标题 ，内容
    public static final int POSt_REPORT_DATA = 341; //  发布标题内容
    public static final int GET_COMMENT = 351; //  获取评论
    public static final int COMMENT_PRAISE = 321; //  赞评论

}
