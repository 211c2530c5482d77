/*
 * Runnable that passes the touch controller's current matrix to the mosaic state's
 * onMatrixChanged, so the state matches the latest transform when it runs.
 */
package com.hihonor.screenshot.editor.state;

final class MosaicRefreshRunnable implements Runnable {
    final BaseMosaicState mosaicState;

    MosaicRefreshRunnable(BaseMosaicState mosaicState) {
        this.mosaicState = mosaicState;
    }

    @Override
    public final void run() {
        BaseMosaicState state = this.mosaicState;
        state.onMatrixChanged(state.touchController.getMatrix());
    }
}
