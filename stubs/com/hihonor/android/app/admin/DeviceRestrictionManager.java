/*
 * Stands in for the vendor platform class com.hihonor.android.app.admin.DeviceRestrictionManager:
 * asks the DevicePolicyManager of the current application whether an admin disabled screen capture.
 */
package com.hihonor.android.app.admin;

import android.app.ActivityThread;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

public class DeviceRestrictionManager {
    /**
     * With a null admin, any active admin's restriction counts.
     */
    public boolean isScreenCaptureDisabled(ComponentName admin) {
        Application app = ActivityThread.currentApplication();
        DevicePolicyManager devicePolicyManager =
                app == null ? null : app.getSystemService(DevicePolicyManager.class);
        return devicePolicyManager != null && devicePolicyManager.getScreenCaptureDisabled(admin);
    }
}
