package com.fenletro.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.fenletro.platform.service.Controller;
import com.prilavik.utils.UyghurCharUtilities;

public class URadioButton extends RadioButton {

    public URadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if ( Controller.getController(context).isUyghurLanguage() ) {
            UyghurCharUtilities.setTypeFace(this);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Null text becomes "", as TextView itself does; every plain setText, including TextView's
        // own call during construction, is converted with enforcement off.
        super.setText(
                UyghurCharUtilities.getUtilities(this.getContext()).setUText(text == null ? "" : text.toString(), false), type);
    }



    public void setText(CharSequence text, boolean Enforcement) {
        super.setText(UyghurCharUtilities.getUtilities(this.getContext()).setUText(text.toString(), Enforcement));
    }

}
