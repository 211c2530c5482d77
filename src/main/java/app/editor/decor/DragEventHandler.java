/*
 * Reacts to system drag events on the editor's root view. It flips the controller's drag state and
 * the activity's touch consumption when a drag starts, drops or ends.
 */
package app.editor.decor;

import android.view.DragEvent;
import android.view.View;

import com.hihonor.screenshot.PhotoEditorActivity;

import util.ScreenShotLog;

final class DragEventHandler implements View.OnDragListener {
    final BaseMosaicUiController controller;

    DragEventHandler(BaseMosaicUiController baseMosaicUiController) {
        this.controller = baseMosaicUiController;
    }

    @Override // android.view.View.OnDragListener
    public final boolean onDrag(View view, DragEvent dragEvent) {
        int action = dragEvent.getAction();
        // Codes 1, 3 and 4 are DragEvent's STARTED, DROP and ENDED actions; all other actions
        // return false.
        if (action != 1) {
            if (action != 3) {
                if (action != 4) {
                    return false;
                }
                ScreenShotLog.logInfo("BaseMosaicUiController", "onDrag: ended");
                // Resets only a drag still in progress, so an end that follows a drop does not
                // clear the state a second time.
                if (this.controller.dragState.dragInProgress) {
                    BaseMosaicUiController.applyDragState(this.controller, false);
                }
                ((PhotoEditorActivity) this.controller.mContext).setConsumeTouch(false);
                return true;
            }
            ScreenShotLog.logInfo("BaseMosaicUiController", "onDrag: drop");
            BaseMosaicUiController.applyDragState(this.controller, false);
            ((PhotoEditorActivity) this.controller.mContext).setConsumeTouch(false);
            // Returning false reports that this view did not accept the drop.
            return false;
        }
        ScreenShotLog.logInfo("BaseMosaicUiController", "onDrag: started");
        BaseMosaicUiController.applyDragState(this.controller, true);
        ((PhotoEditorActivity) this.controller.mContext).setConsumeTouch(true);
        // Returning true on start keeps this listener receiving the rest of the drag's events.
        return true;
    }
}
