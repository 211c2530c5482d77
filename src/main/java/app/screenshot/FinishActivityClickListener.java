/*
 * Negative-button handler for the storage permission dialog: it closes the shared dialog and ends
 * the activity.
 */
package app.screenshot;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PermissionDialog.dismissDialog();
        // Calls finish only when the activity is not already finishing.
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
