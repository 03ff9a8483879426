/*
 * Supplies a LoopViewPager with one TopViewFragment per top article of a Catagory, and gives each
 * fragment its article, the pager and the category.
 */
package com.fenletro.platform.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenletro.platform.fragment.TopViewFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.imbryk.viewPager.LoopViewPager;

public class TopViewAdapter extends FragmentPagerAdapter {
	
	LoopViewPager topPager;
	Catagory catagory;
	
	@Override
	public int getCount() {
		// Zero when there is no category or no top-article list, so the pager then has no pages.
		return (catagory == null || catagory.getTopArticle() == null) ? 0 : catagory.getTopArticle().size();
	}
	
	public TopViewAdapter(FragmentManager fm, Catagory catagory, LoopViewPager topPager) {
		super(fm);
		this.catagory = catagory;
		this.topPager = topPager;
	}

	@Override
	public Fragment getItem(int position) {
		// Maps the looping pager's position back into 0..count-1 before the article list is
		// indexed.
		int pos = LoopViewPager.toRealPosition(position, getCount());
		TopViewFragment fragment = new TopViewFragment();
		fragment.setArticle((Article) catagory.getTopArticle().get(pos));
		fragment.setTopPager(topPager);
		fragment.setCatagory(catagory);
		return fragment;
	}
}
