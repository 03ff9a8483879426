/*
 * Binds the registration step's four views onto the fragment after the base binder has bound the
 * inherited ones, and releases them again on unbind.
 */
package com.prilavik.fragment.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.prilavik.fragment.basic.BaseLoginFragment$$ViewBinder;
import com.prilavik.widget.UEditText;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

public class RegisterStepFragment$$ViewBinder<T extends RegisterStepFragment> extends BaseLoginFragment$$ViewBinder<T> {
  /**
   * Each view is looked up by id in source; findRequiredView fails with the quoted field
   * description if the id is absent, and castView reports a type mismatch the same way.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.RegisterMediaName, "field 'mediaName'");
    target.mediaName = (UEditText) finder.castView(view, R.id.RegisterMediaName, "field 'mediaName'");
    view = finder.findRequiredView(source, R.id.RegisterMediaSummary, "field 'mediaSummary'");
    target.mediaSummary = (UEditText) finder.castView(view, R.id.RegisterMediaSummary, "field 'mediaSummary'");
    view = finder.findRequiredView(source, R.id.RegisterMediaIndustry, "field 'mediaIndustry'");
    target.mediaIndustry = (UTextView) finder.castView(view, R.id.RegisterMediaIndustry, "field 'mediaIndustry'");
    view = finder.findRequiredView(source, R.id.agreement, "field 'agreement'");
    target.agreement = (UTextView) finder.castView(view, R.id.agreement, "field 'agreement'");
  }

  /**
   * Nulls only the fields this class set, after the base unbind handles the inherited ones, so
   * these view references do not outlive the layout.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mediaName = null;
    target.mediaSummary = null;
    target.mediaIndustry = null;
    target.agreement = null;
  }
}
