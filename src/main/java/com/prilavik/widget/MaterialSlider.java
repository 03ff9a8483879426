/*
 * The thumb is kept as a fraction of the track and the value as an int over maxValue. Setters from
 * code move the thumb and notify with fromUser false. Touches move the thumb and notify once on
 * release, measured from where the drag began.
 */
package com.prilavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenletro.platform.R;

/**
 * Horizontal seek slider over the values 0 to the maximum value. A drag moves the thumb, and on
 * release the listener hears the new position with fromUser true; values set in code reach it
 * with fromUser false and are not applied while the user drags.
 */
public class MaterialSlider extends View {

    public interface OnPositionChangeListener {
        void onPositionChanged(MaterialSlider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private OnPositionChangeListener listener;
    private int maxValue = 100;
    /** Last value requested or chosen, kept so a later maximum can place it again. */
    private int value;
    /** Position of the thumb, 0 to 1. */
    private float position;
    /**
     * The position at touch-down is reported as the old position on release and is restored on
     * cancel.
     */
    private float dragStartPosition;
    private boolean dragging;

    public MaterialSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setColor(0x66888888);
        donePaint.setStrokeWidth(2 * density);
        donePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    /** Data-binding setter of sl_maxValue. */
    public void setSl_maxValue(int maxValue) {
        // A maximum below 1 becomes 1, so setSl_value never divides by zero. The stored value is
        // then placed again: 50 moves from 0.5 at a maximum of 100 to 0.25 at 200.
        this.maxValue = Math.max(1, maxValue);
        setSl_value(value);
        invalidate();
    }

    /** Data-binding setter of sl_value. */
    public void setSl_value(int value) {
        this.value = value;
        // During a drag only value is recorded; the thumb stays where it is and the listener is
        // not told.
        if (!dragging) {
            float old = position;
            // Values past either end pin the thumb there: 150 with a maximum of 100 sits at 1.
            position = Math.max(0f, Math.min(1f, value / (float) maxValue));
            notifyChanged(false, old);
            invalidate();
        }
    }

    private void notifyChanged(boolean fromUser, float oldPos) {
        // Nothing is sent when the position is unchanged; the ints are rounded from positions, so
        // 0.333 at a maximum of 10 reports 3.
        if (listener != null && oldPos != position) {
            listener.onPositionChanged(this, fromUser, oldPos, position,
                    Math.round(oldPos * maxValue), Math.round(position * maxValue));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // The usable width leaves out the padding and one thumb radius at each end, matching left
        // and right in onDraw.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                dragStartPosition = position;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                // With no padding, a radius of 8 and a width of 216, a touch at x 108 gives
                // (108-8)/200 = 0.5.
                position = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft() - thumbRadius) / width));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Stores the released position as the rounded value, so a later setSl_maxValue
                // rescales what the user chose.
                value = Math.round(position * maxValue);
                notifyChanged(true, dragStartPosition);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancelled drag puts the thumb back and reports nothing.
                position = dragStartPosition;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = left + (right - left) * position;
        canvas.drawLine(left, cy, right, cy, trackPaint);
        canvas.drawLine(left, cy, x, cy, donePaint);
        canvas.drawCircle(x, cy, thumbRadius, donePaint);
    }
}
