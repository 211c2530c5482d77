/*
 * Lets a single child draw an outline beyond its own bounds. Clipping is turned off on this layout
 * and, once attached, on its parent too. After each child draws normally, a child that implements
 * OutlineDrawable is asked to draw its outline in its own coordinates.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import effect.OutlineDrawable;

/**
 * Layout holding a single child whose outline may be drawn outside its bounds.
 */
public class HwOutLineLayout extends FrameLayout {
    /**
     * HwOutLineLayout
     *
     * @param context : context
     * @param attrs    :attrs
     */
    public HwOutLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * HwOutLineLayout
     *
     * @param context : context
     * @param attrs    :attrs
     */
    public HwOutLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is accepted but not passed on to the superclass.
        super(context, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * addView
     *
     * @param child view to add to the container
     * @param index  position at which to add the view
     * @param params LayoutParams to apply to the view
     */
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the first child is kept; later addView calls are dropped without error.
        if (getChildCount() > 0) {
            return;
        }
        super.addView(child, index, params);
    }

    /**
     * drawChild
     *
     * @param canvas : canvas
     * @param child  :child
     * @return boolean
     */
    @Override
    protected final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Returning false here reports that no further invalidation is needed.
        if (canvas == null || child == null) {
            return false;
        }
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child instanceof OutlineDrawable) {
            canvas.save();
            // The translation moves the origin to the child's top-left corner, and the
            // save/restore pair keeps it from leaking into the drawing of later content.
            canvas.translate(child.getLeft(), child.getTop());
            ((OutlineDrawable) child).drawOutline(canvas);
            canvas.restore();
        }

        return result;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewParent parent = getParent();
        // The parent must not clip either, or outline pixels outside this layout's bounds would be
        // cut off.
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipChildren(false);
            group.setClipToPadding(false);
        }
    }
}
