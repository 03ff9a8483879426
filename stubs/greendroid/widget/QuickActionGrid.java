// Stands in for GreenDroid's QuickActionGrid (greendroid.widget), a library that no registry serves: the quick
// actions as a grid of icons with their titles.
package greendroid.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class QuickActionGrid extends QuickActionWidget {

    public QuickActionGrid(Context context) {
        super(context);
    }

    @Override
    protected View createContent(Context context, List<MyQuickAction> actions) {
        return buildGrid(this, context, actions, false);
    }

    /** Rows of up to four actions (three when there are more than four); dark gives light text on a dark ground. */
    static View buildGrid(final QuickActionWidget widget, Context context, List<MyQuickAction> actions, boolean dark) {
        int columns = actions.size() <= 4 ? Math.max(actions.size(), 1) : 3;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setBackgroundColor(dark ? 0xF0202020 : Color.WHITE);
        grid.setPadding(pad, pad, pad, pad);
        LinearLayout row = null;
        for (int i = 0; i < actions.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final int position = i;
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, pad, 0, pad);
            item.setTextColor(dark ? Color.WHITE : Color.DKGRAY);
            item.setText(actions.get(i).mTitle);
            item.setCompoundDrawablesWithIntrinsicBounds(null, actions.get(i).mDrawable, null, null);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    widget.onQuickActionClicked(position);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Empty cells keep the last row's items the width of the others.
        for (int i = actions.size(); i % columns != 0; i++) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
        }
        return grid;
    }
}
