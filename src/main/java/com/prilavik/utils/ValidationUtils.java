package com.prilavik.utils;

import java.util.regex.Pattern;

public class ValidationUtils {

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * True for an 11-digit mobile number starting with 13 to 19.
	 */
	public static boolean isMobile(String number) {
		return number != null && MOBILE.matcher(number).matches();
	}
}
