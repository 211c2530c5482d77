/*
 * Holds the screenshot session state in static fields: the captured bitmap, one or two capture
 * regions, layout sizes scaled to screen density, and the output file name and path. initialize
 * fills most of it from the service's window manager, resources, theme and global settings. The
 * package name, activity name and slow-swipe flag must be set before initialize, because it reads
 * them for the bottom padding, the swipe step and the file name. Every size goes through dpToPx,
 * which scales by mDensityDpi, so these sizes are 0 until initialize has run. The stored bitmap is
 * owned here and is recycled when it is replaced.
 */
package app.screenshot;

import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.libcore.io.ExternalStorageFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.ScreenShotLog;
import util.Utils;

public final class ScreenshotData {
    /**
     * Recycled by setBitmap and recycleBitmap; initialize only drops the reference.
     */
    private static Bitmap mBitmap = null;
    private static int mBottomHeight = 0;
    private static int mBottomPadding = 0;
    /**
     * Save directory plus "/" plus mFileName, built at the end of initialize.
     */
    private static String mCropFilePath = null;
    private static Uri mCropUri = null;
    private static int mDisplayMode = 0;
    private static float mDensity = 0.0f;
    /**
     * Set in initialize from the service's display metrics; stays 0.0 until then.
     */
    private static float mDensityDpi = 0.0f;
    private static int mEdgeMargin = 0;
    private static int mEndOffset = 0;
    private static int mActionBarHeight = 0;
    private static int mActionHeight = 0;
    private static int mHeightMedium = 0;
    private static int mHeightSmall = 0;
    private static boolean mHasNavBar = false;
    private static int mIconSize = 0;
    /**
     * Stack ids fetched by hideFreeform and handed back by restoreFreeform; null when nothing is
     * hidden.
     */
    private static int[] freeformStackIds = null;
    /**
     * Set before initialize; only its last segment, from Utils.getLastSegment, goes into the file
     * name.
     */
    private static String mActivityName = null;
    private static int mMarginSmall = 0;
    private static int mMarginTiny = 0;
    private static int mMidWidth = 0;
    private static int mWidthMid = 0;
    private static boolean mFreeformHidden = false;
    private static int mNavigationBarHeight = 0;
    /**
     * Set before initialize; it selects the bottom padding and, after
     * Utils.replaceDotsWithUnderscore, becomes part of the file name.
     */
    private static String mPackageName = null;
    private static int mPreviewHeight = 0;
    private static int mPreviewMinHeight = 0;
    private static int mRequestCode = 0;
    /**
     * Index 0 is the capture region: the whole display, the top activity or the first column.
     * Index 1 is set only in multi-column mode and is null otherwise.
     */
    private static Rect[] mScreenRects = new Rect[2];
    /**
     * Only setScrollDone writes this, and only to true, so once set it stays set.
     */
    private static boolean mScrollDone = false;
    private static int mSmallPadding = 0;
    /**
     * Taken at the start of initialize and used for the time stamp in the file name.
     */
    private static long mStartTime = 0;
    /**
     * Start and end offsets are stored unscaled and go through dpToPx on every read, so the
     * getters return density-scaled pixels.
     */
    private static int mStartOffset = 0;
    private static int mStatusBarHeight = 0;
    private static int mSwipeStep = 0;
    /**
     * Must be set before initialize, which picks the swipe step from it.
     */
    private static boolean mSwipeStepSlow = false;
    private static int mTitleHeight = 0;
    private static int mWidthLarge = 0;
    private static int mWidthSmall = 0;
    private static int mWidthWide = 0;
    private static String mFileName = null;
    private static String mSaveDirectory = null;
    private static boolean mLongShot = false;
    /**
     * A copy of the first region taken before the tablet and multi-column steps, so it keeps the
     * whole display area.
     */
    private static Rect mDisplayRect = null;
    /**
     * Orientation at initialize; a shot stops when the configuration turns away from it.
     */
    private static int mOrientation = 0;

