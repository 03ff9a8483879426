/*
 * Screen where a user writes feedback and optional contact details and submits them. Submit checks
 * that the content is non-empty, hides the keyboard, builds a JSON payload from the content,
 * contact and current user, and queues a POST under the tag "feedback". The result comes back
 * through OnResponse or OnErrorResponse. An empty submission goes through a local handler that
 * shows a hint and focuses the content field. Other status changes are sent to the base class's
 * handler as numeric codes.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.User;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.GSonPostRequest;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.utils.JSONGenerator;
import com.prilavik.utils.UIHelper;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;

public class FeedbackActivity extends GeneralActivityBase implements View.OnClickListener, ResponseListener<ReturnMessage> {

    @Bind(R.id.contact)
    protected UEditText contact;
    @Bind(R.id.content)
    protected UEditText content;

    private static final int HANDLE_MESSAGE_ERROR_CONTENT = 1;
    /**
     * Created on the thread that builds the activity, so the toast and focus change run on the UI
     * thread. Any message other than the empty-content code sends the base handler the same code
     * that OnResponse and OnErrorResponse send on failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_ERROR_CONTENT:
                    HintToast.makeText(FeedbackActivity.this,
                            getString(R.string.feedback_message_text_empty_content)).show();
                    content.requestFocus();
                    mBaseHandler.sendEmptyMessage(33);
                    break;
                default:
                    mBaseHandler.sendEmptyMessage(-11);
                    break;
            }
        }
    };

    @Override
    protected int inflateContentView() {
        return R.layout.activity_feedback;
    }

    /**
     * ButterKnife.bind must follow setContentView so the bound ids exist in the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initLightStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(inflateContentView());
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ButtonSubmit, R.id.ButtonBack})
    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.ButtonSubmit:
                sendRequest();
                break;
            case R.id.ButtonBack:
                onBackPressed();
                break;
        }
    }

    private void sendRequest() {
        // Both null and empty text count as empty; whitespace-only text passes this check and is
        // sent.
        if (content.getText() != null && !content.getText().toString().equals("")) {
            ApplicationUtils.hideSoftInput(this);
            mBaseHandler.sendEmptyMessage(44);
            User user = controller.getUser();

            String data = new JSONGenerator(this).genFeedback(content.getText(), contact.getText(), user);
            GSonPostRequest request = HttpClient.sendFeedback(data, this);
            MyApplication.getInstance().addRequest(request, "feedback");
        } else {
            mHandler.sendEmptyMessage(HANDLE_MESSAGE_ERROR_CONTENT);
        }
    }

    @Override
    public void OnResponse(ReturnMessage response, int requestType) {
        // A null response, or one whose isSuccess is false, takes the same path as a network
        // error. Only success shows the server's message and closes the screen.
        if (response != null && response.isSuccess()) {
            UIHelper.showToast(this, response.getMsg(), Toast.LENGTH_LONG);
            onBackPressed();
        } else {
            mBaseHandler.sendEmptyMessage(-11);
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        mBaseHandler.sendEmptyMessage(-11);
    }
}
