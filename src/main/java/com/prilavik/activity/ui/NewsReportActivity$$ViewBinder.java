/*
 * Wires the report screen's views after the base binder runs. bind looks up the required detail
 * and spinner views and stores them on the target. It also attaches a debouncing click listener to
 * the submit button, which forwards the click to the activity's onClick. unbind clears the two
 * fields after the base unbind, but the click listener stays on the view.
 */
package com.prilavik.activity.ui;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilavik.activity.basic.ActivityBase$$ViewBinder;
import com.prilavik.widget.UEditText;
import com.fenletro.platform.R;

public class NewsReportActivity$$ViewBinder<T extends NewsReportActivity> extends ActivityBase$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.detail, "field 'detail'");
    target.detail = finder.castView(view, R.id.detail, "field 'detail'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    // The description names the method rather than a field, so a missing submit button fails
    // binding under that name.
    view = finder.findRequiredView(source, R.id.ButtonSubmit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.detail = null;
    target.spinner = null;
  }
}
