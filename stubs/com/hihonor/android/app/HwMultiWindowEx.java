/*
 * Stands in for the vendor platform class com.hihonor.android.app.HwMultiWindowEx: the screen is in
 * multi-window mode while visible tasks of more than one app are in split (multi-window) windowing
 * mode. Split tasks of a single app are that app's parallel view (two columns), not split screen.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.WindowConfiguration;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HwMultiWindowEx {
    private HwMultiWindowEx() {
    }

    public static boolean isInMultiWindowMode() {
        Set<String> splitApps = new HashSet<>();
        List<ActivityManager.RunningTaskInfo> tasks = ActivityManagerEx.getVisibleTasks();
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                    splitApps.add(task.topActivity == null ? "" : task.topActivity.getPackageName());
                }
            }
        }
        return splitApps.size() > 1;
    }
}
