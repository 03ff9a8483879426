package com.fenletro.platform.net;

/**
 * HTTP Suffix
 * 
 */
public class Suffix {
	/**
	 * API文件后缀(.php)
	 */
	public static final String PHP = "php";
	/**
	 * API文件后缀(.html)
	 */
	public static final String HTML = "html";
	/**
	 * 无后缀
	 */
	public static final String NONE = "none";
}
