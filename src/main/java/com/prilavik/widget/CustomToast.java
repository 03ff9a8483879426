/*
 * Builds the toast through HintToast.makeText and changes only its duration, so its look comes
 * from HintToast; the private constructor leaves the static methods as the only entry.
 */
package com.prilavik.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * HintToast with a caller-chosen duration.
 */
public class CustomToast extends HintToast {

    private CustomToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = HintToast.makeText(context, text);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        Toast toast = HintToast.makeText(context, resId);
        toast.setDuration(duration);
        return toast;
    }
}
