/*
 * Runnable, run after an animation render finishes, that pushes a fresh mosaic operation onto the
 * editor controller.
 */
package com.hihonor.screenshot.editor.state;

import operation.EditOperation;
import util.ScreenShotLog;

final class MosaicLayoutRunnable implements Runnable {
    final BaseMosaicState mosaicState;

    MosaicLayoutRunnable(BaseMosaicState mosaicState) {
        this.mosaicState = mosaicState;
    }

    @Override
    public final void run() {
        ScreenShotLog.logInfo("BaseMosaicState", "onAnimationRenderFinished run layoutMosaicView");
        BaseMosaicState state = this.mosaicState;
        // A new operation is pushed only when the state's mosaic action holds none yet, so running
        // this twice does not queue a second.
        if (state.mosaicAction != null && state.mosaicAction.getItems().isEmpty()) {
            // The operation comes from currentOperation.acquire() and is reset before it is pushed
            // with mosaicAction.
            EditOperation mosaicOp = (EditOperation) state.currentOperation.acquire();
            mosaicOp.reset();
            state.getActionController().pushOperation(mosaicOp, state.mosaicAction);
            ScreenShotLog.logInfo("BaseMosaicState", "layoutMosaicView done");
        }
    }
}
