/*
 * Binds NewsPicturesActivity's view fields and comment-bar click handlers to the inflated layout,
 * and clears those fields again. bind first lets the base binder fill the inherited fields. It
 * then looks up each required view by id, casts it to the field's type and stores it on the
 * target. The four comment-bar buttons are not stored; they get listeners that forward to
 * target.onClick. unbind is the reverse step for fields only and must follow a bind on the same
 * target.
 */
package com.prilavik.activity.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prilavik.activity.basic.ActivityBase$$ViewBinder;
import com.prilavik.widget.UTextView;
import com.fenletro.platform.R;

/**
 * Generic in T so a subclass of NewsPicturesActivity can reuse this binder; extending the base
 * activity binder lets both levels of fields be handled in one call.
 */
public class NewsPicturesActivity$$ViewBinder<T extends NewsPicturesActivity> extends ActivityBase$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs before any lookup here so the base class fields are bound first; unbind likewise calls
    // its parent before clearing.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // view listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.ViewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.ViewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.TextTitle, "field 'title'");
    target.title = finder.castView(view, R.id.TextTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.Text, "field 'summary'");
    target.summary = finder.castView(view, R.id.Text, "field 'summary'");
    view = finder.findRequiredView(source, R.id.TextPage, "field 'page'");
    target.page = finder.castView(view, R.id.TextPage, "field 'page'");
    view = finder.findRequiredView(source, R.id.WordSpace, "field 'wordSpace'");
    target.wordSpace = finder.castView(view, R.id.WordSpace, "field 'wordSpace'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'topView'");
    target.topView = finder.castView(view, R.id.toolbar, "field 'topView'");
    view = finder.findRequiredView(source, R.id.id_general_loading_llayout, "field 'progressLayout'");
    target.progressLayout = finder.castView(view, R.id.id_general_loading_llayout, "field 'progressLayout'");
    view = finder.findRequiredView(source, R.id.TabButtonShare, "field 'shareButton'");
    target.shareButton = finder.castView(view, R.id.TabButtonShare, "field 'shareButton'");
    view = finder.findRequiredView(source, R.id.TabButtonPraise, "field 'praiseButton'");
    target.praiseButton = finder.castView(view, R.id.TabButtonPraise, "field 'praiseButton'");
    view = finder.findRequiredView(source, R.id.TabButtonTread, "field 'treadButton'");
    target.treadButton = finder.castView(view, R.id.TabButtonTread, "field 'treadButton'");
    view = finder.findRequiredView(source, R.id.ActionButtonLeft, "field 'settingsButton'");
    target.settingsButton = finder.castView(view, R.id.ActionButtonLeft, "field 'settingsButton'");
    view = finder.findRequiredView(source, R.id.PraiseText, "field 'praiseText'");
    target.praiseText = finder.castView(view, R.id.PraiseText, "field 'praiseText'");
    // These four ids are bound only as click sources, with no field; each one gets its own
    // listener object.
    view = finder.findRequiredView(source, R.id.CommentBarButtonComment, "method 'onClick'");
    // DebouncingOnClickListener drops a repeated click that arrives before the first one has been
    // handled, so a quick double tap calls onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.CommentBarButtonCollection, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.CommentBarButtonShare, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.CommentBarButtonWrite, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only fields are cleared; the click listeners set in bind stay attached to their views.
    target.viewPager = null;
    target.title = null;
    target.summary = null;
    target.page = null;
    target.wordSpace = null;
    target.topView = null;
    target.progressLayout = null;
    target.shareButton = null;
    target.praiseButton = null;
    target.treadButton = null;
    target.settingsButton = null;
    target.praiseText = null;
  }
}
