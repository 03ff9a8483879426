/*
 * Attaches HomeFragment's six view fields to views found by id in the given source. ButterKnife's
 * findRequiredView throws when a view is missing, naming the field in its message. castView turns
 * each view into the field's declared type. unbind sets the same six fields back to null.
 */
package com.prilavik.fragment.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.prilavik.widget.DragSortCategoryView;
import com.prilavik.widget.SlidingTabLayout;
import com.fenletro.platform.R;

public class HomeFragment$$ViewBinder<T extends com.prilavik.fragment.ui.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slidingTabs, "field 'slidingTabs'");
    target.slidingTabs = finder.castView(view, R.id.slidingTabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.SlidingTabLayoutParent, "field 'slidingTabLayoutParent'");
    // The field is a plain View, so it is assigned without a cast.
    target.slidingTabLayoutParent = view;
    view = finder.findRequiredView(source, R.id.SlidingTabButton, "field 'slidingTabButton'");
    target.slidingTabButton = finder.castView(view, R.id.SlidingTabButton, "field 'slidingTabButton'");
    view = finder.findRequiredView(source, R.id.DragCategoryView, "field 'dragSortCategoryView'");
    target.dragSortCategoryView = finder.castView(view, R.id.DragCategoryView, "field 'dragSortCategoryView'");
    view = finder.findRequiredView(source, R.id.CategoryGridView, "field 'dragGridView'");
    target.dragGridView = finder.castView(view, R.id.CategoryGridView, "field 'dragGridView'");
  }

  /**
   * After this runs, the fragment no longer refers to any of its bound views.
   */
  @Override public void unbind(T target) {
    target.slidingTabs = null;
    target.viewPager = null;
    target.slidingTabLayoutParent = null;
    target.slidingTabButton = null;
    target.dragSortCategoryView = null;
    target.dragGridView = null;
  }
}
