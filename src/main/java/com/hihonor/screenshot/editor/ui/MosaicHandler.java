/*
 * Runs MosaicView actions by message code. Code 1 pauses, enables dragging and hides the
 * highlight. Code 2 resumes, finishes filterRep and the crop, disables dragging and shows the
 * highlight. Code 3 resets, 4 sets the clip rect, 5 applies the gesture path, and 6 fires the
 * long-click listener. Unknown codes are ignored. The listener is cast to both
 * BaseMosaicUiController and BasePaintUiController, so it must implement both, or a
 * ClassCastException follows.
 */
package com.hihonor.screenshot.editor.ui;

import android.os.Handler;
import android.os.Message;

import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.BasePaintUiController;

final class MosaicHandler extends Handler {
    /**
     * Constructor of MosaicHandler.
     */
    MosaicHandler(MosaicView view) {
        mosaicView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mosaicView.isPaused = true;
                if (mosaicView.listener != null) {
                    ((BaseMosaicUiController)mosaicView.listener).setDragEnabled(true);
                    ((BasePaintUiController)mosaicView.listener).setHighlightVisible(false);
                }
                // Redraws after the pause flag changes so the view shows the new state.
                mosaicView.invalidate();
                break;
            case 2:
                mosaicView.isPaused = false;
                if (mosaicView.filterRep != null) {
                    // filterRep is finished before the controller ends the crop. A null filterRep
                    // is skipped, but the rest still runs.
                    mosaicView.filterRep.finish();
                }
                if (mosaicView.listener != null) {
                    ((BaseMosaicUiController)mosaicView.listener).setDragEnabled(false);
                    ((BaseMosaicUiController)mosaicView.listener).finishCrop();
                    ((BasePaintUiController) mosaicView.listener).setHighlightVisible(true);
                }
                mosaicView.invalidate();
                break;
            case 3:
                MosaicView.resetState(mosaicView);
                break;
            case 4:
                if (mosaicView.listener != null) {
                    BaseMosaicUiController uiController = (BaseMosaicUiController) mosaicView.listener;
                    // Resets the clip rect to the controller's own state rect.
                    uiController.setClipRect(uiController.getStateRect());
                }
                break;
            case 5:
                MosaicView.applyGesturePath(mosaicView);
                break;
            case 6:
                if (mosaicView.longClickListener != null) {
                    mosaicView.longClickListener.onLongClick(mosaicView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The view this handler acts on, fixed at construction.
     */
    private final MosaicView mosaicView;
}
