/*
 * Hosts a PublishFragment for editing one Article. onCreate takes the article from the saved state
 * first, or else from the launching intent's extras. It passes the article to a new
 * PublishFragment as a serializable argument, sets the screen title from it and places the
 * fragment in the content frame. onSaveInstanceState writes the fragment and the article back, so
 * a recreated activity takes the same path.
 */
package com.fenletro.platform;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.prilavik.fragment.ui.PublishFragment;
import com.fenletro.platform.pojo.Article;
import com.prilavik.widget.CustomToast;

public class ArticleEditAct extends BaseActGeneral {
	
	
	
	/**
	 * 编辑文章成功
	 */
	public final static int RESULT_CODE_EDIT_SUCCESS = 101;
	
	private Fragment mContent;
	
	public final static String TAG_BUNDLE_ARTICLE_TITLE = "article_title";
	/**
	 * One key serves three places: the intent extras, the saved-state bundle and the fragment's
	 * arguments.
	 */
	public final static String TAG_BUNDLE                = "article";
	
	private Article article;
	
	private PublishFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.article_edit, null);
		setContentView(mainView);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable(TAG_BUNDLE) != null) {
				article = (Article)savedInstanceState.getSerializable(TAG_BUNDLE);
				fragment = PublishFragment.newInstance();

				Bundle bundle = new Bundle();
				bundle.putSerializable(TAG_BUNDLE, article);
				fragment.setArguments(bundle);
			}
			// The fragment the framework restored is removed, and a newly built instance then
			// replaces the frame under the same "mContent" tag.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			if (mContent != null) {
				getSupportFragmentManager().beginTransaction().remove(mContent).commit();
			}
			
		}else if (getIntent().getExtras() != null) {
			// When the extras lack this key, getSerializable yields null. The fragment is still
			// built, so it receives a null article argument.
			article = (Article)getIntent().getExtras().getSerializable(TAG_BUNDLE);
			fragment = PublishFragment.newInstance();

			Bundle bundle = new Bundle();
			bundle.putSerializable(TAG_BUNDLE, article);
			fragment.setArguments(bundle);
		}
		
		if (article != null) {
			 setTitle(article.getTitle());
		}
		
		// fragment stays null in two cases: saved state exists but holds no article, or the intent
		// has no extras. Either way a network-error toast is shown and the activity finishes.
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "mContent").commit();
			mContent = fragment;
		}else {
			CustomToast.makeText(this, getString(R.string.toast_text_network_error), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mContent != null) {
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		}
		
		if (article != null) {
			outState.putSerializable(TAG_BUNDLE, article);
		}
	}
	

}
