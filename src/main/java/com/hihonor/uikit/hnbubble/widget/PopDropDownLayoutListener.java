/*
 * Keeps a bubble placed by showAsDropDown() attached below its anchor: each anchor layout change
 * posts a recomputation of the window size and the anchor-relative offsets.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

class PopDropDownLayoutListener implements View.OnLayoutChangeListener {
    final HnBubblePop owner;

    PopDropDownLayoutListener(HnBubblePop pop) {
        owner = pop;
    }

    private void updateDropDownFromLayout() {
        owner.updateBubbleLayout(false);
        owner.bubbleWidth = owner.mWidth + 2 * owner.popShadowElevation;
        owner.bubbleHeight = owner.mHeight + 2 * owner.popShadowElevation;

        owner.bubbleX = owner.mBubblePopOffsetX - (owner.popShadowElevation - owner.popShadowOffsetX);
        owner.bubbleY = owner.mBubbleOffsetY - (owner.popShadowElevation - owner.popShadowOffsetY);

        // The offsets are measured from the bottom-left corner of mAnchorRectF, as in
        // HnBubblePop.showAsDropDown().
        owner.anchorOffsetX = (int) (owner.bubbleX - owner.mAnchorRectF.left);
        owner.anchorOffsetY = (int) (owner.mAnchorRectF.bottom - owner.bubbleY);
        // anchorOffsetY is negated when passed, which turns the stored distance back into a
        // downward offset from the anchor's bottom.
        owner.bubbleWindow.update(owner.mAnchorView, owner.anchorOffsetX,
            -owner.anchorOffsetY, owner.bubbleWidth, owner.bubbleHeight);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on the bubble's message queue after the current layout pass rather than inside the
        // callback.
        owner.post(()->{
            updateDropDownFromLayout();
        });
    }
}
