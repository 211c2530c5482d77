/*
 * When an animation ends, it lets the paint bar update itself and then removes the view from the
 * layout.
 */
package com.hihonor.screenshot.editor.ui;

import android.view.View;
import android.widget.LinearLayout;

import animation.AnimationEndCallback;

final class PaintBarRemoveCallback implements AnimationEndCallback {
    final BasePaintBar paintBar;
    final LinearLayout layout;
    final View view;

    PaintBarRemoveCallback(BasePaintBar paintBar, LinearLayout layout, View view) {
        this.paintBar = paintBar;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd() {
        // The update runs before removeView, so the view is still attached while the paint bar
        // updates.
        BasePaintBar.updateBeforeRemove(paintBar);
        layout.removeView(view);
    }
}
