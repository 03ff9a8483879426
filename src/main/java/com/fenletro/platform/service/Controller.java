/*
 * Holds app-wide shared state behind one lazily created instance that getController returns. The
 * first call runs the constructor, which builds the data receiver, a Constants object and an empty
 * category map, then loads the assets config file into AppConfig. Each later call only swaps in
 * the caller's context. Most members are plain holders for UI objects, playback state, user state
 * and category data. A 60-second countdown drives the verification-code button, and reset drops
 * the instance so the next getController builds a fresh one.
 */
package com.fenletro.platform.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;

import com.fenletro.platform.ArticleViewAct;
import com.fenletro.platform.BaseAct;
import com.prilavik.activity.basic.MyApplication;
import com.fenletro.platform.R;
import com.fenletro.platform.adapter.CatagoryPagerAdapter;
import com.fenletro.platform.adapter.MainListAdapter4Catagory;
import com.fenletro.platform.fragment.MainFragment;
import com.fenletro.platform.net.Constants;
import com.fenletro.platform.net.GeneralDataReciver;
import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.pojo.Catagory;
import com.fenletro.platform.pojo.CatagoryParent;
import com.fenletro.general.download.bean.ClientEntity;
import com.fenletro.platform.pojo.Data;
import com.fenletro.platform.pojo.DataInfo;
import com.fenletro.general.download.bean.DownloadItem;
import com.prilavik.bean.User;
import com.fenletro.platform.utils.ApplicationUtils;
import com.prilavik.utils.UIHelper;
import com.fenletro.platform.widget.CustomTabPageIndicator4Tab;
import com.fenletro.platform.widget.UButton;
import com.prilavik.basic.AppConfig;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Controller implements Serializable {
	
	/**
	 * Values for userState, which starts at USER_STATE_NONE until a caller sets another.
	 */
	public static final int USER_STATE_NONE = 0;
	public static final int USER_STATE_LOGOUT = 1;
	
	private static final long serialVersionUID = -7929150545659634117L;

	private ArrayList<CatagoryParent> catagoryListParent;
	private ArrayList<Catagory> catagoryListChildren;
	
	private MediaPlayer mediaPlayer;
	private boolean isAudioPausedByUser = false;
	private boolean isOnCallStateRinging = false;
	
	private ArticleViewAct articleViewAct;
	private BaseAct baseAct;
	private Context currentAct;
	private AppConfig context;
	private Catagory playingCatagoryType;
	private Article playingArticle;
	private MainListAdapter4Catagory currentPlayingAdapter;
	private View playingBtn;
	private ArrayList<View> playingBtns;
	private List<Data> dataList;
	private CatagoryPagerAdapter catagoryPagerAdapter;
	private MainFragment mainFragment;
	private DataInfo dataInfo;
	private Article lastSharedArticle;
	private Constants constants;
	private DownloadItem clientDownloadingItem;
	private CustomTabPageIndicator4Tab indicatorTab;
	private View radioButton;
	/**
	 * Created as an empty HashMap in the constructor, so it is non-null unless a caller passes
	 * null to the setter.
	 */
	private Map<Integer,Integer> catagoryIdIndexMap;
	private String wapBaseUrl;
	private ArrayList<Article> radioList;
	private Article playingRadioListItem;
	private Article lastViewsArticle;
	private boolean isAudioDucked;
	
	/**
	 * The button that TimeCount updates; while it is null, ticks and finish do nothing.
	 */
	private UButton getVerfyCodeBtn;
	
	public UButton getVerfyCodeBtn() {
		return getVerfyCodeBtn;
	}
	
	public void setVerfyCodeBtn(UButton getVerfyCodeBtn) {
		this.getVerfyCodeBtn = getVerfyCodeBtn;
	}
	
//	获取验证码倒计时定义对象
	private TimeCount timeCount = new TimeCount(60000, 1000);
	
	/**
	 * Returns the one countdown built with this instance: 60000 ms total with a tick every 1000
	 * ms. A caller's start() therefore counts down about sixty seconds.
	 */
	public TimeCount getTimeCount() {
		return timeCount;
	}
	
	/**
	 * 获取验证码倒计时对象定义
	 */
	public class TimeCount extends CountDownTimer{

		/**
		 * Both values are in milliseconds and are passed straight to CountDownTimer, which calls
		 * onTick every countDownInterval and onFinish once at the end.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the button only if a tick disabled it, then restores the plain label.
			// Reading the label needs currentAct to be non-null.
			if(getVerfyCodeBtn != null){
				if(!getVerfyCodeBtn.isEnabled()){
					getVerfyCodeBtn.setEnabled(true);
					getVerfyCodeBtn.setClickable(true);
				}
				getVerfyCodeBtn.setText(currentAct.getString(R.string.register_verify_code_button_text));
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if(getVerfyCodeBtn != null){
				// The first tick disables the button, so no new code can be requested until
				// onFinish. The label gets the whole seconds left by integer division; for
				// example, 12345 ms shows as "label (12)".
				if(getVerfyCodeBtn.isEnabled()){
					getVerfyCodeBtn.setEnabled(false);
					getVerfyCodeBtn.setClickable(false);
				}
				getVerfyCodeBtn.setText(currentAct.getString(R.string.register_verify_code_button_text)+"" +
						" ("+millisUntilFinished /1000+")");
			}
		}
		
	}
	
	public void setUserState(int userState) {
		this.userState = userState;
	}
	public int getUserState() {
		return userState;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user,Context mContext) {
		 
		this.user = user;
	}
	private User user;
	/**
	 * Public and also reachable through the getter and setter. It starts as USER_STATE_NONE.
	 */
	public int userState = USER_STATE_NONE;
	
	public boolean isOnCallStateRinging() {
		return isOnCallStateRinging;
	}
	public void setOnCallStateRinging(boolean isOnCallStateRinging) {
		this.isOnCallStateRinging = isOnCallStateRinging;
	}
	public boolean isAudioPausedByUser() {
		return isAudioPausedByUser;
	}
	public void setAudioPausedByUser(boolean isAudioPaused) {
		this.isAudioPausedByUser = isAudioPaused;
	}
	
	public boolean isAudioDucked() {
		return isAudioDucked;
	}
	public void setAudioDucked(boolean isAudioDucked) {
		this.isAudioDucked = isAudioDucked;
	}
	
	private boolean isRadioPlaying = false;
	
	public boolean isRadioPlaying() {
		return isRadioPlaying;
	}
	public void setRadioPlaying(boolean isRadioPlaying) {
		this.isRadioPlaying = isRadioPlaying;
	}
	public CustomTabPageIndicator4Tab getIndicatorTab() {
		return indicatorTab;
	}
	public void setIndicatorTab(CustomTabPageIndicator4Tab indicatorTab) {
		this.indicatorTab = indicatorTab;
	}
	public ArticleViewAct getArticleViewAct() {
		return articleViewAct;
	}
	public void setArticleViewAct(ArticleViewAct articleViewAct) {
		this.articleViewAct = articleViewAct;
	}
	public View getRadioButton() {
		return radioButton;
	}
	public void setRadioButton(View radioButton) {
		this.radioButton = radioButton;
	}
	public Map<Integer, Integer> getCatagoryIdIndexMap() {
		return catagoryIdIndexMap;
	}
	public void setCatagoryIdIndexMap(Map<Integer, Integer> catagoryIdIndexMap) {
		this.catagoryIdIndexMap = catagoryIdIndexMap;
	}
	
	
	public String getWapBaseUrl() {
		return wapBaseUrl;
	}
	
	public void setWapBaseUrl(String wapBaseUrl) {
		this.wapBaseUrl = wapBaseUrl;
	}
	
	public ArrayList<Article> getRadioList() {
		return radioList;
	}
	
	public void setRadioList(ArrayList<Article> radioList) {
		this.radioList = radioList;
	}
	
	public Article getPlayingRadioListItem() {
		return playingRadioListItem;
	}
	
	public void setPlayingRadioListItem(Article playingRadioListItem) {
		this.playingRadioListItem = playingRadioListItem;
	}
	////if language is Uyghur , set it to true. defaultly it is set to true.
	private boolean isUyghurLanguage = true;
	public boolean isUyghurLanguage() {
		return isUyghurLanguage;
	}
	public void setUyghurLanguage(boolean isUyghurLanguage) {
		this.isUyghurLanguage = isUyghurLanguage;
	}
	
	////if the current state is checking login state.
	private boolean checkLoginState = false;
	public boolean isCheckLoginState() {
		return checkLoginState;
	}
	public void setCheckLoginState(boolean checkLoginState) {
		this.checkLoginState = checkLoginState;
	}
	private Integer lastSharedType;
	
	public Integer getLastSharedType() {
		return lastSharedType;
	}
	public void setLastSharedType(Integer lastSharedType) {
		this.lastSharedType = lastSharedType;
	}
	
	public Article getLastSharedArticle() {
		return lastSharedArticle;
	}
	public void setLastSharedArticle(Article lastSharedArticle) {
		this.lastSharedArticle = lastSharedArticle;
	}
	
	public DownloadItem getClientDownloadingItem() {
		return clientDownloadingItem;
	}
	public void setClientDownloadingItem(DownloadItem clientDownloadingItem) {
		this.clientDownloadingItem = clientDownloadingItem;
	}
	public MainFragment getMainFragment() {
		return mainFragment;
	}
	public void setMainFragment(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	public BaseAct getBaseAct() {
		return baseAct;
	}
	public void setBaseAct(BaseAct baseAct) {
		this.baseAct = baseAct;
	}
	/**
	 * The single shared instance. getController creates it on first use, and reset sets it back to
	 * null.
	 */
	private static Controller controller = null;
	/**
	 * Static, so it is shared across instances. Each constructor replaces it, and getDataReciver
	 * recreates it if it is null.
	 */
	private static GeneralDataReciver dataReciver;
	/**
	 * The receiver is built with this instance before the config is loaded. createContext runs
	 * last and puts the asset properties into AppConfig.
	 */
	public Controller(Context act) {
		this.currentAct = act;
		dataReciver = new GeneralDataReciver(act, this);
		constants = new Constants();
		catagoryIdIndexMap = new HashMap<Integer, Integer>(); 
		createContext(act);
	}
	
	public Article getLastViewsArticle() {
		return lastViewsArticle;
	}
	public void setLastViewsArticle(Article lastViewsArticle) {
		this.lastViewsArticle = lastViewsArticle;
	}

	public ArrayList<Catagory> getCatagoryListChildren() {
		return catagoryListChildren;
	}
	public void setCatagoryListChildren(ArrayList<Catagory> catagoryListChildren) {
		this.catagoryListChildren = catagoryListChildren;
	}
	/**
	 * Reads the properties from the application's static instance each time rather than keeping a
	 * copy here.
	 */
	public Properties getUserProperties() {
		return MyApplication.getStaticInstance().getProperties();
	}
	public Constants getConstants() {
		return constants;
	}
	
	public ArrayList<CatagoryParent> getCatagoryListParent() {
		return catagoryListParent;
	}
	
	public void setCatagoryListParent(ArrayList<CatagoryParent> catagoryList) {
		this.catagoryListParent = catagoryList;
	}
	
	public CatagoryPagerAdapter getCatagoryPagerAdapter() {
		return catagoryPagerAdapter;
	}

	public void setCatagoryPagerAdapter(CatagoryPagerAdapter catagoryPagerAdapter) {
		this.catagoryPagerAdapter = catagoryPagerAdapter;
	}

	/**
	 * 读取配置api 文件
	 */
	private Properties getConfigProperties(Context context) {
		// If the asset cannot be opened or parsed, the exception is printed and this possibly
		// empty Properties is still returned, so callers never get null.
		Properties pro = new Properties();
		InputStream is = null;
		try {
			is = context.getAssets().open("config/client_config.properties");
			pro.load(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream in finally whether or not the load succeeded. A failure to close
			// is only printed.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return pro;
	}
	
	public Context getCurrentAct(){
		// Falls back to baseAct when no current context is set, and returns null if both are null.
		return currentAct != null?currentAct:(baseAct!=null?baseAct:null);
	}
	
	public void setCurrentAct(Context act){
		this.currentAct = act;
	}
	
	
	private void createContext(Context mContext) {
		// Gets the AppConfig for the given context and then attaches the properties loaded from
		// config/client_config.properties.
		context = AppConfig.getAppConfig(mContext);
		context.setConfigProperties(getConfigProperties(mContext));
	}
	
	public AppConfig getContext(){
		return context;
	}
	
	public GeneralDataReciver getDataReciver() {
		// Recreates the shared receiver with the current context when the static field is null.
		if(dataReciver == null){
			dataReciver = new GeneralDataReciver(currentAct, this);
		}
		return dataReciver;
	}
	/**
	 * Synchronized so concurrent first calls build only one instance. On later calls the passed
	 * context replaces currentAct, so string lookups, toasts and downloads use the most recent
	 * caller's context.
	 */
	public static synchronized Controller getController(Context context) {
		if (controller == null) {
			controller = new Controller(context);
		}else{
			controller.setCurrentAct(context);
		}
		return controller;
	}
	
	/**
	 * add to download from upgrade
	 */
	public void addToDownloadfromUpgrade(ClientEntity app){
		// A null entity is ignored; nothing is downloaded and no toast is shown.
		if(app != null){
			download(app);
		}
	}
	private void download(ClientEntity app){
		// When the card check passes, a DownloadItem is created and started, then kept as the
		// client download. Otherwise a no-SD-card toast is shown with duration 0.
		if(ApplicationUtils.checkCardState()){
			DownloadItem item = new DownloadItem(controller.getCurrentAct(), app);
			item.startDownload();
			this.setClientDownloadingItem(item);
		}else{
			UIHelper.showToast(this.getCurrentAct(), R.string.toast_message_no_sd_card, 0);
		}
	}
	public DataInfo getDataInfo() {
		return dataInfo;
	}
	public void setDataInfo(DataInfo dataInfo) {
		this.dataInfo = dataInfo;
	}
	public List<Data> getDataList() {
		return dataList;
	}
	public void setDataList(List<Data> dataList) {
		this.dataList = dataList;
	}
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}
	public MainListAdapter4Catagory getCurrentPlayingAdapter() {
		return currentPlayingAdapter;
	}
	public void setCurrentPlayingAdapter(MainListAdapter4Catagory adapter) {
		this.currentPlayingAdapter = adapter;
	}
	public void setPlayingBtn(View playingBtn) {
		this.playingBtn = playingBtn;
	}
	
	public Catagory getPlayingCatagoryType() {
		return playingCatagoryType;
	}
	public void setPlayingCatagoryType(Catagory playingCatagoryType) {
		this.playingCatagoryType = playingCatagoryType;
	}
	public Article getPlayingArticle() {
		return playingArticle;
	}
	public void setPlayingArticle(Article playingArticle) {
		this.playingArticle = playingArticle;
	}
	public ArrayList<View> getPlayingBtns() {
		return playingBtns;
	}
	public void setPlayingBtns(ArrayList<View> playingBtns) {
		this.playingBtns = playingBtns;
	}
	public View getPlayingBtn() {
		return playingBtn;
	}
	/**
	 * reset all the attributes
	 */
	public void reset(){
		// Clears only these references and the static instance. Other fields, such as user, radio
		// list, categories and the countdown, stay on this object, but the next getController
		// builds a new instance without them.
		setArticleViewAct(null);
		setBaseAct(null);
		setCatagoryPagerAdapter(null);
		setClientDownloadingItem(null);
		setCurrentPlayingAdapter(null);
		setDataList(null);
		setLastSharedArticle(null);
		setMainFragment(null);
		setMediaPlayer(null);
		controller = null;
	}
}
