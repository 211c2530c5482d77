/*
 * Fades the bubble on each animator frame. It stores the animated float through setBubbleAlpha and
 * then requests a redraw.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * set Bubble Alpha
 */
class BubbleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    private final HnBubbleFrameLayout layout;

    /**
     * set bubble alpha.
     *
     * @param frameLayout HnBubbleFrameLayout
     */
    BubbleAlphaListener(HnBubbleFrameLayout frameLayout) {
        layout = frameLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        layout.setBubbleAlpha(alpha);
        // postInvalidate can be called from any thread and schedules the redraw that shows the new
        // alpha.
        layout.postInvalidate();
    }
}
