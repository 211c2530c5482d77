/*
 * Runs the final close of an animated HnBubblePop dismiss once the animation delay has passed.
 */
package com.hihonor.uikit.hnbubble.widget;

class PopDismissRunnable implements Runnable {
    final HnBubblePop owner;

    PopDismissRunnable(HnBubblePop pop) {
        owner = pop;
    }

    @Override
    public void run() {
        owner.updateBubbleOffsets();
        owner.removeCallbacks(this);
    }
}
