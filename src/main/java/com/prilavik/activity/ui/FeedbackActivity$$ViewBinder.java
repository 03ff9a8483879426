/*
 * Binds FeedbackActivity's views after the base binder has run. It stores the two required edit
 * fields on the target and sends taps on the back and submit buttons to the target's onClick
 * through debouncing listeners.
 */
package com.prilavik.activity.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilavik.activity.basic.GeneralActivityBase$$ViewBinder;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;

public class FeedbackActivity$$ViewBinder<T extends com.prilavik.activity.ui.FeedbackActivity> extends GeneralActivityBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds first, so inherited fields are set before this class adds its own.
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so a
    // layout missing either field cannot bind.
    view = finder.findRequiredView(source, R.id.contact, "field 'contact'");
    target.contact = finder.castView(view, R.id.contact, "field 'contact'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.ButtonBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.ButtonSubmit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Only the two fields are cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);
    target.contact = null;
    target.content = null;
  }
}
