/*
 * Shows the article list of one channel, which is carried as an Article. The channel comes from
 * the saved state, else from the launching intent's extras. For an already running activity it
 * comes from onNewIntent instead. Each time, a CatagoryFragment built from the channel replaces
 * the content frame through initFragment. onSaveInstanceState stores the channel so recreation
 * repeats the same path. mContent is set only from the restored state.
 */
package com.fenletro.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.fenletro.platform.fragment.CatagoryFragment;
import com.fenletro.platform.pojo.Article;
import com.prilavik.widget.CustomToast;

/**
 * 分类主视图页面
 */
public class ArticleListAct extends BaseActGeneral {
	
	
	
	/**
	 * Key for the channel in both the intent extras and the saved-state bundle.
	 */
	public final static String TAG_BUNDLE = "channel";
	
	private Fragment mContent;
	
	private Article channel;
 	
	private CatagoryFragment catagoryFragment;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.article_list_frame, null);
		setContentView(mainView);
		
		
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable(TAG_BUNDLE) != null) {
				channel = (Article)savedInstanceState.getSerializable(TAG_BUNDLE);
				catagoryFragment = CatagoryFragment.channelListInstance(channel);
			}
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			if (mContent != null) {
				// The restored fragment is removed before initFragment puts a freshly built
				// CatagoryFragment in the frame.
				getSupportFragmentManager().beginTransaction().remove(mContent).commit();
			}
			
		}else if (getIntent().getExtras() != null) {
			channel = (Article)getIntent().getExtras().getSerializable(TAG_BUNDLE);
			catagoryFragment = CatagoryFragment.channelListInstance(channel);
		}
		
		initFragment();

	}
	
	/**
	 * 初始化Fragment
	 */
	private void initFragment(){
		
		// catagoryFragment is null only when saved state exists without a channel, or the intent
		// had no extras. That case shows a network-error toast and closes the screen.
		if (catagoryFragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, catagoryFragment, "mContent").commit();
		}else {
			CustomToast.makeText(this, getString(R.string.toast_text_network_error), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getExtras() != null) {
			// A new intent rebuilds the list for its channel and replaces the fragment currently
			// shown. An intent without extras leaves the screen as it is.
			channel = (Article)intent.getExtras().getSerializable(TAG_BUNDLE);
			catagoryFragment = CatagoryFragment.channelListInstance(channel);
			
			initFragment();
			
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mContent != null) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
		
		if (channel != null) {
			outState.putSerializable(TAG_BUNDLE, channel);
		}
	}
	
	@Override
	public void finish() {
		
		// The transition is overridden right after super.finish so it applies to this exit. The
		// pair is chosen by controller.isUyghurLanguage, which relies on BaseActGeneral.onCreate
		// having set controller.
		super.finish();
		if (controller.isUyghurLanguage()) {
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}else {
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

}
