/*
 * Feeds a category's main list. Position 0 is a header (a LoopViewPager of top articles, a single
 * top image, or a media card), and later positions map to index position - 1 of dataList4Use or of
 * the article list stored for currentType. getItemViewType picks one of fourteen layout codes.
 * getView inflates and tags a holder on first use, reuses it on recycling, then binds data and
 * click listeners. Sound rows share the application's player: soundClick and startPlayAudio record
 * what is playing in the controller, and a completion listener chains the next article with sound,
 * finding its button in playViewMap.
 */
package com.fenletro.platform.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.ArticleViewAct;
import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.prilavik.audio.Output;
import com.prilavik.audio.OutputCommand;
import com.prilavik.audio.OutputUsingOnClickListener;
import com.prilavik.audio.Track;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.pojo.Data;
import com.fenletro.platform.pojo.DataChild;
import com.fenletro.platform.pojo.DataInfo;
import com.prilavik.bean.json.MediaCard;
import com.fenletro.platform.service.Controller;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.prilavik.utils.UyghurCharUtilities;
import com.prilavik.utils.ViewUtils;
import com.fenletro.platform.widget.UButton;
import com.fenletro.platform.widget.UTextView;
import com.imbryk.viewPager.LoopViewPager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Its methods share these fields: catagory is the category shown, currentType is the sub-type
 * whose article list is displayed, typeArticleList maps each sub-type to its articles,
 * dataList4Use holds the flat data rows, and playingArticle is the last article this adapter
 * started playing.
 */
public class MainListAdapter4Catagory extends GeneralListAdapter {
	
	/**
	 * A non-null fragment is required, because the Controller is looked up from the fragment's
	 * activity whether or not the DbService is created.
	 */
	public MainListAdapter4Catagory(Catagory catagory,
			CatagoryFragment fragment) {
		this.catagory = catagory;
		this.typeArticleList = new HashMap<Catagory, List<Article>>();
		this.catagoryFragment = fragment;
		// Every sub-type of the category starts as not finished. Catagory keys are matched by
		// equals and hashCode, so equal sub-types share one entry.
		dataFinished = new HashMap<Catagory, Boolean>();
		if(catagory != null && catagory.getTypeList() != null){
			for(Catagory item : catagory.getTypeList()){
				dataFinished.put(item, false);
			}
		}
		if(fragment != null){
			// Without a fragment, dbServise stays null and the row binders skip the read-state
			// title colouring.
			dbServise = new DbService(fragment.getActivity());
		}
		controller = Controller.getController(catagoryFragment.getActivity());
		// Sound rows fill this map during binding. startPlayAudio looks up the next article's
		// button here so it can highlight it when chained playback advances.
		playViewMap = new HashMap<Article, View>();
	}
	
	/**
	 * Only the length, 14, is used, by getViewTypeCount. The entries equal the codes 0 to 13 that
	 * getItemViewType returns.
	 */
	private static final int[] TYPES = new int[]{
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13
	};
	
	/**
	 * Adds one row for the header at position 0. Data lists win over article lists: when
	 * currentType or the category is marked as data, the count is dataList4Use.size() + 1, so 5
	 * data entries give 6 rows. Otherwise the article list for currentType gives size + 1. With no
	 * list yet, a category that has sub-types or top articles shows just the header (1), and
	 * anything else shows nothing (0).
	 */
	public int getCount() {
		if(currentType != null && currentType.isData() && dataList4Use != null){
			return dataList4Use.size() + 1;
		}else if(catagory != null && catagory.isData() && dataList4Use != null){
			return dataList4Use.size() + 1;
		}
		// HashMap accepts a null key, so a null currentType finds a list only if one was stored
		// under null.
		if(typeArticleList!=null&&typeArticleList.get(currentType)!=null){
			return typeArticleList.get(currentType).size()+1;
		}else if(catagory.getTypeList() != null || catagory.getTopArticle()!=null){
			return 1;
		}else{
			return 0;
		}
	};

