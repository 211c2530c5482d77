package com.hihonor.aipluginengine.pdk.utils.log;

import android.util.Log;

/**
 * Run log of the plugin SDK, written to logcat under the caller's tag.
 */
public final class RunLog {
    private RunLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
