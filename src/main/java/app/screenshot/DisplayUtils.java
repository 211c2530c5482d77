/*
 * Answers display and window questions for the screenshot feature: screen width, rotation, notch,
 * fold and multi-window state, keyguard and single-hand mode, and the top activity's bounds.
 * Device traits are read once in the static initializer, from system properties and by reflection,
 * and kept in static fields. Split-screen state is also static and shared: updateTopActivityStatus
 * fills multiViewStatus and sSplitRects, isMultiColumnStatus and getSplitRects read them, and
 * resetSplitState clears them, so the reads mean something only after an update. Vendor calls are
 * wrapped so that a missing API or a failed reflection is logged and gives a false or zero answer
 * instead of throwing.
 */
package app.screenshot;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import app.compat.StringUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.screenshot.actionbar.Action;

import java.util.List;

import util.DisplayHelper;
import util.ScreenShotLog;

public final class DisplayUtils {
    /**
     * Key into Settings.Global that isSingleHandModeOn reads.
     */
    private static final String IS_SINGLE_HAND_MODE_ON = "single_hand_mode";

    // Function: Whether curved  screen is supported, false by default.
    public static final boolean IS_CURVED_SIDE_DISPLAY =
            !SystemPropertiesEx.get("msc.config.curved_side_disp", "").isEmpty();
    public static final boolean IS_FOLDABLE = HwFoldScreenManagerEx.isFoldable();
    public static final Boolean IS_TABLET =
            "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    // Function: Is fold device.
    public static boolean sIsFoldDevice = false;
    // Function: Is Synergy-Device.
    public static boolean sIsSynergyMode = false;
    /**
     * Raw notch-size property, read once in the static block; hasNotch only tests whether it is
     * non-empty, and the value is never parsed here.
     */
    private static final String IS_NOTCH_SIZE;
    /**
     * Split mode from the last successful updateTopActivityStatus. It is 0 when the split has
     * fewer than two non-empty rects, and again after resetSplitState; isMultiColumnStatus treats
     * 1 and 2 as multi-column.
     */
    private static int multiViewStatus = 0;
    /**
     * Split rectangles from the same update, handed out as-is by getSplitRects; null until an
     * update succeeds, and again after a reset.
     */
    private static Rect[] sSplitRects = null;
    /**
     * Time and identity of the last accepted action, which isRepeatedAction uses to suppress
     * duplicates.
     */
    private static long sLastActionTime = 0L;
    private static Action sLastAction = null;
    /**
     * Set when the shot covers one task of a split screen; the task id is then kept for it.
     */
    public static boolean isSplitShot = false;
    /**
     * Set when the shot follows a single task; updateTaskShot records that task's id.
     */
    public static boolean isTaskShot = false;
    private static int sSplitTaskId = -1;
    private static int sShotTaskId = -1;

    static {
        SystemPropertiesEx.getBoolean("msc.config.multiwindow_optimization", false);
        IS_NOTCH_SIZE = SystemPropertiesEx.get("msc.config.notch_size", "");
        Boolean isFoldable = false;
        try {
            // Reflective call. Only a Boolean result is accepted and any other result leaves
            // false; on an exception sIsFoldDevice also stays false, which in turn makes
            // isDisplayModeActive return false.
            Object result = HwFoldScreenManagerEx.class.getMethod("isFoldable", new Class[0])
                    .invoke(null, new Object[0]);
            if (result instanceof Boolean) {
                isFoldable = (Boolean) result;
            }
            sIsFoldDevice = isFoldable;
            ScreenShotLog.logInfo("DisplayUtils", "IS_FOLD_DEVICE:" + sIsFoldDevice);
        } catch (Exception exc) {
            ScreenShotLog.logError("DisplayUtils",
                    ExceptionText.appendExceptionClass(exc, new StringBuilder("HwFoldScreenManagerEx Exception:")));
        }
    }