    public static int getBottomHeight() {
        return mBottomHeight;
    }

    public static int getBottomPadding() {
        return mBottomPadding;
    }

    public static String getCropFilePath() {
        return mCropFilePath;
    }

    public static Uri getCropUri() {
        return mCropUri;
    }

    public static int getDisplayMode() {
        return mDisplayMode;
    }

    public static float getDensity() {
        return mDensity;
    }

    public static float getDensityDpi() {
        return mDensityDpi;
    }

    public static int getEdgeMargin() {
        return mEdgeMargin;
    }

    public static int getEndOffset() {
        return dpToPx(mEndOffset);
    }

    public static int getActionBarHeight() {
        return mActionBarHeight;
    }

    public static int getActionHeight() {
        return mActionHeight;
    }

    public static int getHeightMedium() {
        return mHeightMedium;
    }

    public static int getHeightSmall() {
        return mHeightSmall;
    }

    public static int getIconSize() {
        return mIconSize;
    }

    public static String getActivityName() {
        return mActivityName;
    }

    public static int getMarginSmall() {
        return mMarginSmall;
    }

    public static int getMarginTiny() {
        return mMarginTiny;
    }

    public static int getMidWidth() {
        return mMidWidth;
    }

    public static int getWidthMid() {
        return mWidthMid;
    }

    public static int getNavigationBarHeight() {
        return mNavigationBarHeight;
    }

    public static String getPackageName() {
        return mPackageName;
    }

    public static int getPreviewHeight() {
        return mPreviewHeight;
    }

    public static int getPreviewMinHeight() {
        return mPreviewMinHeight;
    }

    public static int getRequestCode() {
        return mRequestCode;
    }

    /**
     * Returns 0 for an index of 2 or more and for a null or degenerate rect, such as index 1
     * outside multi-column mode; the index must not be negative.
     */
    public static int getRectHeight(int index) {
        Rect[] rectArr = mScreenRects;
        if (index >= 2 || !isValidRect(rectArr[index])) {
            return 0;
        }
        return rectArr[index].height();
    }

    /**
     * Returns the stored Rect object itself, so changing it changes the shared region; index 1 may
     * be null.
     */
    public static Rect getScreenRect(int index) {
        Rect[] rectArr = mScreenRects;
        if (2 <= index) {
            ScreenShotLog.logError("ScreenShotData", "the index out of range");
        }
        return rectArr[index];
    }

    public static int getRectWidth(int index) {
        Rect[] rectArr = mScreenRects;
        if (index >= 2 || !isValidRect(rectArr[index])) {
            return 0;
        }
        return rectArr[index].width();
    }

    public static int getStartOffset() {
        return dpToPx(mStartOffset);
    }

    public static int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public static long getStartTime() {
        return mStartTime;
    }

    /**
     * Returns mWidthLarge, the 350-unit value; the 50-unit mSmallPadding comes from
     * getSmallPaddingValue.
     */
    public static int getSmallPadding() {
        return mWidthLarge;
    }

    public static int getSmallPaddingValue() {
        return mSmallPadding;
    }

    public static int getSwipeStep() {
        return mSwipeStep;
    }

    public static int getTitleHeight() {
        return mTitleHeight;
    }

    public static int getWidthSmall() {
        return mWidthSmall;
    }

    public static int getWidthWide() {
        return mWidthWide;
    }

    public static Bitmap getBitmap() {
        return mBitmap;
    }

    public static boolean hasNavBar() {
        return mHasNavBar;
    }

    public static int getOrientation() {
        return mOrientation;
    }

    /**
     * The notification shade is kept shut while strips are captured on a phone; on a tablet the
     * status bar lies outside the captured window.
     */
    public static boolean needDisableStatusBar() {
        return !Utils.isTabletDevice();
    }

    public static boolean isLongShot() {
        return mLongShot;
    }

