/*
 * Appends an integer to the caller's builder, which stays changed, then logs the whole builder
 * under the tag.
 */
package app.screenshot;

import util.ScreenShotLog;

public final class StringBuilderLogger {
    public static void appendAndLog(StringBuilder stringBuilder, int i, String tag) {
        stringBuilder.append(i);
        ScreenShotLog.logInfo(tag, stringBuilder.toString());
    }
}
