/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.prilavik.bean.json;

public class WechatLoginResult {

}
