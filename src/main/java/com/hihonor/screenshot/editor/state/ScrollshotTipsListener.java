/*
 * Dialog button listener that continues to scrollshot: on click it deletes the current item
 * through the action state and then leaves the editor with the canvas image URI and a true flag.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

import util.ScreenShotLog;

final class ScrollshotTipsListener implements DialogInterface.OnClickListener {
    final BaseActionState actionState;

    ScrollshotTipsListener(BaseActionState baseActionState) {
        this.actionState = baseActionState;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ScreenShotLog.logInfo("BaseActionState", "showScrollshotTips continue scrollshot.");
        // The current item is deleted before leaving, so the editor exits without it.
        this.actionState.deleteCurrent();
        EditorState editorState = this.actionState;
        editorState.editorView.leaveEditor(editorState.getEditorCanvas().getImageUri(), true);
    }
}
