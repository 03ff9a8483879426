/*
 * Sets scale, alpha and vertical offset for each ViewPager page from its position, where 0 is the
 * current page and -1 and 1 are its direct neighbours.
 */
package com.prilavik.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * A {@link android.support.v4.view.ViewPager.PageTransformer} that shrinks and lowers pages as they move
 * away from the center and fades out pages beyond the direct neighbours.
 */
public class MyRadioSliderTransform implements ViewPager.PageTransformer {
    /**
     * Scale lost per page of distance: with 0.3, a page at ±0.5 draws at 0.85, and a page at ±1
     * would reach the 0.7 floor.
     */
    private final float sliderItemScaleOffset;
    private final float sliderItemTranslationYOffset;

    public MyRadioSliderTransform() {
        this.sliderItemScaleOffset = 0.3f;
        this.sliderItemTranslationYOffset = 60f;
    }

    @Override
    public void transformPage(View view, float position) {
        float scale = sliderItemScaleOffset * position;
        float scaleDefault = 0.7f;
        float scaleTarget = 1f;
        float alpha = 1f;
        float alphaDefault = 1f;
        float translationY = sliderItemTranslationYOffset * position;
        float translationYTarget = 0f;
        float translationYDefault = 0f;

        // Within one page of the centre, the offset runs from 60 px at the centre down to 0 at ±1.
        // For position -0.5, scale is max(0.7, 0.85) = 0.85 and the offset is 60 - 30 = 30. At 0
        // both branches match and give the same values.
        if (position <= 0f && position >= -1) {
            scaleTarget = Math.max(scaleDefault, 1 + scale);
            translationYTarget = sliderItemTranslationYOffset + translationY;
            alpha = alphaDefault;
        }

        if (position <= 1f && position >= 0) {
            scaleTarget = Math.max(scaleDefault, 1 + (-1 * scale));
            translationYTarget = sliderItemTranslationYOffset + (-1 * translationY);
            alpha = alphaDefault;
        }

        // Between one and one and a half pages out, pages sit at 0.7 scale with no offset and
        // fade. For -1.25, alpha is 0.5 + 0.25 × -1.25 = 0.1875, and the mirrored branch gives the
        // same value for 1.25.
        if (position < -1f && position >= -1.5) {
            alpha = 0.5f + (Math.abs(position) - 1) * position;
            scaleTarget = scaleDefault;
            translationYTarget = translationYDefault;
        }
        if (position > 1f && position <= 1.5) {
            alpha = 0.5f + (Math.abs(position) - 1) * position * -1;
            scaleTarget = scaleDefault;
            translationYTarget = translationYDefault;
        }

        // Pages further away are hidden
        if (position < -1.5 || position > 1.5) {
            alpha = 0f;
            scaleTarget = scaleDefault;
            translationYTarget = translationYDefault;
        }

        ViewHelper.setScaleX(view, scaleTarget);
        ViewHelper.setScaleY(view, scaleTarget);
        ViewHelper.setAlpha(view, alpha);
        ViewHelper.setTranslationY(view, translationYTarget);
    }
}
