/*
 * Stands in for the uikit base widget com.hihonor.uikit.hweventbadge.widget.HwEventBadge, which the
 * phone HwEventBadge extends: a View that, once a() is called, draws a red dot filling its bounds.
 */
package com.hihonor.uikit.hweventbadge.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HwEventBadge extends View {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean dotShown;

    public HwEventBadge(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dotPaint.setColor(Color.RED);
    }

    /**
     * Switches the badge to its dot form.
     */
    public void a() {
        dotShown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotShown) {
            float radius = Math.min(getWidth(), getHeight()) / 2.0f;
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, dotPaint);
        }
    }
}
