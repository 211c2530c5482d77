/*
 * Positive-button handler for the storage permission dialog: it closes the shared dialog and sends
 * the user to the system page that grants this app all-files access.
 */
package app.screenshot;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ManageStorageClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ManageStorageClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PermissionDialog.dismissDialog();
        Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
        // The package: URI points the settings page at this app rather than at the list of all
        // apps.
        intent.setData(Uri.parse(new StringBuilder("package:").append(this.activity.getPackageName()).toString()));
        intent.addFlags(268435456);
        this.activity.startActivity(intent);
    }
}
