/*
 * EditText that applies the UyghurCharUtilities typeface in every constructor and holds two
 * boolean flags for its callers.
 */
package com.prilavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.prilavik.utils.UyghurCharUtilities;

public class UEditText extends EditText {


    public boolean isStretched() {
        return isStretched;
    }

    public void setIsStretched(boolean isStretched) {
        this.isStretched = isStretched;
    }

    /**
     * Both flags are only stored. isStretched can be read back, isCustomKeyboardShowed has only a
     * setter, and nothing in this class acts on either.
     */
    private boolean isStretched;
    private boolean isCustomKeyboardShowed;

    public void setIsCustomKeyboardShowed(boolean isCustomKeyboardShowed) {
        this.isCustomKeyboardShowed = isCustomKeyboardShowed;
    }

    public UEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		UyghurCharUtilities.setTypeFace(this);      
	}  

	public UEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		UyghurCharUtilities.setTypeFace(this);
	}

	public UEditText(Context context) {
		super(context);
		UyghurCharUtilities.setTypeFace(this);  
	}

}
