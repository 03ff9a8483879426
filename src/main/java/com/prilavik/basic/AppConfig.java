/*
 * Keeps one process-wide configuration object with four stores. Read-only system properties come
 * from the bundled assets file, loaded once by getAppConfig. User settings persist in the private
 * file "config", and each get, set or remove reads or rewrites that whole file through the current
 * activity. Preferences held in MyApplication's Properties fall back to defaultValueMap and
 * initProperties when a key is missing. JSON strings and serialized objects are cached in the app
 * files directory, with a language suffix on the key when asked.
 */
package com.prilavik.basic;

import android.content.Context;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.json.Register;
import com.prilavik.service.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;

public class AppConfig implements Serializable {

	private static final long serialVersionUID = 6558403575972923276L;

	/* 默认文章不加载图片 */
	public static final String DEFAULT_ARTICLE_NO_IMAGE_FLAG = "false";

	/* 默认的字体大小的选项位置 */
	public static final String DEFAULT_FONT_SIZE_POSITION = "1";

	/* 默认自动保存为true */
	public static final String DEFAULT_SAVE_AUTOMATICALLY = "true";
	
	/* 默认快捷方式显示隐藏标记 */
	public static final String DEFAULT_HAS_SHORTCUT = "false";
	
	/* 默认语言 */
	public static final String DEFAULT_LANGUAGE = "no";

	/**
	 * Null until setConfigProperties runs, so getSystemProperty needs the instance from
	 * getAppConfig or an explicit set.
	 */
	private Properties configProerties;
	private static final String LOCAL_HTML_DATA_FILE_SUFFIX = "json";

	
	/**
	 * Cache files are named key.json for strings and key.cer for serialized objects.
	 */
	private static final String LOCAL_OBJECT_DATA_FILE_SUFFIX = "cer";
	public static final String DEFAULT_LAST_USED_PORATL_URL_POSITION = "0";
	
	/* cookie */
	public static final String DEFAULT_COOKIE="";

	/**
	 * Fallback values for the getUserProperties readers. An unknown key maps to null, so the
	 * boolean reader throws NullPointerException, the string reader returns null and the integer
	 * reader returns defpos through its catch.
	 */
	public Map<String,String> defaultValueMap;

	private Controller controller;
	
	/* 应用属性文件 */
	private static final String APP_CONFIG_FILE = "config";

	private static AppConfig appConfig;

	private Register registerTemp;