    /**
     * Returns the current window width in pixels, or 0 when the context or window manager is
     * missing. With isTrueDisplayWidth the raw bounds width is returned. Otherwise a foldable
     * device with a notch property, in landscape, loses the status bar height: a bounds width of
     * 2480 with a status bar of 110 gives 2370.
     */
    public static int getDisplayWidth(Context context, boolean isTrueDisplayWidth) {
        boolean isLand;
        boolean isFoldDisplay = false;
        // An empty Rect has width 0, so this is the fallback result.
        int displayWidth = new Rect().width();
        if (context == null) {
            return displayWidth;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return displayWidth;
        }
        Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
        if (isTrueDisplayWidth) {
            return bounds.width();
        }
        // Get the display posture
        if (DisplayHelper.getRotation2(context) != 1 && DisplayHelper.getRotation2(context) != 3) {
            isLand = false;
        } else {
            isLand = true;
        }

        // Function: This method is used to judge whether is Fold Display.
        if (HwFoldScreenManagerEx.isFoldable() && hasNotch() && isLand) {
            isFoldDisplay = true;
        }
        if (isFoldDisplay) {
            return bounds.width() - DisplayHelper.getStatusBarHeight(context);
        }
        return bounds.width();
    }

    /**
     * Returns the top activity's bounds from the vendor bundle, shrunk by its window scale ratio
     * when scaling is enabled, or null when the bundle or its bounds entry is missing. The Rect
     * taken from the bundle is changed in place.
     */
    public static Rect getTopActivityRect() {
        Bundle topActivity = ActivityManagerEx.getTopActivity();
        Rect rect = null;
        if (topActivity == null) {
            ScreenShotLog.logInfo("DisplayUtils", "getTopActivity is null");
            return null;
        }
        if (topActivity.containsKey("bounds")) {
            rect = (Rect) topActivity.getParcelable("bounds");
        }
        if (rect == null) {
            ScreenShotLog.logInfo("DisplayUtils", "getTopActivityRect is null");
        } else {
            float scaleRatio;
            boolean isWindowScaleEnable = topActivity.containsKey("windowScaleEnable")
                    ? topActivity.getBoolean("windowScaleEnable", false) : false;
            // The ratio is used only when scaling is enabled and a ratio is present; otherwise 1.0
            // leaves the bounds as they are.
            if (isWindowScaleEnable && topActivity.containsKey("windowScaleRatio")) {
                scaleRatio = topActivity.getFloat("windowScaleRatio");
                ScreenShotLog.logInfo("DisplayUtils", "getTopActivityRect windowScaleRatio: " + scaleRatio);
            } else {
                scaleRatio = 1.0F;
            }
            ScreenShotLog.logInfo("DisplayUtils", new StringBuilder("getTopActivityRect: ").append(rect.toString()).toString());
            // Scale the bounds from the top-left corner by the window scale ratio
            if (scaleRatio != 1.0F) {
                // Example: bounds (100, 200, 1100, 2200) with ratio 0.5 become (100, 200, 600,
                // 1200); the scaled width and height are truncated to int.
                rect.right = rect.left + (int) (rect.width() * scaleRatio);
                rect.bottom = rect.top + (int) (rect.height() * scaleRatio);
            }
        }
        return rect;
    }

    /**
     * Refreshes the shared split state for one display from the vendor multi-window bundle. A null
     * bundle, a null array or a null entry returns early and keeps the previous state. An array
     * with fewer than two entries throws at the log line; that exception is caught, so the
     * previous state is kept in that case too.
     */
    public static void updateTopActivityStatus(int displayId) {
        boolean hasTwoRects;
        ScreenShotLog.logInfo("DisplayUtils", "getTopActivityStatus");
        try {
            Bundle multiWindow = ActivityManagerEx.getMultiWindow(displayId);
            if (multiWindow == null) {
                ScreenShotLog.logInfo("DisplayUtils", "outBundle is null");
                return;
            }
            int splitMode = multiWindow.getInt("splitMode");
            ScreenShotLog.logInfo("DisplayUtils", "topActivityDisplayStatus: " + splitMode);
            Parcelable[] parcelableArray = multiWindow.getParcelableArray("splitWidths");
            if (parcelableArray == null) {
                ScreenShotLog.logInfo("DisplayUtils", "getParcelableArray is null");
                return;
            }
            Rect[] rects = new Rect[parcelableArray.length];
            for (int i = 0; i < parcelableArray.length; i++) {
                Parcelable parcelable = parcelableArray[i];
                if (parcelable == null) {
                    ScreenShotLog.logInfo("DisplayUtils", "parcelableArray i rect is null");
                    return;
                }
                rects[i] = (Rect) parcelable;
            }
            ScreenShotLog.logInfo("DisplayUtils", "topActivityDisplayRects: {" + rects[0] + ", " + rects[1] + "}");
            // Both of the first two rects must be non-empty for the split mode to be recorded;
            // otherwise the status drops to 0, while the rects are still stored.
            if (rects[0].isEmpty() || rects[1].isEmpty()) {
                hasTwoRects = false;
            } else {
                hasTwoRects = true;
            }
            if (hasTwoRects) {
                multiViewStatus = splitMode;
            } else {
                multiViewStatus = 0;
            }
            sSplitRects = rects;
        } catch (Exception e) {
            ScreenShotLog.logError("DisplayUtils", new StringBuilder("getTopActivityStatus catch exception : ").append(e.getClass()).toString());
        }
    }

