/*
 * Butter Knife binder that sets CommentsActivity's webView field from the layout after the base
 * binder runs, and clears it on unbind.
 */
package com.prilavik.activity.ui;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.ActivityBase$$ViewBinder;
import com.fenletro.platform.R;

// Generated code from Butter Knife. Do not modify!
public class CommentsActivity$$ViewBinder<T extends CommentsActivity> extends ActivityBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Throws at bind time if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.WebView, "field 'webView'");
    target.webView = (WebView) finder.castView(view, R.id.WebView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.webView = null;
  }
}
