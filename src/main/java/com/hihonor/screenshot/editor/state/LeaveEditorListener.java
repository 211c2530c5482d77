/*
 * Dialog button handler that drops the current edit, leaves the editor and then reports event code
 * 21 with value 0 through BigDataReporter.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

import com.hihonor.screenshot.editor.ui.BaseEditorView;
import util.BigDataReporter;
import util.ScreenShotLog;

final class LeaveEditorListener implements DialogInterface.OnClickListener {
    final BaseActionState actionState;

    LeaveEditorListener(BaseActionState actionState) {
        this.actionState = actionState;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseActionState state = this.actionState;
        // The current item is deleted before leaveEditor runs, so the editor is left without it.
        state.deleteCurrent();
        BaseEditorView editorView = state.editorView;
        ScreenShotLog.logDebug("BaseEditorView", "leaveEditor");
        editorView.leaveEditor(null, true);
        BigDataReporter.reportEvent(state.context, 21, 0);
    }
}
