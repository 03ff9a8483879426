/*
 * Wires the login form's views into a LoginFragment after the base binder has bound its own
 * fields: bind looks up each required view by id and casts it into the matching field, and unbind
 * clears those same four fields so the fragment stops holding the views.
 */
package com.prilavik.fragment.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prilavik.fragment.basic.BaseLoginFragment$$ViewBinder;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> extends BaseLoginFragment$$ViewBinder<T> {
  /**
   * The base bind runs first, and findRequiredView throws with the quoted field name if an id is
   * missing from the inflated layout.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.LoginName, "field 'phone'");
    target.phone = finder.castView(view, R.id.LoginName, "field 'phone'");
    view = finder.findRequiredView(source, R.id.LoginPassword, "field 'password'");
    target.password = finder.castView(view, R.id.LoginPassword, "field 'password'");
    view = finder.findRequiredView(source, R.id.ButtonForgotPassword, "field 'forgotButton'");
    target.forgotButton = finder.castView(view, R.id.ButtonForgotPassword, "field 'forgotButton'");
    view = finder.findRequiredView(source, R.id.ButtonRegister, "field 'buttonRegister'");
    target.buttonRegister = finder.castView(view, R.id.ButtonRegister, "field 'buttonRegister'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.phone = null;
    target.password = null;
    target.forgotButton = null;
    target.buttonRegister = null;
  }
}
