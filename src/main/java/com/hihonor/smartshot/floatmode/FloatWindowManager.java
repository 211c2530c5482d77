/*
 * Wraps the system WindowManager to add, remove and relayout float views, shared as one instance
 * for the whole process. Each of the three operations first rejects null arguments and a missing
 * window manager, then makes the window call and returns at once on success. Any exception from
 * that call is turned into a log line and does not reach the caller, so a failed call is seen only
 * as the view change not happening. The instance is created once, and only the context given on
 * the first request is used.
 */
package com.hihonor.smartshot.floatmode;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.screenshot.ExceptionText;

import util.ScreenShotLog;

/**
 * float window manager, add/remove/update float view
 */
public final class FloatWindowManager {
    private static final String TAG = "FloatManager";

    /**
     * Created by the first getInstance call and kept from then on; later calls return it whatever
     * context they pass.
     */
    private static FloatWindowManager instance;

    private WindowManager windowManager;

    private FloatWindowManager(@NonNull Context context) {
        // Looked up once from the context of the first getInstance call; it may be null, and every
        // operation checks for that before use.
        windowManager = context.getSystemService(WindowManager.class);
    }

    /**
     * get instance
     *
     * @param context context
     * @return manager instance
     */
    public static synchronized FloatWindowManager getInstance(@NonNull Context context) {
        // The method is synchronized on the class, so two threads that race here both get the same
        // single instance.
        if (null == instance) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }

    /**
     * add view
     *
     * @param view   view to add
     * @param layout layoutParams
     */
    protected void addView(View view, WindowManager.LayoutParams layout) {
        if (null == view || null == layout) {
            ScreenShotLog.logError(TAG, "addView input invalid");
            return;
        }

        if (null == windowManager) {
            ScreenShotLog.logError(TAG, "addView window manager invalid");
            return;
        }
        // Preset to the InvalidDisplayException text so that catch branch needs no body. Only the
        // success path returns early; every other path reaches the shared log call below with the
        // message its catch branch chose.
        String error = "addView InvalidDisplayException:";
        try {
            windowManager.addView(view, layout);
            return;
        } catch (WindowManager.BadTokenException e) {
            error = "addView BadTokenException:";
        } catch (WindowManager.InvalidDisplayException e) {
            // do nothing
        } catch (Exception e) {
            // Any other exception type is logged as this prefix followed by the exception's class.
            error = ExceptionText.appendExceptionClass(e, new StringBuilder("addView exception:"));
        }
        ScreenShotLog.logError(TAG, error);
    }

    /**
     * remove view
     *
     * @param view view to remove
     */
    protected void removeView(View view) {
        if (null == view) {
            ScreenShotLog.logError(TAG, "removeView input invalid");
            return;
        }

        if (null == windowManager) {
            ScreenShotLog.logError(TAG, "removeView window manager invalid");
            return;
        }
        // Follows the same preset-message pattern as addView: an InvalidDisplayException keeps
        // this text, and the other catch branches overwrite it before the single log call.
        String error = "removeView InvalidDisplayException:";
        try {
            windowManager.removeView(view);
            return;
        } catch (WindowManager.BadTokenException e) {
            error = "removeView BadTokenException:";
        } catch (WindowManager.InvalidDisplayException e) {
            // do nothing
        } catch (Exception e) {
            error = ExceptionText.appendExceptionClass(e, new StringBuilder("removeView exception:"));
        }
        ScreenShotLog.logError(TAG, error);
    }

    /**
     * update view
     *
     * @param view   view to update
     * @param layout layout parameters
     */
    protected void updateView(View view, WindowManager.LayoutParams layout) {
        if (null == view || null == layout) {
            ScreenShotLog.logError(TAG, "updateView input invalid");
            return;
        }

        if (null == windowManager) {
            ScreenShotLog.logError(TAG, "updateView window manager invalid");
            return;
        }
        // Follows the same pattern again; callers such as the position animation call this once
        // per frame, and a failure only logs and leaves the layout unchanged.
        String error = "updateView InvalidDisplayException:";
        try {
            windowManager.updateViewLayout(view, layout);
            return;
        } catch (WindowManager.BadTokenException e) {
            error = "updateView BadTokenException:";
        } catch (WindowManager.InvalidDisplayException e) {
            // do nothing
        } catch (Exception e) {
            error = ExceptionText.appendExceptionClass(e, new StringBuilder("updateView exception:"));
        }
        ScreenShotLog.logError(TAG, error);
    }

}
