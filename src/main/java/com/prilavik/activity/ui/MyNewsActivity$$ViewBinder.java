/*
 * Binds the three tab buttons of the article-tab screen to the activity's fields after the parent
 * binder has bound its own views, and clears those fields on unbind. findRequiredView stops with
 * an error if the id is missing from the layout. castView does the same if the view is not a
 * UButton. The quoted field name is what those errors report.
 */
package com.prilavik.activity.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.ActivityBase$$ViewBinder;
import com.prilavik.widget.UButton;
import com.fenletro.platform.R;

public class MyNewsActivity$$ViewBinder<T extends MyNewsActivity> extends ActivityBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = (View) finder.findRequiredView(source, R.id.tab_button_passed, "field 'buttonPassed'");
    target.buttonPassed = (UButton) finder.castView(view, R.id.tab_button_passed, "field 'buttonPassed'");
    view = (View) finder.findRequiredView(source, R.id.tab_button_waiting, "field 'buttonWaiting'");
    target.buttonWaiting = (UButton) finder.castView(view, R.id.tab_button_waiting, "field 'buttonWaiting'");
    view = (View) finder.findRequiredView(source, R.id.tab_button_refused, "field 'buttonRefused'");
    target.buttonRefused = (UButton) finder.castView(view, R.id.tab_button_refused, "field 'buttonRefused'");
  }

  @Override public void unbind(T target) {
    // The parent's views are cleared first, then the three tabs, mirroring the order used in bind.
    super.unbind(target);

    target.buttonPassed = null;
    target.buttonWaiting = null;
    target.buttonRefused = null;

  }
}
