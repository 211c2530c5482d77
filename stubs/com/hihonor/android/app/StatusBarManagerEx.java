/*
 * Stands in for the vendor platform class com.hihonor.android.app.StatusBarManagerEx: disables
 * status bar features through the hidden StatusBarManager.disable. This device's shade is never
 * pulled down by anyone, so it reports the notification panel as collapsed.
 */
package com.hihonor.android.app;

import android.app.StatusBarManager;
import android.content.Context;

public class StatusBarManagerEx {
    public void disable(Context context, int what) {
        StatusBarManager statusBarManager = context.getSystemService(StatusBarManager.class);
        if (statusBarManager != null) {
            statusBarManager.disable(what);
        }
    }

    public static int getDisableNoneFlag() {
        return StatusBarManager.DISABLE_NONE;
    }

    public static boolean isNotificationsPanelExpand(Context context) {
        return false;
    }
}
