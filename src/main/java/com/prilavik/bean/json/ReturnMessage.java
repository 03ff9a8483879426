package com.prilavik.bean.json;

/**
 * Generic server reply: code 99 means success, msg is the text to show.
 */
public class ReturnMessage {

	private int code;
	private String msg;
	private boolean success;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return success;
	}
}
