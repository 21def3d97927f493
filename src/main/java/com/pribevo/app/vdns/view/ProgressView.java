/*
 * Draws a rounded grey track across the whole view, then a primary-coloured bar over it whose
 * width is currentCount / maxCount of the view width. The two setters only store a value and call
 * postInvalidate, so the next onDraw reads the new counts; postInvalidate, unlike invalidate, may
 * be called off the UI thread.
 */
package com.pribevo.app.vdns.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pribevo.app.vdns.R;

/**
 * A horizontal progress bar: currentCount out of maxCount. The counts may be set from any thread.
 */
public class ProgressView extends View {

    /**
     * Defaults to 100, so with no setMaxCount call currentCount reads as a percentage.
     */
    private float maxCount = 100;
    private float currentCount;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as corner radius gives both bars fully rounded ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(getResources().getColor(R.color.line_grey));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Fraction of the track to fill, capped at 1 and forced to 0 when maxCount is zero or
        // negative so there is no division by zero. Example: current 30, max 120 on a 400 px wide
        // view gives 0.25 and a 100 px bar; current 150 gives 1.25, capped to a full 400 px.
        float section = maxCount > 0 ? Math.min(currentCount / maxCount, 1f) : 0;
        // A fraction of 0 or less draws no bar, so a negative count shows only the track.
        if (section > 0) {
            rect.set(0, 0, getWidth() * section, getHeight());
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        postInvalidate();
    }

    public void setCurrentCount(float currentCount) {
        this.currentCount = currentCount;
        postInvalidate();
    }
}
