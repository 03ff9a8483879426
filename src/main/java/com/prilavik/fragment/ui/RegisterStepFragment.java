/*
 * Collects a media name, an optional summary and one or more industries, validates them, and posts
 * the completed registration draft to the server. The Register draft kept by appConfig fills the
 * fields when the view is created and receives the entered values on submit. The industry list
 * comes from a local cache file or, when that is absent, from a network request whose reply feeds
 * both the selection dialog and the cache. Register results and local validation failures both
 * pass through mHandler as integer codes, which become toasts or messages for the base class
 * handler.
 */
package com.prilavik.fragment.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.basic.AppConfig;
import com.prilavik.basic.AppSettings;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.Register;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.fragment.basic.BaseLoginFragment;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.net.SendRequest;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.MultiSelectionDialog;
import com.prilavik.widget.UEditText;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import java.util.ArrayList;

/**
 * Acts as its own click, editor-action, dialog-dismiss and network listener, so every callback
 * below arrives at this one instance.
 */
public class RegisterStepFragment extends BaseLoginFragment implements MultiSelectionDialog.MultiSelectionDialogDismissListener, ResponseListener<Object> {
    @Bind(R.id.RegisterMediaName)
    protected UEditText mediaName;
    @Bind(R.id.RegisterMediaSummary)
    protected UEditText mediaSummary;
    @Bind(R.id.RegisterMediaIndustry)
    protected UTextView mediaIndustry;
    @Bind(R.id.agreement)
    protected UTextView agreement;
    /**
     * Industries chosen in the dialog; null until restored from the draft or picked, and checked
     * on submit.
     */
    private ArrayList<Property> selectedIndustryList;
    /**
     * Full list offered by the dialog, taken from the cache file or from the industry response.
     */
    private ArrayList<Property> industryList;
    private MultiSelectionDialog industryDialog;
    // Codes come from local validation or from the register response
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Server success: clear the stored draft so a later registration starts empty.
                // Only codes 99, 77, -33, 88 and 5 send 33 to the base handler; the local validation
                // codes below do not.
                case 99:
                    CustomToast.makeText(getActivity(), getString(R.string.toast_text_regist_success), Toast.LENGTH_LONG).show();
                    // Asks the host activity to switch to content 0 once registration succeeds.
                    parentActivity.switchContent(0);
                    appConfig.setRegisterTemp(null);
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case 77:
                    HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_media_name).show();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case -33:
                    HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_verify).show();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                case 88:
                    HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_phone).show();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                // Shows the same message as 88.
                case 5:
                    HintToast.makeText(getActivity(), R.string.toast_text_regist_faild_phone).show();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                // Codes 9, 10, 12 and 13 are sent by the submit checks in onClick; code 11 has no
                // case here and would fall to default.
                case 9:
                    HintToast.makeText(getActivity(), R.string.register_message_text_empty_media_name).show();
                    break;
                case 10:
                    HintToast.makeText(getActivity(), R.string.register_message_text_error_media_name).show();
                    break;
                case 12:
                    HintToast.makeText(getActivity(), R.string.register_message_text_error_media_summary).show();
                    break;
                case 13:
                    HintToast.makeText(getActivity(), R.string.register_message_text_empty_media_industry).show();
                    break;
                // Any other code, including an unexpected server code such as 1, is forwarded to
                // the base handler as -11.
                default:
                    mBaseHandler.sendEmptyMessage(-11);
                    break;
            }
        }
    };

    public static RegisterStepFragment newInstance() {
        RegisterStepFragment registerFragment = new RegisterStepFragment();
        return registerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout params are not applied; root is
        // assigned before the base call, whose result is returned as this fragment's view.
        root = inflater.inflate(R.layout.fragment_register_step, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the industries saved under the same cache_industry key that OnResponse writes; the
        // unchecked cast assumes that file holds an ArrayList of Property.
        industryList = (ArrayList<Property>) appConfig.loadLoacalObjectDataFile("cache_industry");
        if (industryList == null) {
            // 44 goes to the base handler before the industry request; OnResponse later sends 33
            // on success, and a failed request ends in -11.
            mBaseHandler.sendEmptyMessage(44);
            SendRequest.getIndustryies(this);
        }
        // The dialog is built here, after initValues restores selectedIndustryList.
        initValues();
        // industryList may still be null here while the request is in flight; OnResponse hands the
        // fetched list to the dialog through setList.
        industryDialog = new MultiSelectionDialog(getActivity(), industryList, selectedIndustryList, this);
        setListeners();
        if (!AppSettings.getInstance().isUyghurLan()) {
            agreement.setTextSpannable(Html.fromHtml("<font color=\"gray\">点击上面的“注册”按钮，即表示你同意</font>"
                    + "《尔卡新闻用户注册协议》"));
        } else {
            agreement.setTextSpannable(Html.fromHtml("<font color=\"gray\">ئۈستىدىكى \"تىزىملىتىش\" كونۇپكىسىنى باسسىڭىز</font><br>"
                    + "«ئەرخەۋەر ئىشلەتكۈچىلەر تىزىملىتىش كېلىشىمنامىسى»&nbsp;"
                    + "<font color=\"gray\">گە قوشۇلغان بولىسىز</font>"));
        }
    }

    private void initValues() {
        // Restores a saved draft; with no draft the fields stay as inflated and
        // selectedIndustryList stays null.
        Register register = appConfig.getRegisterTemp();
        if (register != null){
            if (register.getMediaName() != null){
                mediaName.setText(register.getMediaName());
            }
            if (register.getMediaSummary() != null){
                mediaSummary.setText(register.getMediaSummary());
            }
            // getIndustryText shows the please-choose prompt when the draft has no industries.
            mediaIndustry.setText(getIndustryText(register.getIndustries()));
            selectedIndustryList = register.getIndustries();
        }
    }

    private void setListeners() {
        // buttonSubmit comes from the base class; every listener is this fragment, and each view
        // is null-checked before use.
        if (buttonSubmit != null) {
            buttonSubmit.setOnClickListener(this);
        }
        if (agreement != null) {
            agreement.setOnClickListener(this);
        }
        if (mediaName != null) {
            mediaName.setOnEditorActionListener(this);
        }
        if (mediaSummary != null) {
            mediaSummary.setOnEditorActionListener(this);
        }
        if (mediaIndustry != null) {
            mediaIndustry.setOnClickListener(this);
        }
    }

    /**
     * Joins industry names with a three-character separator and strips the trailing one. Example:
     * names A and B give "A , B , ", and removing the last three characters leaves "A , B". The
     * Uyghur separator is also three characters, so the same cut works for both languages.
     */
    private String getIndustryText(ArrayList<Property> insdustry) {
        String s;
        if (insdustry == null || insdustry.isEmpty()) {
            s = getString(R.string.please_choose_industry);
        } else {
            StringBuilder sb = new StringBuilder();
            String comma;
            if (AppSettings.getInstance().isUyghurLan()) {
                comma = " ، ";
            } else {
                comma = " , ";
            }
            for (int i = 0; i < insdustry.size(); i++) {
                sb.append(insdustry.get(i).getPropName() + comma);
            }
            if (!sb.toString().equals("")) {
                sb.replace(sb.toString().length() - 3, sb.toString().length(), "");
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Checks run in this order and stop at the first failure. The name is required and must be 2
     * to 100 characters long. The summary is optional, but if given it needs at least 3
     * characters. At least one industry is required. The name is checked trimmed, as it is stored;
     * the summary's length is measured before trimming, but the trimmed text is what gets stored.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ButtonSubmit:
                if (mediaName.getText() == null || mediaName.getText().toString().trim().equals("")) {
                    mHandler.sendEmptyMessage(9);
                    mediaName.requestFocus();
                } else if (mediaName.getText().toString().trim().length() < 2 || mediaName.getText().toString().trim().length() > 100) {
                    mHandler.sendEmptyMessage(10);
                    mediaName.requestFocus();
                } else if (!mediaSummary.getText().toString().equals("") && mediaSummary.getText().length() < 3) {
                    mHandler.sendEmptyMessage(12);
                    mediaSummary.requestFocus();
                } else if (selectedIndustryList == null || selectedIndustryList.isEmpty()) {
                    mHandler.sendEmptyMessage(13);
                } else {
                    ApplicationUtils.hideSoftInput(getActivity());
                    getProgressDialog().setProgressText(R.string.dialog_text_loading);
                    getProgressDialog().set_cancelable(true);
                    getProgressDialog().show();
                    // The stored draft is updated in place and then serialized by JSONGenerator;
                    // the request is queued under the tag register, and its answer arrives in
                    // OnResponse as REQUEST_TYPE_REGISTER.
                    Register register = appConfig.getRegisterTemp();
                    register.setMediaName(mediaName.getText().toString().trim());
                    register.setMediaSummary(mediaSummary.getText().toString().trim());
                    register.setIndustries(selectedIndustryList);
                    JSONGenerator jsonGenerator = new JSONGenerator(getActivity());
                    MyApplication.addRequest(HttpClient.register(jsonGenerator.gen(register), this, MyRequestType.REQUEST_TYPE_REGISTER), "register");
                }
                break;
            case R.id.RegisterMediaIndustry:
                // Opens the multi-selection dialog; its dismiss callback is onClick(ArrayList)
                // below.
                industryDialog.show();
                break;
            case R.id.agreement:
                // Opens the protocol page under the configured API domain, zh.html or ug.html by
                // language.
                if (!AppSettings.getInstance().isUyghurLan()) {
                    ApplicationUtils.openBrowser(getActivity(), AppSettings.getInstance().getApiDomainName() + "/statics/protocol/zh.html");
                } else {
                    ApplicationUtils.openBrowser(getActivity(), AppSettings.getInstance().getApiDomainName() + "/statics/protocol/ug.html");
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // IME_ACTION_GO reuses the submit button, so the same validation runs as for a tap.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                buttonSubmit.performClick();
                ApplicationUtils.hideSoftInput(getActivity());
                return true;
            // NEXT from the name field moves focus to the summary; NEXT from any other field only
            // breaks out of the switch.
            case EditorInfo.IME_ACTION_NEXT:
                switch (textView.getId()) {
                    case R.id.RegisterMediaName:
                        mediaSummary.requestFocus();
                        return true;
                }
                break;
        }
        // Every path returns true, so each IME action is reported as handled.
        return true;
    }

    @Override
    public void onClick(ArrayList<Property> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            mediaIndustry.setText("");
            if (selectedIndustryList != null) {
                selectedIndustryList.clear();
            }
            return;
        }
        // The dialog's list replaces the stored reference; the label is built with the same
        // join-and-trim as getIndustryText.
        selectedIndustryList = selectedItems;
        StringBuilder sb = new StringBuilder();
        String comma;
        if (AppSettings.getInstance().isUyghurLan()) {
            comma = " ، ";
        } else {
            comma = " , ";
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            sb.append(selectedItems.get(i).getPropName() + comma);
        }
        if (!sb.toString().equals("")) {
            sb.replace(sb.toString().length() - 3, sb.toString().length(), "");
        }
        if (mediaIndustry != null) {
            mediaIndustry.setText(sb.toString());
        }
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        switch (requestType) {
            case MyRequestType.REQUEST_TYPE_REGISTER:
                if (response != null) {
                    ReturnMessage returnMessage = (ReturnMessage) response;
                    mHandler.sendEmptyMessage(returnMessage.getCode());
                } else {
                    mBaseHandler.sendEmptyMessage(-11);
                }
                break;
            case MyRequestType.REQUEST_TYPE_INDUSTRY:
                if (response != null) {
                    // A fetched list updates the dialog, is cached for the next view creation, and
                    // 33 is sent to the base handler.
                    industryList = (ArrayList<Property>) response;
                    industryDialog.setList(industryList);
                    AppConfig.getAppConfig(getActivity()).saveLocalObjectData("cache_industry", industryList);
                    mBaseHandler.sendEmptyMessage(33);
                } else {
                    mBaseHandler.sendEmptyMessage(-11);
                }
                break;
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        mBaseHandler.sendEmptyMessage(-11);
    }
}
