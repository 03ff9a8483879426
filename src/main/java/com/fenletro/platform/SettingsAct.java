/*
 * Runs the settings screen, where a list row's position picks the action: a language dialog (only
 * with a data connection), a font-size dialog, two on/off switches, cache clearing, an upgrade
 * check and an about page. Clearing the cache runs on a worker thread and reports back through a
 * Handler made on the main thread, which refreshes the cache row and shows a toast. The two
 * listener callbacks and the switch handlers write into the application's shared Properties and
 * hand them back through setProperties. They also update the matching row view, fetched from the
 * adapter by position.
 */
package com.fenletro.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenletro.platform.adapter.FontSizeAlertDialogListAdapter;
import com.fenletro.platform.adapter.SettingListAdapter;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.CheckUpgradeDilaog;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.widget.FontSizeAlertDialogRadio;
import com.fenletro.platform.widget.SwitchLanguageDialog;
import com.fenletro.platform.widget.UTextView;

import java.util.Locale;
import java.util.Properties;

import net.oschina.app.widget.ToggleButton;
import com.prilavik.activity.basic.MyApplication;

public class SettingsAct extends BaseActGeneral implements FontSizeAlertDialogRadio.FontSizeChangeListener,
		SwitchLanguageDialog.LanguageChangeListener {

	/**
	 * Besides feeding the list, the adapter hands out row views by position (3, 4, 5, 6), so
	 * summaries and switches can be updated in place.
	 */
	private SettingListAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mainView must be inflated before findViews, which looks the list up inside it.
		mainView = getLayoutInflater().inflate(R.layout.settings, null);
		findViews();
		this.setNeedBackGesture(true);
		setContentView(mainView);
		setTitle(getString(R.string.tab_settings));

		adapter = new SettingListAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions without a case here (0, 2, 7 and any above 9) do nothing when clicked.
				switch (position) {
				case 1:
					// 界面切换
					if (!ApplicationUtils.checkDataConnectionState(SettingsAct.this, false)) {
						CustomToast.makeText(SettingsAct.this, getString(R.string.network_error_on_switching_language), 0).show();
					} else {
						SwitchLanguageDialog dialogLan = new SwitchLanguageDialog(SettingsAct.this, -1);
						dialogLan.show();
					}
					break;
				case 3:
					// 字体大小
					showFontSizeAlertDialogRadio();
					break;
				case 4:
					// 设置无图模式
					setNoImageProperties();
					break;
				case 5:
					// 设置自动缓存
					setSaveAutomaticallyProperties();
					break;
				case 6:
					// 清空缓存
					final MyApplication ac = (MyApplication) getApplication();
					// Built inside the click callback, which runs on the main thread, so
					// handleMessage may touch views: what 1 means success and anything else means
					// failure.
					final Handler handler = new Handler() {
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								// Row 6 shows the cache size, so after a successful clear its
								// summary is recomputed from the adapter.
								UTextView summaryBrightness = (UTextView) adapter.getView(6).findViewById(R.id.summary);
								summaryBrightness.setText(adapter.getCacheSize());
								UIHelper.showToast(SettingsAct.this, R.string.toast_text_clear_cache_success, Toast.LENGTH_SHORT);
							} else {
								UIHelper.showToast(SettingsAct.this, R.string.toast_text_clear_cache_failed, Toast.LENGTH_SHORT);
							}
						}
					};
					// Cache clearing runs off the main thread; any exception becomes what -1 so
					// the failure toast is shown.
					new Thread() {
						@Override
						public void run() {
							Message msg = new Message();
							try {
								ac.clearAppCache();
								msg.what = 1;
							} catch (Exception e) {
								e.printStackTrace();
								msg.what = -1;
							}
							handler.sendMessage(msg);
						}
					}.start();
					break;
				case 8:
					// 检查更新
					showCheckUpgardeDilaog();
					break;
				case 9:
					// 关于应用
					ApplicationUtils.toAbout(SettingsAct.this);
					break;
				}
			}
		});
	}

	private void findViews() {
		listView = (ListView) mainView.findViewById(android.R.id.list);
	}

	private void showFontSizeAlertDialogRadio() {
		// Falls back to position 1 when the user has no stored font size.
		int fontSizePosition = controller.getContext().getUserPropertiesIntegerValue(this, "FontSizePosition", 1);
		FontSizeAlertDialogRadio dr = new FontSizeAlertDialogRadio(this, fontSizePosition);
		dr.show();
	}

	private void showCheckUpgardeDilaog() {
		CheckUpgradeDilaog dr = new CheckUpgradeDilaog(this);
		dr.show();
	}

	@Override
	public void onFontSizeChange(int position) {
		// If the Properties are null, nothing is stored, but the row summary is still updated and
		// null is passed back to setProperties.
		Properties prop = MyApplication.getStaticInstance().getProperties();
		switch (position) {
		case 0:
			if (prop != null) prop.setProperty("FontSizePosition", "0");
			break;
		case 1:
			if (prop != null) prop.setProperty("FontSizePosition", "1");
			break;
		case 2:
			if (prop != null) prop.setProperty("FontSizePosition", "2");
			break;
		}

		UTextView summary = (UTextView) adapter.getView(3).findViewById(R.id.summary);
		// The position indexes the font-size name table directly, e.g. 2 shows the third name.
		summary.setText(FontSizeAlertDialogListAdapter.fontSizeNamesRes[position]);

		MyApplication.getStaticInstance().setProperties(prop);
	}

	private void setNoImageProperties() {
		// The switch is flipped first and its new state is then read, so the stored value matches
		// what the user sees.
		ToggleButton cb = (ToggleButton) adapter.getView(4).findViewById(android.R.id.checkbox);
		cb.toggle();
		Properties prop = MyApplication.getStaticInstance().getProperties();
		// The value is rewritten only when the key already exists; a missing key is not created,
		// and only the switch changes.
		if (prop.getProperty("ArticleNoImage") != null) {
			if (cb.isToggleOn()) {
				prop.setProperty("ArticleNoImage", "true");
			} else {
				prop.setProperty("ArticleNoImage", "false");
			}
		}
		MyApplication.getStaticInstance().setProperties(prop);
	}

	private void setSaveAutomaticallyProperties() {
		// Same toggle-then-store steps as the no-image row, applied to row 5 and the
		// SaveAutomatically key.
		ToggleButton cb = (ToggleButton) adapter.getView(5).findViewById(android.R.id.checkbox);
		cb.toggle();
		Properties prop = MyApplication.getStaticInstance().getProperties();
		if (prop.getProperty("SaveAutomatically") != null) {
			if (cb.isToggleOn()) {
				prop.setProperty("SaveAutomatically", "true");
			} else {
				prop.setProperty("SaveAutomatically", "false");
			}
		}
		MyApplication.getStaticInstance().setProperties(prop);
	}

	@Override
	public void onLanguageChange(int position) {
		// As with opening the dialog, a change is applied only while a data connection exists.
		if (ApplicationUtils.checkDataConnectionState(this, false)) {
			// Position 0 means Uyghur and 1 means Chinese; picking the language already in use
			// returns without changing anything.
			switch (position) {
			case 0:
				if (controller.isUyghurLanguage()) {
					return;
				}
				break;
			case 1:
				if (!controller.isUyghurLanguage()) {
					return;
				}
				break;
			}

			// The shared player is released before the locale changes.
			MyApplication.getStaticInstance().player.releasePlayer();

			// *************save settings after switching***********************************************************
			Properties prop = MyApplication.getStaticInstance().getProperties();
			String lanName;
			// The new language is the opposite of the current one, e.g. while Chinese is active,
			// lanName becomes "ug".
			if (!controller.isUyghurLanguage()) {
				lanName = "ug";
				if (prop != null) prop.setProperty("language", "ug");
			} else {
				lanName = Locale.CHINESE.getLanguage();
				if (prop != null) prop.setProperty("language", Locale.CHINESE.getLanguage());
			}
			MyApplication.getStaticInstance().setProperties(prop);
			// *************save settings after switching***********************************************************

			// set the local language
			ApplicationUtils.changeAppLanguage(getResources(), lanName, this, false);
		} else {
			UIHelper.showToast(this, R.string.network_error_on_switching_language, Toast.LENGTH_SHORT);
		}
	}

}
