/*
 * bind stores the optional dim overlay in the target's field, or null when the layout has none.
 * unbind clears that field so the activity no longer holds the view.
 */
package com.prilavik.activity.basic;

import android.view.View;

import butterknife.ButterKnife;

import com.fenletro.platform.R;

public class GeneralActivityBase$$ViewBinder<T extends GeneralActivityBase> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional: layouts without a dim overlay bind without error.
    view = finder.findOptionalView(source, R.id.BackgroundDim, null);
    target.backgroundDim = view;
  }

  @Override public void unbind(T target) {
    target.backgroundDim = null;
  }
}
