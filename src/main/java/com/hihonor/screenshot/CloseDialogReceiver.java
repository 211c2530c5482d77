/*
 * Receives ACTION_CLOSE_SYSTEM_DIALOGS: when the home key closes the system dialogs, the editor
 * leaves without saving, as its own cancel does.
 */
package com.hihonor.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.ScreenShotLog;

final class CloseDialogReceiver extends BroadcastReceiver {
    final PhotoEditorActivity photoEditor;

    CloseDialogReceiver(PhotoEditorActivity photoEditor) {
        this.photoEditor = photoEditor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        ScreenShotLog.logInfo("PhotoEditorActivity", "close system dialogs, reason:" + reason);
        if ("homekey".equals(reason) && this.photoEditor.isInEditorMode()) {
            PhotoEditorActivity.leaveSimpleEditor(this.photoEditor);
        }
    }
}
