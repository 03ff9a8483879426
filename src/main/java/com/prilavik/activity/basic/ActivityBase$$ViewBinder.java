/*
 * Extends the parent view binder: it runs the parent binding first, then routes clicks on
 * ActionButtonRight to the target's onClick through a debouncing listener.
 */
package com.prilavik.activity.basic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenletro.platform.R;

public class ActivityBase$$ViewBinder<T extends ActivityBase> extends GeneralActivityBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findOptionalView returns null when the layout has no such id, so activities without this
    // button still bind.
    view = finder.findOptionalView(source, R.id.ActionButtonRight, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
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
