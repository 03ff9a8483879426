/*
 * Button from com.rey.material whose two constructors both hand the new instance to
 * UyghurCharUtilities.setTypeFace, so every instance gets that typeface setup.
 */
package com.prilavik.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.prilavik.utils.UyghurCharUtilities;
import com.rey.material.widget.Button;

public class MaterialButton extends Button{
	public MaterialButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		 UyghurCharUtilities.setTypeFace(this);
	}
	public MaterialButton(Context context) {
        super(context);
        UyghurCharUtilities.setTypeFace(this);
    }
}
