/*
 * A FrameLayout that uses an HnShadow drawable as its background and clips its children to a
 * rounded rectangle inside the padding. The corner radius is the shadow's blur radius, capped at
 * half the smaller content side. onSizeChanged keeps the shadow bounds in step with the view.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.roundcorner.RoundCornerPaths;

/**
 * HnShadowLayout
 */
public class HnShadowLayout extends FrameLayout {
    private final RectF bounds = new RectF();

    /**
     * Created once in the constructor from the same attributes as the layout.
     */
    private HnShadow shadow;

    private Path clipPath = new Path();

    /**
     * HnShadowLayout
     *
     * @param context : context
     * @param attrs : attrs
     */
    public HnShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * HnShadowLayout
     *
     * @param context : context
     * @param attrs : attrs
     * @param defStyleAttr : defStyleAttr
     */
    public HnShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout renders through an offscreen hardware layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        shadow = new HnShadow(context, attrs);
        setBackground(shadow.c());
    }

    /**
     * dispatchDraw
     *
     * @param canvas : canvas
     */
    @Override
    protected final void dispatchDraw(Canvas canvas) {
        // The unsigned shift halves the size, and a negative content size becomes huge instead,
        // e.g. -2 >>> 1 = 2147483647, so Math.min below ignores it.
        int height = (getHeight() - getPaddingTop() - getPaddingBottom()) >>> 1;
        int width = (getWidth() - getPaddingLeft() - getPaddingRight()) >>> 1;
        View child = getChildAt(0);
        if (child != null) {
            clipPath.reset();
            bounds.set(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            // For example, a blur of 24 with content of 100x30 gives min(24, 15) = 15.
            float radius = Math.min(shadow.b(), Math.min(height, width));
            RoundCornerPaths.fillRoundPath(getContext(), clipPath, 1, bounds, radius);
            // Restoring to the saved count keeps the clip from affecting anything drawn after the
            // children.
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            super.dispatchDraw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            // With no child, drawing proceeds without any clip.
            super.dispatchDraw(canvas);
        }
    }

    /**
     * onLayout
     *
     * @param changed : changed
     * @param left : left
     * @param top : top
     * @param right : right
     * @param bottom : bottom
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * onSizeChanged
     *
     * @param w : w
     * @param h : h
     * @param oldW : oldW
     * @param oldH : oldH
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Zero sizes are skipped, so the shadow keeps its previous bounds.
        if (w > 0 && h > 0) {
            shadow.d(w, h);
        }
    }
}
