/*
 * Fills the register fragment's view fields from its layout and clears them again, as
 * ButterKnife's binder for that fragment. bind runs the base login binder first, then looks up
 * each of five views by id and casts it to its field's type. unbind clears the base fields and
 * then sets these five to null.
 */
package com.prilavik.fragment.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.prilavik.fragment.basic.BaseLoginFragment$$ViewBinder;
import com.prilavik.widget.UButton;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> extends BaseLoginFragment$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // Each lookup is required: ButterKnife's finder fails if the id is missing or the view has
    // another type, and the quoted field name goes into that error message.
    view = (View) finder.findRequiredView(source, R.id.LoginName, "field 'phone'");
    target.phone = (UEditText) finder.castView(view, R.id.LoginName, "field 'phone'");
    view = (View) finder.findRequiredView(source, R.id.LoginPassword, "field 'password'");
    target.password = (UEditText) finder.castView(view, R.id.LoginPassword, "field 'password'");
    view = (View) finder.findRequiredView(source, R.id.RegisterPasswordAgain, "field 'passwordAgain'");
    target.passwordAgain = (EditText) finder.castView(view, R.id.RegisterPasswordAgain, "field 'passwordAgain'");
    view = (View) finder.findRequiredView(source, R.id.RegisterVerifyCodeBtn, "field 'verifyCodeBtn'");
    target.verifyCodeBtn = (UButton) finder.castView(view, R.id.RegisterVerifyCodeBtn, "field 'verifyCodeBtn'");
    view = (View) finder.findRequiredView(source, R.id.RegisterVerifyCode, "field 'verifyCode'");
    target.verifyCode = (EditText) finder.castView(view, R.id.RegisterVerifyCode, "field 'verifyCode'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.phone = null;
    target.password = null;
    target.passwordAgain = null;
    target.verifyCodeBtn = null;
    target.verifyCode = null;
  }
}
