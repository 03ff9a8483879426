/*
 * Shows one page of a picture viewer. getInstance stores a serializable PictureViewObject and a
 * position in the arguments, and onCreate reads them back. onCreateView loads the object's URL
 * into image_view through AQuery while progress_bar is shown. Clicking the page reports the
 * position to the host activity, which must implement OnPictureViewItemClickListener.
 */
package com.prilavik.fragment.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fenletro.platform.R;
import com.prilavik.bean.PictureViewObject;
import com.fenletro.platform.fragment.OnPictureViewItemClickListener;

public class PictureViewFragment extends Fragment implements View.OnClickListener{

	private static final String TAG_ARG = "tag_arg";
	private static final String TAG_POSITION = "tag_position";

	private PictureViewObject pictureViewObject;
	private View view;
	private int position;

	/**
	 * Values go into the arguments Bundle, which the framework keeps when it re-creates the
	 * fragment, rather than into fields.
	 */
	public static PictureViewFragment getInstance(
			PictureViewObject pictureViewObject, int position) {

		PictureViewFragment f = new PictureViewFragment();
		Bundle args = new Bundle();
		args.putSerializable(TAG_ARG, pictureViewObject);
		args.putInt(TAG_POSITION, position);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the object stays null and position stays 0, so no image loads and a
		// click reports 0.
		if (this.getArguments() != null) {
			this.pictureViewObject = (PictureViewObject) this.getArguments()
					.getSerializable(TAG_ARG);
			this.position = this.getArguments().getInt(TAG_POSITION);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.picture_view_pager_item, null);
		/**
		 * 根据url加载图片
		 */
		if (pictureViewObject != null) {

			// recycle(view) points AQuery at this page's view, so id() looks up views inside it.
			AQuery aq = new AQuery(getActivity()).recycle(view);
			BitmapAjaxCallback cb = new BitmapAjaxCallback();
			// Float.MAX_VALUE is AQuery's value for keeping the image's aspect ratio. The bitmap
			// is cached on disk only, not in memory.
			cb.url(pictureViewObject.getUrl()).ratio(Float.MAX_VALUE).memCache(false).fileCache(true).animation(-1);
			aq.id(R.id.image_view).progress(R.id.progress_bar).image(cb);
		}

		view.setOnClickListener(this);

		return view;
	}

	/**
	 * The cast throws ClassCastException if the host activity does not implement
	 * OnPictureViewItemClickListener.
	 */
	@Override
	public void onClick(View v) {
		((OnPictureViewItemClickListener)getActivity()).onItemClick(position);
	}
}
