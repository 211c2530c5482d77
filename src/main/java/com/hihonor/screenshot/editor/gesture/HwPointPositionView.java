/*
 * Overlay window content that marks where the finger is while a mosaic stroke is drawn: a cross of
 * thin lines through the touch point and a ring around it. The touches it is handed carry screen
 * coordinates (raw x and y), as the overlay covers the screen. hide clears the mark.
 */
package com.hihonor.screenshot.editor.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class HwPointPositionView extends View {
    private static final float RING_RADIUS_DP = 16.0f;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringRadius;
    private boolean hasPoint = false;
    private float pointX;
    private float pointY;

    public HwPointPositionView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        ringRadius = RING_RADIUS_DP * density;
        linePaint.setColor(Color.argb(160, 0, 120, 255));
        linePaint.setStrokeWidth(density);
        ringPaint.setColor(Color.argb(200, 255, 255, 255));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2.0f * density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            hide();
            return true;
        }
        pointX = event.getRawX();
        pointY = event.getRawY();
        hasPoint = true;
        setVisibility(View.VISIBLE);
        invalidate();
        return true;
    }

    public final void hide() {
        hasPoint = false;
        setVisibility(View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasPoint) {
            return;
        }
        canvas.drawLine(0, pointY, getWidth(), pointY, linePaint);
        canvas.drawLine(pointX, 0, pointX, getHeight(), linePaint);
        canvas.drawCircle(pointX, pointY, ringRadius, ringPaint);
    }
}
