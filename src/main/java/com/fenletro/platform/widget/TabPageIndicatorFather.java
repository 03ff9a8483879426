/*
 * Horizontal scroll container holding one IcsLinearLayout of tabs, meant as a base for tab
 * indicators. Subclasses fill mTabLayout and override notifyDataSetChanged, getChildWidth and
 * getChildLeft, which here do nothing or return 0. Each scroll change invalidates the attached
 * UnderlinePageIndicator, so the underline is redrawn in step with the scrolled tabs.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.fenletro.platform.R;
import com.fenletro.platform.service.Controller;
import com.viewpagerindicator.IcsLinearLayout;
import com.viewpagerindicator.UnderlinePageIndicator;

public class TabPageIndicatorFather extends HorizontalScrollView {

	/**
	 * Values for notifyDataSetChanged's slideMode argument.
	 */
	public final static int SLIDE_MODE_DEFAULT = 0;
	public final static int SLIDE_MODE_LEFT = 1;
	public final static int SLIDE_MODE_RIGHT = 2;

	protected Controller controller;

	public UnderlinePageIndicator getUnderlineIndicator() {
		return underlineIndicator;
	}

	public void setUnderlineIndicator(
			UnderlinePageIndicator underlineIndicator) {
		this.underlineIndicator = underlineIndicator;
	}

	private UnderlinePageIndicator underlineIndicator;

	protected final IcsLinearLayout mTabLayout;

	public TabPageIndicatorFather(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = Controller.getController(getContext());
		// Only the scroll bar is hidden; scrolling itself stays enabled.
		setHorizontalScrollBarEnabled(false);

		mTabLayout = new IcsLinearLayout(context,
				R.attr.vpiTabPageIndicatorStyle);
		// Tabs wrap their width, so the row can grow wider than this view and scroll, while
		// filling its height.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
		addView(mTabLayout, params);
	}

	/**
	 * 
	 * @param slideMode
	 *            0 - on loaded, 1 - slide to left, 2 - slide to right
	 */
	public void notifyDataSetChanged(int slideMode) {
		// will be define on child class
	}

	public int getChildWidth(int childIndex) {
		// will override on child
		return 0;
	}

	public int getChildLeft(int childIndex) {
		// will override on child
		return 0;
	}

	public View getChildView(int index) {
		// With no tabs, a new detached View is returned so callers get a non-null view. With tabs
		// present, an index out of range gives getChildAt's null.
		if (mTabLayout != null && mTabLayout.getChildCount() > 0) {
			return mTabLayout.getChildAt(index);
		} else {
			return new View(getContext());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The underline is set from outside and may be absent, in which case scrolling redraws
		// nothing extra.
		if (underlineIndicator != null) {
			underlineIndicator.invalidate();
		}

	}

}
