/*
 * Collects string constants naming local cache entries, so each place that reads or writes one of
 * them uses a single name.
 */
package com.prilavik.service;

public class LocalCacheFileNames {

	public static final String CATAGORY_LIST = "cache_catagory_list";
	public static final String ADVERTISMENT = "cache_advertisment";
	public static final String REPORT_DATA = "report_data";
	public static final String ABOUT = "cache_about";
	public static final String INDUSTRY = "cache_industry";
	public static final String CATEGORY = "cache_category";
}
