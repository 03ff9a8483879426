/*
 * An EditText that sets the typeface from UyghurCharUtilities in each of its three constructors,
 * with no language check, unlike UButton, and passes its text through setUText.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavik.utils.UyghurCharUtilities;

public class UEditText extends EditText {
	public UEditText(final Context context) {
		super(context);

		UyghurCharUtilities.setTypeFace(this);
	}

	public UEditText(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		UyghurCharUtilities.setTypeFace(this);
	}

	public UEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		UyghurCharUtilities.setTypeFace(this);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Every setText, including framework calls, passes through setUText. Null text becomes "",
		// as TextView itself does.
		super.setText(UyghurCharUtilities.getUtilities(getContext())
				.setUText(text == null ? "" : text.toString(), false), type);
	}

	/**
	 * Lets the caller choose the Enforcement flag for setUText; here a null text throws
	 * NullPointerException instead of becoming empty.
	 */
	public void setText(CharSequence text, TextView.BufferType type,
			boolean Enforcement) {
		super.setText(UyghurCharUtilities.getUtilities(getContext())
				.setUText(text.toString(), Enforcement), type);
	}

}
