/*
 * Hosts the permission dialog in an untitled activity that exists only while in the foreground:
 * onCreate shows the dialog, onPause finishes the activity, and onDestroy dismisses the dialog.
 */
package com.hihonor.HnMultiScreenShot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import app.screenshot.PermissionDialog;
import util.ScreenShotLog;

public class PermissionActivity extends Activity {
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        ScreenShotLog.logInfo("PermissionActivity", "onConfigurationChanged.");
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        ScreenShotLog.logInfo("PermissionActivity", "onCreate()");
        super.onCreate(bundle);
        // Window features must be requested before any content is added, so this comes before the
        // dialog is shown.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PermissionDialog.showPermissionDialog(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        PermissionDialog.dismissDialog();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        try {
            // Finishing on every pause means that leaving the screen closes it, not keeping it in
            // the back stack; any exception thrown by finish is logged and swallowed.
            this.finish();
        } catch (ActivityNotFoundException | SecurityException e) {
            ScreenShotLog.logError("ActivityUtils",
                "finishActivity Exception: " + e.getClass() + " & ActivityName: "
                    + this.getClass().getName());
        } catch (Exception e) {
            ScreenShotLog.logError("ActivityUtils",
                "finishActivity Exception: " + e.getClass() + " & ActivityName: "
                    + this.getClass().getName());
        }
    }
}
