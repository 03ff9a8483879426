/*
 * Binds the main screen's views onto a MainActivity after the base binder has bound its own, and
 * clears those same fields on unbind. bind looks up each view by resource id and casts it into the
 * matching field, and unbind nulls the same six fields, so the two methods must change together
 * when a field is added or removed.
 */
package com.prilavik.activity.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.prilavik.activity.basic.GeneralActivityBase$$ViewBinder;
import com.fenletro.platform.R;
import com.rey.material.widget.ProgressView;

public class MainActivity$$ViewBinder<T extends MainActivity> extends GeneralActivityBase$$ViewBinder<T> {
  /**
   * Calls super first so base-class fields are bound before these. Each lookup is required, so a
   * layout without one of these ids fails here with the quoted field name in the message instead
   * of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.bottomTabBar, "field 'bottomTabBar'");
    target.bottomTabBar = finder.castView(view, R.id.bottomTabBar, "field 'bottomTabBar'");
    view = finder.findRequiredView(source, R.id.bottomTabRadioGroup, "field 'bottomTabRadioGroup'");
    target.bottomTabRadioGroup = finder.castView(view, R.id.bottomTabRadioGroup, "field 'bottomTabRadioGroup'");
    view = finder.findRequiredView(source, R.id.ActionButtonLeft, "field 'actionButtonLeft'");
    target.actionButtonLeft = finder.castView(view, R.id.ActionButtonLeft, "field 'actionButtonLeft'");
    view = finder.findRequiredView(source, R.id.ActionButtonRight, "field 'actionButtonRight'");
    target.actionButtonRight = finder.castView(view, R.id.ActionButtonRight, "field 'actionButtonRight'");
    view = finder.findRequiredView(source, R.id.audioProgress, "field 'audioProgressView'");
    target.audioProgressView = finder.castView(view, R.id.audioProgress, "field 'audioProgressView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.bottomTabBar = null;
    target.bottomTabRadioGroup = null;
    target.actionButtonLeft = null;
    target.actionButtonRight = null;
    target.audioProgressView = null;
  }
}
