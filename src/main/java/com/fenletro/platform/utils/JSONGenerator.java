/*
 * Builds the JSON request bodies for login, registration, password change, news and article
 * publishing, and the property arrays nested in them. Each string builder returns null for null
 * input or when org.json throws, so callers must check for null. genIndustries writes only
 * property ids, while the array builders also write names. The String varargs builder uses each
 * position as the id.
 */
package com.fenletro.platform.utils;

import android.content.Context;

import com.prilavik.bean.json.Login;
import com.prilavik.bean.json.Publish;
import com.prilavik.bean.json.Register;
import com.fenletro.platform.pojo.News;
import com.prilavik.bean.json.Property;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONGenerator {

	/**
	 * The context is accepted but not kept.
	 */
	public JSONGenerator(Context context) {
	}

	/**
	 * 登录JSON
	 * 
	 * @param param
	 */
	public String gen(Login param) {
		// Both fields are written even when null; null input or a JSON error gives null.
		if (param != null) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("userName", param.getUserName());
				jsonObj.put("password", param.getPassword());
				return jsonObj.toString();
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * 注册JSON
	 * 
	 * @param param
	 */
	public String gen(Register param) {
		if (param != null) {
			JSONObject jsonObj = new JSONObject();
			try {
				// Only the fields that are set appear in the registration body.
				if (param.getUserName() != null)
					jsonObj.put("userName", param.getUserName());
				if (param.getPassword() != null)
					jsonObj.put("password", param.getPassword());
				if (param.getMediaName() != null)
					jsonObj.put("mediaName", param.getMediaName());
				if (param.getMediaSummary() != null)
					jsonObj.put("mediaSummary", param.getMediaSummary());
				if (param.getAvatar() != null)
					jsonObj.put("avatar", param.getAvatar());
				// genIndustries runs twice, once to test and once to store; a null list leaves
				// "industries" out.
				if (genIndustries(param.getIndustries()) != null)
					jsonObj.put("industries", genIndustries(param.getIndustries()));
				if (param.getCode() != null) {
					jsonObj.put("code", param.getCode());
				}
				return jsonObj.toString();
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * 重置密码
	 * 
	 * @param pwd
	 * @param pwdNew
	 */
	public String genResetPassword(String pwd, String pwdNew) {
		// Both passwords are required, or null is returned.
		if (pwd != null && pwdNew != null) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("password", pwd);
				jsonObj.put("passwordNew", pwdNew);
				return jsonObj.toString();
			} catch (JSONException e) {
			}
		}
		return null;
	}

	public String gen(News param) {
		if (param != null) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("title", param.getTitle());
				jsonObj.put("thumbnail", param.getThumbnail());
				jsonObj.put("source", param.getSource());
				jsonObj.put("content", param.getContent());
				// A null industry list makes genIndustries return null, and org.json drops a key
				// put with a null value.
				jsonObj.put("industries", genIndustries(param.getIndustries()));
				jsonObj.put("pictures", gen(param.getPictures()));
				return jsonObj.toString();
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * Each property becomes {propId, propName}; a JSON error on any entry discards the whole array
	 * and returns null.
	 */
	public JSONArray gen(ArrayList<Property> properties) {
		if (properties != null) {
			JSONArray array = new JSONArray();
			JSONObject jsonObj;
			for (Property prop : properties) {
				jsonObj = new JSONObject();
				try {
					jsonObj.put("propId", prop.getPropId());
					jsonObj.put("propName", prop.getPropName());
					array.put(jsonObj);
				} catch (JSONException e) {
					return null;
				}
			}
			return array;
		}
		return null;
	}
	
	public JSONArray gen(String...values) {
		if (values != null) {
			JSONArray array = new JSONArray();
			JSONObject jsonObj;
			for (int i = 0; i < values.length; i++) {
				jsonObj = new JSONObject();
				try {
					// The position is the id: ("a", "b") gives
					// [{"propId":0,"propName":"a"},{"propId":1,"propName":"b"}].
					jsonObj.put("propId", i);
					jsonObj.put("propName", values[i]);
					array.put(jsonObj);
				} catch (JSONException e) {
					return null;
				}
			}
			return array;
		}
		return null;
	}
	
	/**
	 * Only ids are sent for industries, for example [{"propId":3}].
	 */
	public JSONArray genIndustries(ArrayList<Property> properties) {
		if (properties != null) {
			JSONArray array = new JSONArray();
			JSONObject jsonObj;
			for (Property prop : properties) {
				jsonObj = new JSONObject();
				try {
					jsonObj.put("propId", prop.getPropId());
					array.put(jsonObj);
				} catch (JSONException e) {
					return null;
				}
			}
			return array;
		}
		return null;
	}

	/**
	 * 创建文章的JSON
	 * 
	 * @param param
	 */
	public String gen(Publish param) {
		if (param != null) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("title", param.getTitle());
				jsonObj.put("source", param.getSource());
				jsonObj.put("content", param.getContent());
				jsonObj.put("thumbnail", param.getThumbnail());
				jsonObj.put("industries", genIndustries(param.getIndustries()));
				return jsonObj.toString();
			} catch (JSONException e) {
			}
		}
		return null;
	}

}
