/*
 * Wires click handling for the news page's comment bar after the parent binder has done its own
 * binding. Each of the four buttons is looked up as optional, so a layout lacking one is skipped
 * instead of failing. When a button is present it gets a debouncing listener that forwards the
 * clicked view to target.onClick, where the view id picks the action. unbind only defers to the
 * parent, since nothing is stored on the target here.
 */
package com.prilavik.activity.basic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenletro.platform.R;

// Generated code from Butter Knife. Do not modify!
public class NewsActivityBase$$ViewBinder<T extends com.prilavik.activity.basic.NewsActivityBase> extends com.prilavik.activity.basic.GeneralActivityBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // The null default makes a missing id yield null instead of throwing, and the null check below
    // relies on that.
    view = finder.findOptionalView(source, R.id.CommentBarButtonComment, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.CommentBarButtonCollection, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.CommentBarButtonShare, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.CommentBarButtonWrite, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
