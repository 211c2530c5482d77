/*
 * Wraps android.util.Log for the screenshot module and prefixes every tag with
 * "HnMultiScreenShot:". Debug, verbose and info output are gated on flags resolved once when the
 * class loads. Errors and warnings are always written.
 */
package util;

import android.util.Log;

import java.lang.reflect.Field;

public final class ScreenShotLog {
    private static boolean moduleLogEnabled = false;
    private static boolean hwLogEnabled = false;
    /**
     * Defaults kept when reflection fails: debug and verbose off, info on.
     */
    private static boolean infoEnabled = true;

    static {
        Field hwLogField = null;
        Field moduleLogField = null;
        Field infoLogField = null;
        final String errorMsg = "error:getLogField--";
        try {
            // All three fields are looked up before any flag is read, so a missing field leaves
            // every flag at its default.
            hwLogField = Log.class.getField("HWLog");
            moduleLogField = Log.class.getField("HWModuleLog");
            infoLogField = Log.class.getField("HWINFO");
            hwLogEnabled = hwLogField.getBoolean(null);
            infoEnabled = infoLogField.getBoolean(null);
            moduleLogEnabled = moduleLogField.getBoolean(null);
            // Module logging also turns on debug or info output when the "Log" tag is loggable at
            // that level. The |= keeps a flag already set by its own field.
            hwLogEnabled |= (moduleLogEnabled && Log.isLoggable("Log", Log.DEBUG));
            infoEnabled |= (moduleLogEnabled && Log.isLoggable("Log", Log.INFO));
        } catch (IllegalArgumentException e) {
            // Failures go through logError, which depends on no flag and so works during static
            // setup.
            logError("Log", errorMsg + "IllegalArgumentException");
        } catch (IllegalAccessException e) {
            logError("Log", errorMsg + "IllegalAccessException");
        } catch (NoSuchFieldException e) {
            logError("Log", errorMsg + "NoSuchFieldException");
        }
    }

    /**
     * 截屏模块的调试信息
     *
     * @param tag TAG
     * @param msg 信息内容
     */
    public static void logDebug(String tag, String msg) {
        // Debug and verbose output share the hwLogEnabled switch.
        if (hwLogEnabled) {
            Log.d("HnMultiScreenShot:" + tag, msg);
        }
    }

    /**
     * 截屏模块的错误信息
     *
     * @param tag TAG
     * @param msg 信息内容
     */
    public static void logError(String tag, String msg) {
        Log.e("HnMultiScreenShot:" + tag, msg);
    }

    /**
     * 打印发生异常的截屏模块的错误信息
     *
     * @param tag TAG
     * @param msg 信息内容
     * @param t 发生的异常对象
     */
    public static void logErrorWithException(String tag, String msg, Exception t) {
        Log.e("HnMultiScreenShot:" + tag, msg, t);
    }

    /**
     * 截屏模块的一般信息
     *
     * @param tag TAG
     * @param msg 信息内容
     */
    public static void logInfo(String tag, String msg) {
        if (infoEnabled) {
            Log.i("HnMultiScreenShot:" + tag, msg);
        }
    }

    /**
     * 截屏模块的冗余信息
     *
     * @param tag TAG
     * @param msg 信息内容
     */
    public static void logVerbose(String tag, String msg) {
        if (hwLogEnabled) {
            Log.v("HnMultiScreenShot:" + tag, msg);
        }
    }

    /**
     * 截屏模块的警告信息
     *
     * @param tag TAG
     * @param msg 信息内容
     */
    public static void logWarn(String tag, String msg) {
        Log.w("HnMultiScreenShot:" + tag, msg);
    }
}
