/*
 * Serves as the startup screen: it ensures an interface language is chosen, loads the category
 * tree, and then opens the next activity. If no language is stored ("no"), a language page is
 * flipped in; otherwise, or after a language button is pressed, initLanguage sets push tags and
 * calls changeLang, which calls init. init reads the cached category tree on a worker thread,
 * flattens its children into the controller and then calls setValuesFromNet. That call requests
 * fresh categories, merges newest ids, saves them, and posts messages to the shared handler.
 * Message 1 leads to initCatagoryAndTypeData, which chooses the next activity from the running
 * tasks and finishes this one.
 */
package com.fenletro.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;

import com.fenletro.platform.net.Constants;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.pojo.CatagoryParent;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.UButton;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import com.prilavik.activity.basic.MyApplication;

/**
 * 应用启动类
 * 
 */
@SuppressLint("HandlerLeak")
public class WelcomeAct extends Activity implements View.OnClickListener {

	private static final int DATA_LOADED_FROM_ADV = 8753;
	private static final int SHOW_LANGUAGE = 1106;
	private static final int SHOW_PROGRESS = 1107;

	private UButton btnUG, btnZH;
	private ViewFlipper vf;
	private Controller controller;
	private GeneralDataReciver dataReciver;

	/**
	 * Every worker thread and timer reports here, so all view changes and navigation happen on the
	 * main thread; codes used are 1, 3, -11, 1106 and 8753.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (controller.getMainFragment() != null) {
					controller.getMainFragment().notifyDataSetChanged();
				}
				break;
			case DATA_LOADED_FROM_ADV:
				handler.sendEmptyMessage(1);
				break;
			// -11 is sent only when neither the network nor the file gives categories; the toast
			// depends on connectivity and the process exits 2000 ms later.
			case -11:
				if (!ApplicationUtils.checkDataConnectionState(WelcomeAct.this, false)) {
					UIHelper.showToast(WelcomeAct.this, R.string.toast_text_the_phone_not_online, Toast.LENGTH_SHORT);
				} else {
					UIHelper.showToast(WelcomeAct.this, R.string.toast_text_network_error, Toast.LENGTH_SHORT);
				}
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						System.exit(0);
					}
				}, 2000);
				break;
			// Message 1 means category data is in the controller, so navigation can proceed.
			case 1:
				initCatagoryAndTypeData();
				break;
			case SHOW_LANGUAGE:
				vf.showNext();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		controller = Controller.getController(this);
		dataReciver = controller.getDataReciver();

		btnUG = (UButton) findViewById(R.id.lan_btn_ug);
		btnZH = (UButton) findViewById(R.id.lan_btn_zh);
		btnUG.setOnClickListener(this);
		btnZH.setOnClickListener(this);
		vf = (ViewFlipper) findViewById(R.id.view_flipper);

		// "no" means no language has been chosen yet; the TimerTask runs off the main thread, so
		// the page flip goes through the handler after 200 ms.
		if (controller.getContext().getUserPropertiesStringValue(this, "language").equals("no")) {
			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(SHOW_LANGUAGE);
				}
			}, 200);
		} else {
			initLanguage();
		}

	}

	private void init() {
		handler.sendEmptyMessage(SHOW_PROGRESS);

		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<CatagoryParent> catagoryListParent = dataReciver.getCatagoryListFromFile();
				if (catagoryListParent != null) {
					controller.setCatagoryListParent(catagoryListParent);
					ArrayList<Catagory> catagoryListChildren = new ArrayList<Catagory>();
					for (int i = 0; i < catagoryListParent.size(); i++) {
						CatagoryParent catagoryParent = catagoryListParent.get(i);
						// Parents are skipped when they are video categories on SDK below 11 or
						// have no children.
						if ((ApplicationUtils.getSDKVersionNumber() < 11 && catagoryParent.isVideo())
								|| catagoryParent.getChildren() == null || catagoryParent.getChildren().isEmpty()) {
							continue;
						}
						for (Catagory catagoryChild : catagoryParent.getChildren()) {
							// Each child records how many children precede it across all parents,
							// e.g. parents with 3 and 2 children give 0, 1, 2, then 3, 4.
							catagoryChild.setPrevChildrenCount(catagoryListChildren.size());
							if (catagoryChild.getData() != null) {
								// Data loaded from the file is dropped from each child, so only
								// the category structure is kept.
								catagoryChild.setData(null);
							}
							catagoryListChildren.add(catagoryChild);
						}
					}
					controller.setCatagoryListChildren(catagoryListChildren);
					// Runs on the same worker thread, so the network request stays off the main
					// thread.
					setValuesFromNet(true);
				} else {
					setValuesFromNet(false);
				}
			}
		}).start();

	}

	/**
	 * 加载欢迎界面时，从网络获取最新备选数据
	 */
	@SuppressWarnings("unchecked")
	private void setValuesFromNet(boolean isDataFromFile) {

		ApplicationUtils.addShortcut(getApplicationContext());

		// The file is read again only to collect ids for the request; both arrays stay null when
		// there is no cached list.
		ArrayList<CatagoryParent> catagoryListParentFromFile = dataReciver.getCatagoryListFromFile();
		String[] catIds = null;
		Object[] newstIds = null;
		if (catagoryListParentFromFile != null) {
			catIds = new String[catagoryListParentFromFile.size()];
			newstIds = new Object[catagoryListParentFromFile.size()];
			for (int i = 0; i < catagoryListParentFromFile.size(); i++) {
				// catIds and newstIds are parallel, so index i in both describes the same cached
				// parent.
				catIds[i] = "" + catagoryListParentFromFile.get(i).getId();
				newstIds[i] = catagoryListParentFromFile.get(i).getNewestId();
			}
		}

		ArrayList<CatagoryParent> catagoryListParent = dataReciver.getCatagoryList(catIds, newstIds);
		if (catagoryListParent != null) {
			controller.setCatagoryListParent(catagoryListParent);
			ArrayList<Catagory> catagoryListChildren = new ArrayList<Catagory>();
			for (int i = 0; i < catagoryListParent.size(); i++) {
				CatagoryParent catagoryParent = catagoryListParent.get(i);

				if (catagoryListParentFromFile != null) {
					// The cached parent is matched through indexOf, which relies on
					// CatagoryParent's equals.
					int index = catagoryListParentFromFile.indexOf(catagoryParent);
					if (index >= 0) {
						CatagoryParent containsItem = catagoryListParentFromFile.get(index);
						// The network's newest id is kept in the cache field and the cached newest
						// id is restored, so newestId still reflects what was last seen.
						catagoryParent.setNewestId4Cache(catagoryParent.getNewestId());
						catagoryParent.setNewestId(containsItem.getNewestId());
					}
				}

				// On this path only parents with no children are skipped.
				if (catagoryParent.getChildren() == null || catagoryParent.getChildren().isEmpty()) {
					continue;
				}

				for (Catagory catagoryChild : catagoryParent.getChildren()) {
					catagoryChild.setPrevChildrenCount(catagoryListChildren.size());
					catagoryListChildren.add(catagoryChild);
				}
			}
			controller.setCatagoryListChildren(catagoryListChildren);

			// 若网络获取栏目信息存在，则重新写入文件
			controller.getContext().saveLocalObjectData("catagory", catagoryListParent, true);

			if (!isDataFromFile) {
				handler.sendEmptyMessage(1);
			}
			
			//从网络获取 关于 信息
			dataReciver.getAboutText();

			handler.sendEmptyMessage(1);
		} else {
			// With cached data, startup continues on that data; with neither source, the -11 path
			// exits the app.
			if (!isDataFromFile) {
				Message msg = new Message();
				msg.what = -11;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 页面跳转
	 */
	private void initCatagoryAndTypeData() {
		// A finishing activity starts nothing, but finish and the transition still run.
		if (!this.isFinishing()) {

			boolean isFromMainTask = false;
			boolean isFromArticleTask = false;
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// Up to 10 running tasks are checked; the first whose base activity is ArticleViewAct
			// or BaseAct decides the target, and FirstAdverAct is the default.
			List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo info : taskList) {
				if (info.baseActivity.getClassName().equals("com.fenletro.platform.ArticleViewAct")) {
					isFromArticleTask = true;
					break;
				} else if (info.baseActivity.getClassName().equals("com.fenletro.platform.BaseAct")) {
					isFromMainTask = true;
					break;
				}
			}

			Class c;
			if (isFromArticleTask) c = ArticleViewAct.class;
			else if (isFromMainTask) c = BaseAct.class;
			else c = FirstAdverAct.class;
			Intent it = new Intent(this, c);
			startActivity(it);

		}
		finish();
		// The enter and exit animations are set right after finish so they apply to this switch.
		overridePendingTransition(R.anim.change_in, R.anim.change_out);
	}

	private void initLanguage() {
		// Only "ug" selects Uyghur and its tags; any other stored value takes the Chinese branch.
		final String language = MyApplication.getStaticInstance().getProperty("language");

		// set the tags used for jpush
		if (language.equals("ug")) {
			Controller.getController(this).setUyghurLanguage(true);
			JPushInterface.setTags(this, Constants.jpushTags.tagsUG, null);
			JPushInterface.init(this);
		} else {
			Controller.getController(this).setUyghurLanguage(false);
			JPushInterface.setTags(this, Constants.jpushTags.tagsZG, null);
			JPushInterface.init(this);
		}

		changeLang(language);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every dispatched key event, including the back key, likewise finishes the screen.
		finish();
		return false;
	}

	@Override
	protected void onResume() {
		// The controller is fetched again if it is null when the activity resumes.
		if (controller == null) {
			controller = Controller.getController(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Both buttons follow the same order: store the language, set the flag and push tags,
		// apply the locale, flip the page, then initLanguage reads the stored value back and
		// starts loading.
		final Properties prop = MyApplication.getStaticInstance().getProperties();
		JPushInterface.setDebugMode(true);
		switch (v.getId()) {
		case R.id.lan_btn_ug:
			if (prop != null) prop.setProperty("language", "ug");

			// set the tags used for jpush
			controller.setUyghurLanguage(true);
			JPushInterface.setTags(this, Constants.jpushTags.tagsUG, null);
			JPushInterface.init(this);

			StatService.trackCustomKVEvent(this, "select_lang_zh", null);
			// 界面切换begin***********************************************************
			MyApplication.getStaticInstance().setProperties(prop);
			ApplicationUtils.changeAppLanguage(this.getResources(), "ug", this, true);
			vf.showNext();
			initLanguage();
			// 界面切换end***********************************************************

			break;
		case R.id.lan_btn_zh:
			if (prop != null) prop.setProperty("language", Locale.CHINESE.getLanguage());

			// set the tags used for jpush
			controller.setUyghurLanguage(false);
			JPushInterface.setTags(this, Constants.jpushTags.tagsZG, null);
			JPushInterface.init(this);

			StatService.trackCustomKVEvent(this, "select_lang_ug", null);
			// 界面切换begin***********************************************************
			MyApplication.getStaticInstance().setProperties(prop);
			ApplicationUtils.changeAppLanguage(this.getResources(), Locale.CHINESE.getLanguage(), this, true);
			vf.showNext();
			initLanguage();
			// 界面切换end***********************************************************

			break;
		}
	}

	/**
	 * 设置语言。
	 * @param lanName 语言类型。
	 */
	public void changeLang(String lanName) {

		Configuration config = getBaseContext().getResources().getConfiguration();
		// The Uyghur switch runs only when "ug" is requested and the current locale differs; a
		// Chinese request skips it, and init runs in every case.
		if ("ug".equals(lanName) && !config.locale.getLanguage().equals(lanName)) {
			controller.setUyghurLanguage(true);
			((MyApplication) getApplication()).toUyghur();
		}
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (controller == null) {
			controller = Controller.getController(this);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Storing the new intent makes getIntent return the latest one when the activity is
		// reused.
		setIntent(intent);
	}
}
