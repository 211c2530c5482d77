/*
 * When a panel animation ends and the editor state is no longer shown, removes the controls view
 * from its parent and clears the field. The null check means a second callback does nothing.
 */
package app.editor.decor;

import android.view.ViewGroup;

import animation.AnimationEndCallback;
import com.hihonor.screenshot.editor.state.EditorState;

final class PanelRemovalCallback implements AnimationEndCallback {
    final EditorUiController controller;

    PanelRemovalCallback(EditorUiController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd() {
        EditorState mActionHandler = (EditorState) controller.mActionHandler;
        if (!mActionHandler.isShown()) {
            EditorUiController controller = this.controller;
            ViewGroup mControlsView = controller.mControlsView;
            if (mControlsView != null) {
                controller.mParentView.removeView(mControlsView);
                controller.mControlsView = null;
            }
        }
    }
}
