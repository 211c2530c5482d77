/*
 * When an animation ends, it refreshes the held paint bar through BasePaintBar.refreshPaintBar,
 * just as PaintBarRefreshCallback does.
 */
package com.hihonor.screenshot.editor.ui;

import animation.AnimationEndCallback;

final class PaintBarUpdateCallback implements AnimationEndCallback {
    final BasePaintBar paintBar;

    PaintBarUpdateCallback(BasePaintBar paintBar) {
        this.paintBar = paintBar;
    }

    @Override
    public final void onAnimationEnd() {
        BasePaintBar.refreshPaintBar(paintBar);
    }
}
