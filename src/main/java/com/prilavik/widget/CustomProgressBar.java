package com.prilavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Progress bar drawn horizontal and determinate unless the layout gives it another style.
 */
public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
