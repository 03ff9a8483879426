/*
 * Shows a dialog that checks for a newer client build on a background thread, displays its
 * version, size and description, and tracks the download that the OK button starts. Worker-thread
 * results and most download events are turned into Message codes and posted to a Handler, which
 * makes the view changes. The dialog adds itself to the global download listener list in its
 * constructors and in onStart, and removes itself in onStop. The constructor that takes a
 * ClientEntity skips the network check and posts the upgrade-available state at once.
 */
package com.fenletro.platform.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenletro.platform.R;
import com.fenletro.general.download.EventController;
import com.fenletro.general.download.IDownloadEventsListener;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.general.download.bean.ClientEntity;
import com.fenletro.general.download.bean.DownloadItem;
import com.fenletro.platform.service.Controller;
import com.prilavik.widget.CustomProgressBar;

@SuppressLint("HandlerLeak")
public class CheckUpgradeDilaog extends Dialog implements View.OnClickListener,
		IDownloadEventsListener {

	/** Fields **/

	private static final int NO_RESULT = 0, UPGRADER_AVAILABLE = 1,
			START_DOWNLOADING = 2, PROGRESS_DOWNLOADING = 3,
			ANIMATE_TO_SHOW = 4,DOWNLOAD_FINISHED = 5;
	/**
	 * Set to true once an upgrade entity is known; onClick starts a download only while it is
	 * true.
	 */
	private boolean isAvailable = false;

	private GeneralDataReciver dataReciver;
	private UButton okButton, cancelButton;
	private LinearLayout loadingLayout, downloadingLayout;
	private UTextView infoVersion, infoSize;
	private UTextView infoCaption;
	private TextView upgradeManual;	
	private CustomProgressBar downloadingProgress;
	private UTextView progressInt;
	private UTextView progressText;
	private UTextView title;
	private ViewFlipper viewFlipper;
	/**
	 * Upgrade to download, set by setAppInfo, by the ClientEntity constructor or by the background
	 * check.
	 */
	private ClientEntity appInfo;
	private Controller controller;

	/**
	 * Created without a Looper argument, so it handles messages on the looper of the thread that
	 * constructs the dialog; each what code maps to one UI step.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case NO_RESULT:

				updateUI4NoResult();
				break;

			case UPGRADER_AVAILABLE:

				updateUI4UpgradeAvailable(msg.obj);
				break;
			case START_DOWNLOADING:
				downloadingLayout.setVisibility(View.VISIBLE);
				break;
			case PROGRESS_DOWNLOADING:
				progressInt.setText(msg.arg1 + "%");
				okButton.setVisibility(View.GONE);
				// Only a progress value of exactly 99 closes the dialog; any other value just
				// updates the label, e.g. arg1 42 shows "42%" and hides OK.
				if(msg.arg1 == 99){
					CheckUpgradeDilaog.this.dismiss();
				}
				break;
			case DOWNLOAD_FINISHED:
				progressText.setText(R.string.download_complete);
				break;
			case ANIMATE_TO_SHOW:
				// Posted by loadCaption after the caption text is set, so the flipper moves to the
				// next child only once there is text to show.
				viewFlipper.showNext();
				break;
			}
		}
	};
		
	/**
	 * @param appInfo The appInfo to set.
	 */
	public void setAppInfo(ClientEntity appInfo) {
		this.appInfo = appInfo;
	}

	
	/**
	 * Order matters: findViews fills the fields that setValues wires up, and init starts the check
	 * whose result the handler writes into those views.
	 */
	public CheckUpgradeDilaog(Context context) {

		super(context, R.style.OperationAlertDialog);
		setContentView(R.layout.check_upgrade_dialog);
		controller = Controller.getController(context);
		dataReciver = controller.getDataReciver();
		EventController.getInstance().addDownloadListener(this);
		findViews();
		setValues();
		init();
		setCanceledOnTouchOutside(false);
	}

	public CheckUpgradeDilaog(Context context, int theme) {
		super(context, theme);
	}

	public CheckUpgradeDilaog(Context context, ClientEntity info) {
		super(context, R.style.OperationAlertDialog);
		setContentView(R.layout.check_upgrade_dialog);
		controller = Controller.getController(context);
		dataReciver = controller.getDataReciver();
		EventController.getInstance().addDownloadListener(this);
		findViews();
		setValues();
		setCanceledOnTouchOutside(false);
		appInfo = info;
		// Goes through the handler instead of calling updateUI4UpgradeAvailable directly, so the
		// views change when the handler's looper processes the message.
		Message msg = new Message();
		isAvailable = true;
		msg.obj = info;
		msg.what = UPGRADER_AVAILABLE;
		handler.sendMessage(msg);
	}

	/**
	 * Runs the check off the calling thread; a null result stores no entity and posts NO_RESULT,
	 * otherwise the entity is kept in appInfo and posted with UPGRADER_AVAILABLE.
	 */
	private void init() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				ClientEntity info = dataReciver.checkClientUpgrade(getContext());
				Message msg = new Message();

				if (info != null) {
					appInfo = info;
					isAvailable = true;
					msg.obj = info;
					msg.what = UPGRADER_AVAILABLE;

				} else {
					isAvailable = false;
					msg.what = NO_RESULT;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// OK queues a download only when an upgrade entity is known; setValues keeps the button
		// hidden until then.
		if (v.getId() == R.id.ok_button && isAvailable) {
			Controller.getController(getContext()).addToDownloadfromUpgrade(appInfo);
		}
		if (v.getId() == R.id.cancel_button) {
			// Cancel aborts any client download the controller reports before closing, so leaving
			// the dialog also stops the upgrade download.
			if( Controller.getController(getContext()).getClientDownloadingItem()!=null){
				Controller.getController(getContext()).getClientDownloadingItem().abortDownload();
			}
			dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with removeDownloadListener in onStop, so events stop arriving while the dialog is
		// stopped.
		EventController.getInstance().addDownloadListener(this);
	}

	@Override
	protected void onStop() {
		EventController.getInstance().removeDownloadListener(this);
		super.onStop();
	}

	@Override
	public void onDownloadEvent(String event, Object data) {
		if (event.equals("EVT_DOWNLOAD_ON_START") && data != null
				&& data instanceof DownloadItem) {
			DownloadItem item = (DownloadItem) data;
			if (item != null) {
				handler.sendEmptyMessage(START_DOWNLOADING);
				
			}
		}
		if (event.equals("EVT_DOWNLOAD_ON_PROGRESS") && data != null
				&& data instanceof DownloadItem) {
			DownloadItem item = (DownloadItem) data;
			if (item != null) {
				// The bar is set directly here, while the percentage label goes through the
				// handler with the progress value in arg1.
				downloadingProgress.setProgress(item.getProgress());
				Message msg = new Message();
				msg.what = PROGRESS_DOWNLOADING;
				msg.arg1 = item.getProgress();
				handler.sendMessage(msg);
			}
		}
		if(event.equals("EVT_DOWNLOAD_ON_FINISHED")){
			if(data instanceof DownloadItem){
				handler.sendEmptyMessage(DOWNLOAD_FINISHED);
			}
		}
	}

	private void findViews() {

		
		okButton = (UButton) findViewById(R.id.ok_button);
		cancelButton = (UButton) findViewById(R.id.cancel_button);
		loadingLayout = ((LinearLayout) findViewById(R.id.loading_layout));
		// Only one of infoCaption and upgradeManual is looked up, depending on the language
		// setting; the other stays null, which loadCaption checks.
		if(Controller.getController(getContext()).isUyghurLanguage()){
			infoCaption = (UTextView) findViewById(R.id.info_caption);
		}
		infoSize = (UTextView) findViewById(R.id.info_appsize);
		infoVersion = (UTextView) findViewById(R.id.info_appversion);
		downloadingProgress = ((CustomProgressBar) findViewById(R.id.downloading_progress));
		progressInt = ((UTextView) findViewById(R.id.progress_text_int));
		downloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);
		title = (UTextView) findViewById(R.id.title_text);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		progressText = (UTextView) findViewById(R.id.progress_text_String);
		if(!Controller.getController(getContext()).isUyghurLanguage()){
			upgradeManual = ((TextView)findViewById(R.id.upgrade_manual_tv));
		}
	}

	private void setValues() {

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// OK stays hidden until updateUI4UpgradeAvailable shows it.
		okButton.setVisibility(View.GONE);
		((UTextView)findViewById(R.id.title_text)).setText(R.string.settings_check_upgrade_title);
	}

	private void updateUI4NoResult() {

		// Hides the spinner, replaces the loading text and relabels cancel as a back button.
		ProgressBar prg = (ProgressBar) loadingLayout
				.findViewById(R.id.progress_bar);
		UTextView loadingText = (UTextView) loadingLayout
				.findViewById(R.id.loading_text);
		prg.setVisibility(View.GONE);
		loadingText.setText(R.string.upgrade_is_not_available);
		cancelButton.setText(R.string.back);
	}

	private void updateUI4UpgradeAvailable(Object data) {
		if (data != null) {
			ClientEntity appInfo = (ClientEntity) data;
			infoVersion.setText(appInfo.getVersionName());
			// Sizes under 1000 use getApkSizeKB and larger ones getApkSizeMB, e.g. a getApkSize of
			// 850 takes the KB branch and 2048 the MB branch.
			if (appInfo.getApkSize() < 1000) {
				infoSize.setText(appInfo.getApkSizeKB() + "KB");
			} else {
				infoSize.setText(appInfo.getApkSizeMB() + "MB");
			}
			loadCaption(appInfo.getUpgradeDes());

		}
		okButton.setText(R.string.update);
		okButton.setVisibility(View.VISIBLE);
		title.setText(R.string.check_upgrade_showed_title);

	}
	private void loadCaption(String text){
		// The flipper advances only when the view for the current language exists, so a missing
		// caption view leaves the loading page in place.
		if (Controller.getController(getContext()).isUyghurLanguage()) {
			if(infoCaption != null){
				infoCaption.setText(text);
				handler.sendEmptyMessage(ANIMATE_TO_SHOW);
			}
		}else{
			if(upgradeManual != null){
				upgradeManual.setText(text);
				handler.sendEmptyMessage(ANIMATE_TO_SHOW);
			}
		}
		
	}

}
