/*
 * Supplies one CatagoryFragment page per child category held by Controller, and tracks which page
 * fragments currently exist so callers can reach the live fragment for a position. The constructor
 * reads the category list and rebuilds Controller's category-id-to-index map from it. getItem and
 * instantiateItem record fragments in a position-keyed SparseArray and destroyItem drops them, so
 * the array holds only attached pages. A top-article list and a per-category top-article map are
 * also kept here and shared with other code through getters and setters.
 */
package com.fenletro.platform.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatagoryPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Catagory> catagoryListChildren;
	private CatagoryFragment currentFragment;
	private FragmentActivity mainAct;
	private SparseArray<CatagoryFragment> fragmentMap;
	private CustomViewPager viewPager;
	private List<Article> topArticleList;
	/**
	 * Both this map and topArticleList are created in the constructor, so they start as empty
	 * collections rather than null.
	 */
	private Map<Catagory, Article> topArticleCache;
	
	
	public Map<Catagory, Article> getTopArticleCache() {
		return topArticleCache;
	}
	
	public List<Article> getTopArticleList() {
		return topArticleList;
	}

	public void setTopArticleList(List<Article> topArticleList) {
		this.topArticleList = topArticleList;
	}

	public void setTopArticleCache(Map<Catagory, Article> topArticleCache) {
		this.topArticleCache = topArticleCache;
	}

	/**
	 * Swaps the list that getCount, getItem and getPageTitle read directly on every call.
	 */
	public void setCatagoryListChildren1(ArrayList<Catagory> catagoryList) {
		this.catagoryListChildren = catagoryList;
	}

	public ArrayList<Catagory> getCatagoryList() {
		return catagoryListChildren;
	}

	public FragmentActivity getMainAct() {
		return mainAct;
	}

	public void setMainAct(FragmentActivity mainAct) {
		this.mainAct = mainAct;
	}

	public CatagoryPagerAdapter(Context ctx, CustomViewPager viewPager,
			FragmentManager fm) {
		super(fm);
		if(topArticleCache==null){
			topArticleCache = new HashMap<Catagory, Article>();
		}
		if(topArticleList==null){
			topArticleList = new ArrayList<Article>();
		}
		catagoryListChildren = Controller.getController(ctx)
				.getCatagoryListChildren();
		this.viewPager = viewPager;

		// Cleared first so ids from an earlier category list don't linger; each child id then maps
		// to its page position, e.g. the third child's id maps to 2.
		Controller.getController(ctx).getCatagoryIdIndexMap().clear();
		if (catagoryListChildren != null) {
			for (int i = 0; i < catagoryListChildren.size(); i++) {
				Controller.getController(ctx).getCatagoryIdIndexMap()
						.put(catagoryListChildren.get(i).getId(), i);
			}
		}
		if (fragmentMap == null) {
			fragmentMap = new SparseArray<CatagoryFragment>();
		} else {
			fragmentMap.clear();
		}
	}

	@Override
	public Fragment getItem(final int position) {
		// Stores the page position on the category itself before the fragment is built from it.
		catagoryListChildren.get(position).setIndex(position);

		currentFragment = CatagoryFragment.newInstance(viewPager,
				catagoryListChildren.get(position), position);
		// Keeps the new fragment reachable through getCurrentItem until destroyItem removes it.
		fragmentMap.put(position, currentFragment);
		return currentFragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages restored from saved state do not pass through getItem, so they are registered here.
		Object item = super.instantiateItem(container, position);
		catagoryListChildren.get(position).setIndex(position);
		fragmentMap.put(position, (CatagoryFragment) item);
		return item;
	}

	/**
	 * Returns null for a position whose page has not been instantiated yet or has already been
	 * destroyed.
	 */
	public CatagoryFragment getCurrentItem(int position) {
		if (fragmentMap != null && fragmentMap.get(position) != null) {
			return fragmentMap.get(position);
		}
		return null;
	}

	
	@Override
	public CharSequence getPageTitle(int position){
		return catagoryListChildren.get(position).getName();
	}
	@Override
	public int getCount() {
		return catagoryListChildren != null ? catagoryListChildren.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		if (fragmentMap != null && fragmentMap.get(position) != null) {
			// Removed before the superclass destroys the page, so getCurrentItem stops returning
			// this fragment.
			fragmentMap.remove(position);
		}
		super.destroyItem(container, position, object);

	}

}
