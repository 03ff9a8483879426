/*
 * Hosts a PublishFragment for editing one News item passed as a serializable under TAG_BUNDLE. On
 * a fresh start the intent extras become the fragment's arguments. After recreation, the News
 * saved in onSaveInstanceState builds a new fragment, and the copy restored by the fragment
 * manager is removed. With no fragment to show, it displays a network-error toast and closes.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.bean.News;
import com.prilavik.fragment.ui.PublishFragment;
import com.prilavik.widget.CustomToast;
import com.fenletro.platform.R;

public class NewsEditActivity extends ActivityBase {

    public static final String TAG_BUNDLE_ARTICLE_TITLE = "news_title";
    public final static String TAG_BUNDLE = "news";
    public static final int RESULT_CODE_EDIT_SUCCESS = 101;
    private PublishFragment fragment;
    private Fragment mContent;
    private News news;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_news_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(inflateContentView());

        // After recreation a new PublishFragment is built from the saved News. The restored
        // instance found below is removed, so only the new one stays in content_frame.
        if (savedInstanceState != null) {
            if (savedInstanceState.getSerializable(TAG_BUNDLE)!=null){
                news = (News) savedInstanceState.getSerializable(TAG_BUNDLE);
                fragment = PublishFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable(TAG_BUNDLE, news);
                fragment.setArguments(bundle);
            }
            // Read with the same "mContent" key that onSaveInstanceState writes.
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            if (mContent !=null) {
                getSupportFragmentManager().beginTransaction().remove(mContent).commit();
            }
        }else if(getIntent().getExtras()!=null){
            // The whole extras bundle becomes the fragment's arguments. The fragment is created
            // even if the extras hold no news.
            news = (News) getIntent().getExtras().getSerializable(TAG_BUNDLE);
            fragment = PublishFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
        }
        if(fragment!=null){
            // The tag matches the key used when saving, and replace clears whatever the container
            // held.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "mContent").commit();
            mContent = fragment;
        }else {
            CustomToast.makeText(this, getString(R.string.toast_text_network_error), 1).show();
            finish();
        }

        parentViewInit();
        setTitle(getString(R.string.edit_article));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment reference and the News are both saved so onCreate can rebuild the editor
        // after recreation.
        if (mContent != null) {
            getSupportFragmentManager().putFragment(outState, "mContent", mContent);
        }
        if(news!=null)
            outState.putSerializable(TAG_BUNDLE, news);
    }

    @Override
    protected void onDestroy() {
        if(mContent!=null){
            getSupportFragmentManager().beginTransaction().remove(mContent);
        }
        super.onDestroy();
    }
}
