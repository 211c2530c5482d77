/*
 * Keeps an HnBubbleView at its computed margins by reapplying them after each anchor layout
 * change.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

class ViewLayoutListener implements View.OnLayoutChangeListener {
    final HnBubbleView owner;

    ViewLayoutListener(HnBubbleView view) {
        owner = view;
    }

    /**
     * Uses the same margin math as HnBubbleView.updateBubble().
     */
    private void updateLayoutMargins() {
        owner.updateBubbleLayout(false);
        owner.containerParams.setMarginStart(owner.mBubbleOffsetX);
        owner.containerParams.topMargin = owner.mBubbleOffsetY;
        owner.selfView.setLayoutParams(owner.containerParams);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Posting moves the setLayoutParams call out of the layout callback and into a later
        // message.
        owner.post(() -> {
            updateLayoutMargins();
        });
    }
}
