/*
 * Click handler for preview buttons. It looks up the view id in previewStates to find the editor
 * state that the button maps to, and calls onPreviewClick only when that state differs from the
 * current one.
 */
package com.hihonor.screenshot.editor.state;

import android.view.View;

import app.editor.holder.EditorStateHolder;
import util.ScreenShotLog;

final class PreviewClickListener implements View.OnClickListener {
    final BasePreviewState previewState;

    PreviewClickListener(BasePreviewState previewState) {
        this.previewState = previewState;
    }

    @Override
    public final void onClick(View v) {
        // A null view, an id with no holder, a holder with no state or a hidden editor view each
        // end the click without effect.
        if (v == null) {
            return;
        }
        BasePreviewState state = this.previewState;
        EditorStateHolder holder = state.previewStates.get(v.getId());
        if (holder == null) {
            return;
        }
        EditorState target = holder.getEditorState();
        if (target == null) {
            return;
        }
        if (!state.editorView.isVisible()) {
            return;
        }
        // Clicking the button of the state that is already current only writes logs.
        if (state.editorView.getCurrentState() == target) {
            ScreenShotLog.logInfo("BasePreviewState", "onClick view.getId():" + v.getId());
            ScreenShotLog.logInfo("EditorState", "switchPopupMenu");
        } else {
            state.onPreviewClick(v);
        }
    }
}
