package com.fenletro.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenletro.platform.R;
import com.fenletro.platform.pojo.CatagoryParent;
import com.fenletro.platform.service.Controller;
import com.prilavik.utils.UIHelper;
import com.viewpagerindicator.PageIndicator;

import java.io.Serializable;
import java.util.ArrayList;

import net.oschina.app.widget.BadgeView;

/**
 * Tab strip built from the controller's category list; each tab's index is its position in that
 * list, and the category is looked up again by that index on click and selection.
 */
public class CustomTabPageIndicator4Tab extends TabPageIndicatorFather implements
		PageIndicator, Serializable {

	private static final long serialVersionUID = -7518188554929225687L;

	public interface OnTabReselectedListener {
		/**
		 * Callback when the selected tab has been reselected.
		 * 
		 * @param position
		 *            Position of the reselected tab.
		 */
		void onTabReselected(int position);
	}

	private Runnable mTabSelector;

	private static final CharSequence EMPTY_TITLE = "";

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int oldSelected = mSelectedTabIndex;
			TabView tabView = (TabView) view;
			final int newSelected = tabView.getIndex();

			// && binds tighter than ||, so a tab opens when its category is neither a subscription
			// nor a channel, or when a user is logged in; otherwise only the login toast shows.
			if (!getItem(newSelected).isMySubscription()
					&& !getItem(newSelected).isMyChannel()
					|| controller.getUser() != null) {
				setCurrentItem(newSelected, 0);
				if (oldSelected == newSelected && mTabReselectedListener != null) {
					mTabReselectedListener.onTabReselected(newSelected);
				}
			} else {
				// not login
				UIHelper.showToast(getContext(), getContext().getString(
						R.string.toast_text_please_login_first),
						Toast.LENGTH_SHORT);
			}

		}
	};

	private CustomViewPager mViewPager;

	public CustomViewPager getmViewPager() {
		return mViewPager;
	}

	public void setmViewPager(CustomViewPager mViewPager) {
		this.mViewPager = mViewPager;
	}

	private ViewPager.OnPageChangeListener mListener;

	private Controller controller;

	private OnTabReselectedListener mTabReselectedListener;
	private CustomTabPageIndicator indicator;

	public CustomTabPageIndicator getIndicator() {
		return indicator;
	}

	public void setIndicator(CustomTabPageIndicator indicator) {
		this.indicator = indicator;
	}

	public CustomTabPageIndicator4Tab(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = Controller.getController(context);
	}

	public View.OnClickListener getTabClickListener() {
		return mTabClickListener;
	}

	public CustomTabPageIndicator4Tab(Context context) {
		this(context, null);
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// Only an exact width makes the tabs stretch to fill the strip; with AT_MOST or
		// UNSPECIFIED the strip keeps the tabs' natural widths.
		final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);

		final int childCount = mTabLayout.getChildCount();
		// A cap of -1 means no cap, because TabView.onMeasure only applies positive values.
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

		// Width is read before and after measuring so the selected tab can be re-centred when an
		// exact-width strip changes size.
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();

		if (lockedExpanded && oldWidth != newWidth) {
			// Recenter the tab display if we're at a new (scrollable) size.
			setCurrentItem(mSelectedTabIndex, 0);
		}
	}

	/**
	 * Cancels any pending scroll, then posts one that centres the tab. For example, a tab with
	 * left 300 and width 100 in a 400 px strip scrolls to 300 - (400 - 100) / 2 = 150. If the tab
	 * is missing, mTabSelector stays set and is posted again on the next attach.
	 */
	protected void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				if (tabView != null) {
					final int scrollPos = tabView.getLeft()
							- (getWidth() - tabView.getWidth()) / 2;
					smoothScrollTo(scrollPos, 0);
					mTabSelector = null;
				}
			}
		};
		post(mTabSelector);
	}

	/**
	 * Detaching removes the posted scroll, so a scroll that has not yet run is posted again here.
	 */
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mTabSelector != null) {
			// Re-post the selector we saved
			post(mTabSelector);
		}
	}

	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private int mMaxTabWidth;
	/**
	 * -1 means no tab is selected.
	 */
	private int mSelectedTabIndex = -1;

	/**
	 * A specImage of 0 means no icon; weight 1 shares the spare width equally among the tabs.
	 */
	private void addTab(int index, CatagoryParent catagoryParent, int specImage) {
		final TabView tabView = new TabView(getContext());
		tabView.mIndex = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);

		tabView.setText(catagoryParent.getName());
		if (specImage != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(specImage, 0, 0, 0);
		}

		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));

		// The badge is created only for its effect on tabView. setCurrentItem expects each tab to
		// sit in a FrameLayout, with the TabView as child 0 and the badge as child 1.
		new BadgeView(getContext(), tabView);

	}

	/**
	 * Measured once naturally, then measured again at exactly mMaxTabWidth if it came out wider.
	 */
	private class TabView extends UTextView {
		private int mIndex;

		public TabView(Context context) {
			super(context, null, R.attr.vpiTabPageIndicatorTabStyle);
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

			// Re-measure if we went beyond our maximum size.
			if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth,
						MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}

		public int getIndex() {
			return mIndex;
		}
	}

	public void onPageScrollStateChanged(int arg0) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (mListener != null) {
			mListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	/**
	 * The tab selection is synced first, then the event is passed to the outer listener.
	 */
	@Override
	public void onPageSelected(int arg0) {
		setCurrentItem(arg0, 0);

		if (mListener != null) {
			mListener.onPageSelected(arg0);
		}

	}

	/**
	 * Rebuilds every tab from the controller's current list and rewrites each category's index to
	 * its position. A null list leaves no tabs. specImage stays 0, so no tab gets an icon.
	 */
	@Override
	public void notifyDataSetChanged(int flag) {
		mTabLayout.removeAllViews();
		ArrayList<CatagoryParent> catagoryListParent = Controller.getController(
				getContext()).getCatagoryListParent();

		int specImage = 0;
		if (catagoryListParent != null) {
			final int count = catagoryListParent.size();
			for (int i = 0; i < count; i++) {
				catagoryListParent.get(i).setIndex(i);
				CharSequence title = catagoryListParent.get(i).getName();
				if (title == null) {
					title = EMPTY_TITLE;
				}

				addTab(i, catagoryListParent.get(i), specImage);
			}
		}
		super.notifyDataSetChanged(flag);
		// The rebuild drops the selected state, so the stored index is applied again to the new
		// views.
		setCurrentItem(mSelectedTabIndex, flag);
		requestLayout();
	}

	public View getCurrentItem() {
		return mTabLayout.getChildAt(mSelectedTabIndex);
	}

	@Override
	public void setViewPager(CustomViewPager view) {
		
	}

	@Override
	public void setViewPager(CustomViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition, 0);
	}

	/**
	 * Clears the old tab, marks the new one, and then asks a Handler to reset the new tab's unread
	 * state. A missing tab at either index is skipped in the first two steps.
	 */
	@Override
	public void setCurrentItem(final int item, int flag) {		
		final int oldSelected = mSelectedTabIndex;
		FrameLayout tabViewParentOld = (FrameLayout) mTabLayout
				.getChildAt(oldSelected);
		if (tabViewParentOld != null) {
			TabView oldtv = (TabView) tabViewParentOld.getChildAt(0);
			if (oldtv != null) {
				oldtv.setSelected(false);
			}
		}
		mSelectedTabIndex = item;

		final View tabView = mTabLayout.getChildAt(item);
		FrameLayout tabViewParent = (FrameLayout) tabView;
		if (tabViewParent != null) {
			TabView tv = (TabView) tabViewParent.getChildAt(0);

			if (tv != null && !tv.isSelected()) {
				tv.setSelected(true);
			}
		}

		final int tabCount = mTabLayout.getChildCount();
		// With no selection (-1), the strip only scrolls, and then only to the last tab when the
		// language is Uyghur.
		if (item != -1) {
			for (int i = 0; i < tabCount; i++) {
				if (mTabLayout.getChildAt(i) instanceof FrameLayout) {
					FrameLayout child = (FrameLayout) mTabLayout.getChildAt(i);
					TabView tv = (TabView) child.getChildAt(0);
					
					boolean isSelected = (i == item);
					tv.setSelected(isSelected);
					
					// Every tab is painted white first, and the unselected ones are reset to
					// transparent, so only the selected tab keeps a white background.
					tv.setBackgroundColor(Color.WHITE);
					child.setBackgroundColor(Color.WHITE);
					if (isSelected) {
						animateToTab(item);
					} else {
						tv.setSelected(false);
						tv.setBackgroundColor(Color.TRANSPARENT);
						child.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		} else {
			if (controller.isUyghurLanguage()) {
				animateToTab(tabCount - 1);
			}
		}

		// The Handler runs after the current message on this thread's looper. It clears the
		// selected category's news count and copies its cached newest id, both in memory and in
		// the file cache entry found by indexOf (equals). It then saves the cache as "catagory"
		// and hides that tab's badge.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ArrayList<CatagoryParent> cacheList = controller
						.getDataReciver().getCatagoryListFromFile();
				if(cacheList!=null){
					CatagoryParent currentSelectedItem = controller
							.getCatagoryListParent().get(item);

					int index = cacheList.indexOf(currentSelectedItem);
					if (index >= 0) {
						CatagoryParent catagoryParent = cacheList.get(index);
						currentSelectedItem
								.setNewestId(currentSelectedItem
										.getNewestId4Cache());
						currentSelectedItem.setNewsCount(0);

						catagoryParent.setNewestId(currentSelectedItem
								.getNewestId4Cache());
						catagoryParent.setNewsCount(0);

					}
					controller.getContext().saveLocalObjectData("catagory",
							cacheList, true);
					// 隐藏当前标签上的BadgeView
					if(tabViewParent.getChildAt(1)!=null && tabViewParent.getChildAt(1) instanceof BadgeView){
						BadgeView bv = (BadgeView) tabViewParent.getChildAt(1);
						if (bv.isShown()) {
							bv.hide(true);
						}
					}
				}
				
			}
		}.sendEmptyMessage(0);

		// Keeps the linked indicator in step with every selection change.
		if (indicator != null) {
			indicator.notifyDataSetChanged(flag);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * The index is stored before the rebuild so that notifyDataSetChanged applies it to the new
	 * tabs.
	 */
	public void init(int selectedIndex) {
		mSelectedTabIndex = selectedIndex;
		notifyDataSetChanged(0);
	}

	/**
	 * A negative position gives 0.
	 */
	public int getChildWidth(int position) {
		if (position >= 0 && mTabLayout != null) {
			return mTabLayout.getChildAt(position).getWidth();
		} else {
			return 0;
		}
	}

	public int getChildLeft(int position) {
		if (position >= 0 && mTabLayout != null) {
			return mTabLayout.getChildAt(position).getLeft();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null when nothing is selected or the controller has no list.
	 */
	public CatagoryParent getSelectedItem() {
		ArrayList<CatagoryParent> catataryList = Controller.getController(
				getContext()).getCatagoryListParent();
		if (catataryList != null && mSelectedTabIndex != -1) {
			return catataryList.get(mSelectedTabIndex);
		}
		return null;
	}

	public CatagoryParent getItem(int index) {
		ArrayList<CatagoryParent> catatarys = Controller.getController(
				getContext()).getCatagoryListParent();
		if (catatarys != null && index != -1) {
			return catatarys.get(index);
		}
		return null;
	}

	public int getSelectedIndex() {
		return mSelectedTabIndex;
	}

	/**
	 * Returns null while the strip has no tabs.
	 */
	public View getTabView(int index) {
		if (mTabLayout != null && mTabLayout.getChildCount() > 0)
			return mTabLayout.getChildAt(index);
		return null;
	}

}
