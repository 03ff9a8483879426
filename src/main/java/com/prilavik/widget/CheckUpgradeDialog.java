/*
 * Offers the client upgrade: it shows a loading view, fills in version, size and description when
 * an upgrade entity arrives, and then tracks the download that follows. The details come either
 * from the constructor argument or from a check request, whose OnResponse or OnErrorResponse
 * result is turned into a handler message. Download start, progress and finish events from
 * EventController also become messages, so every view change runs in handleMessage. The OK button
 * passes the stored entity to the controller only after isAvailable is set, and cancel aborts the
 * controller's current client download before dismissing.
 */
package com.prilavik.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.prilavik.basic.AppSettings;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.service.Controller;
import com.fenletro.general.download.EventController;
import com.fenletro.general.download.IDownloadEventsListener;
import com.fenletro.general.download.bean.ClientEntity;
import com.fenletro.general.download.bean.DownloadItem;
import com.fenletro.platform.R;

public class CheckUpgradeDialog extends Dialog implements View.OnClickListener, IDownloadEventsListener, ResponseListener<Object> {

    /**
     * Message codes for the handler: each network or download callback posts one of these, so the
     * matching view change runs in handleMessage rather than in the callback itself.
     */
    private final static int NO_RESULT = 0;
    private final static int UPGRADE_AVAILABLE = 1;
    private final static int START_DOWNLOADING = 2;
    private final static int PROGRESS_DOWNLOADING = 3;
    private final static int ANIMATE_TO_SHOW = 4;
    private final static int DOWNLOAD_FINISHED = 5;
    private MaterialButton okButton;
    private MaterialButton cancelButton;
    private LinearLayout loadingLayout;
    private UTextView infoCaption;
    private UTextView infoSize;
    private UTextView infoVersion;
    /**
     * Set true once upgrade details are known, either by the entity constructor or by a non-null
     * response; onClick queues a download only while it is true.
     */
    private boolean isAvailable = false;
    private CustomProgressBar downloadingProgress;
    private LinearLayout downloadingLayout;
    private UTextView progressInt;
    private UTextView title;
    private ViewFlipper viewFlipper;
    private UTextView progressText;
    private Controller controller;
    /**
     * Entity handed to the controller when OK is pressed; each non-null upgrade response replaces
     * it.
     */
    private ClientEntity appInfo;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the dialog, and all UI changes below run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case CheckUpgradeDialog.NO_RESULT:
                updateUI4NoResult();
                break;
            case CheckUpgradeDialog.UPGRADE_AVAILABLE:
                updateUI4UpgradeAvailable(msg.obj);
                break;
            case START_DOWNLOADING:
                downloadingLayout.setVisibility(View.VISIBLE);
                break;
            case PROGRESS_DOWNLOADING:
                // arg1 carries the percentage; the OK button is hidden from the first progress
                // tick on, so it cannot be pressed again during the download.
                progressInt.setText("" + msg.arg1 + "%");
                okButton.setVisibility(View.GONE);
                // The dialog closes itself when a progress event reports exactly 99; with ticks of
                // 97, 98 and 99 it closes on the third.
                if (msg.arg1 == 99) {
                    dismiss();
                }
                break;
            case DOWNLOAD_FINISHED:
                progressText.setText(R.string.download_complete);
                break;
            case ANIMATE_TO_SHOW:
                viewFlipper.showNext();
                break;

