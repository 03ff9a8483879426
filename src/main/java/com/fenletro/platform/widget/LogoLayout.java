package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The logo block that LogoAnimAct fades and moves; only the inherited View API is used.
 */
public class LogoLayout extends FrameLayout {

	public LogoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
