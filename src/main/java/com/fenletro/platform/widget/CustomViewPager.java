/*
 * A ViewPager that hands touches inside an inner looping pager to that pager, and fans page events
 * out to any number of listeners. The constructor installs one CustomOnPageChangeListener, which
 * calls every listener added through addOnPageChangeListeners. onPageScrolled uses the category
 * list to decide, per page, whether the inner pager should get touches. onPageSelected keeps the
 * user on the last allowed page: when the selected indicator tab needs a logged-in user and none
 * exists, it jumps back there after a second.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenletro.platform.R;
import com.fenletro.platform.adapter.TopViewIndicatorAdapter;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.imbryk.viewPager.LoopViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.prilavik.widget.CustomToast;

public class CustomViewPager extends ViewPager implements Serializable {

	private static final long serialVersionUID = -5284422399805475154L;
	/**
	 * Indexed by page position in onPageScrolled, so it needs at least as many entries as the
	 * adapter has pages.
	 */
	private ArrayList<Catagory> catagoryList;
	private TopViewIndicatorAdapter indicatorAdapter;
	/**
	 * Zero means no inner pager, so this pager intercepts touches as usual.
	 */
	private int childViewPagerId;
	/**
	 * Only CustomOnPageChangeListener reads this list.
	 */
	private ArrayList<ViewPager.OnPageChangeListener> mListeners;
	/**
	 * Listeners run in the order they were added; a listener added twice is called twice.
	 */
	public void addOnPageChangeListeners(ViewPager.OnPageChangeListener onPageChangeListener){
		if(mListeners!=null){
			mListeners.add(onPageChangeListener);
		}
	}
	/**
	 * Returns the field itself, so changes made through it alter which listeners are called.
	 */
	public List<ViewPager.OnPageChangeListener> getmListeners() {
		return mListeners;
	}

	public int getChildViewPagerId() {
		return childViewPagerId;
	}
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 所有注册的监听器都由CustomOnPageChangeListener分发
		if (mListeners != null) {
			mListeners.clear();
		}
		mListeners = new ArrayList<ViewPager.OnPageChangeListener>();
		// Uses the single-listener setter, so any later call to it would replace the fan-out.
		setOnPageChangeListener(new CustomOnPageChangeListener());
		controller = Controller.getController(context);
	}

	public void setCatagoryList(ArrayList<Catagory> caglist) {
		this.catagoryList = caglist;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch inside the inner pager's hit rectangle returns false, which leaves the gesture
		// to that pager.
		if (childViewPagerId > 0) {
			LoopViewPager scroll = (LoopViewPager) findViewById(childViewPagerId);
			if (scroll != null) {
				Rect rect = new Rect();
				scroll.getHitRect(rect);
				if (rect.contains((int) ev.getX(), (int) ev.getY())) {
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Example: a page whose category has one top article sets the id to 0, so swipes there
		// move the outer pager. A null article list also takes the else branch.
		if (catagoryList != null && !catagoryList.isEmpty()) {
			if (catagoryList.get(position).getTopArticle() != null
					&& catagoryList.get(position).getTopArticle().size() < 2) {
				setChildViewPagerId(0);
			} else {
				setChildViewPagerId(R.id.view_pager);
			}
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void setChildViewPagerId(int childViewPagerId) {
		this.childViewPagerId = childViewPagerId;
	}

	public TopViewIndicatorAdapter getIndicatorAdapter() {
		return indicatorAdapter;
	}

	public void setIndicatorAdapter(TopViewIndicatorAdapter indicatorAdapter) {
		this.indicatorAdapter = indicatorAdapter;
	}

	private class CustomOnPageChangeListener implements OnPageChangeListener {

		/**
		 * An exception from one listener stops the calls to the listeners after it for this event.
		 */
		public void onPageScrollStateChanged(int arg0) {
			try {
				Iterator<ViewPager.OnPageChangeListener> iter = mListeners
						.iterator();
				while (iter.hasNext()) {
					iter.next().onPageScrollStateChanged(arg0);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try {
				Iterator<ViewPager.OnPageChangeListener> iter = mListeners
						.iterator();
				while (iter.hasNext()) {
					iter.next().onPageScrolled(arg0, arg1, arg2);

				}
			} catch (Exception e) {
			}
		}

		public void onPageSelected(int index) {

			try {
				Iterator<ViewPager.OnPageChangeListener> iter = mListeners
						.iterator();
				while (iter.hasNext()) {
					iter.next().onPageSelected(index);
				}
			} catch (Exception e) {
			}

			// A null selected item skips the check and records the index as allowed.
			if (controller.getIndicatorTab().getSelectedItem()!=null&&(controller.getIndicatorTab().getSelectedItem()
					.isMySubscription() || controller.getIndicatorTab()
					.getSelectedItem().isMyChannel())
					&& controller.getUser() == null) {
				CustomToast.makeText(
						getContext(),
						getContext().getString(
								R.string.toast_text_please_login_first),
						Toast.LENGTH_SHORT).show();

				// 未登录时延迟返回到之前选中的页面
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						setCurrentItem(oldSelectedIndex);
					}
				}, 1000);
				
			}else{
				oldSelectedIndex = index;
			}

		}
	}
	/**
	 * Starts at 0 until a page passes the login check.
	 */
	private int oldSelectedIndex;
	private Controller controller;

}
