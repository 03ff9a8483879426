// Stands in for this app's share variant of GreenDroid's QuickActionGrid (greendroid.widget), a library that no
// registry serves: the share targets as a grid of icons with their titles, on a dark ground when dark is true
// (the picture viewer passes true).
package greendroid.widget;

import android.content.Context;
import android.view.View;

import java.util.List;

public class QuickActionGrid4Share extends QuickActionWidget4Share {
    private final boolean mDark;

    public QuickActionGrid4Share(Context context, boolean dark) {
        super(context);
        mDark = dark;
    }

    @Override
    protected View createContent(Context context, List<MyQuickAction> actions) {
        return QuickActionGrid.buildGrid(this, context, actions, mDark);
    }
}
