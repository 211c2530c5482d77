/*
 * Small string helpers used when building log output.
 */
package app.compat;

import util.ScreenShotLog;

public final class StringUtils {

    public static String concat(String tag, String message) {
        return tag + message;
    }

    /**
     * Appends to the caller's builder, then logs all of its content.
     */
    public static void appendAndLog(StringBuilder sb, boolean value, String tag) {
        sb.append(value);
        ScreenShotLog.logInfo(tag, sb.toString());
    }
}
