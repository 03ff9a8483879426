/*
 * Button that applies the UyghurCharUtilities typeface in each of its three constructors, so
 * buttons built from layout XML or in code both get it.
 */
package com.prilavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.prilavik.utils.UyghurCharUtilities;

public class UButton extends Button {

	public UButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		UyghurCharUtilities.setTypeFace(this);
	}

	public UButton(Context context) {
		super(context);
		UyghurCharUtilities.setTypeFace(this);
	}

	public UButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		UyghurCharUtilities.setTypeFace(this);
	}
}
