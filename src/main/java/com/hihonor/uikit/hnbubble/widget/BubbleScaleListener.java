/*
 * Scales the bubble layout evenly on each frame of a float animator. The same value goes to both
 * the X and Y scale, so the bubble's proportions stay fixed.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * set Bubble Scale
 */
class BubbleScaleListener implements ValueAnimator.AnimatorUpdateListener {
    private final HnBubbleFrameLayout layout;

    /**
     * set bubble scale.
     *
     * @param frameLayout HnBubbleFrameLayout
     */
    BubbleScaleListener(HnBubbleFrameLayout frameLayout) {
        layout = frameLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type or a null value fails in this
        // cast.
        float aminProgress = (float) animation.getAnimatedValue();
        layout.setScaleX(aminProgress);
        layout.setScaleY(aminProgress);
    }
}
