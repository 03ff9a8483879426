/*
 * Wraps the app's server and local-cache reads. Each method builds two parallel arrays, one of
 * parameter names and one of values, and passes them with a page or action name to the shared
 * HttpConnectionHelper. It then turns the returned JSON string into categories, articles, messages
 * or other beans with Gson. In the parsing methods, an empty response or a parse failure yields
 * null, or false for the subscription calls, so callers must check before use. The helper is built
 * once in the constructor from the controller's current activity and used by every request;
 * setContext rebinds it, while abortHttpRequest and clearCookies act on it. The methods ending in
 * FromFile read cached data through the controller's context instead of the network.
 */
package com.fenletro.platform.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.fenletro.platform.pojo.About;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.ArticleEdit;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.pojo.CatagoryData;
import com.fenletro.platform.pojo.CatagoryParent;
import com.fenletro.general.download.bean.ClientEntity;
import com.fenletro.platform.pojo.Data;
import com.fenletro.platform.pojo.DataInfo;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.bean.User;
import com.fenletro.platform.service.Controller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneralDataReciver implements Serializable {

	/**
	 * Page names passed as the first argument to getResultWithRoot; the private ones are only
	 * chosen inside the category-list methods below.
	 */
	private static final String PAGE_NAME_TOP_NEWS = "top";
	private static final String PAGE_NAME_NEWS = "lists";
	private static final String PAGE_NAME_MEDIA = "media";
	private static final String PAGE_NAME_OTHER = "mlists";
	private static final String PAGE_NAME_TOP_MEDIA = "mTopMedia";
	private static final String PAGE_NAME_TOP_CHANNEL = "mTopChannel";
	private static final String PAGE_NAME_TOP_OTHER = "mTop";
	public static final String PAGE_NAME_CHANNEL_LIST = "channel";
	public static final String PAGE_PICTURE = "picture";

	/**
	 * Sent as the "index" parameter; 0 is sent when the category is none of these kinds.
	 */
	public static final int INDEX_CHANNEL = 1;
	public static final int INDEX_MY_SUBSCRIPTION = 2;
	public static final int INDEX_MY_CHANNEL = 3;
	/**
	 * Sent as the "type" parameter and also built into the cache file key in
	 * getListByCatagoryFromFile.
	 */
	public static final String TYPE_TV = "tv";
	public static final String TYPE_RADIO = "radio";
	public static final String TYPE_GENERAL = "general";
	private static final long serialVersionUID = -2227199858011877257L;
	/**
	 * Every network call in this class goes through this single helper, so aborting or clearing
	 * cookies on it affects all requests made through this receiver.
	 */
	private HttpConnectionHelper helper;
	/**
	 * Shared parser; many request methods below create their own local Gson instead, which shadows
	 * this field inside them.
	 */
	private Gson gson;
	/**
	 * Used for package lookups and for building the statistics URLs.
	 */
	private Context mContext;
	private Controller controller;

	public GeneralDataReciver(Context ctx, Controller controller) {
		// The helper is bound to whichever activity is current at construction time; setContext
		// must be called to rebind it later.
		helper = new HttpConnectionHelper(controller.getCurrentAct(), controller);
		mContext = ctx;
		gson = new Gson();
		this.controller = controller;
	}

	/**
	 * Requests the "menu1" page with the caller's parallel name and value arrays, which must have
	 * matching lengths and order, and parses it as a list of parent categories.
	 */
	public ArrayList<CatagoryParent> getCatagoryList(String[] propertyName, Object[] propertyValue) {
		ArrayList<CatagoryParent> list = null;
		String result = helper.getResultWithRoot("menu1", propertyName, propertyValue, "none");
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<CatagoryParent>>() {
				}.getType());
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				// list is still null here, because the exception came from the assignment itself.
				return list;
			}

		} else {
			return null;
		}
	}

	/**
	 * Returns the raw "menu1" response without parsing, so the caller can cache or parse it
	 * itself.
	 */
	public String getCatagoryListDataString() {
		String result = helper.getResultWithRoot("menu1", null, null, "none");
		return result;
	}

	public ArrayList<CatagoryParent> getCatagoryListFromFile() {
		// Reads a serialized object stored under the key "catagory" instead of JSON text.
		Object result = controller.getContext().loadLoacalObjectDataFile("catagory", true);
		if (result != null) {
			try {
				@SuppressWarnings("unchecked")
				ArrayList<CatagoryParent> list = (ArrayList<CatagoryParent>) result;
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * The "data" payload is sent exactly as the caller prepared it; no encoding or validation
	 * happens here.
	 */
	public ReturnMessage login(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4User("login", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage publish(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4Article("publish", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Same "edit" action as postArticleEdit, but without the "post" flag, so this call fetches the
	 * editable article rather than submitting one.
	 */
	public ArticleEdit getArticleEdit(Article article) {
		ArticleEdit ae = null;
		String[] propertyName = { "id", "catid" };
		Object[] propertyValue = { article.getId(), article.getCatId() };
		String result = helper.getResultWithRemote4Article("edit", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				ae = gson.fromJson(result, ArticleEdit.class);
				if (ae != null) {
					return ae;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage postArticleEdit(Article article, String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "id", "catid", "post", "data" };
		// The literal 1 in the "post" slot is what separates a submit from the fetch in
		// getArticleEdit; the four names and values must stay in the same order.
		Object[] propertyValue = { article.getId(), article.getCatId(), 1, data };
		String result = helper.getResultWithRemote4Article("edit", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Sends the article's id and category id to the "poptop" action and returns the server's
	 * parsed reply.
	 */
	public ReturnMessage articleTop(Article article) {
		ReturnMessage msg = null;
		String[] propertyName = { "id", "catid" };
		Object[] propertyValue = { article.getId(), article.getCatId() };
		String result = helper.getResultWithRemote4Article("poptop", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage articleDelete(Article article) {
		ReturnMessage msg = null;
		String[] propertyName = { "id", "catid" };
		Object[] propertyValue = { article.getId(), article.getCatId() };
		String result = helper.getResultWithRemote4Article("delete", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Sends no parameters, because the helper is passed null name and value arrays.
	 */
	public ReturnMessage logout() {
		ReturnMessage msg = null;
		String result = helper
				.getResultWithRemote4User("logout", null, null, "none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage register(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4User("register", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage forgotPassword(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4User("fpassword", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage accountEdit(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4User("useredit", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage resetPassword(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4User("rpassword", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	public ReturnMessage accountVerify(String data) {
		ReturnMessage msg = null;
		String[] propertyName = { "data" };
		Object[] propertyValue = { data };
		String result = helper.getResultWithRemote4User("authen", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Parses the "auth" response straight into a User, not a ReturnMessage; null means no usable
	 * user came back.
	 */
	public User userAuth() {
		User user = null;
		String result = helper.getResultWithRemote4User("auth", null, null, "none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				user = gson.fromJson(result, new TypeToken<User>() {
				}.getType());
				if (user != null) {
					return user;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * The phone number goes out as "mobile"; type is passed through unchanged.
	 */
	public ReturnMessage getVerifyCode(String phone, String type) {
		ReturnMessage msg = null;
		String[] propertyName = { "mobile", "type" };
		Object[] propertyValue = { phone, type };
		String result = helper.getResultWithRemote4User("resms", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			Gson gson = new Gson();
			try {
				msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					return msg;
				} else {
					return null;
				}
			} catch (Exception e) {
				return null;
			}

		} else {
			return null;
		}
	}

	/**
	 * Picks the page name, index and media type from the parent category's flags, then requests
	 * one page of articles with the caller's id, category, city, ordering and page number.
	 */
	public List<Article> getListByCatagoryOnRefresh(Catagory parent, int id, int catId, int cityId,
			int orderBy, int page) {
		String pageName = PAGE_NAME_NEWS;
		int index_channel = 0;
		String mediaType = TYPE_GENERAL;

		// A null parent keeps the defaults: page "lists", index 0, type "general".
		if (parent != null) {
			if (parent.isChannel()) {
				index_channel = INDEX_CHANNEL;
			}
			if (parent.isMySubscription()) {
				index_channel = INDEX_MY_SUBSCRIPTION;
			}
			// Later checks overwrite earlier ones, so index precedence is my-channel, then
			// my-subscription, then channel; a category flagged as both channel and my-channel
			// sends 3.
			if (parent.isMyChannel()) {
				index_channel = INDEX_MY_CHANNEL;
			}
			// If a category reports both video and radio, the radio check runs last and the type
			// sent is "radio".
			if (parent.isVideo() || parent.isRadio()) {
				pageName = PAGE_NAME_MEDIA;
				if (parent.isVideo()) {
					mediaType = TYPE_TV;
				}
				if (parent.isRadio()) {
					mediaType = TYPE_RADIO;
				}
			}
			if (parent.isChannelList()) {
				pageName = PAGE_NAME_CHANNEL_LIST;
			}

			// Channel-like categories override the media and channel-list page names; picture,
			// checked last, overrides everything. Example: a video category that is also a channel
			// sends page "mlists", type "tv", index 1.
			if (parent.isChannel() || parent.isMyChannel() || parent.isMySubscription()) {
				pageName = PAGE_NAME_OTHER;
			}
			if (parent.isPicture()) {
				pageName = PAGE_PICTURE;
			}
		}
		// Seven names matched by position to seven values; reordering either array sends values
		// under the wrong names.
		String[] propertyName = { "id", "catid", "cityId", "on", "page", "index", "type" };
		Object[] propertyValue = { id, catId, cityId, orderBy, page, index_channel, mediaType };
		
		
		String result = helper.getResultWithRoot(pageName, propertyName, propertyValue,
				"none");
		List<Article> list = null;
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<List<Article>>() {
				}.getType());
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				return list;
			}

		} else {
			return null;
		}
	}

	/**
	 * Same page, index and type selection as the refresh variant, but it returns a single
	 * CatagoryData and sends only category, city, index and type; catagory must not be null, since
	 * it is read without a check.
	 */
	public CatagoryData getListByCatagory(Catagory catagory, Catagory cityCatagory) {
		String pageName = PAGE_NAME_NEWS;
		int index_channel = 0;
		String mediaType = TYPE_GENERAL;
		if (catagory.isChannel()) {
			index_channel = INDEX_CHANNEL;
		}
		if (catagory.isMySubscription()) {
			index_channel = INDEX_MY_SUBSCRIPTION;
		}
		if (catagory.isMyChannel()) {
			index_channel = INDEX_MY_CHANNEL;
		}
		if (catagory.isVideo() || catagory.isRadio()) {
			pageName = PAGE_NAME_MEDIA;
			if (catagory.isVideo()) {
				mediaType = TYPE_TV;
			}
			if (catagory.isRadio()) {
				mediaType = TYPE_RADIO;
			}
		}
		if (catagory.isChannelList()) {
			pageName = PAGE_NAME_CHANNEL_LIST;
		}

		if (catagory.isChannel() || catagory.isMyChannel() || catagory.isMySubscription()) {
			pageName = PAGE_NAME_OTHER;
		}
		if (catagory.isPicture()) {
			pageName = PAGE_PICTURE;
		}
		String[] propertyName = { "catid", "cityId", "index", "type" };
		// A null city category is sent as city id 0.
		Object[] propertyValue = { catagory.getId(), cityCatagory != null ? cityCatagory.getId() : 0, index_channel,
				mediaType };
		String result = helper.getResultWithRoot(pageName, propertyName, propertyValue,
				"none");
		CatagoryData list = null;
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<CatagoryData>() {
				}.getType());
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				return list;
			}

		} else {
			return null;
		}
	}

	/**
	 * Loads the cached JSON for a category without any network call; the page name is not computed
	 * because it is not part of the cache key.
	 */
	public List<CatagoryData> getListByCatagoryFromFile(Catagory catagory, int cityId) {
		if (catagory != null) {
			int index_channel = 0;
			String mediaType = TYPE_GENERAL;
			if (catagory.isChannel()) {
				index_channel = INDEX_CHANNEL;
			}
			if (catagory.isMySubscription()) {
				index_channel = INDEX_MY_SUBSCRIPTION;
			}
			if (catagory.isMyChannel()) {
				index_channel = INDEX_MY_CHANNEL;
			}
			if (catagory.isVideo() || catagory.isRadio()) {
				if (catagory.isVideo()) {
					mediaType = TYPE_TV;
				}
				if (catagory.isRadio()) {
					mediaType = TYPE_RADIO;
				}
			}
			// Key example: category 12, city 3, a channel that is not media gives
			// "catagory_12_3_1_general"; whatever writes this cache must build the key the same
			// way.
			String result = controller.getContext().loadLoacalJsonDataFile(
					"catagory_" + catagory.getId() + "_" + cityId + "_" + index_channel + "_" + mediaType, true);
			List<CatagoryData> list = null;
			if (!result.equals("")) {
				try {
					// Parses the cached text as a JSON array of CatagoryData, unlike
					// getListByCatagory, which parses one object.
					list = gson.fromJson(result, new TypeToken<List<CatagoryData>>() {
					}.getType());
					if (list != null) {
						return list;
					} else {
						return null;
					}
				} catch (Exception e) {
					return list;
				}

			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public List<Data> getData() {
		List<Data> list = null;
		String result = helper.getResultWithRoot("data", null, null, "none");
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<List<Data>>() {
				}.getType());
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				return list;
			}

		} else {
			return null;
		}
	}

	public DataInfo getDataInfo() {
		DataInfo list = null;
		// The page name carries "&a=info", which separates this request from the plain "data" page
		// used by getData.
		String result = helper.getResultWithRoot("data&a=info", null, null, "none");
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, DataInfo.class);
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				return list;
			}

		} else {
			return null;
		}
	}

	/**
	 * Sends the installed version code and install channel to the "version" page and parses the
	 * reply as a ClientEntity.
	 */
	public ClientEntity checkClientUpgrade(Context context) {
		String channelName = "Fenletro";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Reads the "InstallChannel" entry from the manifest meta-data; only a missing package
			// is caught, and a null value falls back to the default name when the values array is
			// built.
			channelName = appInfo.metaData.getString("InstallChannel");
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		String[] propertyName = { "code", "channelName" };
		// The version code first comes from a system property held by the controller's context,
		// then is replaced below by the package's own versionCode.
		Object[] propertyValue = {controller.getContext().getSystemProperty("ClientVersionCode"), channelName == null ? "Fenletro" : channelName };
		try {
			// If the package lookup throws, the system-property value stays in the first slot.
			propertyValue[0] = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ClientEntity entity = null;
		String result = helper.getResultWithRoot("version", propertyName, propertyValue, "none");
		if (!result.equals("")) {
			try {
				entity = gson.fromJson(result, new TypeToken<ClientEntity>() {
				}.getType());
				if (entity != null) {
					return entity;
				} else {
					return null;
				}
			} catch (Exception e) {
				return entity;
			}
		} else {
			return null;
		}
	}

	public Article getArticleById(String id, String catId) {
		String[] propertyName = { "id", "catid" };
		Object[] propertyValue = { id, catId };
		String result = helper.getResultWithRoot("con&a=json", propertyName, propertyValue,
				"none");
		Article article = null;
		if (!result.equals("")) {
			try {
				article = gson.fromJson(result, Article.class);
				if (article != null) {
					return article;
				} else {
					return null;
				}
			} catch (Exception e) {
				return article;
			}

		} else {
			return null;
		}
	}

	/**
	 * Converts both ints to strings by concatenation and delegates; example: 5 and 7 become "5"
	 * and "7".
	 */
	public Article getArticleById(int id, int catId) {
		return getArticleById(id + "", catId + "");
	}

	public void praise(int id, int catId) {
		String[] propertyName = { "id", "catid" };
		Object[] propertyValue = { id, catId };
		// Fire-and-forget: the response is discarded, so a failed request goes unnoticed here.
		helper.getResultWithRoot("con&a=good", propertyName, propertyValue, "none");
	}

	/**
	 * Selects the top-list page like the list methods, but the media type defaults to "radio" and
	 * only video switches it to "tv".
	 */
	public ArrayList<Article> getTopArticleById(Catagory catagory, int catId) {

		String pageName = PAGE_NAME_TOP_NEWS;
		int index_channel = 0;
		String mediaType = TYPE_RADIO;
		// With a null category the request sends page "top", index 0, type "radio".
		if (catagory != null) {
			if (catagory.isChannel()) {
				index_channel = INDEX_CHANNEL;
			}
			if (catagory.isMySubscription()) {
				index_channel = INDEX_MY_SUBSCRIPTION;
			}
			if (catagory.isMyChannel()) {
				index_channel = INDEX_MY_CHANNEL;
			}
			if (catagory.isVideo() || catagory.isRadio()) {
				// Channel-list, channel-like and picture checks below override this media page
				// name, so their order decides the final page.
				pageName = PAGE_NAME_TOP_MEDIA;
				if (catagory.isVideo()) {
					mediaType = TYPE_TV;
				}
			}
			if (catagory.isChannelList()) {
				pageName = PAGE_NAME_TOP_CHANNEL;
			}

			if (catagory.isChannel() || catagory.isMyChannel() || catagory.isMySubscription()) {
				pageName = PAGE_NAME_TOP_OTHER;
			}
			if (catagory.isPicture()) {
				pageName = PAGE_PICTURE;
			}
		}
		ArrayList<Article> list = null;
		String[] propertyName = { "catid", "index", "type" };
		Object[] propertyValue = { catId, index_channel, mediaType };
		String result = helper.getResultWithRoot(pageName, propertyName, propertyValue,
				"none");

		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<Article>>() {
				}.getType());
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				return list;
			}

		} else {
			return null;
		}
	}

	/**
	 * Builds a full URL instead of a page name; modelid 1 is used for articles here and 0 for
	 * radio in the method below.
	 */
	public void requestSoundStatistics(Article art) {
		if (art != null) {
			// Looks up the controller from mContext on each call, instead of using the controller
			// field.
			helper.getResultFromRemote(Controller.getController(mContext).getConstants().getPortalBaseUrl(mContext)
					+ "/api.php?op=wcount&id=" + art.getId() + "&modelid=1");
		}
	}

	public void requestSoundStatistics4Radio(String radioId) {
		// helper is assigned in the constructor, so this check only guards it if some other code
		// sets the field to null.
		if (helper != null) {
			helper.getResultFromRemote(controller.getConstants().getPortalBaseUrl(mContext)
					+ "/api.php?op=wcount&id=" + radioId + "&modelid=0");
		}
	}

	public ArrayList<Article> getRadioList() {
		ArrayList<Article> list = null;
		String result = helper.getResultWithRoot("radio", null, null, "none");
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<Article>>() {
				}.getType());
				if (list != null) {
					return list;
				} else {
					return null;
				}
			} catch (Exception e) {
				return list;
			}

		} else {
			return null;
		}
	}

	/**
	 * Sends the default display's width and height in pixels, so the server can size the ads for
	 * the screen.
	 */
	public ArrayList<Article> getAdv(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		String[] propertyName = { "w", "h" };
		Object[] propertyValue = { wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight() };
		String result = helper.getResultWithRoot("adverNew", propertyName, propertyValue,
				"none");
		ArrayList<Article> list = null;
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<Article>>() {
				}.getType());
			} catch (Exception e) {

			}
		}
		return list;
	}

	public ArrayList<Article> getAdvFromFile() {
		// Reads the cache key "adv_url_"; this method does not write to it.
		String result = controller.getContext().loadLoacalJsonDataFile("adv_url_", true);
		ArrayList<Article> list = null;
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<Article>>() {
				}.getType());
			} catch (Exception e) {

			}
		}
		return list;
	}

	public ArrayList<Property> getIndustries() {
		// Uses the actions endpoint of the helper, unlike the root and user endpoints used
		// elsewhere.
		String result = helper.getResultWithRemote4Actions("industry", null, null, "none");
		ArrayList<Property> list = null;
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<Property>>() {
				}.getType());
			} catch (Exception e) {

			}
		}
		return list;
	}

	/**
	 * Returns true only when the reply parses and carries code 99; an empty reply, a null message,
	 * a parse error or any other code gives false.
	 */
	public boolean subscription(int id) {
		boolean flag = false;
		String result = "";
		String[] propertyName = { "id" };
		Object[] propertyValue = { id };
		result = helper.getResultWithRemote4User("follow", propertyName, propertyValue, "none");
		if (!result.equals("")) {
			try {
				ReturnMessage msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					// 99 marks a successful action
					if (msg.getCode() == 99) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				return flag;
			}
		}
		return flag;
	}

	/**
	 * Mirror of subscription using the "delFollow" action; the success rule is the same code 99.
	 */
	public boolean unSubscription(int id) {
		boolean flag = false;
		String result = "";
		String[] propertyName = { "id" };
		Object[] propertyValue = { id };
		result = helper.getResultWithRemote4User("delFollow", propertyName, propertyValue,
				"none");
		if (!result.equals("")) {
			try {
				ReturnMessage msg = gson.fromJson(result, new TypeToken<ReturnMessage>() {
				}.getType());
				if (msg != null) {
					if (msg.getCode() == 99) {
						flag = true;
					} else {
						flag = false;
					}
				}
			} catch (Exception e) {
				flag = false;
				return flag;
			}
		}
		return flag;
	}

	public ArrayList<Property> getIndustriesFromFile() {
		// Reads the cache key "industries_"; this method does not write to it.
		String result = controller.getContext().loadLoacalJsonDataFile("industries_", true);
		ArrayList<Property> list = null;
		if (!result.equals("")) {
			try {
				list = gson.fromJson(result, new TypeToken<ArrayList<Property>>() {
				}.getType());
			} catch (Exception e) {

			}
		}
		return list;
	}

	/**
	 * Fetches the about text and, on success, writes it back as JSON under "about", which
	 * getAboutTextFromFile reads; renaming either key breaks the offline fallback.
	 */
	public About getAboutText() {
		String result = helper.getResultWithRoot("server", null, null, "none");
		if (!result.equals("")) {
			try {
				About about = gson.fromJson(result, About.class);
				if (about != null) {
					// Stores the parsed bean re-serialized, not the raw response, so fields the
					// About class lacks are dropped from the cache.
					controller.getContext().saveLocalJsonData("about", gson.toJson(about), true);
				}
				return about;
			} catch (Exception e) {

			}
		}
		return null;
	}
	
	public About getAboutTextFromFile() {
		String result = controller.getContext().loadLoacalJsonDataFile("about", true);
		// Unlike the other file readers, this one also tolerates a null result from the loader.
		if (result != null && !result.equals("")) {
			try {
				About about = gson.fromJson(result, About.class);
				if (about != null) {
					return about;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Stops whatever request the shared helper is running; the method that made that request then
	 * gets whatever result the helper returns.
	 */
	public void abortHttpRequest(){
		if(helper != null){
			helper.abort();
		}
	}

	
	public void clearCookies(){

		if(helper != null){
			helper.clearCookies();
		}
	}
	/**
	 * Rebinds the helper to the controller's current activity; call it after the activity changes,
	 * because the constructor captured the earlier one.
	 */
	public void setContext(){
		helper.setContext(controller.getCurrentAct());
	}
}
