/*
 * Buttons of the delete dialog: confirming deletes the source image and leaves the editor; cancel
 * only closes the dialog.
 */
package com.hihonor.screenshot;

import android.content.DialogInterface;

import util.ScreenShotLog;

final class DialogClickListener implements DialogInterface.OnClickListener {
    final PhotoEditorActivity photoEditor;

    DialogClickListener(PhotoEditorActivity photoEditor) {
        this.photoEditor = photoEditor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        ScreenShotLog.logInfo("PhotoEditorActivity", "delete confirmed.");
        this.photoEditor.deleteImage(this.photoEditor.sourceUri);
        // The delete exit mode would ask again, so the editor leaves through the plain exit.
        if (this.photoEditor.editorView != null) {
            this.photoEditor.editorView.setEditorMode(0);
        }
        PhotoEditorActivity.leaveSimpleEditor(this.photoEditor);
    }
}
