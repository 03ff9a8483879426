package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that shows its back-to-top button once the first row has scrolled away and hides it
 * at the top. The host's scroll listener passes the scroll calls on.
 */
public class MyListView extends ListView {

	private ScrollTop scrollTop;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollTop(ScrollTop scrollTop) {
		this.scrollTop = scrollTop;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollTop != null) {
			if (firstVisibleItem > 0) {
				scrollTop.show();
			} else {
				scrollTop.hide();
			}
		}
	}
}
