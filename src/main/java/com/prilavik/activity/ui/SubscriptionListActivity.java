/*
 * Shows the subscriptions list by hosting a GeneralNewsListFragment in content_frame, under the
 * subscriptions title. onCreate reuses a fragment the manager already holds in that container, for
 * example after recreation, and creates one only when none is found. switchContent keeps mContent
 * pointing at the fragment currently shown.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.fragment.ui.GeneralNewsListFragment;
import com.fenletro.platform.R;

public class SubscriptionListActivity extends ActivityBase {

    private Fragment mContent;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = getLayoutInflater().inflate(inflateContentView(), null);
        setContentView(mainView);


        parentViewInit();
        setTitle(getString(R.string.account_main_list_item_subscriptions));
        mContent = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mContent == null) {
            GeneralNewsListFragment generalNewsListFragment = GeneralNewsListFragment.newInstance(1210);
            switchContent(generalNewsListFragment);
        }
    }

    public void switchContent(Fragment fragment) {
        // A swap happens only when nothing is shown yet, when the new fragment is of a different
        // class, or when the current one is not added. Replacing an added fragment with one of the
        // same class is ignored.
        if (mContent == null || mContent.getClass() != fragment.getClass() || !mContent.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mContent == null) {
                ft.add(R.id.content_frame, fragment).commit();
            } else {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (fragment.isAdded()) {
                    // An already-added fragment is only shown, because adding a fragment twice
                    // makes the transaction throw.
                    ft.remove(mContent).show(fragment).commit();
                } else {
                    ft.remove(mContent).add(R.id.content_frame, fragment).commit();
                }
            }
            // mContent is updated only when a transaction was committed, so later calls compare
            // against the fragment actually shown.
            mContent = fragment;
        }
    }
}
