/*
 * Renders a horizontal strip of tabs for the children of the category selected in a companion
 * CustomTabPageIndicator4Tab, and keeps it in step with a CustomViewPager whose positions are
 * offset per category. A tab position is local to the category; adding the first child's
 * getPrevChildrenCount gives the pager position, and subtracting it goes back.
 * notifyDataSetChanged rebuilds the tabs and picks the start tab, while setCurrentItem selects,
 * recolours, scales and scrolls to a tab, and hands off to the neighbouring category when the
 * position runs past either end. Both setViewPager and setIndicatorTab must be called before tabs
 * are selected, since those paths dereference both.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletro.platform.R;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.PageIndicator;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomTabPageIndicator extends TabPageIndicatorFather implements
		PageIndicator,Serializable{
	
	private static final long serialVersionUID = -3575966205322194505L;

	
	private static final CharSequence EMPTY_TITLE = "";
	
	/**
	 * Pager position of the last child flagged by isData in the latest rebuild; starts at -1 and
	 * is not reset by a rebuild that finds no flagged child.
	 */
	private int dataIndex = -1;
	
	


	/**
	 * Supplies the selected parent category whose children become these tabs, and is told to
	 * change category when setCurrentItem runs past either end.
	 */
	private CustomTabPageIndicator4Tab indicatorTab;
	public interface OnTabReselectedListener {

		/**
		 * Callback when a tab that is already selected is chosen again by the
		 * user. Some applications may use this action to return to the top
		 * level of a category.
		 * 
		 * @param position
		 *            Position of the current center item.
		 */
		void onTabReselected(int position);
	}

	/**
	 * A TabView is the primary component of a single tab in the
	 * {@link CustomTabPageIndicator}. It is a UTextView with a standard
	 * label.
	 */
	private class TabView extends UTextView {
		/**
		 * Position of the tab within the current category, set by addTab; the click listener
		 * converts it to a pager index.
		 */
		private int mIndex;

		public TabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorStyle);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
				// Measures again with an exact width when the first pass exceeds mMaxTabWidth,
				// clamping wide labels; a non-positive limit turns this off.
				super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return mIndex;
		}
	}

	private Runnable mTabSelector;

	/**
	 * Marks the tapped tab selected and moves the pager to the converted index; the reselect
	 * listener fires when the pager's item before the move equals the tapped tab's index.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			final int oldSelected = mViewPager.getCurrentItem();
			final int newSelected = tabView.getIndex();
			if (!tabView.isSelected()) {
				tabView.setSelected(true);
				tabView.setTextColor(getResources().getColor(
						R.color.title_selected));
			}
			mViewPager.setCurrentItem(getViewPagerIndex(newSelected));
			if (oldSelected == newSelected && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(newSelected);
			}
		}
	};

	private CustomViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Width limit read by TabView.onMeasure; -1 disables clamping.
	 */
	private int mMaxTabWidth;
	/**
	 * Tab index within the current category, not a pager index.
	 */
	private int mSelectedTabIndex;
	private OnTabReselectedListener mTabReselectedListener;

	public CustomTabPageIndicator(Context context) {
		this(context, null);
	}

	public CustomTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	

	public int getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	
	
	public CustomTabPageIndicator4Tab getIndicatorTab() {
		return indicatorTab;
	}

	public void setIndicatorTab(CustomTabPageIndicator4Tab indicatorTab) {
		this.indicatorTab = indicatorTab;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = mTabLayout.getChildCount();
		// With two or more tabs and a bounded width the limit comes from the spec size; otherwise
		// it is -1, so TabView skips re-measuring.
		if (childCount > 1
				&& (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
			if (childCount > 2) {
				mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
			} else {
				mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
			}
			mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec);
		} else {
			mMaxTabWidth = -1;
		}

		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrolled) position.
			setCurrentItem(mSelectedTabIndex, 0);
		}
	}

	/**
	 * Posts a scroll that centres the tab, e.g. a tab at left 500 and width 100 in a 400-wide
	 * strip scrolls to 500 - (400 - 100) / 2 = 350. A pending scroll is cancelled first so only
	 * the latest target runs, and posting defers the maths until layout has placed the tab.
	 */
	protected void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft()
						- (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				mTabSelector = null;
			}
		};
		post(mTabSelector);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll posted before attach is posted again once attached, and it is cancelled on
		// detach.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	/**
	 * Weight 1 with wrap-content width lets tabs share spare width; an icon resource of 0 means no
	 * icon.
	 */
	private void addTab(int index, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);

		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int index) {
		// Converts the pager index to a tab index before selecting, then passes the raw pager
		// index to the outer listener.
		setCurrentItem(getIndicatorTabIndex(index), 0);
		
		if (mListener != null) {
			mListener.onPageSelected(index);
		} 
	}

	/**
	 * Converts a view pager index into a tab index within the selected category.
	 */
	private int getIndicatorTabIndex(int selected) {
		// E.g. if the selected category's first child has getPrevChildrenCount 5, pager page 7 is
		// tab 2; with no selected category or no child list the index passes through unchanged.
		int tmp = selected;
		if (indicatorTab.getSelectedItem() != null
				&& indicatorTab.getSelectedItem().getChildren() != null) {
			tmp = selected
					- indicatorTab.getSelectedItem().getChildren().get(0)
							.getPrevChildrenCount();
		}
		return tmp;
	}

	private int getViewPagerIndex(int selected){
		// Inverse of getIndicatorTabIndex: tab 2 with an offset of 5 gives pager page 7.
		int tmp = selected;
		
		if (indicatorTab.getSelectedItem() != null
				&& indicatorTab.getSelectedItem().getChildren() != null) {
			tmp = selected
					+ indicatorTab.getSelectedItem().getChildren().get(0)
							.getPrevChildrenCount();
		}
		return tmp;
	}
	
	/**
	 * Shrinks the old tab from 1.1 to 1.0 scale and grows the new one from 1.0 to 1.1 over 200 ms;
	 * it reads mSelectedTabIndex as the old tab, so it must run before that field changes.
	 */
	private void itemAnimation( int item) {
		View olitem = mTabLayout.getChildAt(mSelectedTabIndex);
		View newItem = mTabLayout.getChildAt(item);
		if (olitem != null && newItem != null) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(olitem, "scaleX", 1.1f,
					1.0f), ObjectAnimator.ofFloat(olitem, "scaleY", 1.1f,
					1.0f), ObjectAnimator
					.ofFloat(newItem, "scaleX", 1.0f, 1.1f),
					ObjectAnimator.ofFloat(newItem, "scaleY", 1.0f, 1.1f));
			set.setDuration(200).start();
			
		
		}
		
	}

	@Override
	public void setViewPager(CustomViewPager view) {
		// Rebinding the same pager returns at once; for a different pager, the old one first has
		// its listener cleared.
		if (mViewPager == view) {
			return;
		}
		
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		final PagerAdapter adapter = view.getAdapter();

		// Throws before any field changes when the new pager has no adapter.
		if (adapter == null) {
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}

		mViewPager = view;
		view.addOnPageChangeListeners(this);
		// Rebuilds the tabs with scale type 0, the language-dependent default start tab.
		notifyDataSetChanged(0);
	}

	@Override
	public void notifyDataSetChanged(int scaleAnimatorType) {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if (adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		// The count is 0 when there is no indicatorTab, no selected category, or no or empty
		// children, so the loop adds no tabs.
		final int count = indicatorTab == null
				|| indicatorTab.getSelectedItem() == null
				|| indicatorTab.getSelectedItem().getChildren() == null
				|| indicatorTab.getSelectedItem().getChildren().isEmpty() ? 0
				: indicatorTab.getSelectedItem().getChildren().size();
		CharSequence title = null;
		for (int i = 0; i < count; i++) {
			title = indicatorTab.getSelectedItem().getChildren().get(i)
					.getName();
			title = title == null ? EMPTY_TITLE : title;
			// When several children are flagged, the last one's offset wins.
			if(indicatorTab.getSelectedItem().getChildren().get(i).isData()){
				dataIndex = indicatorTab.getSelectedItem().getChildren().get(i).getPrevChildrenCount();
			}
			// Icons come from the pager adapter, by tab position, only when it implements
			// IconPagerAdapter.
			int iconResId = iconAdapter == null ? 0 : iconAdapter.getIconResId( i);
			addTab(i, title, iconResId);
		}
		super.notifyDataSetChanged(scaleAnimatorType);
		// Type 0 starts at the last tab when isUyghurLanguage is true and at the first otherwise,
		// type 1 starts at the last tab, type 2 at the first, and other values keep the old index.
		switch (scaleAnimatorType) {
		case 0:
			if (Controller.getController(getContext()).isUyghurLanguage()) {
				mSelectedTabIndex = count - 1;
			} else {
				mSelectedTabIndex = 0;
			}
			break;
		case 1:
			mSelectedTabIndex = count - 1;
			break;
		case 2:
			mSelectedTabIndex = 0;
			break;
		default:
			break;
		}
		// For an empty category, count - 1 is -1, which setCurrentItem treats as moving back a
		// category when a selected category with a child list exists.
		setCurrentItem(mSelectedTabIndex, 0);
		requestLayout();
	}

	public View getCurrentItem() {
		// Returns null when mSelectedTabIndex is outside the current tabs, e.g. -1.
		return mTabLayout.getChildAt(mSelectedTabIndex);
	}

	@Override
	public void setViewPager(CustomViewPager view, int initialPosition) {
		// initialPosition is a tab index, not a pager index, because setCurrentItem converts it.
		setViewPager(view);
		setCurrentItem(initialPosition, 0);
	}

	@Override
	public void setCurrentItem(int item, int scaleAnimatorType) {
		// Requires setViewPager first; indicatorTab must also be set, since it is dereferenced
		// next.
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		if (indicatorTab.getSelectedItem() != null
				&& indicatorTab.getSelectedItem().getChildren() != null) {
			// Moving past either end of this category switches to the neighbouring one.
			if (item < 0) {
				indicatorTab.setCurrentItem(
						indicatorTab.getSelectedIndex() - 1, 1);
				return;
			} else if (!indicatorTab.getSelectedItem().getChildren().isEmpty()
					&& getViewPagerIndex(item) > indicatorTab
					.getSelectedItem()
					.getChildren()
					.get(indicatorTab.getSelectedItem().getChildren().size() - 1)
					.getPrevChildrenCount()) {
				// E.g. with the first child's offset 5 and the last child's 9, tab 5 maps to page
				// 10, which is past 9, so the next category is selected with type 2 instead.
				indicatorTab.setCurrentItem(
						indicatorTab.getSelectedIndex() + 1, 2);
				return;

			}

		}
		// itemAnimation reads the old mSelectedTabIndex, so it runs before the field is
		// overwritten.
		itemAnimation(item);
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(getViewPagerIndex(item));

		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			// Skips any children of the layout that are not TabView instances.
			if (!(mTabLayout.getChildAt(i) instanceof TabView)) {
				continue;
			}
			final TabView child = (TabView) mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			// Only the selected tab triggers the centring scroll; every other TabView gets the
			// unselected colour.
			if (isSelected) {
				animateToTab(item);
				child.setTextColor(getResources().getColor(
						R.color.title_selected));
			} else {
				child.setTextColor(getResources().getColor(
						R.color.title_unselected));
			}
		}

	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public int getChildWidth(int index) {
		// A negative or missing index reports a width of 0 instead of throwing.
		if (index < 0 || mTabLayout == null
				|| mTabLayout.getChildAt(index) == null) {
			return 0;
		}
		return mTabLayout.getChildAt(index).getWidth();
	}

	@Override
	public int getChildLeft(int index) {
		// Same guard as getChildWidth: a missing tab reports a left edge of 0.
		if (index < 0 || mTabLayout == null
				|| mTabLayout.getChildAt(index) == null) {
			return 0;
		}
		return mTabLayout.getChildAt(index).getLeft();
	}

	public Catagory getSelectedItem() {
		// Looks up the controller's category child list by the local tab index; returns null when
		// the list is absent or no tab is selected (-1).
		ArrayList<Catagory> catagoryListChildren = Controller.getController(getContext())
				.getCatagoryListChildren();
		if (catagoryListChildren != null && mSelectedTabIndex != -1) {
			return catagoryListChildren.get(mSelectedTabIndex);
		}
		return null;
	}

	public int getSelectedIndex() {
		return mSelectedTabIndex;
	}

}
