/*
 * Logging of the pen kit's drag code (HnDragShadowBuilder): errors go to the platform log under
 * the caller's tag, with the throwable when there is one.
 */
package app.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