    public static Rect getDisplayRect() {
        return mDisplayRect;
    }

    public static boolean isSwipeStepSlow() {
        return mSwipeStepSlow;
    }

    /**
     * Rejects null and any rect with no area, including inverted ones, which Rect.isEmpty reports
     * as empty.
     */
    public static boolean isValidRect(Rect rect) {
        if (rect == null || rect.isEmpty() || rect.height() == 0 || rect.width() == 0) {
            return false;
        }
        return true;
    }

    public static void setActivityName(String arg) {
        mActivityName = arg;
    }

    public static void setCropUri(Uri argUri) {
        mCropUri = argUri;
    }

    public static void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public static void setStartOffset(int value) {
        mStartOffset = value;
    }

    public static void setEndOffset(int value) {
        mEndOffset = value;
    }

    public static void setPackageName(String arg) {
        mPackageName = arg;
    }

    public static void setSwipeStepSlow(boolean enable) {
        mSwipeStepSlow = enable;
    }

    public static void setScrollDone() {
        mScrollDone = true;
    }

    public static boolean isScrollDone() {
        return mScrollDone;
    }

    public static String getFileName() {
        return mFileName;
    }

    public static void setLongShot(boolean iLongShot) {
        mLongShot = iLongShot;
    }

    /**
     * With a null service it logs and returns, leaving every field as it was.
     */
    public static void initialize(Context context, Service service) {
        if (service == null) {
            ScreenShotLog.logInfo("ScreenShotData", "initialize service is invalid.");
            return;
        }
        mBitmap = null;
        mStartTime = System.currentTimeMillis();
        Rect[] inRects = mScreenRects;
        boolean isCurved = DisplayUtils.IS_CURVED_SIDE_DISPLAY;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) service.getSystemService(WindowManager.class);
        Rect displayRect;
        // Without a window manager the region is an empty rect, which isValidRect rejects, so the
        // size getters return 0 for it unless the tablet step replaces it.
        if (windowManager == null) {
            displayRect = new Rect();
        } else {
            Display display = windowManager.getDefaultDisplay();
            // Real metrics cover the full physical display, system bar areas included.
            display.getRealMetrics(displayMetrics);
            displayRect = new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
            if (DisplayUtils.sIsFoldDevice) {
                // In fold display mode 3 the height stays the real one and the width comes from
                // the first fold config entry.
                if (HwFoldScreenManagerEx.getDisplayMode() == 3) {
                    int DISPLAY_MAIN_WIDTH = Utils.getFoldDisplayConfig()[0];
                    displayRect = new Rect(0, 0, DISPLAY_MAIN_WIDTH, displayMetrics.heightPixels);
                } else if (DisplayUtils.sIsSynergyMode) {
                    // Holds the display rotation: 3 is Surface.ROTATION_270 and 1 is ROTATION_90,
                    // and any other rotation takes the last branch.
                    int foldDisplayMode = display.getRotation();
                    int[] displayConfig = Utils.getFoldDisplayConfig();
                    // Rotation 3 starts the region at a top of config[0] + config[1], rotation 1
                    // starts it at the origin, and the other rotations start it at that same sum
                    // as its left edge.
                    if (foldDisplayMode == 3) {
                        displayRect = new Rect(0, displayConfig[0] + displayConfig[1], displayConfig[5], displayConfig[4]);
                    } else if (foldDisplayMode == 1) {
                        displayRect = new Rect(0, 0, displayConfig[5], displayConfig[3]);
                    } else {
                        displayRect = new Rect(displayConfig[0] + displayConfig[1], 0, displayConfig[4], displayConfig[5]);
                    }
                    ScreenShotLog.logInfo("DisplayUtils", "getDisMainRect " + displayRect.toString());
                } else {
                    ScreenShotLog.logDebug("DisplayUtils", "normal display mode");
                }
            }
            ScreenShotLog.logInfo("DisplayUtils", "getDisplayRect = " + displayRect.toString());
        }
        inRects[0] = displayRect;
        inRects[1] = null;
        // inRects[0] is the same object as displayRect, and the multi-column step edits its edges
        // in place; the copy keeps those edits out of mDisplayRect.
        mDisplayRect = new Rect(inRects[0]);
        ScreenShotLog.logInfo("ScreenShotData", "sMultiColScreenRect:" + mDisplayRect);
        int displayMode = HwFoldScreenManagerEx.getDisplayMode();
        boolean isOneColumnShellFoldDevice = false;
        // Display modes 1 and 3 count as one column. Only then, on a tablet that is not in
        // multi-column status, does the top activity's rect replace the display rect; a null rect
        // keeps the display rect.
        if (displayMode == 1 || displayMode == 3) {
            isOneColumnShellFoldDevice = true;
        }
        if (Utils.isTabletDevice() && isOneColumnShellFoldDevice && !DisplayUtils.isMultiColumnStatus()) {
            Rect rect = DisplayUtils.getTopActivityRect();
            ScreenShotLog.logInfo("ScreenShotData", "DisplayUtils.getTopActivityRect():" + rect);
            if (rect != null) {
                inRects[0] = rect;
            }
        }
        // Splits the region into two columns. Rect 0 keeps its top, bottom and left and ends at
        // split 0's right; rect 1 shares that top and bottom and takes split 1's left and right.
        if (DisplayUtils.isMultiColumnStatus()) {
            ScreenShotLog.logInfo("ScreenShotData", "DisplayUtils.getTopActivityDisplayRects()[0]:" + DisplayUtils.getSplitRects()[0] + "DisplayUtils.getTopActivityDisplayRects()[1]:" + DisplayUtils.getSplitRects()[1]);
            inRects[1] = new Rect();
            inRects[0].right = DisplayUtils.getSplitRects()[0].right;
            inRects[1].top = inRects[0].top;
            inRects[1].bottom = inRects[0].bottom;
            inRects[1].left = DisplayUtils.getSplitRects()[1].left;
            inRects[1].right = DisplayUtils.getSplitRects()[1].right;
            Locale locale = Locale.getDefault();
            // 1 is View.LAYOUT_DIRECTION_RTL; in right-to-left locales rect 0 also takes split 0's
            // left edge.
            if (TextUtils.getLayoutDirectionFromLocale(locale) == 1) {
                inRects[0].left = DisplayUtils.getSplitRects()[0].left;
                if (HwFoldScreenManagerEx.getDisplayMode() == 1) {
                    int left = inRects[1].left;
                    // Left inset of the display cutout, 0 when there is none
                    WindowManager cutoutWindowManager = (WindowManager) context.getSystemService(WindowManager.class);
                    Display cutoutDisplay;
                    DisplayCutout cutout;
                    int safeInsetLeft;
                    if (cutoutWindowManager != null && (cutoutDisplay = cutoutWindowManager.getDefaultDisplay()) != null
                            && (cutout = cutoutDisplay.getCutout()) != null) {
                        safeInsetLeft = cutout.getSafeInsetLeft();
                        LogHelper.logWithValue("Cutout :", safeInsetLeft, "DisplayUtils");
                    } else {
                        safeInsetLeft = 0;
                    }
                    // In display mode 1, a second column that starts exactly at the cutout's left
                    // safe inset is moved to 0. With no cutout the inset is 0, so a column already
                    // at 0 stays there.
                    if (left == safeInsetLeft) {
                        inRects[1].left = 0;
                    }
                }
            }
            ScreenShotLog.logInfo("ScreenShotData", "screenRect[0]:" + inRects[0] + "screenRect[1]:" + inRects[1]);
        }
        mDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
        mOrientation = service.getResources().getConfiguration().orientation;
        // getIdentifier returns 0 when the framework has no such dimen, so the height falls back
        // to 0; the navigation bar height below works the same way.
        int statusBarHeightId = service.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            mStatusBarHeight = service.getResources().getDimensionPixelSize(statusBarHeightId);
        } else {
            mStatusBarHeight = 0;
        }
        TypedValue actionBarSize = new TypedValue();
        // Resolves the theme attribute into actionBarSize and converts the complex dimension to
        // pixels with the service's metrics; 0 when the theme does not resolve it.
        if (service.getTheme().resolveAttribute(16843499, actionBarSize, true)) {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(actionBarSize.data, service.getResources().getDisplayMetrics());
        } else {
            mActionBarHeight = 0;
        }
        int navigationBarHeightId = service.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarHeightId > 0) {
            mNavigationBarHeight = service.getResources().getDimensionPixelSize(navigationBarHeightId);
        } else {
            mNavigationBarHeight = 0;
        }
        mHasNavBar = isHasNavBar(service);
        // Must be set before the dpToPx calls below, since each of them scales by this value.
        mDensityDpi = (float) service.getResources().getDisplayMetrics().densityDpi;
        mDensity = service.getResources().getDisplayMetrics().density;
        // Values are given for a 480 dpi screen; at 320 dpi, for example, mEdgeMargin is 25 * 320
        // / 480 = 16.67, truncated to 16.
        mEdgeMargin = dpToPx(25.0f);
        mWidthLarge = dpToPx(350.0f);
        mHeightSmall = dpToPx(200.0f);
        mHeightMedium = dpToPx(180.0f);
        // The bottom padding is 150 by default. Off tablets it is 180 for packages CompatBoxConfig
        // marks as mid-margin and 230 for large-margin ones, and the mid check wins when both
        // match; at 480 dpi 230 stays 230 px.
        int defaultPadding = 150;
        if (!Utils.isTabletDevice()) {
            if (CompatBoxConfig.isMidMarginBrowser(mPackageName)) {
                ScreenShotLog.logInfo("ScreenShotData", " set default bottom padding being SCROLL_REGION_BOTTOM_MID_PADDING");
                defaultPadding = 180;
            } else if (CompatBoxConfig.isLargeMarginBrowser(mPackageName)) {
                ScreenShotLog.logInfo("ScreenShotData", " set default bottom padding being SCROLL_REGION_BOTTOM_LAR_PADDING");
                defaultPadding = 230;
            }
        }
        mBottomPadding = dpToPx(defaultPadding);
        mWidthSmall = dpToPx(250.0f);
        mWidthMid = dpToPx(250.0f);
        mWidthWide = dpToPx(1008.0f);
        mPreviewHeight = dpToPx(336.0f);
        mPreviewMinHeight = dpToPx(300.0f);
        mSmallPadding = dpToPx(50.0f);
        mMidWidth = dpToPx(137.0f);
        mBottomHeight = dpToPx(72.0f);
        mMarginSmall = dpToPx(10.0f);
        mMarginTiny = dpToPx(25.0f);
        mTitleHeight = dpToPx(40.0f);
        mActionHeight = dpToPx(50.0f);
        mIconSize = dpToPx(100.0f);
        // The slow step is a fixed 4, otherwise the integer resource. After scaling it is cut to
        // 80% and rounded up: 4 at 480 dpi gives ceil(3.2) = 4, and 30 gives 24.
        mSwipeStep = dpToPx(!mSwipeStepSlow ? (float) service.getResources().getInteger(com.hihonor.HnMultiScreenShot.R.integer.swipstep_y_classic) : (float) 4);
        mSwipeStep = (int) Math.ceil((double) (((float) mSwipeStep) * 0.8f));
        ScreenShotLog.logInfo("ScreenShotData", "sIsSwipeStepSlow:" + mSwipeStepSlow + " sSwipeStep:" + mSwipeStep);
        Environment.isExternalStorageRemovable(new ExternalStorageFile(Environment.getExternalStorageDirectory().getAbsolutePath()));
        // Output goes to a Screenshots folder under the public Pictures directory, which is
        // created when missing.
        ExternalStorageFile externalStorageDirectory = new ExternalStorageFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        if (!externalStorageDirectory.exists()) {
            externalStorageDirectory.mkdirs();
        }
        mSaveDirectory = externalStorageDirectory.getAbsolutePath();
        // Locale.ENGLISH keeps the yyyyMMdd_HHmmss stamp in ASCII digits whatever the device
        // locale.
        String currentDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(mStartTime));
        String packageName = Utils.replaceDotsWithUnderscore(mPackageName);
        ScreenShotLog.logInfo("ScreenShotData", " packageName:" + packageName);
        String activityName = Utils.getLastSegment(mActivityName);
        ScreenShotLog.logInfo("ScreenShotData", " activityName:" + activityName);
        String fileName = String.format(Locale.ENGLISH, "Screenshot_%s_%s_%s.jpg", new Object[]{currentDate, packageName, activityName});
        // The extension is cut off before truncateText and appended again after it, so truncation
        // only shortens the base name and the final name always ends in .jpg.
        String fileName2 = fileName.substring(0, fileName.indexOf(".jpg"));
        ScreenShotLog.logInfo("ScreenShotData", " fileName:" + fileName2);
        String fileName3 = Utils.truncateText(fileName2);
        ScreenShotLog.logInfo("ScreenShotData", " subFileName:" + fileName3);
        mFileName = fileName3 + ".jpg";
        mCropFilePath = mSaveDirectory + "/" + mFileName;
        ScreenShotLog.logInfo("ScreenShotData", " ScreenShotData mCropFilePath:" + mCropFilePath);
        ScreenShotLog.logInfo("ScreenShotData", " ScreenShotData mFileName:" + mFileName);
    }

    /**
     * Recycles and clears only a bitmap that is still live; with nothing stored it does nothing.
     */
    public static void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Passing a bitmap equal to the one held does nothing, so it is not recycled under the caller.
     * Any other value, null included, first recycles the live old bitmap, so a replaced bitmap
     * must not be used again.
     */
    public static void setBitmap(Bitmap bitmap) {
        if (mBitmap == null || !mBitmap.equals(bitmap)) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = bitmap;
        }
    }

    /**
     * Stores the fetched stack ids so restoreFreeform can make the same stacks visible again.
     */
    public static void hideFreeform() {
        mFreeformHidden = true;
        freeformStackIds = Utils.getFreeformStackIds();
        ActivityManagerEx.setFreeformStackVisibility(0, freeformStackIds, false);
    }

    /**
     * Acts only after hideFreeform has stored ids, then clears the flag and the ids, so a second
     * call does nothing.
     */
    public static void restoreFreeform() {
        if (mFreeformHidden && freeformStackIds != null) {
            mFreeformHidden = false;
            ActivityManagerEx.setFreeformStackVisibility(0, freeformStackIds, true);
            freeformStackIds = null;
        }
    }

    /**
     * True only when both global settings read 0, which is also the value used when a setting is
     * unset.
     */
    private static boolean isHasNavBar(Context context) {
        boolean hasNav = false;
        if (Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0) == 0 && Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0) {
            ScreenShotLog.logInfo("ScreenShotData", " isHasNavBar navigationbar ready.");
            hasNav = true;
        }
        return hasNav;
    }

    // Scales a value given for a 480 dpi screen to the current screen density
    private static int dpToPx(float dp) {
        // mDensityDpi is 0 before initialize, so every result is 0 until then.
        float displayDpi = getDensityDpi();
        Float outDimension = Float.valueOf(dp * displayDpi);
        // intValue truncates toward zero: 100 at 400 dpi gives 40000 / 480 = 83.3, returned as 83.
        return Float.valueOf(outDimension.floatValue() / 480.0f).intValue();
    }
}
