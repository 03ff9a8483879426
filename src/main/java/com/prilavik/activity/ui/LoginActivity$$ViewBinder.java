/*
 * Attaches the back-button view to `LoginActivity`'s `buttonBack` field after the parent binder
 * has bound its own fields, and clears that field again on unbind.
 */
package com.prilavik.activity.ui;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.GeneralActivityBase$$ViewBinder;
import com.fenletro.platform.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> extends GeneralActivityBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Fails when the layout has no view with this id, naming the field in the message.
    view = finder.findRequiredView(source, R.id.ButtonBack, "field 'buttonBack'");
    target.buttonBack = finder.castView(view, R.id.ButtonBack, "field 'buttonBack'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.buttonBack = null;
  }
}
