package com.fenletro.platform.adapter;

import android.support.v4.app.FragmentManager;

import com.prilavik.adapter.PictureViewPagerAdapter;
import com.prilavik.bean.PictureViewObject;

import java.util.ArrayList;

/**
 * The older version's name for PictureViewPagerAdapter: one PictureViewFragment a picture.
 */
public class PictuceViewPagerAdapter extends PictureViewPagerAdapter {

	public PictuceViewPagerAdapter(FragmentManager fm, ArrayList<PictureViewObject> pictures) {
		super(fm, pictures);
	}
}
