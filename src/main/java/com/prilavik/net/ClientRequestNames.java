/*
 * String names for requests; SendRequest passes one as the tag argument of
 * MyApplication.addRequest next to each request it builds. Most are readable words, a few are
 * short codes such as "fadd" and "checkcup", and nothing checks that values are distinct.
 */
package com.prilavik.net;

public class ClientRequestNames {

    /**
     * Vote and follow actions come in opposite pairs: praise with tread, follow with un_follow.
     */
    public static final String PRAISE ="praise";
    public static final String TREAD ="tread";
    public static final String FOLLOW ="follow";
    public static final String UN_FOLLOW ="un_follow";

    /**
     * All three category names are spelled "categoty", so code that compares against them should
     * use these constants rather than a retyped literal.
     */
    public static final String CATEGORY ="categoty";
    public static final String CATEGORY_LIST ="categoty_list";
    public static final String CATEGORY_LIST_MORE ="categoty_list_more";
    public static final String USER_AUTH ="user_auth";

    //  登录
    public static final String LOGIN ="user_login";
    /**
     * Logout has a name here and a separate numeric code, REQUEST_TYPE_LOGOUT, in MyRequestType.
     */
    public static final String LOGOUT ="user_logout";
    //  注册
    public static final String REGISTER ="register";
    //  发送短信
    public static final String SEND_SMS ="send_sms";
    //  验证账户
    public static final String ACCOUNT_VERIFY ="account_verify";
    //  账户认证 拒绝掉
    public static final String ACCOUNT_VERIFY_REFUSE ="account_verify_refuse";
    //  账户信息
    public static final String ACCOUNT_EDIT ="user_account_edit";
    //  广告
    public static final String ADVERTISMENT ="advertisment";
    /**
     * INDUSTRY holds the same string as ADVERTISMENT, so anything keyed on these names cannot tell
     * an industry request from an advertisement request.
     */
    public static final String INDUSTRY ="advertisment"; //  行业列表

    public static final String CHANNEL_LIST ="channel_list";    //  获取频道列表
    //  忘记密码
    public static final String FORGOT_PASSWORD ="forgot_password";
    //  重置密码
    public static final String RESET_PASSWORD ="reset_password";
    //  获取新闻编辑页信息
    public static final String GET_NEWS_EDIT ="get_news_edit";
    //  提交编辑的新闻
    public static final String POST_NEWS_EDIT ="post_news_edit";
    //  提交发表的新闻
    public static final String PUBLISH_NEWS ="publish_news";
    //  新闻拒稿原因
    public static final String NEWS_REFUSE ="news_refuse";
    //  获取新闻Html
    public static final String NEWS_HTML_DATA ="news_html_data";
    //  关于
    public static final String ABOUT ="about";
    //  客户端版本升级
    public static final String CHECK_CLIENT_UPGRADE ="checkcup";
    //  新闻切片
    public static final String NEWS_INFO ="news_info";
    //  新闻删除
    public static final String NEWS_DEL ="news_del";
    //  收藏
    public static final String FAVORITE ="fadd";
    //  发表评
    public static final String SEND_COMMENT ="send_comment";
    //  获取评论
    public static final String GET_COMMENT ="get_comment";
    //  赞评论
    public static final String COMMENT_PRAISE ="comment_praise";
    //  获取报料数据
    public static final String GET_REPORT_DATA ="get_report_data";
    //  发表报料
    public static final String POST_REPORT_DATA ="post_report_data";

}
