/*
 * Butter Knife binder that fills CommentSendActivity's view fields after the base class binder
 * runs. It routes clicks on the submit button and the dimmed background to the activity's onClick,
 * and clears the fields on unbind.
 */
package com.prilavik.activity.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilavik.activity.basic.GeneralActivityBase$$ViewBinder;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

// Generated code from Butter Knife. Do not modify!
public class CommentSendActivity$$ViewBinder<T extends CommentSendActivity> extends GeneralActivityBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the layout lacks this id, so removing the view from the layout
    // fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.comment, "field 'content'");
    target.content = (UEditText) finder.castView(view, R.id.comment, "field 'content'");
    view = finder.findRequiredView(source, R.id.ButtonSubmit, "field 'buttonSubmit' and method 'onClick'");
    target.buttonSubmit = (UButton) finder.castView(view, R.id.ButtonSubmit, "field 'buttonSubmit'");
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.CommentTo, "field 'commentTo'");
    target.commentTo = (UTextView) finder.castView(view, R.id.CommentTo, "field 'commentTo'");
    // The background view is bound only for its click listener, so no field on the activity
    // receives it.
    view = finder.findRequiredView(source, R.id.BackgroundDim, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the three fields are cleared. The click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.content = null;
    target.buttonSubmit = null;
    target.commentTo = null;
  }
}
