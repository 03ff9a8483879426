// Stands in for this app's MyQuickAction, one item of the GreenDroid quick-action popups (greendroid.widget), a
// library that no registry serves: an icon and a title.
package greendroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class MyQuickAction {
    final Drawable mDrawable;
    final CharSequence mTitle;

    public MyQuickAction(Context context, int drawableRes, int titleRes) {
        this(context, drawableRes, context.getText(titleRes));
    }

    public MyQuickAction(Context context, int drawableRes, CharSequence title) {
        mDrawable = ContextCompat.getDrawable(context, drawableRes);
        mTitle = title;
    }
}
