/*
 * Shows one category's list of articles or data items inside a pager tab or a standalone screen,
 * and loads it in stages. After the activity is created, a delayed runnable waits until the pager
 * has stopped scrolling, posts any cached list for the current type and then starts a background
 * network fetch. That fetch caches the JSON and posts the fresh list back. All view changes go
 * through the handler, whose message codes are shared with the background thread and the load-more
 * task. Pull-to-refresh and scrolling onto the footer run GetDataTask, which prepends newer
 * articles or appends older ones. On destroy, up to the first 20 articles are written back to the
 * cache.
 */
package com.fenletro.platform.fragment;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenletro.platform.R;
import com.fenletro.platform.adapter.GeneralListAdapter;
import com.fenletro.platform.adapter.MainListAdapter4Catagory;
import com.fenletro.platform.adapter.MainListAdapter4Picture;
import com.fenletro.platform.adapter.MainListAdapter4RadioCatagory;
import com.fenletro.platform.adapter.SubscriptOperationButtonClickListener;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.pojo.CatagoryData;
import com.fenletro.platform.pojo.Data;
import com.fenletro.platform.pojo.DataInfo;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.CustomViewPager;
import com.fenletro.platform.widget.MyListView;
import com.fenletro.platform.widget.ScrollTop;
import com.fenletro.platform.widget.UTextView;
import com.google.gson.Gson;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to four sources: tab clicks from the list adapter, pager scrolling (which gates the
 * first load), subscription results, and swipe-to-refresh.
 */
