/*
 * Base list adapter that keeps per-category article lists and "finished" flags keyed by the
 * selected category (currentType), and handles tab, top-item and back-button clicks. Its own
 * BaseAdapter methods report no rows and no views, so the rows come from subclasses using the
 * shared fields and view-type constants. A tab click updates currentType before telling the
 * fragment, so the fragment reads the new category through getCurrentType. setDataRe flattens the
 * controller's programme data into dataList4Use for display.
 */
package com.fenletro.platform.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.pojo.CatagoryParent;
import com.fenletro.platform.pojo.Data;
import com.fenletro.platform.pojo.DataInfo;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.fenletro.platform.widget.UTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表基础类
 */
public class GeneralListAdapter extends BaseAdapter
		implements OnClickListener {
	protected CatagoryFragment catagoryFragment;
	protected TopViewAdapter topViewAdapter;
	/**
	 * Articles per category; the no-argument accessors below always use currentType as the key, so
	 * set the type first.
	 */
	protected Map<Catagory, List<Article>> typeArticleList;
	protected Map<Catagory, Boolean> dataFinished;
	protected Catagory currentType;
	protected DbService dbServise;
	protected Controller controller;
	protected Catagory catagory;
	protected CatagoryParent catagoryParent;
	protected List<Data> dataList;

	protected Map<Article, ArrayList<View>> playViewMaps;

	public Map<Article, ArrayList<View>> getPlayViewMaps() {
		return playViewMaps;
	}

	protected Map<Article, View> playViewMap;

	public Map<Article, View> getPlayViewMap() {
		return playViewMap;
	}

	protected List<Object> dataList4Use;// 数据

	public List<Object> getDataList4Use() {
		return dataList4Use;
	}

	protected Article playingArticle;

	public Catagory getCurrentType() {
		return currentType;
	}

	public void setCurrentType(Catagory currentType) {
		this.currentType = currentType;
	}

	/**
	 * If the map is null or has no entry for currentType, the lookup or the unboxing of a null
	 * Boolean throws, the exception is swallowed, and def is returned unchanged.
	 */
	public boolean isDataFinished(boolean def) {
		try {
			def = dataFinished.get(currentType);
		} catch (Exception e) {
		}
		return def;
	}

	/**
	 * Silently does nothing when the map or the current type is null.
	 */
	public void setDataFinished(boolean finished) {
		if (dataFinished != null && currentType != null) {
			dataFinished.put(currentType, finished);
		}
	}

	public List<Article> getArticleList() {
		return typeArticleList.get(currentType);
	}

	/**
	 * Unlike the no-argument form, returns null instead of looking up when the type or the map is
	 * null.
	 */
	public List<Article> getArticleList(Catagory type) {
		if (type != null && typeArticleList != null) {
			return typeArticleList.get(type);
		}
		return null;
	}

	public void setArticleList(List<Article> articleList) {
		typeArticleList.put(currentType, articleList);
	}

	/**
	 * Pager and image constants reuse 0 and 1, which the picture and radio groups below also use,
	 * so one adapter should draw its view types from a single group.
	 */
	protected static final int TYPE_TOP_PAGER = 0;
	protected static final int TYPE_TOP_IMAGE = 1;
	protected class TopItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the first top article is used; a link URL wins over a category id, and if it
			// has neither, nothing happens.
			if (catagory.getTopArticle() != null
					&& !catagory.getTopArticle().isEmpty()) {
				Article topArticle = catagory.getTopArticle().get(0);
				if (topArticle.getLinkUrl() != null) {
					ApplicationUtils.openBrowser(v.getContext(),
							topArticle.getLinkUrl());
				} else if (topArticle.getCatId() > 0) {
					ApplicationUtils.openNews(v.getContext(),
							catagory.getTopArticle().get(0), catagory.getName(),
							catagory);
				}
			}
		}
	}

	public static interface OnListTabClickListener {
		public void onTabsItemClick(View v, int position);
	}

	protected UTextView tabsSelectedView;

	protected class TabsItemClickListener implements OnClickListener {
		private Catagory type;
		private int position;

		public TabsItemClickListener(Catagory type, int position) {
			super();
			this.type = type;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Ignores a click on the tab already current or on the view already selected, so the
			// fragment is not notified twice.
			if (getCurrentType() != type
					&& (tabsSelectedView == null || tabsSelectedView != v)) {
				if (tabsSelectedView != null) {
					tabsSelectedView.setSelected(false);
				}
				v.setSelected(true);
				// currentType is updated before the fragment callback so that the callback reads
				// the new category.
				setCurrentType(type);
				if (v instanceof UTextView) {
					tabsSelectedView = (UTextView) v;
				}
				catagoryFragment.onTabsItemClick(v, position);
				// Tests the adapter's own catagory field, not this tab's type, when deciding to
				// stop radio playback.
				if(catagory.isRadio()){
					controller.setRadioPlaying(false);
					MyApplication.getStaticInstance().player.releasePlayer();
				}
			}
		}
	}

	/**
	 * Zero rows and null views here; a subclass must override these for the list to show anything.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int param) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}

	// 节目类型
	protected static final int TYPE_GENERAL = 2;
	protected static final int TYPE_DATA_TITLE = 3;
	protected static final int TYPE_DATA_CHILD = 4;
	protected static final int TYPE_DATA_INFO_TOP = 5;
	protected static final int TYPE_DATA_INFO_BOTTOM = 6;

	// 图片四宫格
	protected static final int TYPE_PICTURE_ONE = 0;
	protected static final int TYPE_PICTURE_TWO = 1;
	protected static final int TYPE_PICTURE_THREE = 2;
	protected static final int TYPE_PICTURE_FOUR = 3;
	protected static final int TYPE_SOUND = 7;
	protected static final int TYPE_SUBTEXT = 8;
	protected static final int TYPE_SUBTEXT_SOUND = 9;
	// 视频
	protected static final int TYPE_VIDEO = 10;
	protected static final int TYPE_ADVER = 11;
	protected static final int TYPE_CHANNEL = 12;
	protected static final int TYPE_MEDIA_CARD = 13;
	protected static final int TYPE_PICTURE = 14;

	// 电台广播列表
	protected static final int TYPE_RADIO_LIST = 0;
	// 电台广播精选节目
	protected static final int TYPE_RADIO_TOP = 1;

	@Override
	public void onClick(View v) {
		// Only the media card back button is handled; any other id falls through to default and
		// does nothing.
		switch (v.getId()) {
		// 底部多专辑返回
		case R.id.media_card_back_btn:
			catagoryFragment.getActivity().onBackPressed();
			break;

		default:
			break;
		}
	}

	// 数据展示：节目信息、节目及其子项平铺为列表
	public void setDataRe() {
		// The data list is fetched from the controller once and then reused on later calls.
		if (dataList == null) {
			dataList = controller.getDataList();
		}
		DataInfo dataInfo = controller.getDataInfo();
		// If the controller still has no list, dataList4Use keeps its previous value.
		if (dataList != null) {
			dataList4Use = new ArrayList<Object>();
			if (dataInfo != null) {
				dataList4Use.add(dataInfo);
			}
			for (Data data : dataList) {
				if (dataList4Use != null)
					dataList4Use.add(data);
				for (int j = 0; j < data.getChild().size(); j++) {
					// Marks the first child of each programme as a title row.
					if (j == 0) {
						data.getChild().get(j).setTitle(true);
					}
					dataList4Use.add(data.getChild().get(j));
				}
			}

			if (dataInfo != null) {
				dataList4Use.add(dataInfo);
			}
		}
	}
}
