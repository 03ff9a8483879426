/*
 * Shows why a news item was refused and offers to open it for editing. onCreate inflates the
 * layout by hand, looks up the views, reads the News from the intent, prepares a fade-in animation
 * and then sends the refusal request. Success and failure both end in showContent, which posts to
 * a handler that fills the reason and title and starts the fade-in. The edit button opens the
 * editor and closes this screen.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.VolleyError;
import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.activity.basic.MyApplication;
import com.prilavik.bean.News;
import com.prilavik.net.HttpClient;
import com.prilavik.net.ResponseListener;
import com.prilavik.utils.ApplicationUtils;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsRefuceActivity extends ActivityBase implements ResponseListener<Object> {

    /**
     * Intent extra key under which the caller must pass the News; onCreate reads it without a null
     * check.
     */
    public static final String TAG_BUNDLE_NEWS = "tba";

    private UTextView refuseContent;

    private UButton editButton;

    private UTextView title;
    private News news;
    /**
     * Stays null when the response is missing or its JSON has no message, in which case the reason
     * view keeps its existing text.
     */
    private String message;

    private View rootView;
    private Animation loadAnim;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (message != null) {
                refuseContent.setText(message);
            }
            // The title is set on every path, success or error, from the News passed in.
            title.setText(news.getTitle());
            if (rootView != null) {
                rootView.startAnimation(loadAnim);
            }
        }
    };

    @Override
    protected int inflateContentView() {
        return R.layout.activity_refuse_article;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mainView is inflated and searched before setContentView so findViews can work on it
        // directly.
        mainView = getLayoutInflater().inflate(inflateContentView(), null);
        findViews();
        setContentView(mainView);

        news = (News) getIntent().getSerializableExtra(TAG_BUNDLE_NEWS);

        loadAnim = AnimationUtils.loadAnimation(this, R.anim.animation_fade_in);
        loadAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        init();

        parentViewInit();
        setTitle(getString(R.string.refuse_article_causation));
    }

    private void init() {
        // Base handler message 44 is sent before the request; showContent later sends 33.
        mBaseHandler.sendEmptyMessage(44);
        MyApplication.addRequest(HttpClient.newsRefuse(news, this), "news_refuse");
    }

    private void findViews() {
        refuseContent = (UTextView) mainView.findViewById(R.id.refuse_content);
        title = (UTextView) mainView.findViewById(com.rey.material.R.id.title);
        editButton = (UButton) mainView.findViewById(R.id.submit_btn);
        rootView = mainView.findViewById(R.id.root_view);
        editButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);

        switch (arg0.getId()) {
            case R.id.submit_btn:
                ApplicationUtils.openNewsEdit(this, news);
                finish();
                break;
        }
    }

    @Override
    public void OnResponse(Object response, int requestType) {
        if (response != null) {
            try {
                // The response is expected as a JSON string with a message field; a parse failure
                // is logged and the screen still shows, without a reason.
                JSONObject obj = new JSONObject((String) response);
                message = obj.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showContent();
    }

    @Override
    public void OnErrorResponse(VolleyError error, int requestType) {
        showContent();
    }

    private void showContent() {

        mHandler.sendEmptyMessage(0);

        mBaseHandler.sendEmptyMessage(33);
    }

}
