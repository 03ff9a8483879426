/*
 * Subclasses TextView so that the text is shown in the Uyghur typeface when the controller reports
 * the Uyghur language. Each of the three constructors hands its arguments to TextView first and
 * then runs the same language check.
 */
package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenletro.platform.service.Controller;
import com.prilavik.utils.UyghurCharUtilities;

public class UTextView extends TextView {

    public UTextView(Context context) {
        super(context);
        // The language is read only at construction; nothing in this class checks it again later.
        if ( Controller.getController(context).isUyghurLanguage() ) {
            UyghurCharUtilities.setTypeFace(this);
        }
    }

    public UTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if ( Controller.getController(context).isUyghurLanguage() ) {
            UyghurCharUtilities.setTypeFace(this);
        }
    }

    public UTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if ( Controller.getController(context).isUyghurLanguage() ) {
            UyghurCharUtilities.setTypeFace(this);
        }
    }


}
