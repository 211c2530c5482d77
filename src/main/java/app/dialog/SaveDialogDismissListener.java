/*
 * Logs the end of the save-method dialog; the state rebuilds the dialog itself when it is needed
 * again.
 */
package app.dialog;

import android.content.DialogInterface;

import util.ScreenShotLog;

public final class SaveDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ScreenShotLog.logInfo("BaseActionState", "save dialog dismissed");
    }
}
