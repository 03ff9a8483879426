// Stands in for the ToggleButton that the project carried as net.oschina.app.widget (no registry serves it): an
// on/off switch drawn as a rounded track with a knob, set from code (toggle, toggleOn, toggleOff).
package net.oschina.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Here only code flips the switch, at once, and no listener is told. The carried ToggleButton also
 * toggles on a click, slides the knob and reports each change to its OnToggleChanged listener.
 */
public class ToggleButton extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isToggleOn() {
        return mOn;
    }

    public void toggle() {
        setToggle(!mOn);
    }

    public void toggleOn() {
        setToggle(true);
    }

    public void toggleOff() {
        setToggle(false);
    }

    private void setToggle(boolean on) {
        mOn = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOn ? 0xFF4CD964 : 0xFFBDBDBD);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mOn ? w - r : r, r, r - 2, mPaint);
    }
}
