// Stands in for GreenDroid's QuickActionWidget (greendroid.widget), a library that no registry serves: a popup
// window of quick actions. A click hands the action's position (the order of addQuickAction) to the listener and
// closes the popup.
package greendroid.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickActionWidget extends PopupWindow {

    public interface OnQuickActionClickListener {
        void onQuickActionClicked(QuickActionWidget widget, int position);
    }

    private final Context mContext;
    private final List<MyQuickAction> mActions = new ArrayList<MyQuickAction>();
    private OnQuickActionClickListener mListener;

    public QuickActionWidget(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Builds the popup's content from the actions; each action's view calls onQuickActionClicked. */
    protected abstract View createContent(Context context, List<MyQuickAction> actions);

    public void addQuickAction(MyQuickAction action) {
        mActions.add(action);
    }

    public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
        mListener = listener;
    }

    protected void onQuickActionClicked(int position) {
        if (mListener != null) {
            mListener.onQuickActionClicked(this, position);
        }
        dismiss();
    }

    /** Shows the actions below the anchor, or at the bottom of the activity's window when the anchor is null. */
    public void show(View anchor) {
        setContentView(createContent(mContext, mActions));
        if (anchor != null) {
            showAsDropDown(anchor);
        } else {
            showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
