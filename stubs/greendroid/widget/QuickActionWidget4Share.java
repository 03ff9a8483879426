// Stands in for this app's share variant of GreenDroid's QuickActionWidget (greendroid.widget), a library that no
// registry serves: the same popup, with a listener that receives the share widget.
package greendroid.widget;

import android.content.Context;

public abstract class QuickActionWidget4Share extends QuickActionWidget {

    public interface OnQuickActionClickListener4Share {
        void onQuickActionClicked(QuickActionWidget4Share widget, int position);
    }

    public QuickActionWidget4Share(Context context) {
        super(context);
    }

    public void setOnQuickActionClickListener(final OnQuickActionClickListener4Share listener) {
        setOnQuickActionClickListener(new OnQuickActionClickListener() {
            @Override
            public void onQuickActionClicked(QuickActionWidget widget, int position) {
                listener.onQuickActionClicked(QuickActionWidget4Share.this, position);
            }
        });
    }
}
