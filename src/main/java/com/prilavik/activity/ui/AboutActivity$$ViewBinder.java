/*
 * Fills the four view fields of an AboutActivity from its layout after the base binder has bound
 * its own fields. Each field is looked up by id as a required view and cast to the field's type.
 * Unbind calls the base first and then sets the same four fields to null, so the activity no
 * longer holds those views.
 */
package com.prilavik.activity.ui;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.ActivityBase$$ViewBinder;
import com.prilavik.widget.MaterialButton;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> extends ActivityBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.Content, "field 'content'");
    target.content = finder.castView(view, R.id.Content, "field 'content'");
    view = finder.findRequiredView(source, R.id.ContentVersion, "field 'versionName'");
    target.versionName = finder.castView(view, R.id.ContentVersion, "field 'versionName'");
    view = finder.findRequiredView(source, R.id.CheckButton, "field 'checkButton'");
    target.checkButton = finder.castView(view, R.id.CheckButton, "field 'checkButton'");
    view = finder.findRequiredView(source, R.id.Back, "field 'back'");
    target.back = finder.castView(view, R.id.Back, "field 'back'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.content = null;
    target.versionName = null;
    target.checkButton = null;
    target.back = null;
  }
}