            default:
                break;
            }

        };
    };

    /**
     * Used when the caller already holds the upgrade details: no request is sent, and
     * UPGRADE_AVAILABLE is posted rather than applied directly, so the views are filled on the
     * handler's next pass.
     */
    public CheckUpgradeDialog(Context context, ClientEntity appInfo) {
        super(context, R.style.OperationAlertDialog);
        setContentView(R.layout.dialog_check_client_upgrade);
        controller = Controller.getController(context);
        EventController.getInstance().addDownloadListener(this);
        findViews();
        setValues();
        setCanceledOnTouchOutside(false);
        this.appInfo = appInfo;
        Message msg = new Message();
        this.isAvailable = true;
        msg.obj = appInfo;
        msg.what = CheckUpgradeDialog.UPGRADE_AVAILABLE;
        handler.sendMessage(msg);
    }

    /**
     * Used when the upgrade state is unknown: init sends the check request with this dialog as
     * listener, and the loading layout stays until OnResponse or OnErrorResponse posts a result.
     */
    public CheckUpgradeDialog(Context context) {
        super(context, R.style.OperationAlertDialog);
        setContentView(R.layout.dialog_check_client_upgrade);
        controller = Controller.getController(context);
        EventController.getInstance().addDownloadListener(this);
        findViews();
        setValues();
        init();
        setCanceledOnTouchOutside(false);
    }

    private void init() {
        SendRequest.checkClientUpgrade(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // The id match alone does nothing; a download is queued only after an upgrade result has
        // set isAvailable.
        if (v.getId() == R.id.ok_button && isAvailable) {
            controller.addToDownloadfromUpgrade(appInfo);
        }
        if (v.getId() == R.id.cancel_button) {
            // Cancel stops whatever client download the controller is tracking, not only one
            // started from this dialog, and then closes it.
            if (controller.getClientDownloadingItem() != null) {
                controller.getClientDownloadingItem().abortDownload();
            }
            dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventController.getInstance().addDownloadListener(this);
    }

    @Override
    protected void onStop() {
        // Listening follows visibility: events stop while the dialog is stopped and resume in
        // onStart.
        EventController.getInstance().removeDownloadListener(this);
        super.onStop();
    }

    @Override
    public void onDownloadEvent(String event, Object data) {
        // Events are told apart by name, and the data must be a DownloadItem; any other payload is
        // ignored.
        if (event.equals("EVT_DOWNLOAD_ON_START")) {
            if (data != null) {
                if (data instanceof DownloadItem) {
                    DownloadItem item = (DownloadItem) data;
                    if (item != null) {
                        handler.sendEmptyMessage(START_DOWNLOADING);
                    }
                }
            }
        }
        if (event.equals("EVT_DOWNLOAD_ON_PROGRESS")) {
            if (data != null) {
                if (data instanceof DownloadItem) {
                    DownloadItem item = (DownloadItem) data;
                    if (item != null) {
                        downloadingProgress.setProgress(item.getProgress());
                        Message msg = new Message();
                        msg.what = PROGRESS_DOWNLOADING;
                        msg.arg1 = item.getProgress();
                        handler.sendMessage(msg);
                    }
                }
            }
        }
        if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
            if (data instanceof DownloadItem) {
                handler.sendEmptyMessage(DOWNLOAD_FINISHED);
            }
        }

    }

    private void findViews() {
        okButton = (MaterialButton) findViewById(R.id.ok_button);
        cancelButton = (MaterialButton) findViewById(R.id.cancel_button);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        infoCaption = (UTextView) findViewById(R.id.info_caption);
        infoSize = (UTextView) findViewById(R.id.info_appsize);
        infoVersion = (UTextView) findViewById(R.id.info_appversion);
        downloadingProgress = (CustomProgressBar) findViewById(R.id.downloading_progress);
        progressInt = (UTextView) findViewById(R.id.progress_text_int);
        downloadingLayout = (LinearLayout) findViewById(R.id.downloading_layout);
        title = (UTextView) findViewById(R.id.title_text);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
        progressText = (UTextView) findViewById(R.id.progress_text_String);
    }

    private void setValues() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setVisibility(View.GONE);
    }

    private void updateUI4NoResult() {
        // Hides the spinner inside the loading layout and swaps its text, and relabels cancel as
        // back, which leaves it as the only way out.
        ProgressBar prg = (ProgressBar) loadingLayout.findViewById(R.id.progress_bar);
        UTextView loadingText = (UTextView) loadingLayout.findViewById(R.id.loading_text);
        prg.setVisibility(View.GONE);
        loadingText.setText(R.string.upgrade_is_not_available);
        cancelButton.setText(R.string.back);
    }

    private void updateUI4UpgradeAvailable(Object data) {
        // Records the upgrade in app settings and then, when a main activity is present, asks it
        // to rebuild its quick action grid.
        AppSettings.getInstance().setIsClientUpgradeAvailable(true);
        if (controller.getMainActivity() != null) {
            controller.getMainActivity().initQuickActionGrid();
        }
        if (data != null) {
            ClientEntity appInfo = (ClientEntity) data;
            infoVersion.setText(appInfo.getVersionName());
            // Values of getApkSize under 1000 are shown through the KB getter and suffix, others
            // through the MB getter; 850 gives the KB form and 1000 the MB form.
            if (appInfo.getApkSize() < 1000) {
                infoSize.setText(appInfo.getApkSizeKB() + "KB");
            }
            else {
                infoSize.setText(appInfo.getApkSizeMB() + "MB");
            }

            // Only a non-null entity reaches loadCaption, so the flipper advances only when
            // details were filled in; the button and title change either way.
            loadCaption(appInfo.getUpgradeDes());

        }
        okButton.setText(R.string.update);
        okButton.setVisibility(View.VISIBLE);
        title.setText(R.string.check_upgrade_showed_title);

    }

    private void loadCaption(String text) {
        if (infoCaption != null) {
            infoCaption.setText(text);
            // The flip is posted as a separate message rather than done inline, so it runs after
            // the current message has finished updating the views.
            handler.sendEmptyMessage(ANIMATE_TO_SHOW);
        }
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        // The response is cast to ClientEntity; null means no upgrade and leads to the same
        // NO_RESULT screen as a network error.
        ClientEntity upgradeInfo = (ClientEntity) response;
        Message msg = new Message();
        if (upgradeInfo != null) {
            appInfo = upgradeInfo;
            this.isAvailable = true;
            msg.obj = upgradeInfo;
            msg.what = CheckUpgradeDialog.UPGRADE_AVAILABLE;
        }
        else {
            this.isAvailable = false;
            msg.what = CheckUpgradeDialog.NO_RESULT;
        }

        handler.sendMessage(msg);
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        Message msg = new Message();
        this.isAvailable = false;
        msg.what = CheckUpgradeDialog.NO_RESULT;
        handler.sendMessage(msg);
    }
}