public class CatagoryFragment extends CatagoryFragmentParent implements GeneralListAdapter.OnListTabClickListener,
										ViewPager.OnPageChangeListener, 
										SubscriptOperationButtonClickListener.OnSubscriptOperationResult,
										SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Bundle keys for the instance flags and the catagory, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private static final String TAG_BUNDLE_AUDIO = "audio";
	private static final String TAG_BUNDLE_VIDEO = "video";
	private static final String TAG_BUNDLE_PICTURE = "picture";
	private static final String TAG_BUNDLE_CATAGORY = "catagory";
	
	/**
	 * Message codes handled by the handler. The two public ones can also be sent by any code that
	 * obtains the handler through getHandler.
	 */
	private static final int DATA_FINISHED = 834;
	public static final int NOTIFY_DATASET_CHANGED = 569;
	public static final int HIDE_PROGRESS = 4103;
	
	/**
	 * Page number passed to load-more requests; it starts at 1 and goes up by one after each
	 * non-null result.
	 */
	private int lastedPage = 1;
	/**
	 * Part of the local cache key, set in onCreate to 0, 1, 2 or 3 according to the catagory kind.
	 */
	private int catagoryIndex = 0;
	/**
	 * Part of the local cache key as well; onCreate replaces "general" with "tv" or "radio".
	 */
	private String catagoryMediaType = "general";
	/**
	 * Set true when the fade-out starts and never cleared in this class, so later HIDE_PROGRESS
	 * messages do not start the fade again.
	 */
	private boolean isBeginProgressAnim = false;
	/**
	 * Stops a second load-more task from starting while one is running; it is cleared by the
	 * posted append, by the offline branch and by a tab click.
	 */
	private boolean isMoreListDataLoading = false;
	
	private Catagory catagory;
	private GeneralListAdapter listAdapter;
	private CustomViewPager viewPager;
	
	private MyListView mainList;
	private SwipeRefreshLayout swipeRefreshLayout;
	private UTextView loadingText;
	private Animation animFadeOut2;
	private UTextView titleText;
	
	private View mainView;
	private ScrollTop scrollTop;
	
	private Controller controller;
	private GeneralDataReciver dataReciver;
	
	//for footer
	private View lvComment_footer;
	private UTextView lvComment_foot_more;
	private ProgressBar lvComment_foot_progress;
	
	public ScrollTop getScrollTop() {
		return scrollTop;
	}

	public void setScrollTop(ScrollTop scrollTop) {
		this.scrollTop = scrollTop;
	}

	public ListView getMainList() {
		return mainList;
	}

	public void setCatagory(Catagory catagory) {
		this.catagory = catagory;
	}

	public GeneralDataReciver getDataReciver() {
		return dataReciver;
	}

	/**
	 * Every view update funnels through here, on the thread that created the fragment, including
	 * updates requested by the network thread and GetDataTask.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				@SuppressWarnings("unchecked")
				List<Article> articleList = (List<Article>)msg.obj;
				// arg2 tells where the list came from: 1 for the cache (initDataFromFile) and 2
				// for the network (initDataFromNet). Any other value is ignored.
				if (msg.arg2 == 1) {
					initData(articleList, false);
				}else if (msg.arg2 == 2) {
					initData(articleList, true);
				}
				break;
				
			// more list data is loading
			case 2:
				lvComment_foot_more.setText(R.string.lv_footer_loading);
				if (!lvComment_foot_progress.isShown()) {
					lvComment_foot_progress.setVisibility(View.VISIBLE);
				}
				break;
				
			case DATA_FINISHED:
				lvComment_foot_more.setText(R.string.lv_footer_loading_finished);
				lvComment_foot_progress.setVisibility(View.GONE);
				break;
				
			case NOTIFY_DATASET_CHANGED:
				// arg1 == 1 first empties the list. initData(null, true) then also marks the data
				// finished, because a null list counts as fewer than 10 items, and it queues one
				// more plain notify.
				if (msg.arg1 == 1) {
					initData(null, true);
				}
				initCatagoryDataRe();
				break;
				
			case HIDE_PROGRESS:
				// When offline with no list yet, the loading text is replaced by the not-online
				// message instead of fading, so the user sees why the list is empty.
				if (!ApplicationUtils.checkDataConnectionState(getActivity(), true)) {
					if (listAdapter != null && listAdapter.getArticleList() == null) {
						loadingText.setText(getString(R.string.toast_text_the_phone_not_online));
					}else if (loadingText != null && !isBeginProgressAnim) {
						loadingText.startAnimation(animFadeOut2);
					}
				}else if (loadingText != null && !isBeginProgressAnim) {
					loadingText.startAnimation(animFadeOut2);
				}
				break;
				
			// network error
			case -11:
				if (isAdded() && !ApplicationUtils.checkDataConnectionState(getActivity(), false)) {
					UIHelper.showToast(getActivity(), R.string.toast_text_the_phone_not_online, Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them. After
	 * recreation, only the three flags and the catagory come back from the bundle; viewPager stays
	 * null, so no page listener is registered.
	 */
	public CatagoryFragment(){
		
	}
	
	/**
	 * Keeps the pager so onCreate can register this fragment for page-scroll callbacks, which
	 * drive dontLoadList.
	 */
	public static CatagoryFragment newInstance(CustomViewPager viewPager, Catagory catagory, int position){
		CatagoryFragment frag = new CatagoryFragment();
		frag.catagory = catagory;
		frag.viewPager = viewPager;
		return frag;
	}
	
	public static CatagoryFragment videoInstance(){
		CatagoryFragment frag = new CatagoryFragment();
		frag.isVideoInstance = true;
		frag.catagory = new Catagory(1, 0);
		return frag;
	}
	
	public static CatagoryFragment pictureInstance(){
		CatagoryFragment frag = new CatagoryFragment();
		frag.isPictureInstance = true;
		frag.catagory = new Catagory(3, 0);
		return frag;
	}
	
	/**
	 * Gives the audio catagory a single default type, so onCreate has a current type to set on the
	 * adapter.
	 */
	public static CatagoryFragment audioInstance(){
		CatagoryFragment frag = new CatagoryFragment();
		frag.isAudioInstance = true;
		frag.catagory = new Catagory(0, 0);
		Catagory typeDefault = new Catagory(0, "");
		ArrayList<Catagory> typeList = new ArrayList<Catagory>();
		typeList.add(typeDefault);
		frag.catagory.setTypeList(typeList);
		return frag;
	}
	
	/**
	 * Builds the catagory from the article's user id and uses the article title as its name.
	 */
	public static CatagoryFragment channelListInstance(Article article){
		CatagoryFragment frag = new CatagoryFragment();
		frag.catagory = new Catagory(2, article.getUserId());
		frag.catagory.setName(article.getTitle());
		return frag;
	}

	public CustomViewPager getViewPager() {
		return viewPager;
	}

	public GeneralListAdapter getListAdapter() {
		return listAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The controller and data receiver are taken before anything else, because the load
		// methods and onDestroy use both.
		controller = Controller.getController(getActivity());
		dataReciver = controller.getDataReciver();
		
		if (savedInstanceState != null) {
			isAudioInstance = savedInstanceState.getBoolean(TAG_BUNDLE_AUDIO);
			isVideoInstance = savedInstanceState.getBoolean(TAG_BUNDLE_VIDEO);
			isPictureInstance = savedInstanceState.getBoolean(TAG_BUNDLE_PICTURE);
			catagory = (Catagory)savedInstanceState.getSerializable(TAG_BUNDLE_CATAGORY);
		}
		
		// The adapter kind follows the catagory: radio first, then picture, otherwise the general
		// adapter. With a null catagory no adapter is built.
		if (listAdapter == null) {
			if (catagory != null) {
				if (catagory.isRadio()) {
					listAdapter = new MainListAdapter4RadioCatagory(catagory, this);
				}else if (catagory.isPicture()) {
					listAdapter = new MainListAdapter4Picture(catagory, this);
				}else {
					listAdapter = new MainListAdapter4Catagory(catagory, this);
				}
			}
		}
		
		// A non-null catagory here means an adapter exists. With types [A, B, C], the current type
		// is C under Uyghur language and A otherwise.
		if (catagory != null && catagory.getTypeList() != null && !catagory.getTypeList().isEmpty()) {
			if (controller.isUyghurLanguage()) {
				listAdapter.setCurrentType(catagory.getTypeList().get(catagory.getTypeList().size() - 1));
			}else {
				listAdapter.setCurrentType(catagory.getTypeList().get(0));
			}
		}
		
		// The fade-out hides the loading text when it ends; the start callback records that it has
		// run once.
		animFadeOut2 = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_fade_out);
		animFadeOut2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				isBeginProgressAnim = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if (loadingText != null && loadingText.isShown()) {
					loadingText.setVisibility(View.GONE);
				}
			}
		});
		
		if (viewPager != null) {
			viewPager.addOnPageChangeListeners(this);
		}
		
		if (catagory != null) {
			
			// These checks run in order, so a later match overrides an earlier one; a catagory
			// that is both a channel and my channel ends with index 3.
			if (catagory.isChannel()) {
				catagoryIndex = 1;
			}
			
			if (catagory.isMySubscription()) {
				catagoryIndex = 2;
			}
			
			if (catagory.isMyChannel()) {
				catagoryIndex = 3;
			}
			
			if (catagory.isVideo()) {
				catagoryMediaType = "tv";
			}
			
			if (catagory.isRadio()) {
				catagoryMediaType = "radio";
			}
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(TAG_BUNDLE_AUDIO, isAudioInstance);
		outState.putBoolean(TAG_BUNDLE_VIDEO, isVideoInstance);
		outState.putBoolean(TAG_BUNDLE_PICTURE, isPictureInstance);
		outState.putSerializable(TAG_BUNDLE_CATAGORY, catagory);
	}

	/**
	 * Posts the first cached CatagoryData for general categories as a cache list (arg2 = 1), and
	 * ensures the catagory has at least one default type. It then fetches from the network when
	 * online. When offline it empties data lists and marks the footer finished.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initDataFromFile(int typeId) {
		if (listAdapter != null) {
			
			if (isGeneral()) {
				List<CatagoryData> catagoryData = dataReciver.getListByCatagoryFromFile(catagory, typeId);
				// With no cache, nothing is posted and the list is left as it is for the network
				// load to fill.
				if (catagoryData == null || catagoryData.isEmpty()) {
				}else {
					List<Article> articleList = catagoryData.get(0).getArticleList();
					if (catagoryData.get(0).getTypeList() != null && !catagoryData.get(0).getTypeList().isEmpty()) {
						catagory.setTypeList(catagoryData.get(0).getTypeList());
					}
					if (catagory.getTypeList() == null) {
						Catagory typeDefault = new Catagory(0, "");
						ArrayList<Catagory> typeList = new ArrayList<Catagory>();
						typeList.add(typeDefault);
						catagory.setTypeList(typeList);
					}
					Message msg = new Message();
					msg.obj = articleList;
					msg.what = 1;
					msg.arg2 = 1;
					handler.sendMessage(msg);
					
				}
			}
			
			if (ApplicationUtils.checkDataConnectionState(getActivity(), false)) {
				initDataFromNet(typeId);
			}else {
				// Offline data categories are emptied so the list does not keep stale data. For
				// every category the progress text is hidden and the footer shows finished.
				if (this.catagory.isData() || (listAdapter.getCurrentType() != null && listAdapter.getCurrentType().isData())) {
					initData(null, false);
				}
				handler.sendEmptyMessage(HIDE_PROGRESS);
				handler.sendEmptyMessage(DATA_FINISHED);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and reused on later calls. The picture layout is checked
		// last, so it wins over the titled layout.
		if (mainView == null) {
			int mainViewResId = R.layout.main_list;
			if (isAudioInstance || isVideoInstance) {
				mainViewResId = R.layout.main_list_has_title;
			}
			if (isPictureInstance) {
				mainViewResId = R.layout.main_list_picture;
			}
			mainView = inflater.inflate(mainViewResId, container, false);
			swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swiperefreshlayout);
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setColorSchemeResources(R.color.media_red, R.color.black);
			}
			mainList = (MyListView) mainView.findViewById(R.id.main_list);
			if (isAudioInstance || isVideoInstance || isPictureInstance) {
				titleText = (UTextView) mainView.findViewById(R.id.title_text);
			}
			lvComment_footer = inflater.inflate(R.layout.listview_footer, null);
			lvComment_foot_more = (UTextView) lvComment_footer.findViewById(R.id.listview_foot_more);
			lvComment_foot_progress = (ProgressBar) lvComment_footer.findViewById(R.id.listview_foot_progress);
			loadingText = (UTextView) mainView.findViewById(R.id.loading_text);
		}
		// The title and name are set on every call, since the string resources depend on the
		// current configuration.
		if (isVideoInstance) {
			setTitle(R.string.tab_video);
			catagory.setName(getString(R.string.tab_video));
		}
		if (isAudioInstance) {
			setTitle(R.string.tab_audio);
			catagory.setName(getString(R.string.tab_audio));
		}
		if (isPictureInstance) {
			setTitle(R.string.tab_picture);
			catagory.setName(getString(R.string.tab_picture));
		}
		
		// By operator precedence, the footer is added once when either the catagory or the current
		// type is not data. Data lists never page, so they get no footer. ScrollTop is wired only
		// in this case.
		if (mainList != null && mainList.getFooterViewsCount() == 0
				&& (catagory != null && (!catagory.isData())
				|| (listAdapter != null && listAdapter.getCurrentType() != null && !listAdapter.getCurrentType().isData()
				&& mainList != null))
				) {
			mainList.addFooterView(lvComment_footer);
			scrollTop = (ScrollTop) mainView.findViewById(R.id.scroll_top);
			mainList.setScrollTop(scrollTop);
		}
		return mainView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onDetach() {
		// The list view is dropped and the articles are cleared. The adapter is set to null, so
		// queued messages and posted appends find no adapter and do nothing.
		super.onDetach();
		
		mainList = null;
		
		if (listAdapter.getArticleList() != null) {
			listAdapter.getArticleList().clear();
		}
		
		listAdapter = null;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//delay after activity created
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (CatagoryFragment.this.isDetached()) {
					return;
				}
				
				if (!dontLoadList) {
					initData();
				}else {
					handler.postDelayed(this, 100L);
				}
				
			}
		}, 100L);
	}

	/**
	 * Loads only when the adapter has no articles, so a fragment that already has a list does not
	 * reload. Type id 0 is used when there is no current type.
	 */
	private void initData() {
		if (listAdapter != null && (listAdapter.getArticleList() == null 
				|| listAdapter.getArticleList().isEmpty())) {
			if (listAdapter.getCurrentType() != null) {
				initDataFromFile(listAdapter.getCurrentType().getId());
			}else {
				initDataFromFile(0);
			}
		}
	}

	/**
	 * True while the pager is between pages; set by onPageScrolled.
	 */
	private boolean dontLoadList = false;
	/**
	 * Runs on a plain thread. Data categories push data and info into the controller, clear the
	 * list and mark it finished. Other categories fetch the list for the current type. Any
	 * exception ends the thread without a message, so a failed fetch leaves the progress text in
	 * place.
	 */
	private void initDataFromNet(final int typeId) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				GeneralListAdapter adapter = listAdapter;
				
				try {
					
					if (adapter != null) {
						
						if (isDataCatagory(catagory)) {
							List<Data> dataList = dataReciver.getData();
							DataInfo dataInfo = dataReciver.getDataInfo();
							if (dataInfo != null) {
								controller.setDataInfo(dataInfo);
							}
							if (dataList != null && !dataList.isEmpty()) {
								controller.setDataList(dataList);
								listAdapter.setDataRe();
							}
							
							Message msg = new Message();
							msg.what = NOTIFY_DATASET_CHANGED;
							msg.arg1 = 1;
							handler.sendMessage(msg);
							
							handler.sendEmptyMessage(DATA_FINISHED);
							listAdapter.setDataFinished(true);
							handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
							handler.sendEmptyMessage(HIDE_PROGRESS);
							
						}else {
							Catagory currentType = null;
							if (listAdapter.getCurrentType() != null) {
								currentType = listAdapter.getCurrentType();
							}
							
							CatagoryData catagoryData = dataReciver.getListByCatagory(catagory, currentType);
							
							if (catagoryData == null) {
								// A failed fetch marks the list finished only when it holds 9 or
								// fewer articles, the same threshold as the under-10 rule in
								// initData.
								if (listAdapter != null && (listAdapter.getArticleList() == null || listAdapter.getArticleList().size() <= 9)) {
									handler.sendEmptyMessage(DATA_FINISHED);
									listAdapter.setDataFinished(true);
									handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
								}
							}else {
								
								if (isGeneral()) {
									// Cache key example: catagory id 5, type 0, index 0, general
									// gives "catagory_5_0_0_general". onDestroy writes the same
									// pattern using the adapter's current type.
									controller.getContext().saveLocalJsonData("catagory_" + 
														catagory.getId() + "_" + typeId + "_" + catagoryIndex + "_" + catagoryMediaType, 
														new Gson().toJson(catagoryData), true);
								}
								// The top article from getTopArticleById is set first; a top
								// article in the CatagoryData, when present, then replaces it.
								ArrayList<Article> topArticle = dataReciver.getTopArticleById(catagory, catagory.getId());
								if (topArticle != null) {
									catagory.setTopArticle(topArticle);
								}else {
									catagory.setTopArticle(null);
								}
								if (catagoryData.getTypeList() != null) {
									catagory.setTypeList(catagoryData.getTypeList());
								}
								if (catagoryData.getTopArticle() != null) {
									catagory.setTopArticle(catagoryData.getTopArticle());
								}
								if (catagory.getTypeList() == null) {
									Catagory typeDefault = new Catagory(0, "");
									ArrayList<Catagory> typeList = new ArrayList<Catagory>();
									typeList.add(typeDefault);
									catagory.setTypeList(typeList);
								}
								
								if (catagoryData.getMediaCard() != null) {
									catagory.setMediaCard(catagoryData.getMediaCard());
								}
								
								Message msg = new Message();
								msg.obj = catagoryData.getArticleList();
								msg.what = 1;
								msg.arg2 = 2;
								// arg2 = 2 marks the list as coming from the network, so initData
								// can decide from its size whether paging is finished.
								handler.sendMessage(msg);
								
							}
							
							handler.sendEmptyMessage(HIDE_PROGRESS);
							
						}
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Called once, when initData first attaches the adapter. From then on, scroll events also
	 * drive load-more.
	 */
	private void bindEvent() {
		
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setOnRefreshListener(this);
		}
		
		if (scrollTop != null) {
			scrollTop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mainList != null) {
						mainList.setSelection(0);
						scrollTop.hide();
					}
				}
			});
		}
		
		mainList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mainList.onScrollStateChanged(view, scrollState);
				boolean scrollEnd = false;
				try {
					// The end of the list counts as reached when the footer is the last visible
					// row. If the position lookup throws, this is treated as not at the end.
					if (view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// Data lists do not page. A list already finished just shows the finished footer
				// text again.
				if (scrollEnd && !isDataCatagory(catagory)) {
					if (!listAdapter.isDataFinished(false)) {
						if (!isMoreListDataLoading) {
							isMoreListDataLoading = true;
							lvComment_foot_more.setText(R.string.lv_footer_loading);
							lvComment_foot_progress.setVisibility(View.VISIBLE);
							new GetDataTask(false).execute();
						}
					}else {
						handler.sendEmptyMessage(DATA_FINISHED);
					}
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mainList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// The page name is the catagory name; any exception, such as a null catagory, is
			// ignored so pausing never fails.
			StatService.trackEndPage(getActivity(), catagory.getName());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Installs the list, attaches the adapter and binds events on first use. For network lists, a
	 * null list or fewer than 10 items marks paging finished; for example 7 articles show the
	 * finished footer. Cache lists never mark it finished.
	 */
	private void initData(List<Article> articleList, boolean fromNet) {
		if (listAdapter != null) {
			listAdapter.setArticleList(articleList);
			if (mainList.getAdapter() == null) {
				mainList.setAdapter(listAdapter);
				bindEvent();
			}
			
			if (fromNet && (listAdapter.getArticleList() == null || listAdapter.getArticleList().size() < 10)) {
				handler.sendEmptyMessage(DATA_FINISHED);
				listAdapter.setDataFinished(true);
			}
			
			handler.sendEmptyMessage(HIDE_PROGRESS);
			handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	private void initCatagoryDataRe(){
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs on GetDataTask's background thread. Refresh asks for items newer than the first article
	 * (mode 2, page 0) and prepends them on the handler thread; with no list it asks with -1 and
	 * replaces the list. Load-more asks for items after the last real article (mode 1, lastedPage)
	 * and appends them.
	 */
	private void getLastedData(final boolean onRefresh) {
		
		// Offline, the -11 toast is queued, paging is marked finished and the loading flag is
		// released, so scrolling can try again later.
		if (!ApplicationUtils.checkDataConnectionState(getActivity(), false)) {
			handler.sendEmptyMessage(-11);
			listAdapter.setDataFinished(true);
			handler.sendEmptyMessage(DATA_FINISHED);
			isMoreListDataLoading = false;
		}else {
			List<Article> articleList = null;
			if (onRefresh) {
				
				if (isDataCatagory(catagory) && dataReciver != null) {
					List<Data> dataList = dataReciver.getData();
					DataInfo dataInfo = dataReciver.getDataInfo();
					if (dataInfo != null) {
						controller.setDataInfo(dataInfo);
					}
					if (dataList != null) {
						controller.setDataList(dataList);
						listAdapter.setDataRe();
						handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
					}
					
				}else {
					
					if (dataReciver != null) {
						
						if (listAdapter.getArticleList() != null && !listAdapter.getArticleList().isEmpty()) {
							
							articleList = dataReciver.getListByCatagoryOnRefresh(catagory, 
									listAdapter.getArticleList().get(0).getId(), catagory.getId(), 
									listAdapter.getCurrentType() == null ? 0 : listAdapter.getCurrentType().getId(), 
									2, 0);
							
							if (articleList != null) {
								final List<Article> newList = articleList;
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (listAdapter != null && listAdapter.getArticleList() != null) {
											listAdapter.getArticleList().addAll(0, newList);
										}
									}
								});
							}
							
						}else {
							
							articleList = dataReciver.getListByCatagoryOnRefresh(catagory, 
									-1, catagory.getId(), 
									listAdapter.getCurrentType() == null ? 0 : listAdapter.getCurrentType().getId(), 
									2, 0);
							
							if (articleList != null) {
								listAdapter.setArticleList(articleList);
							}
						}
						
						ArrayList<Article> topArticle = dataReciver.getTopArticleById(this.catagory, this.catagory.getId());
						if (topArticle != null) {
							catagory.setTopArticle(topArticle);
						}
						
						if (isGeneral()) {
							// After a refresh of a general catagory, the controller's parent
							// catagory list is saved again, so top article changes are stored too.
							controller.getContext().
															saveLocalObjectData("catagory", 
																	controller.getCatagoryListParent(),
																	true);
						}
						
						handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
					}
				}
				
			}else {
				
				if (listAdapter.getArticleList() != null && dataReciver != null) {
					// Video and radio catagories page even when they count as data; other data
					// catagories do not.
					if (!isDataCatagory(catagory) || catagory.isVideo() || catagory.isRadio()) {
						// The article list is read by the list view on the handler's thread, so
						// the append is posted to that thread.
						synchronized (listAdapter) {
							// skip trailing advertisements to find the last real article
							int lastArticleId = listAdapter.getArticleList().size() - 1;
							while (lastArticleId >= 0 && listAdapter.getArticleList().get(lastArticleId).isAdver()) {
								lastArticleId--;
							}
							
							articleList = dataReciver.getListByCatagoryOnRefresh(catagory, 
																	lastArticleId < 0 ? -1 : listAdapter.getArticleList().get(lastArticleId).getId(), 
																	catagory.getId(), 
							listAdapter.getCurrentType() == null ? 0 : listAdapter.getCurrentType().getId(), 1, lastedPage);
					
							if (articleList != null) {
								lastedPage++;
								final List<Article> moreList = articleList;
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										if (listAdapter != null && listAdapter.getArticleList() != null) {
											listAdapter.getArticleList().addAll(moreList);
										}
										isMoreListDataLoading = false;
									}
								});
							}else {
								// A null result ends paging, so the footer shows finished and
								// later scrolls do not request again.
								handler.sendEmptyMessage(DATA_FINISHED);
								listAdapter.setDataFinished(true);
							}
							handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
						}
					}
				}
				
			}
		}
		
	}
	
	@Override
	public void onResume() {
		// Clearing the finished flag on resume lets the footer request more again after the user
		// comes back.
		if (listAdapter != null) {
			listAdapter.setDataFinished(false);
			handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
		}
		super.onResume();
	}
	
	public View getLoadingText() {
		return loadingText;
	}
	
	@Override
	public void onDestroy() {
		
		if (listAdapter != null) {
			// Clears the adapter's data and play-view collections and unregisters from the pager
			// before the list is cached.
			if (listAdapter.getDataList4Use() != null) {
				listAdapter.getDataList4Use().clear();
			}
			if (listAdapter.getPlayViewMap() != null) {
				listAdapter.getPlayViewMap().clear();
			}
			if (listAdapter.getPlayViewMaps() != null) {
				listAdapter.getPlayViewMaps().clear();
			}
		}
		
		if (viewPager != null && viewPager.getmListeners() != null && viewPager.getmListeners().size() > 0) {
			viewPager.getmListeners().remove(this);
		}
		
		// Caches at most the first 20 articles; 35 articles keep indexes 0 to 19. A null list or
		// null current type throws inside the try, so both saves are skipped.
		try {
			
			List<CatagoryData> catagoryData = new ArrayList<CatagoryData>();
			CatagoryData cData = new CatagoryData();
			if (listAdapter.getArticleList().size() > 20) {
				cData.setArticleList(listAdapter.getArticleList().subList(0, 20));
			}else {
				cData.setArticleList(listAdapter.getArticleList());
			}
			catagoryData.add(0, cData);
			
			if (isGeneral()) {
				Controller.getController(getActivity()).getContext().saveLocalJsonData("catagory_" + 
						catagory.getId() + "_" + 
						listAdapter.getCurrentType().getId() + "_" + catagoryIndex + "_" + catagoryMediaType, new Gson().toJson(catagoryData), true);
			}
			
			Controller.getController(getActivity()).getContext().saveLocalJsonData("catagory", new Gson().toJson(controller.getCatagoryListChildren()), true);
			
		} catch (Exception e) {
		}
		
		// The list is cleared only after it has been serialized above, because subList is a view
		// of this same list.
		if (listAdapter != null && listAdapter.getArticleList() != null) {
			listAdapter.getArticleList().clear();
		}
		
		super.onDestroy();
	}

	/**
	 * Reloads for the adapter's current type. Data categories fetch from the network only when
	 * there is no data list. Other categories go through the cache and then the network when there
	 * is no list or the adapter is not yet attached.
	 */
	@Override
	public void onTabsItemClick(View v, int position) {
		
		isMoreListDataLoading = false;
		
		handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
		
		if (isDataCatagory(catagory)) {
			if (listAdapter.getDataList4Use() == null && listAdapter.getCurrentType() != null) {
				initDataFromNet(listAdapter.getCurrentType().getId());
			}
		}else if (listAdapter.getArticleList() == null && listAdapter.getCurrentType() != null) {
			initDataFromFile(listAdapter.getCurrentType().getId());
		}else {
			if (mainList.getAdapter() == null && listAdapter.getCurrentType() != null) {
				initDataFromFile(listAdapter.getCurrentType().getId());
			}
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (listAdapter != null) {
			handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Audio and video instances never set this flag, so their first load is never delayed. For
		// other instances, any non-zero offset blocks loading until the pager rests at offset 0.
		if (!isAudioInstance && !isVideoInstance) {
			if (positionOffset == 0 && positionOffsetPixels == 0) {
				if (!isAudioInstance && !isVideoInstance) {
					dontLoadList = false;
				}
			}else {
				dontLoadList = true;
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	/**
	 * A catagory counts as data when it or the current type is data. Any exception, such as a null
	 * catagory or adapter, gives false.
	 */
	private boolean isDataCatagory(Catagory catagory){
		try {
			return catagory.isData() || (listAdapter.getCurrentType() != null && listAdapter.getCurrentType().isData());
		} catch (Exception e) {
		}
		return false;
	}
	
	private void setTitle(int resId) {
		if (mainView != null && titleText != null) {
			titleText.setText(getActivity().getString(resId));
		}
	}

	@Override
	public void onSubscriptionResult(Article channel, boolean result) {
		if (result) {
			
			// Only the my-subscriptions list reacts. A successful subscribe just redraws the list.
			if (catagory.isMySubscription()) {
				if (listAdapter != null && listAdapter.getArticleList() != null 
						&& !listAdapter.getArticleList().isEmpty()) {
					handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
				}
			}
			
		}
	}

	@Override
	public void onUnSubscriptionResult(Article channel, boolean result) {
		if (result) {
			
			if (catagory.isMySubscription()) {
				if (listAdapter != null && listAdapter.getArticleList() != null 
						&& !listAdapter.getArticleList().isEmpty()) {
					// Removal uses List.remove(Object), so it depends on Article equality to find
					// the channel.
					listAdapter.getArticleList().remove(channel);
					handler.sendEmptyMessage(NOTIFY_DATASET_CHANGED);
				}
			}
			
		}
	}

	/**
	 * Only general catagories are read from and written to the per-type cache. Radio, channel,
	 * subscription, my channel and channel-list catagories always load from the network.
	 */
	private boolean isGeneral(){
		return !catagory.isRadio() && !catagory.isChannel() && !catagory.isMySubscription() 
				&& !catagory.isMyChannel() && !catagory.isChannelList();
	}

	@Override
	public void onRefresh() {
		new GetDataTask(true).execute();
	}
	
	/**
	 * Runs getLastedData off the main thread and always returns null. Only refresh tasks stop the
	 * swipe spinner afterward, and they do so on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		private boolean onRefresh;
		
		public GetDataTask(boolean onRefresh){
			this.onRefresh = onRefresh;
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			
			// Exceptions are dropped so that onPostExecute still runs and the refresh spinner
			// always stops.
			try {
				getLastedData(onRefresh);
			} catch (Exception e) {
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (onRefresh) {
	            if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
	        }
			super.onPostExecute(result);
		}
		
	}

}
