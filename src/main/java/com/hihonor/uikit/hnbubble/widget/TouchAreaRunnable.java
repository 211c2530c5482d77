/*
 * Enlarges a view's touch area by a separate margin on each side and installs it as a
 * TouchDelegate on a target view. Touches that land in the enlarged band of the target are then
 * passed on to the view. The hit rect it reads is meaningful only after the view has been laid
 * out.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * touch runnable.
 */
class TouchAreaRunnable implements Runnable {
    private final HnBubbleFrameLayout layout;
    private final View view;
    private final View targetView;
    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    /**
     * touch runnable.
     *
     * @param layout     HnBubbleFrameLayout
     * @param view       changed view
     * @param top        expand area
     * @param bottom     expand area
     * @param left       expand area
     * @param right      expand area
     * @param targetView indicate that the view to receive touch events
     */
    TouchAreaRunnable(HnBubbleFrameLayout layout, View view,
            int top, int bottom, int left, int right, View targetView) {
        this.layout = layout;
        this.view = view;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.targetView = targetView;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        // The view is enabled before its area is measured and delegated.
        view.setEnabled(true);
        // The hit rect is in the parent's coordinates, for example (10, 20, 110, 70). With top 5,
        // bottom 5, left 8 and right 8 it grows to (2, 15, 118, 75).
        view.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;

        TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // Any delegate already set on targetView is replaced, because a view holds only one.
        targetView.setTouchDelegate(touchDelegate);
    }
}
