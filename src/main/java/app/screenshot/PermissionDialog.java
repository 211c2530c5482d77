/*
 * Shows at most one dialog asking for all-files storage access. It is kept in a static field so
 * that the button listeners can close it through dismissDialog.
 */
package app.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Environment;

import com.hihonor.HnMultiScreenShot.R;
import util.ScreenShotLog;

public final class PermissionDialog {
    public static final int defaultValue = 0;
    private static AlertDialog dialog = null;

    /**
     * Dismisses the dialog only while it is showing but always clears the reference, so repeated
     * calls do nothing further.
     */
    public static void dismissDialog() {
        Dialog current = dialog;
        if (current != null && current.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public static void showPermissionDialog(Activity activity) {
        // Returns before building anything once the app already holds all-files access, so the
        // dialog appears only while that access is missing.
        if (Environment.isExternalStorageManager()) {
            return;
        }
        ScreenShotLog.logInfo("z", "showPermissionAlertDialog enter");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.grantpermission_dlg_title);
        builder.setMessage(R.string.grantpermission_dlg_storage);
        // The dialog cannot be cancelled, so the user must pick a button: one opens settings and
        // the other finishes the activity.
        builder.setCancelable(false);
        Resources resources = activity.getResources();
        builder.setPositiveButton(resources.getString(R.string.grantpermission_dlg_set), new ManageStorageClickListener(activity));
        builder.setNegativeButton(resources.getString(R.string.grantpermission_dlg_cancel), new FinishActivityClickListener(activity));
        dialog = builder.show();
    }
}
