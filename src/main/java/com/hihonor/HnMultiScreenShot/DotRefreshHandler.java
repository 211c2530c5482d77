/*
 * Animates the dot of a TextViewWithDot with a self-reposting message loop of what 1.
 */
package com.hihonor.HnMultiScreenShot;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class DotRefreshHandler extends Handler {
    final TextViewWithDot dotView;

    DotRefreshHandler(TextViewWithDot textviewWithDot) {
        super();
        this.dotView = textviewWithDot;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each tick advances the dot and re-posts itself after 800 ms. The loop stops once the
        // view is GONE or its dotHandler is cleared.
        if (msg.what == 1) {
            if (this.dotView.getVisibility() != View.GONE) {
                TextViewWithDot.advanceDot(this.dotView);
                TextViewWithDot.clearIgnoreSetText(this.dotView);
                // Keep animating while the view is shown
                if (this.dotView.dotHandler != null) {
                    this.dotView.dotHandler.sendEmptyMessageDelayed(1, 800);
                }
            }

        }
        super.handleMessage(msg);
    }
}
