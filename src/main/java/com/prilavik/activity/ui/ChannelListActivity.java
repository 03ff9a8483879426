/*
 * Hosts one news-list fragment for a channel and a category read from the launching intent's
 * extras. On a fresh start it builds the fragment and adds it through switchContent. After
 * recreation it reuses the fragment the manager restored into the content frame, so a second copy
 * is not added on top.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.bean.Category;
import com.prilavik.bean.News;
import com.prilavik.fragment.ui.GeneralNewsListFragment;
import com.fenletro.platform.R;

public class ChannelListActivity extends ActivityBase {

    public static final String TAG_BUNDLE_CHANNEL = "tbchnnl";
    public static final String TAG_BUNDLE_CATEGORY = "tbcry";
    private Fragment mContent;
    private News channel;
    private Category category;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = getLayoutInflater().inflate(inflateContentView(), null);
        setContentView(mainView);
        // Both values are read from getExtras(), so the intent must carry a bundle. A key missing
        // from it gives null.
        channel = (News) getIntent().getExtras().getSerializable(
                TAG_BUNDLE_CHANNEL);
        category = (Category) getIntent().getExtras().getSerializable(
                TAG_BUNDLE_CATEGORY);
        parentViewInit();
        if (savedInstanceState == null) {
            GeneralNewsListFragment newMenuFragment = GeneralNewsListFragment
                    .newInstance(1211, category, channel);
            switchContent(newMenuFragment);
        } else {
            mContent = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }
    }

    public void switchContent(Fragment fragment) {
        // A change happens only when nothing is shown, the class differs, or the current fragment
        // is not attached. Passing another attached fragment of the same class does nothing.
        if (mContent == null || mContent.getClass() != fragment.getClass() || !mContent.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The first call has no fragment to remove, so it is a plain add into the content
            // frame.
            if (mContent == null) {
                ft.add(R.id.content_frame, fragment).commit();
            } else {
                // A fragment already added is shown rather than added a second time. The current
                // one is removed in both branches.
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (!fragment.isAdded()) {
                    ft.remove(mContent).add(R.id.content_frame, fragment)
                            .commit();
                } else {
                    ft.remove(mContent).show(fragment).commit();
                }
            }
            // Recorded so the next call knows which fragment to remove.
            mContent = fragment;
        }
    }
}
