/*
 * Keeps a bubble placed by show() in position: each anchor layout change posts a recomputation of
 * the window's size and absolute coordinates.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

class PopShowLayoutListener implements View.OnLayoutChangeListener {
    final HnBubblePop owner;

    PopShowLayoutListener(HnBubblePop pop) {
        owner = pop;
    }

    /**
     * Uses the same math as HnBubblePop.updateBubble(), writing the owner's package-visible fields
     * directly.
     */
    private void updateBubbleFromLayout() {
        owner.updateBubbleLayout(false);
        owner.bubbleWidth = owner.mWidth + 2 * owner.popShadowElevation;
        owner.bubbleHeight = owner.mHeight + 2 * owner.popShadowElevation;

        owner.bubbleX = owner.mBubblePopOffsetX - (owner.popShadowElevation - owner.popShadowOffsetX);
        owner.bubbleY = owner.mBubbleOffsetY - (owner.popShadowElevation - owner.popShadowOffsetY);

        owner.bubbleWindow.update(owner.bubbleX, owner.bubbleY, owner.bubbleWidth, owner.bubbleHeight);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Posting defers the move past the current layout pass instead of updating the window
        // inside the callback; each change queues its own update.
        owner.post(() -> {
            updateBubbleFromLayout();
        });
    }
}
