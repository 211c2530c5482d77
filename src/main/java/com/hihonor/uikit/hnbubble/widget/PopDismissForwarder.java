/*
 * Turns every dismiss() made on the bubble window into the bubble's own dismiss sequence, but only
 * while the bubble is shown.
 */
package com.hihonor.uikit.hnbubble.widget;

/**
 * Forwards the dismiss of the bubble window to the shown pop.
 */
class PopDismissForwarder implements HnBubbleWindow$OnBubbleDismissListener {
    final HnBubblePop owner;

    PopDismissForwarder(HnBubblePop pop) {
        owner = pop;
    }

    @Override
    public void onDismiss() {
        // The bubbleShown check ignores calls that come after the bubble has already closed.
        if (owner.bubbleShown) {
            owner.dismiss();
        }
    }
}
