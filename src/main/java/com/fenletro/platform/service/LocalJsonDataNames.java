/*
 * Fixed string names for local JSON data, kept in one place so every user reads the same names.
 * The class contains no logic.
 */
package com.fenletro.platform.service;

public class LocalJsonDataNames {

	/**
	 * 分类 数据文件名
	 */
	public final static String CATAGORY_LIST = "catagory";
	public final static String TYPE_LIST = "type";
	public final static String INDUSTRIES = "industries_";
	public final static String TYPE_CHILD = "type_";
	public final static String CATAGORY_CHILD = "catagory_";
	public final static String ARTICLE = "article_";
	public final static String ADV_URL = "adv_url_";

	public final static String ABOUT = "about";

}
