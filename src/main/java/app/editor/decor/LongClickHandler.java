/*
 * Decides on a long press whether the mosaic image may be dragged out. It rejects the press while
 * moving, in free crop with no brush path, during parallel-space saving, while OCR is active, or
 * when the finger lies outside the crop rect. On success it marks a drag as requested and asks the
 * state to reload its image.
 */
package app.editor.decor;

import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.PhotoEditorActivity;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.tools.EditorUtils;

import app.magictext.MagicTextController;
import app.screenshot.ParallelSpaceManager;
import util.ScreenShotLog;
import util.Utils;

final class LongClickHandler implements View.OnLongClickListener {
    final BaseMosaicUiController controller;

    LongClickHandler(BaseMosaicUiController baseMosaicUiController) {
        this.controller = baseMosaicUiController;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        ScreenShotLog.logInfo("BaseMosaicUiController", "onLongClick");
        // The moving flag comes from setMovingStatus on the controller.
        if (this.controller.dragState.moving) {
            ScreenShotLog.logInfo("BaseMosaicUiController", "Unable to drag: moving status.");
            return false;
        }
        // In free crop mode, an empty brush path means there is nothing to drag yet.
        if (EditorUtils.getCropMode() == EditorUtils.CropMode.FREE && EditorUtils.getBrushPath().isEmpty()) {
            ScreenShotLog.logInfo("BaseMosaicUiController", "Unable to drag: CropMode is FREE and  GesturePath is empty.");
            return false;
        }
        // This is the only rejection that also shows the user a toast.
        if (ParallelSpaceManager.getInstance().isSaving()) {
            Utils.showToast(this.controller.mContext, R.string.parallelspace_does_not_support_drag);
            ScreenShotLog.logInfo("BaseMosaicUiController", "Unable to drag: Parallel Space does not support drag.");
            return false;
        }
        // The helper may be null, and then this check is skipped.
        MagicTextController scrollshotHelper = ((PhotoEditorActivity) this.controller.mContext).getScrollshotHelper();
        if (scrollshotHelper != null && scrollshotHelper.isOcrActive()) {
            ScreenShotLog.logInfo("BaseMosaicUiController", "Unable to drag: MagicText is light on.");
            return false;
        }
        // The raw touch point must lie inside the crop rect; a null crop rect would throw here.
        if (!this.controller.mosaicState.getCropRect2().contains(this.controller.mosaicView.getRawPoint().x, this.controller.mosaicView.getRawPoint().y)) {
            ScreenShotLog.logInfo("BaseMosaicUiController", "Unable to drag: Finger position is not in highlightRect.");
            return false;
        }
        ((BaseMosaicState) this.controller.mFaceEventListener).postRefresh(0);
        // Clearing dragBlocked lets a later startDrag proceed even after an earlier failure.
        this.controller.dragState.dragBlocked = false;
        this.controller.dragState.dragRequested = true;
        this.controller.mosaicState.reloadImage();
        // The drag does not start here, and the long click is never reported as consumed;
        // startDrag later reads and clears dragRequested.
        return false;
    }
}