	/**
	 * Checks run in a fixed order and the first match wins. Position 0 is the header: 13 for a
	 * channel list, 0 when there are at least two top articles, and otherwise 1, which also covers
	 * having none. Later rows look at index position - 1. An advert article gives 11, then a video
	 * category or video article gives 10, then come the data rows, then the enrrepreneurs codes 9
	 * and 8, the channel code 12, sound 7, and finally the general code 2.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		
		if(position == 0){
			if(catagory.isChannelList()){
				type = 13;
			}else if(catagory.getTopArticle() != null && catagory.getTopArticle().size() > 1){
				type = 0;
			}else{
				type = 1;
			}
		}else if(getArticleList() != null && getArticleList().size() > 0 && getArticleList().get(position - 1).isAdver()){
			type = 11;
		}else if(catagory.isVideo() || getArticleList() != null && getArticleList().size() > 0 && getArticleList().get(position - 1).isVideo()){
			type = 10;
		}else{
			// Data rows: a DataInfo at position 1 is the leading info (5), a DataInfo elsewhere is
			// the trailing info (6), Data is a data title (3), and DataChild is a data row (4).
			// For [DataInfo, Data, DataChild, DataChild, DataInfo], positions 1 to 5 give 5, 3, 4,
			// 4, 6. An entry of any other class falls through to the article checks.
			if(catagory != null && catagory.isData()){
				if(dataList4Use.get(position - 1) instanceof DataInfo && position == 1){
					return 5;
				}else if(dataList4Use.get(position - 1) instanceof Data){
					return 3;
				}else if(dataList4Use.get(position - 1) instanceof DataChild){
					return 4;
				}else if(dataList4Use.get(position - 1) instanceof DataInfo){
					return 6;
				}
			}
			// The same mapping applies when the category itself is not data but the current
			// sub-type is. The category test runs first, so for a data category this block is
			// reached only by entries of none of the four classes.
			if(catagory != null && currentType != null && currentType.isData()){
				if(dataList4Use.get(position - 1) instanceof DataInfo && position == 1){
					return 5;
				}else if(dataList4Use.get(position - 1) instanceof Data){
					return 3;
				}else if(dataList4Use.get(position - 1) instanceof DataChild){
					return 4;
				}else if(dataList4Use.get(position - 1) instanceof DataInfo){
					return 6;
				}
			}
			// Enrrepreneurs categories prefer the subtext-and-sound layout (9) when the article
			// has a sound path, then the subtext layout (8) when it has a subtext. A channel
			// sub-type gives 12. Only after those does a plain sound path give 7.
			if(catagory.isEnrrepreneurs() && getArticleList() != null && getArticleList().size() > 0 && getArticleList().get(position - 1).getSoundPath(catagoryFragment.getActivity()) != null){
				type = 9;
			}else if(catagory.isEnrrepreneurs() && getArticleList() != null && getArticleList().size() > 0 && getArticleList().get(position - 1).getSubText() != null){
				type = 8;
			}else if(currentType != null && currentType.isChannel()){
				type = 12;
			}else if(getArticleList() != null && getArticleList().size() > 0 && getArticleList().get(position - 1).getSoundPath(catagoryFragment.getActivity()) != null){
				type = 7;
			}else{
				return 2;
			}
		}
		return type;
	}

	/**
	 * Must stay greater than every code getItemViewType returns, because ListView keeps one
	 * recycled-view pool per code and indexes those pools by it.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPES.length;
	}

	/**
	 * Rows carry their data through holders and click listeners, so nothing in this adapter reads
	 * getItem or getItemId.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Works in three steps. It computes the view type once. It gets a holder, inflating the layout
	 * and tagging a holder on a fresh view, or reading the tag on a recycled one. Then it binds by
	 * type. Only the holder for the current type can be non-null, and binding is skipped whenever
	 * that holder is null. Rows below the header read index position - 1.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent){
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		ViewHolderTopPager viewHolderTopPager = null;
		ViewHolderTopImage viewHolderTopImage = null;
		ViewHolderGeneral viewHolderGeneral = null;
		ViewHolderDataTitle viewHolderDataTitle = null;
		ViewHolderDataChild viewHolderDataChild = null;
		ViewHolderSound viewHolderSound = null;
		ViewHolderSubTextSound viewHolderSubText = null;
		ViewHolderSubTextSound viewHolderSubTextSound = null;
		ViewHolderVideo viewHolderGeneralVideo = null;
		ViewHolderAdver viewHolderAdver = null;
		ViewHolderChannel viewHolderChannel = null;
		ViewHolderMediaCard viewHolderMediaCard = null;
		
		// Both switches use this one value, so the holder created or fetched always matches the
		// binder that reads it.
		int type = getItemViewType(position);
		
		if(convertView == null){
			switch (type) {
			case 0:
				// Inflating with a null parent means the layout root's own layout attributes are
				// not applied, and the ListView supplies default row parameters.
				convertView = inflater.inflate(R.layout.main_list_top_pager, null, false);
				viewHolderTopPager = new ViewHolderTopPager();
				viewHolderTopPager.viewPager = (LoopViewPager)convertView.findViewById(R.id.view_pager);
				viewHolderTopPager.indicator = (LinearLayout)convertView.findViewById(R.id.indicator);
				viewHolderTopPager.tabsLayout = (LinearLayout) convertView.findViewById(R.id.list_tabs_llayout);
				viewHolderTopPager.dataLayout = (LinearLayout) convertView.findViewById(R.id.list_adver_llayout);
				// The fragment's pager is given this inner pager's id only when a pager header is
				// first inflated, not when it is reused.
				catagoryFragment.getViewPager().setChildViewPagerId(viewHolderTopPager.viewPager.getId());
				convertView.setTag(viewHolderTopPager);
				break;
			case 1 :
				convertView = inflater.inflate(R.layout.main_list_top_image, null, false);
				viewHolderTopImage = new ViewHolderTopImage();
				viewHolderTopImage.thumbnailBig = (ImageView)convertView.findViewById(R.id.main_top_image);
				viewHolderTopImage.titleTop = (UTextView) convertView.findViewById(R.id.tvSlideTitle);
				viewHolderTopImage.tabsLayout = (LinearLayout) convertView.findViewById(R.id.list_tabs_llayout);
				viewHolderTopImage.dataLayout = (LinearLayout) convertView.findViewById(R.id.list_adver_llayout);
				viewHolderTopImage.subText = (UTextView)convertView.findViewById(R.id.tvSlideTitleSub);
				convertView.setTag(viewHolderTopImage);
				break;
			case 2 :
				convertView = inflater.inflate(R.layout.main_list_row, null, false);
				viewHolderGeneral = new ViewHolderGeneral();
				viewHolderGeneral.thumbnail = (ImageView)convertView.findViewById(R.id.main_list_item_img);
				viewHolderGeneral.title = (UTextView)convertView.findViewById(R.id.main_list_item_text);
				viewHolderGeneral.subText = (UTextView)convertView.findViewById(R.id.main_list_item_text_sub);
				viewHolderGeneral.time = (UTextView)convertView.findViewById(R.id.main_list_item_time);
				convertView.setTag(viewHolderGeneral);
				break;
			case 3 :
				viewHolderDataTitle = new ViewHolderDataTitle();
				convertView = inflater.inflate(R.layout.main_list_data_title, null, false);
				// The data title layout's root is itself the text view, so the whole view is
				// stored.
				viewHolderDataTitle.dataTitle = (UTextView) convertView;
				convertView.setTag(viewHolderDataTitle);
				break;
			case 4:
				viewHolderDataChild = new ViewHolderDataChild();
				convertView = inflater.inflate(R.layout.main_list_data_row, null, false);
				viewHolderDataChild.name = (UTextView)convertView.findViewById(R.id.name);
				viewHolderDataChild.price = (UTextView)convertView.findViewById(R.id.price);
				viewHolderDataChild.rate = (UTextView)convertView.findViewById(R.id.rate);
				convertView.setTag(viewHolderDataChild);
				break;
			case 5 :
			// Info rows keep no holder. Their binders cast convertView itself to TextView, so the
			// layout root must be a text view.
			case 6 :
				convertView = inflater.inflate(R.layout.main_list_data_info, null, false);
				break;
			case 7:
				convertView = inflater.inflate(R.layout.main_list_row_with_sound, null, false);
				viewHolderSound = new ViewHolderSound();
				viewHolderSound.thumbnail = (ImageView)convertView.findViewById(R.id.main_list_item_img);
				viewHolderSound.title = (UTextView)convertView.findViewById(R.id.main_list_item_text);
				viewHolderSound.openArea = convertView.findViewById(R.id.root_view);
				viewHolderSound.soundBtn = (ImageButton)convertView.findViewById(R.id.sound_btn);
				viewHolderSound.time = (UTextView)convertView.findViewById(R.id.main_list_item_time);
				convertView.setTag(viewHolderSound);
				break;
			case 8:
				convertView = inflater.inflate(R.layout.main_list_row_with_subtext, null, false);
				// Codes 8 and 9 share ViewHolderSubTextSound. The code 8 binder never reads
				// soundBtn.
				viewHolderSubText = new ViewHolderSubTextSound();
				viewHolderSubText.thumbnail = (ImageView)convertView.findViewById(R.id.main_list_item_img);
				viewHolderSubText.title = (UTextView)convertView.findViewById(R.id.main_list_item_text);
				viewHolderSubText.subText = (UTextView)convertView.findViewById(R.id.main_list_item_text_sub);
				viewHolderSubText.openArea = convertView.findViewById(R.id.root_view);
				convertView.setTag(viewHolderSubText);
				break;
			case 9:
				convertView = inflater.inflate(R.layout.main_list_row_with_subtext_and_sound, null, false);
				viewHolderSubTextSound = new ViewHolderSubTextSound();
				viewHolderSubTextSound.thumbnail = (ImageView)convertView.findViewById(R.id.main_list_item_img);
				viewHolderSubTextSound.title = (UTextView)convertView.findViewById(R.id.main_list_item_text);
				viewHolderSubTextSound.subText = (UTextView)convertView.findViewById(R.id.main_list_item_text_sub);
				viewHolderSubTextSound.openArea = convertView.findViewById(R.id.root_view);
				viewHolderSubTextSound.soundBtn = (ImageButton)convertView.findViewById(R.id.sound_btn);
				convertView.setTag(viewHolderSubTextSound);
				break;
			case 10:
				convertView = inflater.inflate(R.layout.main_list_row_with_vedio, null, false);
				viewHolderGeneralVideo = new ViewHolderVideo();
				viewHolderGeneralVideo.thumbnail = (ImageView)convertView.findViewById(R.id.main_list_item_video_img);
				viewHolderGeneralVideo.videoTime = (TextView)convertView.findViewById(R.id.main_list_item_video_time);
				viewHolderGeneralVideo.videoTitle = (UTextView)convertView.findViewById(R.id.main_list_item_video_text);
				convertView.setTag(viewHolderGeneralVideo);
				break;
			case 11:
				convertView = inflater.inflate(R.layout.main_list_row_adver, null, false);
				viewHolderAdver = new ViewHolderAdver();
				viewHolderAdver.img = (ImageButton)convertView.findViewById(R.id.img);
				convertView.setTag(viewHolderAdver);
				break;
			case 12:
				convertView = inflater.inflate(R.layout.main_list_row_4_channel, null, false);
				viewHolderChannel = new ViewHolderChannel();
				viewHolderChannel.thumbnail = (ImageView)convertView.findViewById(R.id.main_list_item_img);
				viewHolderChannel.title = (UTextView)convertView.findViewById(R.id.main_list_item_text);
				viewHolderChannel.subText = (UTextView)convertView.findViewById(R.id.main_list_item_text_sub);
				viewHolderChannel.openArea = convertView.findViewById(R.id.root_view);
				viewHolderChannel.subscriptionBtn = (UButton)convertView.findViewById(R.id.subscription_btn);
				viewHolderChannel.viewFlipper = (ViewFlipper)convertView.findViewById(R.id.view_flipper);
				viewHolderChannel.mediaVerify = (ImageView)convertView.findViewById(R.id.media_verifyed);
				convertView.setTag(viewHolderChannel);
				break;
			case 13:
				convertView = inflater.inflate(R.layout.main_list_media_card, null, false);
				viewHolderMediaCard = new ViewHolderMediaCard();
				viewHolderMediaCard.articleNum = (UTextView)convertView.findViewById(R.id.media_card_article_num);
				viewHolderMediaCard.followNum = (UTextView)convertView.findViewById(R.id.media_card_follow_num);
				viewHolderMediaCard.viewsNum = (UTextView)convertView.findViewById(R.id.media_card_views_num);
				viewHolderMediaCard.mediaName = (UTextView)convertView.findViewById(R.id.media_card_name);
				viewHolderMediaCard.summaryText = (UTextView)convertView.findViewById(R.id.media_card_summary);
				viewHolderMediaCard.verifyText = (UTextView)convertView.findViewById(R.id.media_card_verify_text);
				viewHolderMediaCard.logo = (ImageView)convertView.findViewById(R.id.media_card_logo);
				viewHolderMediaCard.logoBackground = (ImageView)convertView.findViewById(R.id.media_card_logo_background);
				viewHolderMediaCard.verifyImage = (ImageView)convertView.findViewById(R.id.media_card_verify_image);
				viewHolderMediaCard.subscriptionButton = (UButton)convertView.findViewById(R.id.media_card_subscription_button);
				viewHolderMediaCard.backBtn = (ImageButton)convertView.findViewById(R.id.media_card_back_btn);
				viewHolderMediaCard.viewFlipper = (ViewFlipper)convertView.findViewById(R.id.view_flipper);
				convertView.setTag(viewHolderMediaCard);
				break;
			default:
				break;
			}
			
		}else{
			// A recycled view comes from the pool for the same type code. If the tag is some other
			// class, the instanceof checks leave the holder null and the binder leaves the row
			// untouched. Codes 5 and 6 have no tag to read.
			switch (type) {
			case 0 :
				if(convertView.getTag() instanceof ViewHolderTopPager){
					viewHolderTopPager = (ViewHolderTopPager) convertView.getTag();
				}
				break;
			case 1 :
				if(convertView.getTag() instanceof ViewHolderTopImage){
					viewHolderTopImage = (ViewHolderTopImage) convertView.getTag();
				}
				break;
			case 2 :
				if(convertView.getTag() instanceof ViewHolderGeneral){
					viewHolderGeneral = (ViewHolderGeneral) convertView.getTag();
				}
				break;
			case 3 :
				if(convertView.getTag() instanceof ViewHolderDataTitle){
					viewHolderDataTitle = (ViewHolderDataTitle) convertView.getTag();
				}
				break;
			case 4 :
				if(convertView.getTag() instanceof ViewHolderDataChild){
					viewHolderDataChild = (ViewHolderDataChild) convertView.getTag();
				}
				break;
			case 7 :
				if(convertView.getTag() instanceof ViewHolderSound){
					viewHolderSound = (ViewHolderSound) convertView.getTag();
				}
				break;
			case 8 :
				if(convertView.getTag() instanceof ViewHolderSubTextSound){
					viewHolderSubText = (ViewHolderSubTextSound) convertView.getTag();
				}
				break;
			case 9:
				if(convertView.getTag() instanceof ViewHolderSubTextSound){
					viewHolderSubTextSound = (ViewHolderSubTextSound) convertView.getTag();
				}
				break;
			case 10:
				if(convertView.getTag() instanceof ViewHolderVideo){
					viewHolderGeneralVideo = (ViewHolderVideo) convertView.getTag();
				}
				break;
			case 11:
				if(convertView.getTag() instanceof ViewHolderAdver){
					viewHolderAdver = (ViewHolderAdver) convertView.getTag();
				}
				break;
			case 12:
				if(convertView.getTag() instanceof ViewHolderChannel){
					viewHolderChannel = (ViewHolderChannel) convertView.getTag();
				}
				break;
			case 13:
				if(convertView.getTag() instanceof ViewHolderMediaCard){
					viewHolderMediaCard = (ViewHolderMediaCard) convertView.getTag();
				}
				break;
			default:
				break;
			}
		}
		// Captured by the anonymous listeners below. Its value minus one is the list index,
		// because position 0 is the header.
		final int currentPosition = position;
		switch (type) {
		case 0 ://top pager
			// Needs the holder and a top article list. setupPager creates the pager adapter once
			// and afterwards only refreshes it.
			if(viewHolderTopPager != null && catagory != null && catagory.getTopArticle() != null){
				setupPager(viewHolderTopPager);
				
				// Tabs are built once per header view, and only while tabsLayout is still empty
				// and the category has two or more sub-types. Each sub-type gets one equal-weight
				// tab. A recycled header therefore keeps its existing tabs and their selection.
				if(viewHolderTopPager.tabsLayout.getChildCount() <= 0 
						&& catagory.getTypeList() != null
						&& catagory.getTypeList().size() > 1){
					for(int i = 0; i < catagory.getTypeList().size(); i++){
						UTextView tabsItemText = (UTextView)inflater.inflate(R.layout.main_list_tab_item, null);
						LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params.weight = 1;
						tabsItemText.setText(catagory.getTypeList().get(i).getName());
						tabsItemText.setLayoutParams(params);
						try{
							// A tab label of 25 or more characters, when there are three or more
							// tabs, is squeezed to 80% width. Any exception here is ignored.
							if(tabsItemText.getText().length() >= 25 && catagory.getTypeList().size() > 2)
								tabsItemText.setTextScaleX(0.8f);
						}catch(Exception ex){
							
						}
						// Each tab's listener is given its own sub-type and its index i.
						tabsItemText.setOnClickListener(new TabsItemClickListener(catagory.getTypeList().get(i), i));
						// The initial selection is the last tab in Uyghur mode and the first tab
						// otherwise, and tabsSelectedView records it.
						if(controller.isUyghurLanguage()){
							if(i == catagory.getTypeList().size() - 1){
								tabsSelectedView = tabsItemText;
								tabsItemText.setSelected(true);
							}
						}else{
							if(i == 0){
								tabsSelectedView = tabsItemText;
								tabsItemText.setSelected(true);
							}
						}
						viewHolderTopPager.tabsLayout.addView(tabsItemText);
					}
				}
				// Unlike the tabs, the quick-data strip is rebuilt on every bind. Existing rows
				// are removed, then one equal-weight row with name, price and rate is added per
				// data item.
				if(catagory.getData() != null && !catagory.getData().isEmpty()){
					if(viewHolderTopPager.dataLayout.getChildCount() > 0){
						viewHolderTopPager.dataLayout.removeAllViews();
					}
					for(int i = 0; i < catagory.getData().size(); i++){
						RelativeLayout ll = (RelativeLayout)inflater.inflate(R.layout.main_list_quick_data_row, null);
						LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params.weight = 1;
						ll.setLayoutParams(params);
						View divider = ll.findViewById(R.id.adver_divider);

						UTextView name = (UTextView)ll.findViewById(R.id.name);
						name.setText(catagory.getData().get(i).getName());
						UTextView price = (UTextView)ll.findViewById(R.id.price);
						price.setText(catagory.getData().get(i).getPrice());
						UTextView rate = (UTextView)ll.findViewById(R.id.rate);
						rate.setText(catagory.getData().get(i).getRate());

						ll.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						// Colour rule: red when the rate has no '-' and is not exactly "0.00%",
						// "0.0%" or "0%", green otherwise. So "+1.25%" is red, while "-0.40%" and
						// "0.0%" are green. A spelling such as "0.000%" is red, because only those
						// three zero forms are matched.
						if(catagory.getData().get(i).getRate().indexOf("-") < 0 
								&& !catagory.getData().get(i).getRate().equals("0.00%")
								&& !catagory.getData().get(i).getRate().equals("0.0%")
								&& !catagory.getData().get(i).getRate().equals("0%")){
							// The colour resource is read as text and passed to Color.parseColor,
							// so it must be in a form that method accepts, such as #RRGGBB.
							rate.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_red)));
							price.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_red)));
						}else{
							rate.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_green)));
							price.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_green)));
						}
						// Only index 2 hides its divider, so a three-item strip ends without a
						// trailing divider. Items after index 2 keep theirs.
						if(i == 2){
							divider.setVisibility(View.GONE);
						}
						viewHolderTopPager.dataLayout.addView(ll);
					}
				}
			}
			break;
		case 1 ://top image	
			
			if(viewHolderTopImage != null){
				// Same one-time tab construction as the pager header, with the same label
				// squeezing and initial selection.
				if(catagory.getTypeList() != null && catagory.getTypeList().size() > 1 && viewHolderTopImage.tabsLayout.getChildCount() <= 0){
					for(int i = 0; i < catagory.getTypeList().size(); i++){
						UTextView tabsItemText = (UTextView)inflater.inflate(R.layout.main_list_tab_item, null);
						LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params.weight = 1;
						tabsItemText.setText(catagory.getTypeList().get(i).getName());
						tabsItemText.setLayoutParams(params);
						try{
							if(tabsItemText.getText().length() >= 25 && catagory.getTypeList().size() > 2)
								tabsItemText.setTextScaleX(0.8f);
						}catch(Exception ex){
							
						}
						tabsItemText.setOnClickListener(new TabsItemClickListener(catagory.getTypeList().get(i), i));
						if(controller.isUyghurLanguage()){
							if(i == catagory.getTypeList().size() - 1){
								tabsSelectedView = tabsItemText;
								tabsItemText.setSelected(true);
							}
						}else{
							if(i == 0){
								tabsSelectedView = tabsItemText;
								tabsItemText.setSelected(true);
							}
						}
						viewHolderTopImage.tabsLayout.addView(tabsItemText);
					}
				}
			}

			// Quick-data strip for the top-image header. It matches the pager header's strip
			// except for its click action and its green colour resource.
			if(viewHolderTopImage != null && catagory.getData() != null && !catagory.getData().isEmpty()){
				if(viewHolderTopImage.dataLayout.getChildCount() > 0){
					viewHolderTopImage.dataLayout.removeAllViews();
				}
				for(int i = 0; i < catagory.getData().size(); i++){
					RelativeLayout ll = (RelativeLayout)inflater.inflate(R.layout.main_list_quick_data_row, null);
					LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.weight = 1;
					ll.setLayoutParams(params);
					View divider = ll.findViewById(R.id.adver_divider);

					UTextView name = (UTextView)ll.findViewById(R.id.name);
					name.setText(catagory.getData().get(i).getName());
					UTextView price = (UTextView)ll.findViewById(R.id.price);
					price.setText(catagory.getData().get(i).getPrice());
					UTextView rate = (UTextView)ll.findViewById(R.id.rate);
					rate.setText(catagory.getData().get(i).getRate());

					ll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A data index of -1 means there is no page to jump to. Otherwise the
							// main fragment's top pager moves to that page.
							if(controller.getMainFragment() != null && controller.getMainFragment().getIndicatorTop() != null && controller.getMainFragment().getIndicatorTop().getDataIndex() != -1){
								controller.getMainFragment().getFragmentPagerTop().setCurrentItem(controller.getMainFragment().getIndicatorTop().getDataIndex());
							}
						}
					});
					if(catagory.getData().get(i).getRate().indexOf("-") < 0 
							&& !catagory.getData().get(i).getRate().equals("0.00%")
							&& !catagory.getData().get(i).getRate().equals("0.0%")
							&& !catagory.getData().get(i).getRate().equals("0%")){
						rate.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_red)));
						price.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_red)));
					}else{
						rate.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_grid_data_green)));
						price.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_grid_data_green)));
					}
					if(i == 2){
						divider.setVisibility(View.GONE);
					}
					viewHolderTopImage.dataLayout.addView(ll);
				}
			}
			if(viewHolderTopImage != null){
				// When there is a first top article, its big thumbnail fills the header through a
				// callback with memory caching off, file caching on and no_image as the fallback.
				// The whole header then becomes clickable through TopItemClickListener.
				if(catagory != null && catagory.getTopArticle() != null && !catagory.getTopArticle().isEmpty() && catagory.getTopArticle().get(0) != null){
					BitmapAjaxCallback cb = new BitmapAjaxCallback();
					AQuery aqTop = new AQuery(convertView);
					cb.url(catagory.getTopArticle().get(0).getThumbnailBigUrl(parent.getContext())).memCache(false).fileCache(true).targetWidth(0).fallback(R.drawable.no_image).animation(-2).ratio(Float.MAX_VALUE);		
					aqTop.id(viewHolderTopImage.thumbnailBig).image(cb);
					// A null or empty title hides the title view.
					if(catagory.getTopArticle().get(0).getTitle() != null && !catagory.getTopArticle().get(0).getTitle().equals("")){
						viewHolderTopImage.titleTop.setText(catagory.getTopArticle().get(0).getTitle());
					}else{
						viewHolderTopImage.titleTop.setVisibility(View.GONE);
					}
					convertView.setOnClickListener(new TopItemClickListener());
				}else{
					// Without top articles, the title is hidden and the category's own top image
					// URL, when present, is loaded with file caching only and no fallback image.
					// The subtext is hidden as well.
					viewHolderTopImage.titleTop.setVisibility(View.GONE);
					if(catagory.getTopImgUrl(parent.getContext()) != null){
						AQuery aqTop = new AQuery(convertView);
						aqTop.id(viewHolderTopImage.thumbnailBig.getId()).image(catagory.getTopImgUrl(parent.getContext()), false, true, 0, 0, null, -2, Float.MAX_VALUE);
						if(viewHolderTopImage != null && viewHolderTopImage.titleTop != null){
							viewHolderTopImage.titleTop.setVisibility(View.GONE);
						}
						if(viewHolderTopImage != null && viewHolderTopImage.subText != null){
							viewHolderTopImage.subText.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case 2 ://general
			if(viewHolderGeneral != null){
				// Binds the title, thumbnail and date of typeArticleList.get(currentType) at index
				// currentPosition - 1. Nothing is bound until that list exists.
				if(typeArticleList.get(currentType) != null ){
					AQuery aq = new AQuery(convertView);
					aq.id(viewHolderGeneral.thumbnail.getId()).image(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnail(parent.getContext()) , false, true, 0, R.drawable.no_image );
					viewHolderGeneral.title.setText(typeArticleList.get(currentType).get(currentPosition - 1).getTitle());
					// Titles for which dbServise.find returns true get the list_item_selected
					// colour, and others get general_text. Both branches set a colour, so a
					// recycled row never keeps the previous row's colour.
					if(dbServise!=null){
						if(dbServise.find(typeArticleList.get(currentType).get(currentPosition - 1))){
							viewHolderGeneral.title.setTextColor(parent.getContext().getResources().getColor(R.color.list_item_selected));
						}else{
							viewHolderGeneral.title.setTextColor(parent.getContext().getResources().getColor(R.color.general_text));
						}
					}
					// The date view is shown only for a non-null, non-empty date and is hidden
					// otherwise.
					if(typeArticleList.get(currentType).get(currentPosition - 1).getDate() != null
							&& !typeArticleList.get(currentType).get(currentPosition - 1).getDate().equals("")){
						viewHolderGeneral.time.setText(typeArticleList.get(currentType).get(currentPosition - 1).getDate());
						viewHolderGeneral.time.setVisibility(View.VISIBLE);
					}else{
						viewHolderGeneral.time.setVisibility(View.GONE);
					}
					if(catagory.isEnrrepreneurs() && typeArticleList.get(currentType).get(currentPosition - 1).getSubText() != null){
						viewHolderGeneral.subText.setText(typeArticleList.get(currentType).get(currentPosition - 1).getSubText());
					}
					if(convertView != null){
						convertView.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// The click reads getArticleList() at click time and checks the
								// index against its current size. For example, a row bound at
								// position 6 (index 5) does nothing if the list has shrunk to 4
								// items, since 5 > 3.
								if(getArticleList() != null && currentPosition - 1 <= getArticleList().size() - 1){
									try {
										ApplicationUtils.openNews(catagoryFragment.getActivity(), getArticleList().get(currentPosition - 1), catagory.getName(), catagory);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				}
			}
			
			
			break;
		case 3 ://data title
			if(viewHolderDataTitle != null){
				// getItemViewType returns 3 only for Data entries, which makes this cast hold.
				if(dataList4Use != null && dataList4Use.get(currentPosition - 1) != null){
					Data data = (Data)dataList4Use.get(currentPosition - 1);
					if(data.getName() != null){
						viewHolderDataTitle.dataTitle.setText(data.getName());
					}
				}
			}
			break;
		case 4 :// data child
			// Code 4 comes only from DataChild entries, so this cast holds. Name and price are set
			// only when present.
			if(viewHolderDataChild != null && dataList4Use != null && dataList4Use.get(currentPosition - 1) != null){
				DataChild dataChild = (DataChild) dataList4Use.get(currentPosition - 1);
				if(dataChild.getName() != null){
					viewHolderDataChild.name.setText(dataChild.getName());
				}
				if(dataChild.getPrice() != null){
					viewHolderDataChild.price.setText(dataChild.getPrice());
				}
				if(dataChild.getRate() != null){
					// Rows flagged isTitle show their rate in black. Other rows use the same
					// red/green sign rule as the quick-data strip, so "-2%" is green and "3.1%" is
					// red.
					if(!dataChild.isTitle()){
						if(dataChild.getRate().indexOf("-") < 0 
								&& !dataChild.getRate().equals("0.00%")
								&& !dataChild.getRate().equals("0.0%")
								&& !dataChild.getRate().equals("0%")){
							viewHolderDataChild.rate.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_red)));
						}else{
							viewHolderDataChild.rate.setTextColor(Color.parseColor(parent.getContext().getString(R.color.list_data_green)));
						}
						viewHolderDataChild.rate.setText(dataChild.getRate());
					}else{
						viewHolderDataChild.rate.setTextColor(Color.BLACK);
						viewHolderDataChild.rate.setText(dataChild.getRate());
					}
				}
			}
			break;
		case 5 ://first data info
			// The info row's view is the text view itself. Its HTML comes from
			// controller.getDataInfo().getFirstInfo, the Uyghur typeface is applied in Uyghur
			// mode, and any exception leaves the row as it was.
			try{
				TextView infoTextTop = (TextView) convertView;
				if(controller.getDataInfo() != null)
					infoTextTop.setText(Html.fromHtml(controller.getDataInfo().getFirstInfo(parent.getContext())));
				if(controller.isUyghurLanguage())
					UyghurCharUtilities.setTypeFace(infoTextTop);
			}catch(Exception ex){
				
			}
			break;
		case 6 :// last data info 
			// Trailing info row: same as code 5, but the text comes from getLastInfo.
			try{
				TextView infoTextBottom = (TextView)convertView;
				if(controller.getDataInfo() != null)
					infoTextBottom.setText(Html.fromHtml(controller.getDataInfo().getLastInfo(parent.getContext())));
				if(controller.isUyghurLanguage())
					UyghurCharUtilities.setTypeFace(infoTextBottom);
			}catch(Exception ex){
				
			}
			break;
		case 7:// sound
			// Sound row: binds like the general row, then wires the open area and the sound button
			// to the article at index currentPosition - 1 of getArticleList().
			if(viewHolderSound != null && typeArticleList.get(currentType) != null ){
				AQuery aq = new AQuery(convertView);
				aq.id(viewHolderSound.thumbnail.getId()).image(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnail(parent.getContext()) , false, true, 0, R.drawable.no_image );
				if(typeArticleList.get(currentType).get(currentPosition - 1).getTitle() != null)
					viewHolderSound.title.setText(typeArticleList.get(currentType).get(currentPosition - 1).getTitle());
				if(dbServise!=null){
					if(dbServise.find(typeArticleList.get(currentType).get(currentPosition - 1))){
						viewHolderSound.title.setTextColor(parent.getContext().getResources().getColor(R.color.list_item_selected));
					}else{
						viewHolderSound.title.setTextColor(parent.getContext().getResources().getColor(R.color.general_text));
					}
				}
				if(viewHolderSound.time != null){
					if(typeArticleList.get(currentType).get(currentPosition - 1).getDate() != null
							&& !typeArticleList.get(currentType).get(currentPosition - 1).getDate().equals("")){
						viewHolderSound.time.setText(typeArticleList.get(currentType).get(currentPosition - 1).getDate());
						viewHolderSound.time.setVisibility(View.VISIBLE);
					}else{
						viewHolderSound.time.setVisibility(View.GONE);
					}
				}
				// Captured once at bind time. The open-area click, playViewMap and the sound
				// button all use this same article.
				final Article article = getArticleList().get(currentPosition - 1);
				if(viewHolderSound.openArea != null){
					viewHolderSound.openArea.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ApplicationUtils.openNews(catagoryFragment.getActivity(), article, catagory.getName(), catagory);
							} catch (Exception e) {
								
							}
						}
					});
				}
				if(viewHolderSound.soundBtn != null){
					if(playViewMap != null){
						// Each binding stores the button under this article, so the map points to
						// the button that most recently showed it. The button's tag is set to the
						// article as well.
						playViewMap.put(article, viewHolderSound.soundBtn);
						viewHolderSound.soundBtn.setTag(article);
					}
					// Recycled buttons keep their old selected state, so it is reset here from
					// what the controller reports as playing.
					reInitSoundBtn(article, viewHolderSound.soundBtn);
					// The listener is built on the application's shared player and passes the
					// Output it receives to soundClick, together with this row's article.
					viewHolderSound.soundBtn.setOnClickListener(new OutputUsingOnClickListener(
							MyApplication.getStaticInstance().player){
						@Override
						public void onClick(View v, Output output) {
							soundClick(article, v, output);
						}
					});
				}
			}
			break;
		case 8 ://subtext item
			// Subtext row: like the sound row but without a button. The subtext is changed only
			// for enrrepreneurs categories: shown when present and hidden otherwise.
			if(viewHolderSubText != null && typeArticleList.get(currentType) != null ){
				AQuery aq = new AQuery(convertView);
				aq.id(viewHolderSubText.thumbnail.getId()).image(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnail(parent.getContext()) , false, true, 0, R.drawable.no_image);
				if(typeArticleList.get(currentType).get(currentPosition - 1).getTitle() != null)
					viewHolderSubText.title.setText(typeArticleList.get(currentType).get(currentPosition - 1).getTitle());
				if(dbServise != null){
					if(dbServise.find(typeArticleList.get(currentType).get(currentPosition - 1))){
						viewHolderSubText.title.setTextColor(parent.getContext().getResources().getColor(R.color.list_item_selected));
					}else{
						viewHolderSubText.title.setTextColor(parent.getContext().getResources().getColor(R.color.general_text));
					}
				}
				
				if(catagory.isEnrrepreneurs()){
					if(typeArticleList.get(currentType).get(currentPosition - 1).getSubText() != null){
						viewHolderSubText.subText.setText(typeArticleList.get(currentType).get(currentPosition - 1).getSubText());
						if(!viewHolderSubText.subText.isShown())
							viewHolderSubText.subText.setVisibility(View.VISIBLE);
					}else{
						if(viewHolderSubText.subText.isShown()){
							viewHolderSubText.subText.setVisibility(View.GONE);
						}
					}
				}
				final Article article = getArticleList().get(currentPosition - 1);
				if(viewHolderSubText.openArea != null){
					viewHolderSubText.openArea.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ApplicationUtils.openNews(catagoryFragment.getActivity(), article, catagory.getName(), catagory);
							} catch (Exception e) {
								
							}
						}
					});
				}
			}
			break;
		case 9 :
			// Subtext-and-sound row: combines the subtext row's binding with the same sound button
			// wiring as code 7.
			if(viewHolderSubTextSound != null && typeArticleList.get(currentType) != null ){
				AQuery aq = new AQuery(convertView);
				aq.id(viewHolderSubTextSound.thumbnail.getId()).image(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnail(parent.getContext()) , false, true, 0, R.drawable.no_image );
				viewHolderSubTextSound.title.setText(typeArticleList.get(currentType).get(currentPosition - 1).getTitle());
				if(dbServise!=null){
					if(dbServise.find(typeArticleList.get(currentType).get(currentPosition - 1))){
						viewHolderSubTextSound.title.setTextColor(parent.getContext().getResources().getColor(R.color.list_item_selected));
					}else{
						viewHolderSubTextSound.title.setTextColor(parent.getContext().getResources().getColor(R.color.general_text));
					}
				}				
				if(typeArticleList.get(currentType).get(currentPosition - 1).getSubText() != null){
					viewHolderSubTextSound.subText.setText(typeArticleList.get(currentType).get(currentPosition - 1).getSubText());
				}
				final Article article = getArticleList().get(currentPosition - 1);
				if(viewHolderSubTextSound.openArea != null){
					viewHolderSubTextSound.openArea.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ApplicationUtils.openNews(catagoryFragment.getActivity(), article, catagory.getName(), catagory);
							} catch (Exception e) {
								
							}
						}
					});
				}
				if(viewHolderSubTextSound.soundBtn != null){
					if(playViewMap != null){
						playViewMap.put(article, viewHolderSubTextSound.soundBtn);
					}
					reInitSoundBtn(article, viewHolderSubTextSound.soundBtn);
					viewHolderSubTextSound.soundBtn.setOnClickListener(new OutputUsingOnClickListener(MyApplication.getStaticInstance().player){
						@Override
						public void onClick(View v, Output output) {
							soundClick(article, v, output);
						}
					});
				}
			}
			break;
		case 10 ://vedio
			// Video row: shows the thumbnail, the title, and the getSize text in videoTime. The
			// whole row opens the article, with the same click-time bounds check as the general
			// row.
			if(viewHolderGeneralVideo != null && typeArticleList.get(currentType) != null ){
				AQuery aq = new AQuery(convertView);
				aq.id(viewHolderGeneralVideo.thumbnail.getId()).image(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnail(parent.getContext()) , false, true, 0, R.drawable.no_image );
				viewHolderGeneralVideo.videoTitle.setText(typeArticleList.get(currentType).get(currentPosition - 1).getTitle());
				viewHolderGeneralVideo.videoTime.setText(typeArticleList.get(currentType).get(currentPosition - 1).getSize());
				if(convertView != null){
					convertView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							if(getArticleList() != null && currentPosition - 1 <= getArticleList().size() - 1){
								try {
									ApplicationUtils.openNews(catagoryFragment.getActivity(), getArticleList().get(currentPosition - 1), catagory.getName(), catagory);
								} catch (Exception e) {
									
								}
							}
						}
					});
				}
			}
			break;
		case 11 :// adver item
			// Advert row: the big thumbnail loads with no fallback image. A tap starts
			// ArticleViewAct with the article as the ADV_ENTITY extra and the category name as
			// title.
			if(viewHolderAdver != null){
				BitmapAjaxCallback cb = new BitmapAjaxCallback();
				AQuery aqTop = new AQuery(convertView);
				cb.url(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnailBigUrl(parent.getContext())).memCache(false).fileCache(true).targetWidth(0).fallback(0).animation(-2).ratio(Float.MAX_VALUE);		
				aqTop.id(viewHolderAdver.img.getId()).image(cb);
				viewHolderAdver.img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The Serializable cast and the activity start run inside the try, so any
						// failure there leaves the tap without effect.
						try{
							Intent it = new Intent(catagoryFragment.getActivity(), ArticleViewAct.class);
							it.putExtra("ADV_ENTITY", (Serializable)getArticleList().get(currentPosition - 1));
							it.putExtra("title", catagory.getName());
							catagoryFragment.getActivity().startActivity(it);
						}catch(Exception ex){
							
						}
					}
				});
			}
			break;
		case 12 ://channel item
			// Channel row: opens through openNewsInChannel rather than openNews, shows the follow
			// state on the subscription button, and shows a verify mark for header articles.
			if(viewHolderChannel != null && typeArticleList .get(currentType) != null){
				AQuery aq = new AQuery(convertView);
				aq.id(viewHolderChannel.thumbnail.getId()).image(typeArticleList.get(currentType).get(currentPosition - 1).getThumbnail(parent.getContext()) , false, true, 0, R.drawable.no_image );
				viewHolderChannel.title.setText(typeArticleList.get(currentType).get(currentPosition - 1).getTitle());
				if(dbServise!=null){
					if(dbServise.find(typeArticleList.get(currentType).get(currentPosition - 1))){
						viewHolderChannel.title.setTextColor(parent.getContext().getResources().getColor(R.color.list_item_selected));
					}else{
						viewHolderChannel.title.setTextColor(parent.getContext().getResources().getColor(R.color.general_text));
					}
				}
				if(typeArticleList.get(currentType).get(currentPosition - 1).getSubText() != null){
					viewHolderChannel.subText.setText(typeArticleList.get(currentType).get(currentPosition - 1).getSubText());
				}
				final Article article = getArticleList().get(currentPosition - 1);
				if(viewHolderChannel.openArea != null){
					viewHolderChannel.openArea.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								ApplicationUtils.openNewsInChannel(catagoryFragment.getActivity(), article);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				if(viewHolderChannel.subscriptionBtn != null){
					// The button text reflects isFollow at bind time: the subscribe text when not
					// followed, the cancel text when followed. The listener receives the fragment,
					// this holder and the article.
					if(!article.isFollow()){
						viewHolderChannel.subscriptionBtn.setText(parent.getContext().getString(R.string.subscription_button_text));
					}else{
						viewHolderChannel.subscriptionBtn.setText(parent.getContext().getString(R.string.subscription_cancel_button_text));
					}
					viewHolderChannel.subscriptionBtn.setOnClickListener(new SubscriptOperationButtonClickListener(catagoryFragment, viewHolderChannel, article));
				}
				if(viewHolderChannel.mediaVerify != null){
					if(article.isHeader()){
						viewHolderChannel.mediaVerify.setVisibility(View.VISIBLE);
					}else{
						viewHolderChannel.mediaVerify.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 13 ://media card
			// Media card header: the counts are shown as label, newline, number, and the language
			// chooses the UG or ZH status name and code.
			if(viewHolderMediaCard != null && catagory.getMediaCard() != null){
				MediaCard mediaCard = catagory.getMediaCard();
				String verifyStatusText;
				if(controller.isUyghurLanguage()){
					verifyStatusText = mediaCard.getVerifyStatusNameUG();
				}else{
					verifyStatusText = mediaCard.getVerifyStatusNameZH();
				}
				viewHolderMediaCard.articleNum.setText(new StringBuilder(parent.getContext().getString(R.string.media_card_article)).append("\n").append(mediaCard.getArticleNum()).toString());
				viewHolderMediaCard.followNum.setText(new StringBuilder(parent.getContext().getString(R.string.media_card_follow)).append("\n").append(mediaCard.getFollowNum()).toString());
				viewHolderMediaCard.viewsNum.setText(new StringBuilder(parent.getContext().getString(R.string.media_card_views)).append("\n").append(mediaCard.getHits()).toString());
				viewHolderMediaCard.mediaName.setText(mediaCard.getMediaName());
				if(mediaCard.getMediaSummary() != null){
					// Summaries longer than 180 characters are cut to 180 and get "..." appended,
					// so a 250-character summary is shown as 183 characters.
					viewHolderMediaCard.summaryText.setText(mediaCard.getMediaSummary().length() > 180 ? new StringBuilder(mediaCard.getMediaSummary().substring(0, 180)).append("...").toString() : mediaCard.getMediaSummary());
				}
				viewHolderMediaCard.verifyText.setText(verifyStatusText);
				int verifyStates;
				if(controller.isUyghurLanguage()){
					verifyStates = mediaCard.getVerifyStatusCodeUG();
				}else{
					verifyStates = mediaCard.getVerifyStatusCodeZH();
				}
				// Status codes 0, 1 and 2 pick the gray, full and half-gray verify icons. Any
				// other code leaves whatever image the view already had.
				switch (verifyStates) {
				case 0 :
					viewHolderMediaCard.verifyImage.setImageResource(R.drawable.media_verifyed_small_gray);
					break;
				case 1 :
					viewHolderMediaCard.verifyImage.setImageResource(R.drawable.media_verifyed_small);
					break;
				case 2 :
					viewHolderMediaCard.verifyImage.setImageResource(R.drawable.media_verifyed_small_half_gray);
					break;
				default :
					break;
				}
				final ImageView logo = viewHolderMediaCard.logo;
				final ImageView logoBack = viewHolderMediaCard.logoBackground;
				AQuery aqTop = new AQuery(convertView);
				// When a bitmap arrives, the logo is shown. The background gets
				// ViewUtils.boliImage(bm, context, 10) on SDK levels above 16 (17 and later), or a
				// plain media_gray fill below that. On failure the logo is hidden and the gray
				// fill is used.
				AjaxCallback<Bitmap> cb = new AjaxCallback<Bitmap>() {

					@Override
					public void callback(String url, Bitmap bm, AjaxStatus status) {
						if(bm != null){
							logo.setVisibility(View.VISIBLE);
							logo.setImageBitmap(bm);
							if(Build.VERSION.SDK_INT > 16){
								logoBack.setImageBitmap(ViewUtils.boliImage(bm, parent.getContext(), 10));	
							}else{
								logoBack.setImageResource(R.color.media_gray);
							}
						}else{
							logo.setVisibility(View.GONE);
							logoBack.setImageResource(R.color.media_gray);
						}
					}
				};
				// The expiry 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, so a cached logo up to
				// that age is reused instead of being fetched again.
				aqTop.ajax(mediaCard.getThumbnail(parent.getContext()), Bitmap.class, 1000 * 60 * 60 * 24, cb);
				// The adapter itself is the back button's click listener.
				viewHolderMediaCard.backBtn.setOnClickListener(this);
				if(viewHolderMediaCard.subscriptionButton != null){
					if(!mediaCard.isFollow()){
						viewHolderMediaCard.subscriptionButton.setText(parent.getContext().getString(R.string.subscription_button_text));
					}else{
						viewHolderMediaCard.subscriptionButton.setText(parent.getContext().getString(R.string.subscription_cancel_button_text));
					}
					viewHolderMediaCard.subscriptionButton.setOnClickListener(new SubscriptOperationButtonClickListener4MediaCard(catagoryFragment, viewHolderMediaCard, mediaCard));
				}
			}
		// Code 13 has no break and falls into default, which only breaks.
		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * The first call for a pager builds a TopViewAdapter on the fragment's child fragment manager
	 * and keeps as many offscreen pages as there are top articles (5 articles give a limit of 5).
	 * It also turns off boundary caching, attaches a TopViewIndicatorAdapter built on the
	 * indicator layout and the pager, and sets a 3000 ms interval. Later calls, once the pager has
	 * an adapter, refresh it and restart auto-scroll at 3000 ms.
	 */
	public void setupPager(final ViewHolderTopPager viewHolder) {
		if(viewHolder.viewPager.getAdapter() == null){
			// Stored in topViewAdapter, replacing any adapter made for an earlier header view.
			topViewAdapter = new TopViewAdapter(catagoryFragment.getChildFragmentManager(), catagory, viewHolder.viewPager );
			viewHolder.viewPager.setOffscreenPageLimit(catagory.getTopArticle().size());
			viewHolder.viewPager.setBoundaryCaching(false);
			viewHolder.viewPager.setAdapter(topViewAdapter);
			TopViewIndicatorAdapter indicatorAdapter = new TopViewIndicatorAdapter(viewHolder.indicator, viewHolder.viewPager);
			viewHolder.viewPager.getLoopViewPager().setIndicatorAdapter(indicatorAdapter);
			viewHolder.viewPager.setInterval(3000);
		}else{
			viewHolder.viewPager.getAdapter().notifyDataSetChanged();
			viewHolder.viewPager.startAutoScroll(3000);
		}
	}
	
