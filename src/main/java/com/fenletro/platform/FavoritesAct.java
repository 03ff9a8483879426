/*
 * Lists the user's favorite articles from the local database and keeps a batch-delete button
 * visible only while that list has entries. onCreate builds the DbService and calls setValues,
 * which loads the list, attaches a FavoritesListAdapter and posts a show or hide message to the
 * handler. notifyAdapter repeats that visibility check and then refreshes the adapter, so callers
 * that change the favorites should call it afterwards.
 */
package com.fenletro.platform;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.fenletro.platform.adapter.FavoritesListAdapter;
import com.fenletro.platform.db.DbService;
import com.fenletro.platform.pojo.Article;
import com.prilavik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAct extends BaseActGeneral {

	private ListView listView;
	private FavoritesListAdapter adapter;
	private List<Article> articleList;
	private DbService dbService;
	private ImageButton delBatch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView = getLayoutInflater().inflate(R.layout.my_favorite, null);
		setContentView(mainView);
		setNeedBackGesture(true);
		listView = (ListView) mainView.findViewById(android.R.id.list);
		delBatch = (ImageButton) mainView.findViewById(R.id.del_batch);
		setTitle(getString(R.string.tab_favorites));
		dbService = new DbService(this);
		articleList = new ArrayList<Article>();
		// bind data to adapter
		setValues();
	}

	/**
	 * Exposes the batch-delete button to other code that holds this activity.
	 */
	public ImageButton getDelBatch() {
		return delBatch;
	}

	private void setValues() {
		// A null result skips both the adapter setup and the button toggle, which leaves the list
		// view without an adapter.
		articleList = dbService.getScrollData4Favorite();
		if (articleList != null) {
			adapter = new FavoritesListAdapter(this);
			adapter.setArticleList(articleList);
			adapter.setParentAct(this);
			adapter.setOperationType(0);
			listView.setAdapter(adapter);
		}

		if (articleList != null) {
			if (articleList.size() <= 0) {
				UIHelper.showToast(this, R.string.toast_message_favorites_no_data, Toast.LENGTH_SHORT);
				handler.sendEmptyMessage(HIDE_DEL_BATCH);
			} else {
				handler.sendEmptyMessage(SHOW_DEL_BATCH);
			}

		}

	}

	/**
	 * These are octal literals: 07 is 7 and 010 is 8, so the two message codes stay distinct.
	 */
	private static final int SHOW_DEL_BATCH = 07;
	private static final int HIDE_DEL_BATCH = 010;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DEL_BATCH:
				// Visibility changes only when it differs from the current shown state, and the
				// button's selected state is reset each time it is shown or hidden.
				if (delBatch != null && !delBatch.isShown()) {
					delBatch.setSelected(false);
					delBatch.setVisibility(View.VISIBLE);
				}
				break;
			case HIDE_DEL_BATCH:
				if (delBatch != null && delBatch.isShown()) {
					delBatch.setSelected(false);
					delBatch.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	public void notifyAdapter() {
		if (articleList != null) {

			if (articleList.size() == 0) {
				UIHelper.showToast(this, R.string.toast_message_favorites_no_data, Toast.LENGTH_SHORT);
				handler.sendEmptyMessage(HIDE_DEL_BATCH);
			} else {
				handler.sendEmptyMessage(SHOW_DEL_BATCH);
			}
		}
		// Posting through a new Handler queues the refresh on the current thread's looper, so
		// notifyDataSetChanged runs after the current message finishes rather than inline.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// Call update UI code here.
				adapter.notifyDataSetChanged();
			}
		});

	}
}
