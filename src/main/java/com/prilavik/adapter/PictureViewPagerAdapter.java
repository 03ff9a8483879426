/*
 * Gives a ViewPager one PictureViewFragment per picture object through FragmentPagerAdapter,
 * passing each object with its position, and uses each object's text as the page title.
 * setPrimaryItem and instantiateItem only pass the call to the superclass.
 */
package com.prilavik.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.prilavik.bean.PictureViewObject;
import com.prilavik.fragment.ui.PictureViewFragment;

import java.util.ArrayList;

public class PictureViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<PictureViewObject> pictureViewObjects;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public PictureViewPagerAdapter(FragmentManager fm, ArrayList<PictureViewObject> pictureViewObjects) {
        super(fm);
        this.pictureViewObjects = pictureViewObjects;
    }

    @Override
    public int getCount() {
        return (pictureViewObjects != null) ? pictureViewObjects.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list gives a count of 0, so the pager asks for no items; the guard then
        // returns null rather than indexing.
        return ((pictureViewObjects != null) && (!pictureViewObjects.isEmpty()))
                ? PictureViewFragment.getInstance(pictureViewObjects.get(position), position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title falls back to an empty string when the list is null, the position is past its
        // end, or the item's text is null.
        return ((pictureViewObjects != null) && (position < pictureViewObjects.size())
                && (pictureViewObjects.get(position).getText() != null)) ? pictureViewObjects.get(position).getText() : "";
    }
}
