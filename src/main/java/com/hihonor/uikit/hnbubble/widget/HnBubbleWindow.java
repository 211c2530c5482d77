/*
 * A PopupWindow whose public dismiss() only notifies a listener, while dismissWithoutCallback()
 * really closes the window; this lets HnBubblePop run its own dismissal first.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.view.View;
import android.widget.PopupWindow;

class HnBubbleWindow extends PopupWindow {
    private HnBubbleWindow$OnBubbleDismissListener dismissListener;

    HnBubbleWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    void dismissWithoutCallback() {
        super.dismiss();
    }

    public void setDismissListener(HnBubbleWindow$OnBubbleDismissListener l) {
        this.dismissListener = l;
    }

    /**
     * Without a listener, this does nothing and the window stays shown; framework calls to
     * dismiss(), such as for an outside touch, land here as well.
     */
    @Override
    public void dismiss() {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }
}
