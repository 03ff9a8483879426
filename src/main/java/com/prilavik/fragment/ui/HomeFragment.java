/*
 * Home screen with a ViewPager holding one HomeRefreshListFragment per category, tabs above it,
 * and a drag-sort grid for reordering categories. The category list comes from MyApplication, and
 * the same list instance is passed to both the pager adapter and the DragAdapter. Pages run in
 * reverse of grid order, and the pager starts on its last page. The tab button toggles the grid.
 * Closing it with a changed order rewrites the shared list reversed and rebuilds every page.
 * Opening it first brings back a hidden toolbar.
 */
package com.prilavik.fragment.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.Bind;

import com.prilavik.activity.basic.MyApplication;
import com.prilavik.activity.ui.MainActivity;
import com.prilavik.adapter.DragAdapter;
import com.prilavik.bean.Category;
import com.prilavik.fragment.basic.BaseFragment;
import com.prilavik.fragment.basic.BaseRefreshListFragment;
import com.prilavik.widget.DragSortCategoryView;
import com.prilavik.widget.SlidingTabLayout;
import com.fenletro.platform.R;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {


    private FloatingActionButton listTopFab;
    private MyViewPagerAdapter mViewPagerAdapter;
    private ArrayList<Category> categoryArrayList;

    private MainActivity mainActivity;
    /**
     * Set to the last page index in onActivityCreated and not updated on page changes.
     */
    int mCurrentPosition = 0 ;

    @Bind(R.id.SlidingTabLayoutParent)
    protected View slidingTabLayoutParent;

    public View getSlidingTabLayoutParent() {
        return slidingTabLayoutParent;
    }
    @Bind(R.id.SlidingTabButton) protected ImageButton slidingTabButton;

    @Bind(R.id.DragCategoryView) protected DragSortCategoryView dragSortCategoryView;
    @Bind(R.id.CategoryGridView)protected GridView dragGridView;
    @Bind(R.id.pager) protected ViewPager viewPager;
    @Bind (R.id.slidingTabs) protected SlidingTabLayout slidingTabs;
    private DragAdapter dragGridAdapter;


    public static BaseFragment newInstance() {
        HomeFragment frag = new HomeFragment();

        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read again on each view creation; the adapters built below keep the list they received
        // first.
        categoryArrayList = MyApplication.getInstance().getCategoryArrayList();

        // The adapters are created once per fragment instance; the views are wired on every view creation.
        if (mViewPagerAdapter == null) {
            mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), categoryArrayList);
            dragGridAdapter = new DragAdapter(getActivity(), categoryArrayList);
        }
        viewPager.setAdapter(mViewPagerAdapter);
        slidingTabs.setCustomTabView(R.layout.main_tabs_item, android.R.id.text1);
        Resources res = getResources();
        slidingTabs.setSelectedIndicatorColors(res.getColor(R.color.tab_selected_strip));
        // Tabs share the width evenly only when there are four or fewer categories.
        slidingTabs.setDistributeEvenly(isDistributeEvenly());
        slidingTabs.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        slidingTabButton.setOnClickListener(this);
        dragGridView.setAdapter(dragGridAdapter);
        dragGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (viewPager != null) {
            // Closes the grid as its button does, applying a new order first.
            onClick(slidingTabButton);
            // Grid position i maps to page size-1-i. With 5 categories, grid item 0 opens page 4.
            viewPager.setCurrentItem(categoryArrayList.size() - 1 - i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // categoryArrayList was set in onViewCreated, which runs before this; the pager opens on
        // the last page, matching grid item 0.
        mCurrentPosition = categoryArrayList.size() - 1;
        viewPager.setCurrentItem(mCurrentPosition);

    }
    protected boolean isDistributeEvenly() {
        return categoryArrayList.size() <= 4;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change brings the toolbar back.
        mainActivity.showToolbar();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * getCount and getPageTitle read the list passed in, while getItem reads the outer
     * categoryArrayList; the constructor call above passes the same instance to both.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<Category> list;
        /**
         * Page fragments by position, so getCurrentFragment can reach them. Entries are added in
         * instantiateItem, for restored pages too, and dropped in destroyItem.
         */
        private SparseArray<HomeRefreshListFragment> fragmentMap;

        public MyViewPagerAdapter(FragmentManager fm, ArrayList<Category> listFrom) {
            super(fm);
            list = listFrom;
            fragmentMap = new SparseArray<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Pages get false for half padding, so each one pads its top by the full top bar
            // height.
            return HomeRefreshListFragment.newInstance(categoryArrayList.get(position), false);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragmentMap.put(position, (HomeRefreshListFragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getName();
        }

        /**
         * Returns null when no page is instantiated at that position.
         */
        public Fragment getItemAt(int currentItem) {
            return fragmentMap != null && fragmentMap.get(currentItem) != null ? fragmentMap.get(currentItem) : null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (fragmentMap != null && fragmentMap.get(position) != null) {
                fragmentMap.remove(position);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // forces pages to be recreated after the category order changes
            return POSITION_NONE;

        }
    }

    public SlidingTabLayout getSlidingTabs() {
        return slidingTabs;
    }

    public FloatingActionButton getListTopFab() {
        return listTopFab;
    }


    /**
     * Returns null before the current page exists; the cast holds because every page this adapter
     * creates is a HomeRefreshListFragment.
     */
    public BaseRefreshListFragment getCurrentFragment() {
        return (BaseRefreshListFragment) mViewPagerAdapter.getItemAt(viewPager.getCurrentItem());
    }


    @Override
    public void onClick(View v) {
        // The button's selected state chooses the direction: when selected, the grid closes, and
        // otherwise it opens.
        if (v.isSelected()) {
            if (dragGridAdapter.isListChanged()) {
                categoryArrayList.clear();

                // Copies the grid back in reverse, so grid [A, B, C] becomes pages [C, B, A].
                for (int i = 0; i < dragGridAdapter.getChannelList().size(); i++) {
                    int newPosition = dragGridAdapter.getChannelList().size() - 1 - i;
                    categoryArrayList.add(dragGridAdapter.getChannelList().get(newPosition));
                }

                // With getItemPosition returning POSITION_NONE, this rebuilds every page in the
                // new order, and setViewPager sets the tabs up again from the reordered pages.
                mViewPagerAdapter.notifyDataSetChanged();
                slidingTabs.setViewPager(viewPager);
            }

            dragSortCategoryView.hide();
        } else {
            // If the toolbar is hidden, the tap only shows it again and the grid stays closed.
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (!mainActivity.isToolbarShown()) {
                    mainActivity.toggleToolbarShown(true, true, true);
                    return;
                }
            }

            dragSortCategoryView.show();
        }


    }


}
