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
                mosaicView.mIsPaused = true;
                if (mosaicView.mListener != null) {
                    ((BaseMosaicUiController)mosaicView.mListener).setDragEnabled(true);
                    ((BasePaintUiController)mosaicView.mListener).setHighlightVisible(false);
                }
                // Redraws after the pause flag changes so the view shows the new state.
                mosaicView.invalidate();
                break;
            case 2:
                mosaicView.mIsPaused = false;
                if (mosaicView.mFiltRep != null) {
                    // filterRep is finished before the controller ends the crop. A null filterRep
                    // is skipped, but the rest still runs.
                    mosaicView.mFiltRep.finish();
                }
                if (mosaicView.mListener != null) {
                    ((BaseMosaicUiController)mosaicView.mListener).setDragEnabled(false);
                    ((BaseMosaicUiController)mosaicView.mListener).finishCrop();
                    ((BasePaintUiController) mosaicView.mListener).setHighlightVisible(true);
                }
                mosaicView.invalidate();
                break;
            case 3:
                MosaicView.resetState(mosaicView);
                break;
            case 4:
                if (mosaicView.mListener != null) {
                    BaseMosaicUiController uiController = (BaseMosaicUiController) mosaicView.mListener;
                    // Resets the clip rect to the controller's own state rect.
                    uiController.setClipRect(uiController.getStateRect());
                }
                break;
            case 5:
                MosaicView.applyGesturePath(mosaicView);
                break;
            case 6:
                if (mosaicView.mLongClickListener != null) {
                    mosaicView.mLongClickListener.onLongClick(mosaicView);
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
