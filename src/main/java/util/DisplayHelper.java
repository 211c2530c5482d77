/*
 * Answers display-geometry questions for the screenshot code: real screen size, rotation, notch,
 * round corners, curved edges, fold-screen sizes, and status and navigation bar state. Device
 * capabilities come from system properties read once when the class loads. Orientation, rotation
 * and navigation settings are read again from the Context on every call. Notch height, curved-edge
 * safe insets and fold display rects are kept in static fields, and initFoldDisplays must run
 * before getFoldDisplays returns filled entries. Most checks return false, zero or an empty Rect
 * when the Context or WindowManager is missing.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;

import app.screenshot.DisplayUtils;
import app.screenshot.StringBuilderLogger;

import java.util.Locale;

public final class DisplayHelper {

    private static final String TAG = "DisplayHelper";

    /**
     * Read once at class load. An empty string means no notch, which makes getNotchHeight return 0
     * and isNotchRotated and isRightNotchPadding return false at once.
     */
    private static final String notchSizeConfig = SystemPropertiesEx.get("msc.config.notch_size", "");

    /**
     * Any non-empty value turns on the round-corner checks through hasRoundCornerConfig. The
     * content itself is never parsed.
     */
    private static final String roundCornerConfig = SystemPropertiesEx.get(
            "mscw.config.roundcorner", "");

    //curved side screen device
    private static final String curvedSideConfig = SystemPropertiesEx.get(
            "msc.config.curved_side_disp", "");

    /**
     * The display_notch_status value that isNotchRotated and isRightNotchPadding require before
     * they can return true. It is also the default when the setting is absent.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Cache for getNotchHeight. Zero also means "not parsed yet", so a parsed height of zero is
     * parsed again on every call.
     */
    private static int notchHeight = 0;

    /**
     * Curved-edge safe insets, filled lazily by getDisplaySafeInsets. It starts as an empty Rect,
     * which is what non-curved devices always receive.
     */
    private static Rect reverse = new Rect();

    /**
     * Slots 0 and 1 are set by initFoldDisplays, and slot 2 only by one parse branch. Slots that
     * are never set stay null.
     */
    private static Rect[] foldDisplays = new Rect[3];

    /**
     * getFoldDisplays
     *
     * @return Rect[]
     */
    public static Rect[] getFoldDisplays() {
        // Returns the shared array itself, not a copy, so entries reflect the last
        // initFoldDisplays call and callers must check each slot for null.
        return foldDisplays;
    }

    /**
     * get real display rect from current display in current status
     *
     * @param context
     * @return Rect
     */
    public static Rect getDisplayRect(Context context) {
        // A missing Context or WindowManager yields an empty Rect (0,0,0,0) rather than null.
        if (context == null) {
            return new Rect();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Rect();
        }

        // getRealMetrics reports the full panel including system bars, so a 1080x2340 panel gives
        // Rect(0,0,1080,2340).
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        Rect displayRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        ScreenShotLog.logInfo("DisplayHelper", "getDisplayRect = " + displayRect.toString());
        return displayRect;
    }

    /**
     * get the rotation of the default display
     *
     * @return int
     */

    public static int getRotation2(Context context) {
        // Falls back to ROTATION_0 when no Context or WindowManager is available, so the
        // rotation-based checks then treat the screen as unrotated.
        if (context == null) {
            return Surface.ROTATION_0;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return Surface.ROTATION_0;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * get safe insets rect for curved display
     *
     * @return Rect
     */
    public static Rect getDisplaySafeInsets() {
        // Non-curved devices always receive the shared empty Rect, without querying the platform.
        if (!isCurvedSideDisplay()) {
            return reverse;
        }
        // The first non-empty answer is cached. An empty result is queried again on the next call.
        if (!reverse.isEmpty()) {
            return reverse;
        }
        reverse = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        ScreenShotLog.logInfo(TAG, "getDisplaySafeInsets rect:" + reverse);
        return reverse;
    }

    /**
     * getNotchHeight
     *
     * @return int
     */
    public static int getNotchHeight() {
        // Parses only while the cache is still zero. A blank property skips parsing and returns
        // the cached value, which is then 0.
        if (!TextUtils.isEmpty(notchSizeConfig) && notchHeight == 0) {
            try {
                String[] values = notchSizeConfig.split(",");
                // At least four comma-separated entries are required, and only index 1 is used:
                // "100,80,0,0" gives a height of 80.
                if (values.length < 4) {
                    ScreenShotLog.logInfo(TAG, "hw_notch_size conifg error");
                    return 0;
                }
                notchHeight = Integer.parseInt(values[1]);
                ScreenShotLog.logInfo(TAG, "hw_notch_size height is : " + notchHeight);
            } catch (NumberFormatException exception) {
                ScreenShotLog.logError(TAG, "hw_notch_size conifg NumberFormatException ");
                return 0;
            }
        }
        return notchHeight;
    }

    /**
     * getStatusBarHeight
     *
     * @param     context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        // Looks up the framework dimension by name. getIdentifier returns 0 when the name does not
        // exist, and that maps to a height of 0.
        int statusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeight > 0) {
            return resources.getDimensionPixelSize(statusBarHeight);
        } else {
            return 0;
        }
    }

    /**
     * initialize the display rects, including the fold display sizes on fold devices
     *
     * @param     context
     */

    public static void initFoldDisplays(Context context) {
        if (context == null) {
            ScreenShotLog.logInfo("DisplayHelper", "initialize context invalid.");
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return;
        }
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        Rect displayRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);

        // The real display size is stored first. Slot 0 therefore stays valid on non-fold devices
        // and when the fold property is missing or malformed.
        foldDisplays[0] = displayRect;

        if (DisplayUtils.sIsFoldDevice) {
            // This property is read again on every call, unlike the class-level properties, and
            // must be a comma-separated list of integers.
            String hnFoldDispStr = SystemPropertiesEx.get("msc.config.fold_disp", "");
            ScreenShotLog.logInfo("DisplayHelper", "hnFoldDispStr:" + hnFoldDispStr);
            if (hnFoldDispStr == null || hnFoldDispStr.isEmpty()) {
                ScreenShotLog.logError("DisplayHelper", "not hn fold display");
                return;
            }
            String hnFoldDispStr1 = hnFoldDispStr;
            try {
                String[] splitStr = hnFoldDispStr.split(",");
                // Six or more entries are required because indexes 0 to 5 are all read.
                if (splitStr.length <= 5) {
                    ScreenShotLog.logError("DisplayHelper",
                            "hnFoldDisplays" + " size not corrent, hnFoldDispStr " + ":"
                                    + hnFoldDispStr);
                    return;
                }
                int firstLength = 0;
                int firstWidth = 0;
                int secondLength = 0;
                int secondWidth = 0;
                int thirdLength = 0;
                int thirdWidth = 0;
                // Entry 1 selects the layout. With "10,1,20,30,40,50", slot 0 becomes 20x30, slot
                // 1 becomes 40x50 and slot 2 becomes 10x50. With "10,0,20,30,40,50", slot 0
                // becomes 20x10, slot 1 becomes 40x50 and slot 2 is left untouched.
                if (Integer.parseInt(splitStr[0x1]) != 0) {
                    firstLength = Integer.parseInt(splitStr[0x4]);
                    firstWidth = Integer.parseInt(splitStr[0x5]);
                    secondLength = Integer.parseInt(splitStr[0x2]);
                    secondWidth = Integer.parseInt(splitStr[0x3]);
                    thirdLength = Integer.parseInt(splitStr[0x0]);
                    thirdWidth = firstWidth;
                } else {
                    firstLength = Integer.parseInt(splitStr[0x4]);
                    firstWidth = Integer.parseInt(splitStr[0x5]);
                    secondLength = Integer.parseInt(splitStr[0x2]);
                    secondWidth = Integer.parseInt(splitStr[0x0]);
                }
                // All parsing happens before these writes. A NumberFormatException therefore
                // leaves slots 1 and 2 as they were and slot 0 at the real display size.
                foldDisplays[0] = new Rect(0, 0, secondLength, secondWidth);
                foldDisplays[1] = new Rect(0, 0, firstLength, firstWidth);
                // Only the nonzero branch sets a third size. A zero at entry 0 or entry 5 skips it
                // even in that branch.
                if (thirdLength != 0 && thirdWidth != 0) {
                    foldDisplays[2] = new Rect(0, 0, thirdLength, thirdWidth);
                }
            } catch (NumberFormatException e) {
                ScreenShotLog.logError("DisplayHelper",
                        "hnFoldDisplays" + " parse exception, hnFoldDispStr" +
                                hnFoldDispStr1);
                return;
            }
        }
    }

    /**
     * isPortraitWithoutNavBar
     *
     * @param     context context
     * @return boolean
     */
    public static boolean isPortraitWithoutNavBar(Context context) {
        if (context == null) {
            return false;
        }
        // Requires round-corner config, portrait orientation and a visible navigation bar. A null
        // Context counts as not matching.
        if (!hasRoundCornerConfig()) {
            return false;
        }
        return isPortrait(context) && !isNavBarHidden(context);
    }

    /**
     * isCurvedSideDisplay
     *
     * @return boolean
     */
    public static boolean isCurvedSideDisplay() {
        // Any non-empty curved-side property counts as a curved display. Its content is not
        // parsed.
        return !TextUtils.isEmpty(curvedSideConfig);
    }

    /**
     * isDisplayBigMode
     *
     * @param     context
     * @param     isLandscape
     * @return boolean
     */
    public static boolean isDisplayBigMode(Context context, boolean isLandscape) {
        if (context == null) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return false;
        }
        // A missing realdpi property reads as 0, which is below width / 2 for any width of 2
        // pixels or more.
        int sysDpi = SystemPropertiesEx.getInt("persist.sys.realdpi", 0);
        int width = windowManager.getDefaultDisplay().getWidth();
        // When the caller is not in landscape, the display height is compared instead of the
        // width.
        if (!isLandscape) {
            width = windowManager.getDefaultDisplay().getHeight();
        }
        // Integer halving: with a width of 1080 the threshold is 540, so a realdpi of 560 counts
        // as big mode and 480 does not.
        boolean isBigMode = sysDpi >= width / 2;
        StringBuilderLogger.appendAndLog(new StringBuilder("isDisplayBigMode:").append(isBigMode).append(" sysdpi:").append(sysDpi).append(" width:"),width,"DisplayHelper");
        return isBigMode;
    }

    /**
     * isNotchRotated
     *
     * @param     context
     * @return boolean
     */
    public static boolean isNotchRotated(Context context) {
        if (TextUtils.isEmpty(notchSizeConfig)) {
            return false;
        }
        // -2: the current user
        boolean isNotchNormal = (context == null) ? false : SettingsEx.Secure.getIntForUser(
                context.getContentResolver(), "display_notch_status", DEFAULT_MODE,
                -2) == DEFAULT_MODE ? false : true;
        // isNotchNormal is true when the current user's display_notch_status differs from
        // DEFAULT_MODE, and false for a null Context. In the true case the notch is never reported
        // as rotated.
        if (isNotchNormal) {
            return false;
        }
        // Otherwise the result is true only at ROTATION_90. A null Context yields ROTATION_0 and
        // therefore false.
        return getRotation2(context) != Surface.ROTATION_90 ? false : true;
    }

    /**
     * isLeftRoundCorner
     *
     * @param     context context
     * @return boolean
     */
    public static boolean isLeftRoundCorner(Context context) {
        if (context == null) {
            return false;
        }
        if (!hasRoundCornerConfig()) {
            return false;
        }
        // Only ROTATION_270 counts as the left round-corner case.
        boolean result = (getRotation2(context) == Surface.ROTATION_270) ? true : false;
        ScreenShotLog.logInfo("DisplayHelper", "isLeftRoundCorner = " + result);
        return result;
    }

    /**
     * isNavBarHidden
     *
     * @param     context
     * @return boolean
     */
    public static boolean isNavBarHidden(Context context) {
        if (context == null) {
            return false;
        }
        // Both settings default to 0 when absent, so a device that sets neither reports the
        // navigation bar as hidden.
        int showNavBar = Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0);

        // A nonzero enable_navbar or navigationbar_is_min value means the bar is treated as shown.
        if (showNavBar != 0) {
            return false;
        }
        int devNavBarIsMin = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
        if (devNavBarIsMin != 0) {
            return false;
        }
        ScreenShotLog.logInfo("DisplayHelper", " isNavBarShowing navigationbar ready.");
        return true;
    }

    /**
     * isPortrait
     *
     * @param     context
     * @return boolean
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            // Unlike the other checks, a null Context defaults to portrait (true).
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * isRightNotchPadding
     *
     * @param     context
     * @return boolean
     */
    public static boolean isRightNotchPadding(Context context) {
        if (TextUtils.isEmpty(notchSizeConfig)) {
            return false;
        }
        // -2: the current user
        boolean isNotchNormal = (context == null) ? false : SettingsEx.Secure.getIntForUser(
                context.getContentResolver(), "display_notch_status", DEFAULT_MODE,
                -2) == DEFAULT_MODE ? false : true;
        if (isNotchNormal) {
            return false;
        }
        // Starts true. It is cleared for any rotation other than 270. At 270 it is cleared only
        // when the bar is hidden, gesture navigation reads other than 1, and DisplayUtils reports
        // display mode as inactive.
        boolean result = true;
        if (getRotation2(context) == Surface.ROTATION_270) {
            if (isNavBarHidden(context)) {
                // gesture navigation is assumed when the setting can't be read
                int gestureNavigation = 1;
                if (context != null) {
                    try {
                        // A missing or unreadable setting keeps the assumed value 1, and that
                        // keeps the padding.
                        gestureNavigation = Settings.Secure.getInt(context.getContentResolver(),
                                "secure_gesture_navigation");
                    } catch (Settings.SettingNotFoundException e) {
                        ScreenShotLog.logError("DisplayHelper", "not found secure_gesture_navigation field");
                    } catch (Exception e) {
                        ScreenShotLog.logError("DisplayHelper", "get secure_gesture_navigation for exception");
                    }
                }
                // Example: rotation 270, bar hidden, setting 0 and display mode inactive gives
                // false. The same case with setting 1 gives true.
                if (gestureNavigation != 1 && !DisplayUtils.isDisplayModeActive()) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        ScreenShotLog.logInfo("DisplayHelper", "isRightNotchPadding : " + result);
        return result;
    }

    /**
     * isLeftNotchPadding
     *
     * @param     context
     * @return boolean
     */
    public static boolean isLeftNotchPadding(Context context) {
        if (context == null) {
            return false;
        }
        if (!hasRoundCornerConfig()) {
            return false;
        }
        // Left padding needs round-corner config, ROTATION_90 and a visible navigation bar. It
        // does not consult the notch config.
        return getRotation2(context) == Surface.ROTATION_90 && !isNavBarHidden(context);
    }

    /**
     * isRtlLayout
     *
     * @return boolean
     */
    public static boolean isRtlLayout() {
        // Uses the process default Locale rather than a Context configuration, so it needs no
        // Context.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * hasRoundCornerConfig
     *
     * @return boolean
     */
    public static boolean hasRoundCornerConfig() {
        return !TextUtils.isEmpty(roundCornerConfig);
    }
}
