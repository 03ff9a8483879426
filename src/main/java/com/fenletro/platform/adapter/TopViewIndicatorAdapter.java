/*
 * Builds a row of indicator views inside a LinearLayout, one per page of the given ViewPager, and
 * marks at most one of them selected for the current page. The views are created once in init,
 * from the adapter count at construction; setCurrentItem and notifyDataSetChanged then move the
 * selected flag.
 */
package com.fenletro.platform.adapter;

import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletro.platform.R;

import java.io.Serializable;

public class TopViewIndicatorAdapter implements Serializable {
	
	private static final long serialVersionUID = 4675202704126071298L;
	
	private LinearLayout parentView;
	private SparseArray<View> mViews;
	private View selectedView;
	private ViewPager mPager;
	
	public TopViewIndicatorAdapter(LinearLayout view, ViewPager mPager) {
		parentView = view;
		this.mPager = mPager;
		if(mViews == null) {
			mViews = new SparseArray<View>();
		}
		init();
	}

	/**
	 * The pager must already have an adapter, because its count fixes how many indicators exist;
	 * the first indicator starts selected.
	 */
	private void init() {
		if(mPager != null) {
			int count = mPager.getAdapter().getCount();
			LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            for (int i = 0; i < count; i++) {  
                View view = inflater.inflate(R.layout.main_list_top_pager_indicator_item, null);  
                if (i == 0) {
                	view.setSelected(true);
                	selectedView = view;
                }
                parentView.addView(view);
                mViews.put(i, view);  
            }  
		}
	}

	public void setCurrentItem(int position) {
		if(mViews != null) {
			// Does nothing when the position is already selected; otherwise it selects the new
			// view, clears the old one and then remembers the new one.
			if(mViews.get(position) != selectedView) {
				mViews.get(position).setSelected(true);
				selectedView.setSelected(false);
				selectedView = mViews.get(position);
			}
		}
	}

	public void notifyDataSetChanged() {
		// Does the same swap as setCurrentItem, but takes the position from the pager's current
		// item.
		if (mViews.get(mPager.getCurrentItem()) != selectedView){
            mViews.get(mPager.getCurrentItem()).setSelected(true);
            selectedView.setSelected(false);
            selectedView = mViews.get(mPager.getCurrentItem());
        }
	}
	
	public View getView(){
		if (null != parentView){
			return parentView;
		}
		else {
			return null;
		}
	}
}
