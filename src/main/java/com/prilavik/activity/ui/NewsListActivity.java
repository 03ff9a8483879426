/*
 * Shows the news list for one Category passed by intent, with an optional title extra. On first
 * creation it adds a GeneralNewsListFragment for that category. After recreation the fragment
 * manager has already put the old fragment back into content_frame. findFragmentById then returns
 * it, and no new one is added.
 */
package com.prilavik.activity.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.prilavik.activity.basic.ActivityBase;
import com.prilavik.bean.Category;
import com.prilavik.fragment.ui.GeneralNewsListFragment;
import com.fenletro.platform.R;

public class NewsListActivity extends ActivityBase {

    /**
     * Intent extra keys, read in onCreate: the title as a string and the category as a
     * serializable.
     */
    public static final String TAG_BUNDLE_TITLE = "tbt";
    public static final String TAG_BUNDLE_CATEGORY = "tbc";

    private Fragment mContent;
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
        parentViewInit();

        // A missing extra gives a null category, which is passed to newInstance as it is.
        category = (Category) getIntent().getSerializableExtra(TAG_BUNDLE_CATEGORY);
        if(getIntent().getStringExtra(TAG_BUNDLE_TITLE)!=null){
            setTitle(getIntent().getStringExtra(TAG_BUNDLE_TITLE));
        }

        // After recreation this finds the restored fragment, so setValues is skipped and the list
        // is not added twice.
        mContent = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mContent == null) {
            setValues();
        }
    }

    private void setValues(){
        GeneralNewsListFragment fragment = GeneralNewsListFragment.newInstance(category);
        switchContent(fragment);
    }

    public void switchContent(Fragment fragment) {
        // Swaps only when nothing is shown, the class differs or the current fragment is not
        // added. For example, passing another GeneralNewsListFragment while one is added does
        // nothing.
        if(mContent == null || mContent.getClass() != fragment.getClass() || !mContent.isAdded()){
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mContent == null) {
                // The frame is empty at this point, so add is enough.
                ft.add(R.id.content_frame, fragment).commit();
            } else {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                if (fragment.isAdded()) {
                    ft.remove(mContent).show(fragment).commit();
                } else {
                    ft.remove(mContent).add(R.id.content_frame, fragment).commit();
                }
            }
            mContent = fragment;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
