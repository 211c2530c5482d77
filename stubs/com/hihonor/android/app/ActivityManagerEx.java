/*
 * Stands in for the vendor platform class com.hihonor.android.app.ActivityManagerEx: answers from
 * the running tasks that the ActivityManager of the current application reports (the tasks
 * Robolectric holds), keeping only those shown on screen.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.WindowConfiguration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ActivityManagerEx {
    private static final String TAG = "ActivityManagerEx";

    private ActivityManagerEx() {
    }

    /**
     * The visible tasks, top first; null when there is no application to ask.
     */
    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        Application app = ActivityThread.currentApplication();
        ActivityManager activityManager = app == null ? null : app.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> visibleTasks = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (task != null && task.isVisible) {
                visibleTasks.add(task);
            }
        }
        return visibleTasks;
    }

    /**
     * A task's stack is its root task: the parent when it has one, else the task itself.
     */
    public static int getStackId(ActivityManager.RunningTaskInfo taskInfo) {
        return taskInfo.hasParentTask() ? taskInfo.getParentTaskId() : taskInfo.taskId;
    }

    public static boolean isFreeFormVisible() {
        List<ActivityManager.RunningTaskInfo> tasks = getVisibleTasks();
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.isFreeform()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The top visible task's bounds under "bounds"; null when no task is visible.
     */
    public static Bundle getTopActivity() {
        List<ActivityManager.RunningTaskInfo> tasks = getVisibleTasks();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bounds", new Rect(tasks.get(0).configuration.windowConfiguration.getBounds()));
        return bundle;
    }

    /**
     * The split-screen state of a display: "splitMode" is 1 while two split tasks are visible on it,
     * else 0, and "splitWidths" holds the bounds of the first two split tasks (empty when absent).
     */
    public static Bundle getMultiWindow(int displayId) {
        Rect[] splitRects = {new Rect(), new Rect()};
        int splitCount = 0;
        List<ActivityManager.RunningTaskInfo> tasks = getVisibleTasks();
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (splitCount < splitRects.length && task.displayId == displayId
                        && task.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                    splitRects[splitCount++].set(task.configuration.windowConfiguration.getBounds());
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("splitMode", splitCount == splitRects.length ? 1 : 0);
        bundle.putParcelableArray("splitWidths", splitRects);
        return bundle;
    }

    /**
     * This device cannot hide a freeform stack, so the request is only logged.
     */
    public static void setFreeformStackVisibility(int displayId, int[] stackIds, boolean visible) {
        Log.i(TAG, "setFreeformStackVisibility display " + displayId + " stacks "
                + (stackIds == null ? 0 : stackIds.length) + " visible " + visible);
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }
}
