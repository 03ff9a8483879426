// Stands in for ViewPagerIndicator's IcsLinearLayout (com.viewpagerindicator), public in the modified copy that
// the project carried: a horizontal LinearLayout that takes its dividers and padding from the style named by a
// theme attribute.
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
