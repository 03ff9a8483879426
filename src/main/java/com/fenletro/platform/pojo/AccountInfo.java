/*
 * Groups a media account's industry, name, operator phone and summary.
 */
package com.fenletro.platform.pojo;

public class AccountInfo {
	private String mediaIndustry;
	private String mediaName;// 媒体名
	private String phoneNumber;// 经营者电话
	private String mediaSummary;// 简介

}
