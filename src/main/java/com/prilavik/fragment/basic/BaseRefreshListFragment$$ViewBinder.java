/*
 * Looks up each view a BaseRefreshListFragment uses by its layout id and stores it on the
 * fragment, casting it first when the field is not a plain View; unbind sets the same seven fields
 * back to null.
 */
package com.prilavik.fragment.basic;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.prilavik.widget.MainRecycleView;
import com.fenletro.platform.R;

public class BaseRefreshListFragment$$ViewBinder<T extends BaseRefreshListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every field goes through findRequiredView, so each id must exist in the source view; the
        // quoted field name identifies the field in any error the finder reports.
        view = finder.findRequiredView(source, R.id.list_view, "field 'recyclerView'");
        target.recyclerView = (MainRecycleView) finder.castView(view, R.id.list_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.listTopFab, "field 'listTopFab'");
        target.listTopFab = (FloatingActionButton) finder.castView(view, R.id.listTopFab, "field 'listTopFab'");
        view = finder.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
        // The four overlay fields are plain Views, so they are stored without castView.
        target.layoutEmpty = view;
        view = finder.findRequiredView(source, R.id.layoutLoadFailed, "field 'layoutLoadFailed'");
        target.layoutLoadFailed = view;
        view = finder.findRequiredView(source, R.id.layoutLoading, "field 'layoutLoading'");
        target.layoutLoading = view;
        view = finder.findRequiredView(source, R.id.layoutErrorNetwork, "field 'layoutErrorNetwork'");
        target.layoutErrorNetwork = view;
    }

    @Override
    public void unbind(T target) {
        // After unbind every bound field is null, so fragment code that touches these views must
        // not run again until the next bind.
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.listTopFab = null;
        target.layoutEmpty = null;
        target.layoutLoadFailed = null;
        target.layoutLoading = null;
        target.layoutErrorNetwork = null;
    }
}
