/*
 * Wires a RadioFragment's layout views into its fields after the base list fragment's own
 * bindings: bind looks each view up by id as a required view and casts it to the field's type, and
 * unbind clears the same four fields, so the fragment holds none of these views once unbound.
 */
package com.prilavik.fragment.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.fenletro.platform.R;

public class RadioFragment$$ViewBinder<T extends com.prilavik.fragment.ui.RadioFragment>
        extends com.prilavik.fragment.basic.BaseRefreshListFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // A required lookup fails when the id is absent from the source, and the quoted field name
        // is used in that failure's message.
        view = finder.findRequiredView(source, R.id.RadioSlider, "field 'radioViewPager'");
        target.radioViewPager = finder.castView(view, R.id.RadioSlider, "field 'radioViewPager'");
        view = finder.findRequiredView(source, R.id.SliderBackground, "field 'sliderBackground'");
        target.sliderBackground = finder.castView(view, R.id.SliderBackground, "field 'sliderBackground'");
        view = finder.findRequiredView(source, R.id.ViewPagerDispatchTouchView, "field 'viewPagerDispatchTouchView'");
        // The overlay touch view is assigned without castView because its field is a plain View.
        target.viewPagerDispatchTouchView = view;
        view = finder.findRequiredView(source, R.id.PlayerProgress, "field 'playerProgress'");
        target.playerProgress = finder.castView(view, R.id.PlayerProgress, "field 'playerProgress'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.radioViewPager = null;
        target.sliderBackground = null;
        target.viewPagerDispatchTouchView = null;
        target.playerProgress = null;
    }
}
