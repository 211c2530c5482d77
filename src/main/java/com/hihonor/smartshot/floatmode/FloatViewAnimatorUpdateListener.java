/*
 * Moves the float window sideways on each animation frame. It interpolates layoutParams.x between
 * the start and end values and pushes the new params through the view's window helper. Once the
 * layout is no longer attached to a window, it cancels its own animator instead.
 */
package com.hihonor.smartshot.floatmode;

import android.animation.ValueAnimator;

import util.ScreenShotLog;

/**
 * float screen short view animator listener
 */
final class FloatViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "FloatView";
    private final FloatView view;

    private final int startValue;

    private final int endValue;

    private final ValueAnimator animator;

    FloatViewAnimatorUpdateListener(FloatView view, int startValue, int endValue, ValueAnimator animator) {
        this.view = view;
        this.startValue = startValue;
        this.endValue = endValue;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (view.floatLayout.isAttachedToWindow()) {
            Object animatedValue;
            float progress;
            // A null animator or a non-Float animated value counts as progress 0, which puts the
            // window at startValue.
            if (valueAnimator != null && (animatedValue = valueAnimator.getAnimatedValue()) instanceof Float) {
                progress = (Float) animatedValue;
            } else {
                progress = 0.0F;
            }
            // Linear interpolation: start 100, end 500 and progress 0.25 give 400 × 0.25 + 100 =
            // 200. The int cast then drops any fraction.
            float curPos = (endValue - startValue) * progress + startValue;
            view.layoutParams.x = (int) curPos;
            view.windowHelper.updateView(view.floatLayout, view.layoutParams);
        } else {
            ScreenShotLog.logWarn(TAG, "FloatView not AttachedToWindow, Animation cancel");
            // Cancelling stops later frames from updating a window that no longer holds the
            // layout.
            animator.cancel();
        }
    }

}
