/*
 * Usage-event reporting for the editor and the scroll shot. The system's big-data service is not
 * reachable from here, so every event is formatted as its id plus its data and written to the log.
 */
package util;

import android.content.Context;

import callback.MagnifierHost;

public final class BigDataReporter {
    private static final String TAG = "BigDataReporter";

    private BigDataReporter() {
    }

    public static void report(Context context, int eventId) {
        reportEvent(context, eventId);
    }

    public static void report(int eventId, Context context, String message) {
        reportWithMessage(eventId, context, message);
    }

    public static void reportEvent(Context context, int eventId) {
        log(String.valueOf(eventId), "");
    }

    /**
     * The crop-shape selections (free, regular, circle, cordiform, case) are reported by name.
     */
    public static void reportEvent(Context context, String eventName) {
        log(eventName, "");
    }

    public static void reportEvent(Context context, int eventId, int value) {
        log(String.valueOf(eventId), "{\"value\":" + value + "}");
    }

    public static void reportEventWithData(int eventId, Context context, String data) {
        log(String.valueOf(eventId), data);
    }

    public static void reportWithMessage(int eventId, Context context, String message) {
        log(String.valueOf(eventId), message);
    }

    public static void reportStrokeLevel(Context context, int eventId, int level) {
        log(String.valueOf(eventId), "{\"level\":" + level + "}");
    }

    public static void reportMosaicStyle(Context context, int eventId, int style) {
        log(String.valueOf(eventId), "{\"style\":" + style + "}");
    }

    public static void reportMosaicUsage(Context context, MagnifierHost host) {
        log("mosaic", "{\"mode\":" + host.getMode() + "}");
    }

    public static void reportCaseStatus(Context context, int status) {
        log("case", "{\"status\":" + status + "}");
    }

    public static void reportCropMode(Context context, String cropMode) {
        log("cropMode", "{\"mode\":\"" + cropMode + "\"}");
    }

    private static void log(String event, String data) {
        ScreenShotLog.logInfo(TAG, "event:" + event + " data:" + data);
    }
}
