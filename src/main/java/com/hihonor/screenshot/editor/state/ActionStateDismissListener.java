/*
 * Dialog button handler that marks the editor controller's load as completed, when there is a
 * controller, and then saves through BaseActionState.startSave with false, where the confirm
 * button passes true.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

import app.popup.EditorManager;

final class ActionStateDismissListener implements DialogInterface.OnClickListener {
    final ActionStateHolder holder;

    ActionStateDismissListener(ActionStateHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActionStateHolder holder = this.holder;
        // A null holder makes the click do nothing.
        if (holder != null) {
            BaseActionState state = holder.actionState;
            EditorManager manager = state.editorView.getEditorController();
            if (manager != null) {
                manager.markLoadCompleted();
            }
            BaseActionState.startSave(state, false);
        }
    }
}
