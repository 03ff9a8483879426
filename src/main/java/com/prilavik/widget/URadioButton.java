/*
 * RadioButton that applies the UyghurCharUtilities typeface in both of its constructors. It has no
 * Context-only constructor, so it is built with layout attributes.
 */
package com.prilavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.prilavik.utils.UyghurCharUtilities;

public class URadioButton extends RadioButton {

    public URadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        UyghurCharUtilities.setTypeFace(this);
    }

    public URadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        UyghurCharUtilities.setTypeFace(this);
    }

}
