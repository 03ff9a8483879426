/*
 * Shows the user's articles under three tab buttons, each loading a GeneralNewsListFragment built
 * with its own integer argument (99, 88 or 66). onCreate binds the views, wires the buttons and
 * then clicks the first tab, so a list is on screen at once. onClick deselects the other two tabs,
 * swaps the content through switchContent and selects the clicked view. switchContent keeps the
 * shown fragment in mContent, and onActivityResult forwards results to that fragment. The screen
 * closes on resume when the controller has no user.
 */
package com.prilavik.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.fragment.ui.GeneralNewsListFragment;
import com.prilavik.widget.UButton;
import com.fenletro.platform.R;

public class MyNewsActivity extends ActivityBase {

    @Bind(R.id.tab_button_passed)
    protected UButton buttonPassed;

    @Bind(R.id.tab_button_waiting)
    protected UButton buttonWaiting;

    @Bind(R.id.tab_button_refused)
    protected UButton buttonRefused;

    /**
     * The fragment now in content_frame. It is null until the first switchContent call, which uses
     * that to choose a plain replace over a remove-and-add swap.
     */
    private Fragment mContent;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_my_news;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainView = getLayoutInflater().inflate(inflateContentView(), null);
        setContentView(mainView);
        ButterKnife.bind(this);
        setListeners();
        // This must come after setListeners, because performClick runs through onClick, which
        // loads the first list and selects this button. Without a listener the click would do
        // nothing.
        buttonPassed.performClick();
        parentViewInit();
        setTitle(getString(R.string.account_main_list_item_article));

    }

    private void setListeners() {
        buttonPassed.setOnClickListener(this);
        buttonRefused.setOnClickListener(this);
        buttonWaiting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case deselects the other two tabs. The clicked view is selected after the switch,
        // so an id handled only by super.onClick still ends up selected.
        switch (v.getId()) {
            case R.id.tab_button_refused:
                buttonWaiting.setSelected(false);
                buttonPassed.setSelected(false);
                // A new fragment is built on every click, so tapping the current tab again reloads
                // its list.
                switchContent(GeneralNewsListFragment.newInstance(66));
                break;
            case R.id.tab_button_waiting:
                buttonPassed.setSelected(false);
                buttonRefused.setSelected(false);
                switchContent(GeneralNewsListFragment.newInstance(88));
                break;
            case R.id.tab_button_passed:
                buttonRefused.setSelected(false);
                buttonWaiting.setSelected(false);
                switchContent(GeneralNewsListFragment.newInstance(99));
                break;
            default:
                break;
        }
        v.setSelected(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void switchContent(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first call uses replace, clearing anything the layout already holds. Later calls
        // remove the old fragment, then either show the new one if it is already added or add it.
        // Fragments built in onClick are never added yet, so they take the add path.
        if (mContent == null) {
            ft.replace(R.id.content_frame, fragment).commit();
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            if (fragment.isAdded())
                ft.remove(mContent).show(fragment).commit();
            else
                ft.remove(mContent).add(R.id.content_frame, fragment).commit();
        }
        mContent = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the screen also closes when the user becomes null while
        // another screen is on top.
        if (controller.getUser() == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only result code 1011 reaches the shown list fragment, and only once one exists. Other
        // codes stop at the base class.
        if (resultCode == 1011 && mContent != null) {
            mContent.onActivityResult(requestCode, resultCode, result);
        }
    }
}
