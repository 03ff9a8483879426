/*
 * A Button that passes all its text through UyghurCharUtilities.setUText and sets its typeface
 * only when Controller reports isUyghurLanguage.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.fenletro.platform.service.Controller;
import com.prilavik.utils.UyghurCharUtilities;

public class UButton extends Button {
	public UButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The typeface is chosen once at construction, so a later language change does not restyle
		// existing buttons.
		if (Controller.getController(context).isUyghurLanguage()) {
			UyghurCharUtilities.setTypeFace(this);
		}
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null text becomes "", as TextView itself does.
		super.setText(UyghurCharUtilities.getUtilities(getContext())
				.setUText(text == null ? "" : text.toString(), false), type);
	}

	/**
	 * Passes the caller's Enforcement to setUText instead of false; unlike the override, a null
	 * text throws NullPointerException.
	 */
	public void setText(CharSequence text, TextView.BufferType type,
			boolean Enforcement) {
		super.setText(UyghurCharUtilities.getUtilities(getContext())
				.setUText(text.toString(), Enforcement), type);
	}
}