    /**
     * Sets sIsSynergyMode true only when the display with id 1 exists, its state is 2
     * (Display.STATE_ON) and isDisplayModeActive is false; a missing display gives false.
     */
    public static void updateSynergyMode(Context context) {
        DisplayManager displayManager = context.getSystemService(DisplayManager.class);
        boolean isSynergy = true;
        Display display = displayManager.getDisplay(1);
        if (display == null) {
            sIsSynergyMode = false;
            return;
        }
        sIsSynergyMode = display.getState() != 2 || isDisplayModeActive().booleanValue() ? false : isSynergy;
        StringUtils.appendAndLog(new StringBuilder("DisplayState = ").append(display.getState()).append("; mIsSynergyMode = "), sIsSynergyMode, "DisplayUtils");
    }

    /**
     * Clears the split state, so isMultiColumnStatus returns false until the next successful
     * update.
     */
    public static void resetSplitState() {
        multiViewStatus = 0;
        sSplitRects = null;
    }

    /**
     * Debounces actions: returns true for the same Action instance within 500 ms of the last
     * accepted one. A repeat does not move the timestamp, so the window counts from the accepted
     * call. The same action at 0, 400 and 600 ms gives false, true, false.
     */
    public static boolean isRepeatedAction(Action action) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - sLastActionTime < 500L && action == sLastAction) {
            return true;
        }
        sLastActionTime = currentTimeMillis;
        sLastAction = action;
        return false;
    }

    /**
     * Returns true only on a fold device whose reflected getDisplayMode result is an Integer equal
     * to 1. A result that is not an Integer counts as 0, and any exception gives false.
     */
    public static Boolean isDisplayModeActive() {
        boolean isActive = false;
        if (!sIsFoldDevice) {
            return false;
        }
        try {
            Object result = HwFoldScreenManagerEx.class.getMethod("getDisplayMode", new Class[0])
                    .invoke(null, new Object[0]);
            int displayMode = 0;
            if (result instanceof Integer) {
                displayMode = ((Integer) result).intValue();
            }
            ScreenShotLog.logInfo("DisplayUtils", "displayMode:" + displayMode);
            if (displayMode == 1) {
                isActive = true;
            }
            return isActive;
        } catch (Exception exc) {
            ScreenShotLog.logError("DisplayUtils", new StringBuilder("HwFoldScreenManagerEx Exception:").append(exc.getClass()).toString());
            return false;
        }
    }

    /**
     * Asks the vendor multi-window API; a missing extension API or any other exception is logged
     * and reported as not in multi-window.
     */
    public static boolean isMultiWindowActive() {
        try {
            return HwMultiWindowEx.isInMultiWindowMode();
        } catch (NoExtAPIException e) {
            ScreenShotLog.logError("DisplayUtils", "isInMultiWindowMode NoExtAPIException");
            return false;
        } catch (Exception e) {
            ScreenShotLog.logError("DisplayUtils",
                    ExceptionText.appendExceptionClass(e, new StringBuilder("isInMultiWindowMode catch exception: ")));
            return false;
        }
    }

    public static boolean isOffscreenRatioMode() {
        boolean isInOffscreenRatios = false;
        try {
            // The class is looked up by name at call time, so a device without it reaches the
            // ClassNotFoundException branch and gets false.
            Object result = Class.forName("android.app.HnSplitScreenManager").getMethod("isInOffscreenRatios", new Class[0]).invoke(null, new Object[0]);
            if (result instanceof Boolean) {
                isInOffscreenRatios = ((Boolean) result).booleanValue();
            }
            ScreenShotLog.logInfo("DisplayUtils", "isInOffscreenRatios:" + isInOffscreenRatios);
            return isInOffscreenRatios;
        } catch (ClassNotFoundException e) {
            ScreenShotLog.logError("DisplayUtils", "HnSplitScreenManager ClassNotFoundException:");
            return false;
        } catch (Exception exc) {
            ScreenShotLog.logError("DisplayUtils",
                    ExceptionText.appendExceptionClass(exc, new StringBuilder("HnSplitScreenManager Exception:")));
            return false;
        }
    }

    /**
     * Any non-empty value of the global setting counts as on; a missing setting or a null context
     * gives false.
     */
    public static boolean isSingleHandModeOn(Context context) {
        if (context == null) {
            return false;
        }
        return !TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(),
                IS_SINGLE_HAND_MODE_ON));
    }

    /**
     * A null context or a missing KeyguardManager reports the keyguard as unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (keyguardManager == null) {
            return false;
        }
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * True only when the last update recorded split mode 1 or 2 and exactly two rects are stored.
     */
    public static boolean isMultiColumnStatus() {
        boolean isMultiColumn = false;
        if ((multiViewStatus == 1 || multiViewStatus == 2) && sSplitRects != null && sSplitRects.length == 2) {
            isMultiColumn = true;
        }
        ScreenShotLog.logInfo("DisplayUtils", "isMultiColumnStatus: " + isMultiColumn);
        return isMultiColumn;
    }

    /**
     * Returns the default display's rotation, or 0 when the context or window manager is missing.
     */
    public static int getDisplayRotation(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    public static boolean hasNotch() {
        return !TextUtils.isEmpty(IS_NOTCH_SIZE);
    }

    /**
     * Checks only the top running task. It returns true when that task's top activity is the HTML
     * viewer and the activity that started the task belongs to the settings package. A missing
     * manager, task or component gives false.
     */
    public static boolean isHtmlInSettings(Context context) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            ScreenShotLog.logInfo("DisplayUtils", "get activity manager failed");
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks == null || runningTasks.isEmpty()) {
            ScreenShotLog.logInfo("DisplayUtils", "running task is null");
            return false;
        }
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        if (runningTaskInfo == null) {
            ScreenShotLog.logInfo("DisplayUtils", "failed to get runningTaskInfo");
            return false;
        } else if ("com.android.htmlviewer.HTMLViewerActivity".equals(runningTaskInfo.topActivity != null ? runningTaskInfo.topActivity.getClassName() : "")) {
            if (runningTaskInfo.origActivity != null) {
                String packageName = runningTaskInfo.origActivity.getPackageName();
                if (!"com.android.settings".equals(packageName) || TextUtils.isEmpty(packageName)) {
                    return false;
                }
                ScreenShotLog.logInfo("DisplayUtils", "Html in the settings uses the default rectangle");
                return true;
            }
            ScreenShotLog.logInfo("DisplayUtils", "runningTaskInfo.origActivity is null");
            return false;
        } else {
            return false;
        }
    }

    /**
     * Writes "<start>,300000" into the global setting, where start is the current time in
     * milliseconds when starting and -1 when stopping, giving "-1,300000" on stop. Write failures,
     * including one caused by a null context, are logged and not rethrown.
     */
    public static void recordScrollScreenshotStart(Context context, boolean isStart) {
        long startTime = -1;
        if (isStart) {
            startTime = System.currentTimeMillis();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(startTime);
        sb.append(",");
        sb.append(300000);
        try {
            Settings.Global.putString(context.getContentResolver(), "is_scroll_screenshot_starting", sb.toString());
        } catch (SecurityException e) {
            ScreenShotLog.logError("DisplayUtils", "can not write to setting database, SecurityException");
        } catch (IllegalArgumentException e) {
            ScreenShotLog.logError("DisplayUtils", "can not write to setting database, IllegalArgumentException");
        } catch (Exception e) {
            ScreenShotLog.logError("DisplayUtils", "can not write to setting database, Exception.");
        }
    }

    /**
     * A split shot is only meaningful while the screen is really split.
     */
    public static boolean isSplitShotMode() {
        return isSplitShot && isMultiWindowActive();
    }

    public static void setSplitTaskId(int taskId) {
        sSplitTaskId = taskId;
    }

    /**
     * Records the id of the task on top, the one a task shot follows.
     */
    public static void updateTaskShot(Context context) {
        ActivityManager activityManager = context == null ? null : context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> runningTasks =
                activityManager == null ? null : activityManager.getRunningTasks(1);
        sShotTaskId = runningTasks == null || runningTasks.isEmpty() ? -1 : runningTasks.get(0).taskId;
        ScreenShotLog.logInfo("DisplayUtils", "updateTaskShot taskId:" + sShotTaskId);
    }

    /**
     * Returns the shared array itself, which may be null; a caller sees later updates only by
     * calling again.
     */
    public static Rect[] getSplitRects() {
        return sSplitRects;
    }

}
