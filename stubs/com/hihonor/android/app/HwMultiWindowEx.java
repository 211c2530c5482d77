/*
 * Stands in for the vendor platform class com.hihonor.android.app.HwMultiWindowEx: the screen is in
 * multi-window mode while a visible task is in split (multi-window) windowing mode.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.WindowConfiguration;

import java.util.List;

public final class HwMultiWindowEx {
    private HwMultiWindowEx() {
    }

    public static boolean isInMultiWindowMode() {
        List<ActivityManager.RunningTaskInfo> tasks = ActivityManagerEx.getVisibleTasks();
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                    return true;
                }
            }
        }
        return false;
    }
}
