/*
 * ButterKnife binder for BaseLoginFragment: bind looks up the ButtonSubmit view in source and
 * assigns it to buttonSubmit, and unbind clears the field so the fragment stops holding the view.
 */
package com.prilavik.fragment.basic;

import android.view.View;

import butterknife.ButterKnife;

import com.fenletro.platform.R;

public class BaseLoginFragment$$ViewBinder<T extends BaseLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional: the subclasses null-check buttonSubmit.
    view = finder.findOptionalView(source, R.id.ButtonSubmit, null);
    target.buttonSubmit = finder.castView(view, R.id.ButtonSubmit, "field 'buttonSubmit'");
  }

  @Override public void unbind(T target) {
    target.buttonSubmit = null;
  }
}
