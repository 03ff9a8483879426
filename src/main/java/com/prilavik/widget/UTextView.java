/*
 * AppCompatTextView that applies the UyghurCharUtilities typeface through a shared init called by
 * all three constructors, and adds a setter for styled Spanned text.
 */
package com.prilavik.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prilavik.utils.UyghurCharUtilities;

public class UTextView extends AppCompatTextView {
    private boolean isSpanned = false;
    public UTextView(Context context) {
        super(context);
        init();
    }

    public UTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    private void init(){
        UyghurCharUtilities.setTypeFace(this);
    }

    /**
     * Records that styled text was set, then passes the text to the normal setText path.
     */
    public void setTextSpannable(Spanned text){
        isSpanned = true;
        super.setText(text);
    }
}
