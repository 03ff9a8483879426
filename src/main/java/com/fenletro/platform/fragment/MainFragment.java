/*
 * Builds the top category pager screen by wiring a CustomViewPager, its CatagoryPagerAdapter, a
 * tab indicator, a tab-strip indicator and an underline indicator, and registering the adapter and
 * tab indicator with the shared Controller. onCreate fetches the Controller first and restarts the
 * application through MyApplication when the parent category list is missing. onCreateView
 * inflates the layout once and calls init, which looks up each view only while its field is still
 * null, so later passes reuse the same objects. onViewCreated then sets the indicator's start
 * position and refreshes the adapter and strip, but only when the child category list is loaded.
 * onDestroy drops the pager listeners and view references.
 */
package com.fenletro.platform.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.fenletro.platform.adapter.CatagoryPagerAdapter;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.widget.CustomTabPageIndicator;
import com.fenletro.platform.widget.CustomTabPageIndicator4Tab;
import com.fenletro.platform.widget.CustomViewPager;
import com.viewpagerindicator.UnderlinePageIndicator;

public class MainFragment extends BaseFragment{

	/**
	 * Kept across view re-creations, so onCreateView returns the same inflated tree and init only
	 * rewires it.
	 */
	private View mainView;

	// Top Container
	private CustomViewPager fragmentPagerTop;
	
	private CustomTabPageIndicator indicatorTop;
	
	private CustomTabPageIndicator4Tab indicatorTab;

	private CatagoryPagerAdapter adapterTop;
	
	// Controller
	private Controller controller;
	private UnderlinePageIndicator underlineIndicator;
	
	public CustomTabPageIndicator4Tab getIndicatorTab(){
		return indicatorTab;
	}
	
	public CustomViewPager getFragmentPagerTop() {
		return fragmentPagerTop;
	}

	public CustomTabPageIndicator getIndicatorTop() {
		return indicatorTop;
	}

	public CatagoryPagerAdapter getAdapterTop() {
		return adapterTop;
	}

	public View getMainView() {
		return mainView;
	}

