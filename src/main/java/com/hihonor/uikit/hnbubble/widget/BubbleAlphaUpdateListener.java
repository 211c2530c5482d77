/*
 * Fades the bubble on each animator frame. The animated float is passed to setBubbleAlpha and a
 * redraw is requested.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;

/**
 * set Bubble Alpha
 */
class BubbleAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final HnBubbleFrameLayout layout;

    /**
     * set bubble alpha.
     *
     * @param frameLayout HnBubbleFrameLayout
     */
    BubbleAlphaUpdateListener(HnBubbleFrameLayout frameLayout) {
        layout = frameLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        layout.setBubbleAlpha(alpha);
        // postInvalidate asks for a redraw from any thread, so the new alpha appears on the next
        // frame.
        layout.postInvalidate();
    }
}
