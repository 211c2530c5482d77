/*
 * Completes an animated HnBubbleView dismiss after the animation delay by removing the view.
 */
package com.hihonor.uikit.hnbubble.widget;

class ViewDismissRunnable implements Runnable {
    final HnBubbleView owner;

    ViewDismissRunnable(HnBubbleView view) {
        owner = view;
    }

    @Override
    public void run() {
        owner.adjustArrowOffsetToFit();
        owner.removeCallbacks(this);
    }
}
