/*
 * Registered with EditorUtils: each crop mode change is passed on to the editor view, which sets
 * the window flags for that mode.
 */
package com.hihonor.screenshot;

import com.hihonor.screenshot.editor.tools.ActionCallback;
import com.hihonor.screenshot.editor.tools.EditorUtils;

final class CropModeListener implements ActionCallback {
    final PhotoEditorActivity photoEditor;

    CropModeListener(PhotoEditorActivity photoEditor) {
        this.photoEditor = photoEditor;
    }

    @Override
    public final void onAction() {
        if (this.photoEditor.editorView != null) {
            this.photoEditor.editorView.applyCropMode(EditorUtils.getCropMode());
        }
    }
}
