/*
 * Lets the user report either a news item or a comment. onCreate reads the target from the intent,
 * binds the views and fills the spinner with options from a locally cached list, finishing when
 * either one is missing. Submitting wraps the Gson-serialized report in a JSON envelope typed
 * "news" or "comment" and queues a POST tagged "post_report_data". OnResponse shows the server
 * message and closes the screen only on success. The same tag is cancelled on destroy or when the
 * request is aborted.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.basic.AppConfig;
import com.prilavik.bean.News;
import com.prilavik.bean.json.PostReportData;
import com.prilavik.bean.json.Property;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsReportActivity extends ActivityBase implements ResponseListener<ReturnMessage>, HttpClient.OnAbortListener, TextView.OnEditorActionListener {

    public static final String TAG_BUNDLE_COMMENT_ID = "tbcid";

    @Bind(R.id.detail)
    protected UEditText detail;

    @Bind(R.id.spinner)
    protected Spinner spinner;

    private String commentId;

    private News news;
    private ArrayList<Property> propData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateContentView());


        // The news object arrives under the "tbundlen" key, while a comment report carries only
        // the comment id under TAG_BUNDLE_COMMENT_ID.
        Serializable newsExtra = getIntent().getSerializableExtra("tbundlen");
        if (newsExtra != null) {
            news = (News) newsExtra;
        }
        commentId = getIntent().getStringExtra(TAG_BUNDLE_COMMENT_ID);
        // With neither target there is nothing to report, so a message goes to the base handler
        // and the activity is finished.
        if (news == null && commentId == null) {
            mBaseHandler.sendEmptyMessage(-11);
            finish();
        }
        ButterKnife.bind(this);
        // Lets the keyboard's Go action submit the form through onEditorAction.
        detail.setOnEditorActionListener(this);


        parentViewInit();

        setValues();
    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_news_report;
    }

    private void setValues() {
        // The options come from the object file cached under "report_data", not from the network.
        // A missing, null or empty list falls through to the message and finish at the end of this
        // method.
        Object data = AppConfig.getAppConfig(this).loadLoacalObjectDataFile("report_data");
        if (data != null) {
            propData = (ArrayList<Property>) data;
            if (propData != null && !propData.isEmpty()) {
                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return propData.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return propData.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        // Each option's prop id serves as the adapter item id, which onClick reads
                        // back through getSelectedItemId as the report's linkage id.
                        return propData.get(position).getPropId();
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // A fresh row is inflated for every position rather than reusing
                        // convertView.
                        View _view = getLayoutInflater().inflate(R.layout.news_report_spinner_item, null);
                        TextView tv = (TextView) _view.findViewById(android.R.id.text1);
                        tv.setText(propData.get(position).getPropName());
                        return _view;
                    }
                };
                spinner.setAdapter(adapter);
                // Returning here skips the failure path below, which is kept for a missing or
                // empty option list.
                return;
            }
        }

        mBaseHandler.sendEmptyMessage(-12);
        finish();
    }

    @OnClick(R.id.ButtonSubmit)
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ButtonSubmit:

                PostReportData data = new PostReportData();
                // The cast narrows the long item id, which comes from getPropId, back to an int.
                data.setLinkageId((int) spinner.getSelectedItemId());
                if (detail.getText() != null) {
                    data.setContent(detail.getText().toString().trim());
                }
                // A news report sends the item's category and its id. A comment report puts the
                // comment id in the same propId slot and sends no category. Example: news with
                // catId 3 and propId 42 gives catid 3 and propId "42".
                if (news != null) {
                    data.setCatid(news.getCatId());
                    data.setPropId(String.valueOf(news.getPropId()));
                } else if (commentId != null) {
                    data.setPropId(commentId);
                }

                getProgressDialog().set_cancelable(true);
                getProgressDialog().show();

                // Example: a comment report produces {"type":"comment","data":{...}}, where data
                // is the Gson JSON of the PostReportData built above.
                StringBuilder dataJson = new StringBuilder();
                dataJson.append("{\"type\":\"")
                        .append(news != null ? "news" : "comment")
                        .append("\",\"data\":")
                        .append(new Gson().toJson(data))
                        .append("}");
                // The tag lets onDestroy and onHttpRequestAbort cancel this request, and this
                // activity receives the response.
                MyApplication.addRequest(HttpClient.postReportData(dataJson.toString(), this, MyRequestType.POSt_REPORT_DATA), "post_report_data");

                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                findViewById(R.id.ButtonSubmit).performClick();
                break;
        }
        // Returning true consumes every editor action, so only IME_ACTION_GO submits and the other
        // actions do nothing further.
        return true;
    }

    @Override
    public void OnResponse(ReturnMessage returnMessage, int statusCode) {
        // Message 33 goes to the base handler before any result handling, in both the success and
        // the error callbacks.
        mBaseHandler.sendEmptyMessage(33);
        CustomToast.makeText(this, returnMessage.getMsg(), Toast.LENGTH_LONG).show();
        // On failure the screen stays open, so the user can edit the text and submit again.
        if (returnMessage.isSuccess()) {
            finish();
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int statusCode) {
        mBaseHandler.sendEmptyMessage(33);
        // No server message is available here, so only base handler messages are sent and the
        // screen stays open.
        mBaseHandler.sendEmptyMessage(-11);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the tagged request before the activity goes away stops Volley from delivering
        // a late response to a finished screen.
        MyApplication.cancelAllRequests("post_report_data");
        super.onDestroy();
    }


    @Override
    public void onHttpRequestAbort() {
        MyApplication.cancelAllRequests("post_report_data");
    }
}