	/**
	 * Makes two connectPlayer requests. The first installs a completion listener, and the second,
	 * only when the data connection check passes, starts the track. On completion, the playing
	 * button is deselected and the next article with a sound in the playing type is chained. When
	 * there is none, or its button was never bound, the player is released.
	 */
	private void startPlayAudio(final Article article ,final View v){
		MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {
			
			@Override
			public void connected(Output output) {
				output.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(controller.getPlayingBtn() != null){
							controller.getPlayingBtn().setSelected(false);
						}
						if(playingArticle != null && controller.getPlayingCatagoryType() != null){
							// indexOf returns -1 when playingArticle is not in that list, which
							// gives 0, and the next test treats 0 as nothing to chain.
							int secondPlayIndex = getArticleList(controller.getPlayingCatagoryType()).indexOf(playingArticle) + 1;
							if(secondPlayIndex != 0 && getArticleList(controller.getPlayingCatagoryType()) != null && secondPlayIndex < getArticleList(controller.getPlayingCatagoryType()).size()){
								// Example: for [A with sound, B without, C with sound] with A
								// finished, the index starts at 1, the loop below moves past B to
								// 2, and C plays. If A was the last item, the index equals the
								// size and the player is released.
								Article secondArticle = getArticleList(controller.getPlayingCatagoryType()).get(secondPlayIndex);
								// skip following articles without sound, staying inside the list
								while(secondArticle != null && secondArticle.getSound() == null
										&& secondPlayIndex + 1 < getArticleList(controller.getPlayingCatagoryType()).size()){
									secondArticle = getArticleList(controller.getPlayingCatagoryType()).get(++secondPlayIndex);
								}
								if(secondArticle != null && playViewMap != null && playViewMap.size() > 0 && playViewMap.get(secondArticle) != null && secondArticle.getSound() != null){
									// List positions are one ahead of article indexes because of
									// the header row. Article index 3 is highlighted only when
									// position 4 lies between the first and last visible
									// positions, and playback continues either way.
									if(catagoryFragment.getMainList().getFirstVisiblePosition() <= secondPlayIndex + 1 && secondPlayIndex + 1 <= catagoryFragment.getMainList().getLastVisiblePosition()){
										playViewMap.get(secondArticle).setSelected(true);
									}
									startPlayAudio(secondArticle, playViewMap.get(secondArticle));
								}else{
									// Releasing here ends the chain when the found article lacks a
									// sound or a bound button.
									MyApplication.getStaticInstance().player.releasePlayer();
									return;
								}
							}else{
								MyApplication.getStaticInstance().player.releasePlayer();
								return;
							}
						}
					}
				});
			}
		});
		// Without a connection, only the completion listener is installed and nothing plays.
		if(ApplicationUtils.checkDataConnectionState(catagoryFragment.getActivity(), false)){
			MyApplication.getStaticInstance().player.connectPlayer(new OutputCommand() {
				@Override
				public void connected(Output output) {
					// After play starts, the controller records the article, the button and the
					// current sub-type. The completion handler later reads that sub-type, so
					// chaining stays in the list that was playing even if currentType changes.
					Track track = new Track(article,catagoryFragment.getActivity());
					output.play(track, v);
					controller.setPlayingArticle(article);
					controller.setPlayingBtn(v);
					// playingArticle is the article the completion handler searches for to find
					// the next index.
					playingArticle = article;
					controller.setPlayingCatagoryType(getCurrentType());
					onStartPlay(article);
				}
			});
		} 
	}
	
	/**
	 * Sends requestSoundStatistics for the article on a new thread so the caller is not blocked.
	 * Nothing is sent when the controller has no data receiver.
	 */
	private void onStartPlay(final Article article){
		if(controller.getDataReciver() != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					controller.getDataReciver().requestSoundStatistics(article);
				}
			}).start();
		}
	}
	
	/**
	 * Tapping the button that is already the controller's playing button toggles it: if selected,
	 * the player is released and the button deselected; if unselected, it is selected and
	 * restarted. Tapping another button deselects and re-enables the old one, clears the radio
	 * flag and radio button selection, makes this button the playing one and starts its article.
	 * Without a data connection, a toast is shown and nothing changes.
	 */
	private void soundClick(final Article article, View v, Output output){
		if(ApplicationUtils.checkDataConnectionState(catagoryFragment.getActivity(), true)){
			if(controller.getPlayingBtn() != null){
				if(controller.getPlayingBtn() == v){
					if(v.isSelected()){
						// Stopping or restarting the same button returns early. This skips the
						// radio reset and re-recording below, which apply only when switching
						// buttons.
						MyApplication.getStaticInstance().player.releasePlayer();
						v.setSelected(false);
						return;
					}else{
						v.setSelected(true);
						startPlayAudio(article, v);
						return;
					}
				}else{
					controller.getPlayingBtn().setSelected(false);
					controller.getPlayingBtn().setEnabled(true);
					controller.setRadioPlaying(false);
				}
			}
			if(controller.getRadioButton() != null){
				if(controller.getRadioButton().isSelected()){
					controller.getRadioButton().setSelected(false);
				}
			}
			// The button is recorded before play starts, so a second tap on it is treated as a
			// toggle. startPlayAudio records it again once connected.
			controller.setPlayingBtn(v);
			v.setSelected(true);
			controller.setRadioPlaying(false);
			startPlayAudio(article, v);
		}else{
			UIHelper.showToast(catagoryFragment.getActivity(), R.string.network_error_on_play_service, Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * A button shows as playing only when the controller's playing article equals this article and
	 * its media player is playing. In that case the controller's playing button is moved to this
	 * view, so later taps compare against the button on screen. Otherwise the button is reset to
	 * unselected and enabled, clearing any state a recycled button carried from another row.
	 */
	private void reInitSoundBtn(Article article, View v){
		if(controller.getPlayingArticle() != null && controller.getPlayingArticle().equals(article) && controller.getMediaPlayer() != null && controller.getMediaPlayer().isPlaying()){
			v.setSelected(true);
			controller.setPlayingBtn(v);
		}else{
			v.setSelected(false);
			v.setEnabled(true);
		}
	}
	
	/**
	 * Views of the general row (code 2).
	 */
	private static class ViewHolderGeneral{
		public UTextView title;
		public UTextView subText;
		public ImageView thumbnail;
		public UTextView time;
	}
	
	/**
	 * Holds the root text view of a data title row (code 3).
	 */
	private static class ViewHolderDataTitle{
		public UTextView dataTitle;
	}
	
	/**
	 * Name, price and rate views of a data row (code 4).
	 */
	private static class ViewHolderDataChild{
		public UTextView name;
		public UTextView price;
		public UTextView rate;
	}
	
	/**
	 * Top image header views (code 1): the tab and quick-data containers, the big thumbnail, the
	 * title and the subtext.
	 */
	public static class ViewHolderTopImage{
		public UTextView name;
		public UTextView price;
		public UTextView rate;
		public LinearLayout tabsLayout;
		public LinearLayout dataLayout;
		public ImageView thumbnailBig;
		public UTextView titleTop;
		public UTextView subText;
	}
	
	/**
	 * Sound row views (code 7). openArea opens the article and soundBtn controls playback.
	 */
	private static class ViewHolderSound{
		public ImageButton soundBtn;
		public View openArea;
		public ImageView thumbnail;
		public UTextView title;
		public UTextView time;
	}
	
	/**
	 * Video row views (code 10). videoTime displays the article's getSize text.
	 */
	private static class ViewHolderVideo{
		public ImageView thumbnail;
		public TextView videoTime;
		public UTextView videoTitle;
	}
	
	/**
	 * Pager header views (code 0): the LoopViewPager, its indicator, and the tab and quick-data
	 * containers.
	 */
	private static class ViewHolderTopPager{
		public LoopViewPager viewPager;
		public LinearLayout indicator;
		public LinearLayout dataLayout;
		public LinearLayout tabsLayout;
	}
	
	/**
	 * Shared by the subtext row (code 8) and the subtext-and-sound row (code 9).
	 */
	private static class ViewHolderSubTextSound{
		public View openArea;
		public ImageView thumbnail;
		public ImageButton soundBtn;
		public UTextView title;
		public UTextView subText;
	}
	
	/**
	 * Advert row (code 11): a single image button that shows the image and takes the tap.
	 */
	private static class ViewHolderAdver{
		public ImageButton img;
	}
	
}
