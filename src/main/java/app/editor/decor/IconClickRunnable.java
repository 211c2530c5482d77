/*
 * A deferred task that activates the first preview menu item that has a preview state, once the
 * controller's menu bar exists. It passes that item's view to onPreviewTouch with true. It does
 * nothing while the controls view is null.
 */
package app.editor.decor;

import android.view.View;

import screenshot.LogWriter;
import util.ScreenShotLog;

/**
 * 图标点击Runnable
 */
final class IconClickRunnable implements Runnable {
    final PreviewUiController controller;

    IconClickRunnable(PreviewUiController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        PreviewUiController baseUiController = controller;
        if (baseUiController.mControlsView != null) {
            int menuItemsSize = PreviewUiController.menuItems.size();
            LogWriter.logWithValue("PreviewUiController SASPECTS.size:", menuItemsSize, "PreviewUiController");
            // SparseArray keeps its keys sorted, so the scan runs in ascending view-id order, not
            // registration order; the break makes sure only one item is touched.
            for (int i = 0; i < menuItemsSize; i++) {
                int menuKey = PreviewUiController.menuItems.keyAt(i);
                View menuView = baseUiController.mControlsView.findViewById(menuKey);
                if (baseUiController.previewState.getPreviewStates().get(menuKey) != null) {
                    ScreenShotLog.logInfo("PreviewUiController", "PreviewUiController onClickIcon enter.");
                    baseUiController.previewState.onPreviewTouch(menuView, true);
                    break;
                }
            }
        }
    }
}
