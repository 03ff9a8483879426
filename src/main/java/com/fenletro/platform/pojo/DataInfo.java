/*
 * Holds two Base64 strings. Each getter decodes its string as UTF-8 text and passes the result
 * through UyghurCharUtilities.getUyPFStr with true, while each setter stores the encoded value as
 * given.
 */
package com.fenletro.platform.pojo;

import android.content.Context;
import android.util.Base64;

import com.prilavik.utils.UyghurCharUtilities;

import java.io.UnsupportedEncodingException;

public class DataInfo {
	private String firstInfo;
	private String lastInfo;
	/**
	 * Returns null when the field is unset. If UTF-8 were unsupported, the stored string is
	 * returned still encoded.
	 */
	public String getFirstInfo(Context ctx) {
		if(firstInfo!=null){
			try {
				return UyghurCharUtilities.getUtilities(ctx).getUyPFStr(new String(Base64.decode(firstInfo.getBytes("utf-8"), Base64.DEFAULT),"utf-8"),true);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return firstInfo;
	}
	public void setFirstInfo(String firstInfo) {
		this.firstInfo = firstInfo;
	}
	public String getLastInfo(Context ctx) {
		if(lastInfo!=null){
			try {
				return UyghurCharUtilities.getUtilities(ctx).getUyPFStr(new String(Base64.decode(lastInfo.getBytes("utf-8"), Base64.DEFAULT),"utf-8"),true);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return lastInfo;
	}
	public void setLastInfo(String lastInfo) {
		this.lastInfo = lastInfo;
	}
}
