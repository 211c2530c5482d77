/*
 * Logs a label followed by an integer under a tag, for example "Cutout :0".
 */
package app.screenshot;

import util.ScreenShotLog;

public final class LogHelper {
    public static void logWithValue(String str1, int i, String tag) {
        ScreenShotLog.logInfo(tag, str1 + i);
    }
}