	/**
	 * One instance per process, created on the first call with the bundled
	 * assets/config/client_config.properties as its system properties.
	 */
	public static synchronized AppConfig getAppConfig(Context context) {
		// A missing or unreadable assets file leaves an empty Properties, so getSystemProperty
		// then returns null for every key.
		if (appConfig == null) {
			appConfig = new AppConfig(Controller.getController(context));
			Properties pro = new Properties();
			try {
				InputStream is = context.getAssets().open("config/client_config.properties");
				pro.load(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			appConfig.setConfigProperties(pro);
		}
		return appConfig;
	}

	/**
	 * The stored properties; empty when nothing was stored yet.
	 */
	public Properties get() {
		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			// A missing file throws FileNotFoundException, an IOException, which is swallowed, so
			// the first read yields empty properties.
			fis = controller.getCurrentAct().openFileInput(APP_CONFIG_FILE);
			props.load(fis);
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return props;
	}

	/**
	 * Reloads the whole file on each call and returns null when the key is absent.
	 */
	public String get(String key) {
		return get().getProperty(key);
	}

	/**
	 * Replaces all stored properties with ps.
	 */
	public void set(Properties ps) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE rewrites the file from scratch, which is why the single-key set and
			// remove read everything first and write it all back.
			fos = controller.getCurrentAct().openFileOutput(APP_CONFIG_FILE, Context.MODE_PRIVATE);
			ps.store(fos, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A null key or value makes Properties.setProperty throw NullPointerException before anything
	 * is written.
	 */
	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		set(props);
	}

	/**
	 * Keys that are not present are ignored, but the file is rewritten regardless.
	 */
	public void remove(String... keys) {
		Properties props = get();
		for (String key : keys) {
			props.remove(key);
		}
		set(props);
	}

	/**
	 * The registration being filled in, kept between the register steps.
	 */
	public Register getRegisterTemp() {
		return registerTemp;
	}

	public void setRegisterTemp(Register register) {
		this.registerTemp = register;
	}

	/**
	 * Replaces the application-wide Properties with these defaults overlaid by every value stored
	 * earlier, so only missing keys take their default. Keep these keys in step with
	 * defaultValueMap.
	 */
	private void initProperties(){
		Properties pro = new Properties();
		pro.setProperty("ArticleNoImage", DEFAULT_ARTICLE_NO_IMAGE_FLAG);
		pro.setProperty("FontSizePosition", DEFAULT_FONT_SIZE_POSITION);
		pro.setProperty("SaveAutomatically", DEFAULT_SAVE_AUTOMATICALLY);
		pro.setProperty("HasShortcut", DEFAULT_HAS_SHORTCUT);
		
		pro.setProperty("language", DEFAULT_LANGUAGE);
		pro.setProperty("cookie", DEFAULT_COOKIE);
		pro.putAll(MyApplication.getInstance().getProperties());

		MyApplication.getInstance().setProperties(pro);
	}

	/**
	 * 根据配置项正确读取布尔值
	 */
	public boolean getUserPropertiesBooleanValue(Context ctx, String key) {
		// Only the exact string "true" counts, so "TRUE" or "1" read as false. A missing key first
		// fills MyApplication's Properties from initProperties and then answers from
		// defaultValueMap, so an unset HasShortcut gives false.
		boolean flag = false;
		Properties pro = MyApplication.getInstance().getProperties();
		if (pro.getProperty(key) != null) {
			flag = pro.getProperty(key).equals("true");
		} else {
			initProperties();
			flag = defaultValueMap.get(key).equals("true");
		}
		
		return flag;
	}
	
	/**
	 * 根据配置项正确读取字符串值
	 */
	public String getUserPropertiesStringValue(Context ctx, String key) {
		String value = null;
		Properties pro = MyApplication.getInstance().getProperties();
		if (pro.getProperty(key) != null) {
			value = pro.getProperty(key);
		}else {
			initProperties();
			// An unset language gives "no", and an unset cookie gives the empty string.
			value = defaultValueMap.get(key);
		}
		
		return value;
	}
	
	/**
	 * 根据配置项正确读取整数值
	 */
	public int getUserPropertiesIntegerValue(Context ctx, String key, int defpos) {
		// A stored value that is not a number, such as "abc", throws NumberFormatException, which
		// is swallowed, so defpos is returned. An unset FontSizePosition yields 1 from its
		// default.
		int value = defpos;
		Properties pro = MyApplication.getInstance().getProperties();

		try {
			
			if (pro.getProperty(key) != null) {
				value = Integer.parseInt(pro.getProperty(key));
			} else {
				initProperties();
				value = Integer.parseInt(defaultValueMap.get(key));
			}
			
		} catch(Exception e) {}
		
		return value;
	}


	public Controller getController() {
		return controller;
	}


	public AppConfig(Controller ctrl) {
		if (defaultValueMap==null) {
			defaultValueMap = new HashMap<String, String>();
			defaultValueMap.put("ArticleNoImage", DEFAULT_ARTICLE_NO_IMAGE_FLAG);
			defaultValueMap.put("FontSizePosition", DEFAULT_FONT_SIZE_POSITION);
			defaultValueMap.put("SaveAutomatically", DEFAULT_SAVE_AUTOMATICALLY);
			defaultValueMap.put("HasShortcut", DEFAULT_HAS_SHORTCUT);
			
			defaultValueMap.put("language", DEFAULT_LANGUAGE);
			defaultValueMap.put("cookie", DEFAULT_COOKIE);
		}
		this.controller = ctrl;
	}

	public void setConfigProperties(Properties pro) {
		this.configProerties = pro;
	}

	public String getSystemProperty(String key) {
		return configProerties.getProperty(key);
	}

	/**
	 * 加载本地的json数据包
	 * 
	 * @param key
	 *            json文件的key
	 * @return Json字符串
	 */
	public String loadLoacalJsonDataFile(String key, boolean flag) {
		// When flag is set and the language is not Uyghur, the key gains Locale.CHINESE's language
		// code "zh". For example, "categories" opens categorieszh.json instead of categories.json.
		// Load and save must pass the same flag to reach the same file.
		if (flag && (!AppSettings.getInstance().isUyghurLan())) {
			key += Locale.CHINESE.getLanguage();
		}
		FileInputStream inputStream = null;
		try {
			inputStream = controller.getCurrentAct().openFileInput(
					key + "." + LOCAL_HTML_DATA_FILE_SUFFIX);
			// Hope we don't have to read more than Integer.MAX_VALUE of data...

			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes, 0, bytes.length);
			String res = EncodingUtils.getString(bytes, "UTF-8");
			return res;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";

		} catch (IOException e) {
			e.printStackTrace();
			return "";

		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存json字符串数据到本地文件
	 * 
	 * @param key
	 *            json文件的key
	 * @param data
	 *            json字符串
	 * @return 保存成功或者失败
	 */
	public boolean saveLocalJsonData(String key, String data, boolean flag) {

		if (flag && (!AppSettings.getInstance().isUyghurLan())) {
			key += Locale.CHINESE.getLanguage();
		}
		boolean result = false;
		FileOutputStream outStream = null;
		try {
			outStream = controller.getCurrentAct().openFileOutput(
					key + "." + LOCAL_HTML_DATA_FILE_SUFFIX,
					Context.MODE_PRIVATE);
			// result becomes true only after the bytes are written. A failure returns false
			// silently, and flush and close still run in finally.
			byte[] bytes = data.getBytes("UTF-8");
			outStream.write(bytes);
			result = true;
		} catch (FileNotFoundException e) {
			// 保存失败,返回false
		} catch (IOException e) {
			// 保存失败,返回false
		} finally {

			if (outStream != null) {
				try {

					outStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	
	/**
	 * Saves with the per-language key, as the categories and other cached lists need.
	 */
	public boolean saveLocalObjectData(String key, Object data) {
		return saveLocalObjectData(key, data, true);
	}

	/**
	 * 保存对象数据到本地文件
	 * 
	 * @param key
	 *            对象文件的key
	 * @param data
	 *            要保存的对象
	 * @return 保存成功或者失败
	 */
	public boolean saveLocalObjectData(String key, Object data, boolean flag) {
		if (flag && (!AppSettings.getInstance().isUyghurLan())) {
			key += Locale.CHINESE.getLanguage();
		}
		boolean result = false;
		FileOutputStream outStream = null;
		ObjectOutputStream oos = null;
		try {
			String fileName = key + "." + LOCAL_OBJECT_DATA_FILE_SUFFIX;
			// data must be Serializable, or writeObject throws NotSerializableException, an
			// IOException, and false is returned. Any old file is deleted first, so after a failed
			// write the earlier copy is gone.
			File f = new File(controller.getCurrentAct().getFilesDir()
					, fileName);
			if (f.exists()) {
				f.delete();
			}
			outStream = controller.getCurrentAct().openFileOutput(fileName,
					Context.MODE_PRIVATE);

			oos = new ObjectOutputStream(outStream);

			// 直接将对象作writeObject
			oos.writeObject(data);
			result = true;
		} catch (FileNotFoundException e) {

			if (outStream != null) {

				try {
					outStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}

			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		} catch (IOException e) {

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			
			// Close the streams
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	
	/**
	 * Uses flag true, matching the two-argument saveLocalObjectData, so both sides add the same
	 * language suffix.
	 */
	public Object loadLoacalObjectDataFile(String key) {
		return loadLoacalObjectDataFile(key, true);
	}

	public Object loadLoacalObjectDataFile(String key, boolean flag) {
		if (flag && (!AppSettings.getInstance().isUyghurLan())) {
			key += Locale.CHINESE.getLanguage();
		}
		FileInputStream inputStream = null;
		ObjectInputStream objectIn = null;
		try {
			inputStream = controller.getCurrentAct().openFileInput(
					key + "." + LOCAL_OBJECT_DATA_FILE_SUFFIX);

			// Read objects
			objectIn = new ObjectInputStream(inputStream);
			
			// The caller casts the result. A missing file, a class that can no longer be found or
			// a stream that no longer matches its class ends in a catch block, and null is
			// returned.
			return objectIn.readObject();

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (objectIn != null) {
				try {
					objectIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

}
