/*
 * Circular progress indicator: setPv_progress clamps and stores the fraction and asks for a
 * redraw, and onDraw sizes the ring from the padded bounds each time it draws.
 */
package com.prilavik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenletro.platform.R;

/**
 * Circular determinate progress: a faint ring with an arc from the top, clockwise, over the
 * done part (0 to 1).
 */
public class MaterialProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;

    public MaterialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x33000000);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /** Data-binding setter of pv_progress. */
    public void setPv_progress(float progress) {
        // Values outside 0 to 1 are clamped, so 1.4 draws a full circle and -0.2 draws no arc.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is a tenth of the square's side but at least 2 px, so a 100 px square gets a
        // 10 px stroke and a 12 px square gets 2 px.
        float stroke = Math.max(2f, size / 10f);
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Subtracting the stroke keeps its outer edge inside the square: a size of 100 with a
        // stroke of 10 gives a radius of 45, and the stroke then reaches 50 from the centre.
        float r = (size - stroke) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(oval, ringPaint);
        // An angle of -90 degrees starts at twelve o'clock, and a positive sweep runs clockwise,
        // so a progress of 0.25 ends at three o'clock.
        canvas.drawArc(oval, -90f, 360f * progress, false, arcPaint);
    }
}
