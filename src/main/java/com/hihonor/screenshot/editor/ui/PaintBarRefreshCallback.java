/*
 * When an animation ends, it refreshes the given paint bar through BasePaintBar.refreshPaintBar.
 */
package com.hihonor.screenshot.editor.ui;

import animation.AnimationEndCallback;

final class PaintBarRefreshCallback implements AnimationEndCallback {
    final BasePaintBar paintBar;

    PaintBarRefreshCallback(BasePaintBar paintBar) {
        this.paintBar = paintBar;
    }

    @Override
    public final void onAnimationEnd() {
        BasePaintBar.refreshPaintBar(paintBar);
    }
}
