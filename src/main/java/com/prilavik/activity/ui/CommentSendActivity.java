/*
 * Composes a comment, optionally a reply, on a news item. The news item, parent comment id and
 * reply-to name come from the launching intent. Submitting, by button or by the keyboard's Go
 * action, checks connectivity and length, then posts the comment as JSON and waits for a
 * ReturnMessage. The server's message is shown for every reply, but the screen closes only on
 * success. Tapping the dimmed background or Back also closes it.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.GeneralActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.News;
import com.prilavik.bean.json.CommentSend;
import com.prilavik.bean.json.ReturnMessage;
import com.prilavik.net.HttpClient;
import com.prilavik.net.MyRequestType;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.widget.CustomToast;
import com.prilavik.widget.HintToast;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;
import com.google.gson.Gson;

public class CommentSendActivity extends GeneralActivityBase implements
        ResponseListener<ReturnMessage>, View.OnClickListener,
        TextView.OnEditorActionListener {
    /**
     * Intent extra keys for the parent comment id and the reply-to display name.
     */
    public static final String TAG_BUNDLE_COMMENT_ID = "tbcid";
    public static final String TAG_BUNDLE_COMMENT_TO = "tbcto";

    /**
     * Message codes for mHandler's two validation hints.
     */
    private static final int TAG_EMPTY_CONTENT = 9;
    private static final int TAG_ERROR_CONTENT = 14;

    private News news;
    /**
     * Zero is used when the intent carries no parent id, and it is sent unchanged in the request.
     */
    private int parentCommentId = 0;
    private String commentToName;

    @Bind(R.id.comment)
    protected UEditText content;

    @Bind(R.id.ButtonSubmit)
    protected UButton buttonSubmit;

    @Bind(R.id.CommentTo)
    protected UTextView commentTo;

    /**
     * Shows the validation hints that sendRequest posts. Other message codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case TAG_EMPTY_CONTENT: {
                    HintToast
                            .makeText(
                                    CommentSendActivity.this,
                                    getString(R.string.publish_message_text_empty_content))
                            .show();
                    break;
                }
                case TAG_ERROR_CONTENT: {
                    HintToast.makeText(CommentSendActivity.this,
                            getString(R.string.publish_message_text_error_content))
                            .show();
                    break;
                }
            }
        }
    };

    @Override
    protected int inflateContentView() {
        return R.layout.activity_send_comment;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of the base class's own setup.
        initSystemBarBlack();
        super.onCreate(savedInstanceState);
        setContentView(inflateContentView());
        // Must follow setContentView, because binding looks the views up in the content just set.
        ButterKnife.bind(this);

        // sendRequest reads this item's ids, so the intent must carry the item under this key.
        news = (News) getIntent().getSerializableExtra("tbundlen");
        parentCommentId = getIntent().getIntExtra(TAG_BUNDLE_COMMENT_ID, 0);
        commentToName = getIntent().getStringExtra(TAG_BUNDLE_COMMENT_TO);
        content.setOnEditorActionListener(this);
        setValues();
    }


    private void setValues() {
        // With no reply-to name, the label keeps whatever text the layout gives it.
        if (commentToName != null) {
            commentTo.setText("@" + commentToName);
        }
    }

    /**
     * 不支持滑动返回
     */
    @Override
    public boolean canSwipe() {
        return false;
    }

    @Override
    public void OnResponse(ReturnMessage response, int requestType) {
        // Code 33 goes to the base handler before the toast, for success and failure replies
        // alike.
        mBaseHandler.sendEmptyMessage(33);
        CustomToast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
        if (response.isSuccess()) {
            finish();
        }
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        mBaseHandler.sendEmptyMessage(-11);
    }

    @Override
    @OnClick({R.id.ButtonSubmit, R.id.BackgroundDim})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonSubmit:
                sendRequest();
                break;
            case R.id.BackgroundDim:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void sendRequest() {
        if (ApplicationUtils.checkDataConnectionState(this, true)) {
            // The checks run on trimmed text. "  ab " trims to "ab", length 2, so it gets the
            // too-short hint, while "abc" passes.
            if (content.getText() == null
                    || content.getText().toString().trim().equals("")) {
                mHandler.sendEmptyMessage(TAG_EMPTY_CONTENT);
                content.requestFocus();
            } else if (content.getText().toString().trim().length() < 3) {
                mHandler.sendEmptyMessage(TAG_ERROR_CONTENT);
                content.requestFocus();
            } else {
                ApplicationUtils.hideSoftInput(this);
                // The progress dialog is made cancelable before it is shown for the request in
                // flight.
                getProgressDialog().set_cancelable(true);
                getProgressDialog().show();
                CommentSend data = new CommentSend();
                data.setId(news.getPropId());
                data.setCatid(news.getCatId());
                // The trimmed text is what gets sent, so leading and trailing whitespace never
                // goes into the request.
                data.setComment(content.getText().toString().trim());
                data.setParentid(parentCommentId);
                MyApplication
                        .addRequest(HttpClient.postComment(new Gson()
                                        .toJson(data), this,
                                MyRequestType.SEND_COMMENT),
                                "send_comment");
            }
        } else {
            // Without a connection no validation runs; only base handler code -12 is posted.
            mBaseHandler.sendEmptyMessage(-12);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_GO submits, and it does so by clicking the button so the same path runs.
        // Every branch returns true, so the editor action is always reported as handled.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                this.buttonSubmit.performClick();
                break;
            default:
                return true;

        }
        return true;
    }
}