	public static MainFragment newInstance() {

		MainFragment mainFragment = new MainFragment();
		// Registers the new instance with the shared Controller as its main fragment.
		Controller.getController(mainFragment.getActivity()).setMainFragment(mainFragment);
		return mainFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	   controller = Controller.getController(getActivity());
	   
	   // initIndicator later reads this list's size, so a missing list sends the app through
	   // reStart instead of building the pager.
	   if(Controller.getController(getActivity()).getCatagoryListParent()==null){
		   MyApplication.getStaticInstance().reStart();
	   }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		/*
		 * Inflate the layout only once
		 */
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.main_pager_layout, null);
		}

		if (mainView != null) {
			init(mainView);
		}

		return mainView;
	}

	private void init(View mainView) {
		// Every lookup in init is null-guarded, so a second call keeps the views found on the
		// first pass.
		if (fragmentPagerTop == null) {
			fragmentPagerTop = (CustomViewPager) mainView.findViewById(R.id.main_pager_top);
		}

		
		 /* Further initialize view pager and indicator.
		 */
		if (indicatorTab == null) {
			indicatorTab = (com.fenletro.platform.widget.CustomTabPageIndicator4Tab) mainView.findViewById(R.id.main_title_indicator_top_tab);
		}

		if(indicatorTop==null){
			indicatorTop = (CustomTabPageIndicator) mainView
					.findViewById(R.id.main_title_indicator_top);
		}
		// The tab indicator, strip indicator and pager reference one another, so all three must be
		// found before these links are made.
		indicatorTab.setIndicator(indicatorTop);
		indicatorTab.setmViewPager(fragmentPagerTop);
		indicatorTop.setIndicatorTab(indicatorTab);	
		controller.setIndicatorTab(indicatorTab);

		
		// Built only once and reused on later passes.
		if (adapterTop == null) {

			// Uses the child fragment manager, so the page fragments are nested inside this
			// fragment.
			adapterTop = new CatagoryPagerAdapter(getActivity(), fragmentPagerTop,getChildFragmentManager());
		}
//		获取最新的adapter
		Controller.getController(getActivity()).setCatagoryPagerAdapter(adapterTop);

		adapterTop.setMainAct(getActivity());
		
		fragmentPagerTop.setAdapter(adapterTop);
		// The pager gets the same child list that getCurrentCatagory indexes with the pager's
		// current item.
		fragmentPagerTop.setCatagoryList(Controller.getController(getActivity()).getCatagoryListChildren());
		
		// Runs after setAdapter above, so the strip is attached to a pager that already has its
		// adapter.
		indicatorTop.setViewPager(fragmentPagerTop);
		
		if(underlineIndicator==null){
			underlineIndicator = (UnderlinePageIndicator) mainView.findViewById(R.id.indicator_bottom);
		}
		 underlineIndicator.setFades(false);
		 underlineIndicator.setIndicatorTab(indicatorTab);
		 // Colours are read as strings and parsed; Color.parseColor throws
		 // IllegalArgumentException for a string it cannot parse.
		 underlineIndicator.setSelectedColor(Color.parseColor(getString(R.color.title_selected)));
		 underlineIndicator.setBackgroundColor(Color.parseColor(getString(R.color.indicator_underline_bg)));
		 underlineIndicator.setTabPageIndicator(indicatorTop);
		 underlineIndicator.setViewPager(fragmentPagerTop);
		 
		 this.indicatorTop.setUnderlineIndicator(underlineIndicator);
		 
		 
//		 切换语言的时候，保留之前的状态
		 if(controller.getCatagoryListChildren()!=null && controller.isUyghurLanguage()){
			 // In Uyghur mode the last child is selected, e.g. 5 children give index 4; a null
			 // list skips this step.
			 underlineIndicator.setCurrentItem(controller.getCatagoryListChildren().size()-1, 0);
		 }
	}

	public UnderlinePageIndicator getUnderlineIndicator() {
		return underlineIndicator;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化页面
		if (controller.getCatagoryListChildren() != null) {

			// Skipped entirely when the child list is null, leaving the indicator uninitialised
			// and the adapter unrefreshed.
			initCatagoryAndTypeData();
			// 设置预先缓存的页面的数量
			fragmentPagerTop.setOffscreenPageLimit(2);
		
		}
	}

	private void initCatagoryAndTypeData() {
	
		// Order: indicator start index first, then the adapter refresh, then the strip refresh
		// from position 0.
		initIndicator();

		adapterTop.notifyDataSetChanged();

		indicatorTop.notifyDataSetChanged(0);
	}

	private void initIndicator() {
		
		if(controller.isUyghurLanguage()){
			// Uses the parent list here, e.g. 4 parents start the tab indicator at 3; other
			// languages start at 0.
			indicatorTab.init(this.controller.getCatagoryListParent().size()-1);
		}else{
			indicatorTab.init(0);
		}
	}

	public void notifyDataSetChanged() {
		// adapterTop is null before init and after onDestroy, so the refresh is skipped then.
		if (adapterTop != null) {
			adapterTop.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clearing the pager's listeners stops it calling back into the indicators; the nulled
		// fields make getCurrentCatagory fall back to its default.
		if(fragmentPagerTop!=null){
			fragmentPagerTop.getmListeners().clear();
		}
		indicatorTop = null;
		fragmentPagerTop = null;
		adapterTop = null;
		underlineIndicator = null;
		System.gc();
		super.onDestroy();
	}


	public Catagory getCurrentCatagory() {
		// Returns the child at the pager's current index; when the pager is gone or the list is
		// not loaded it returns a fresh Catagory built from 0 and an empty name.
		if (fragmentPagerTop != null && controller.getCatagoryListChildren()!=null) {
			return (Catagory) controller.getCatagoryListChildren().get(fragmentPagerTop
					.getCurrentItem());
		} else {
			return new Catagory(0, "");// 默认值
		}
	}


}
