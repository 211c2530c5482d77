/*
 * Computes and caches, for screen index 0 or 1, the rectangles that a scrolling screenshot works
 * with: the shot rect, the scrollable rect, the compare rect with its aligned width, and the swipe
 * rect with its margin. calculateRelatedRect is the entry point. It either trims a rect the caller
 * supplies or falls back to calculateDefaultRect, which builds a rect from ScreenshotData bar
 * heights and paddings. It then derives the compare rect and swipe rect from the resulting shot
 * rect. The static flags set through the enable and set methods change these steps, so they must
 * be set before calculateRelatedRect runs. The getters only return cached results, and they give
 * null or 0 for any index of 2 or more.
 */
package app.screenshot;

import android.graphics.Rect;
import android.text.TextUtils;

import java.util.Locale;

import util.ScreenShotLog;
import util.Utils;

/**
 * All state is static and shared by every caller, with no synchronization in this class, so each
 * calculation for an index overwrites that index's earlier results.
 */
public final class ScreenShotRegions {
    /**
     * 基础截图区域，是区分左右/上下屏幕返回的
     */
    private static final Rect[] sBaseRect = new Rect[2];

    /**
     * 根据默认边距计算的操作区域，是区分左右/上下屏幕返回的
     */
    private static final Rect[] sScreenShotRect = new Rect[2];

    /**
     * 滑动区域，是区分左右/上下屏幕返回的
     */
    private static final Rect[] sSwipeRect = new Rect[2];

    /**
     * 滑动区域的边距（区域高度的十分之一），是区分左右/上下屏幕返回的
     */
    private static final int[] sSwipeRegion = new int[] {0, 0};

    /**
     * 对比区域的宽度，是区分左右/上下屏幕返回的
     */
    private static final int[] compareWidths = new int[] {0, 0};

    /**
     * 判断是否根据可滑动区域计算了截图区域
     */
    private static boolean bScrollableRectApplied = false;

    /**
     * 判断是否使用自定义区域
     */
    private static boolean bOverrideEnabled = false;

    /**
     * 可滑动区域，是区分左右/上下屏幕返回的
     */
    private static final Rect[] sScrollableRect = new Rect[2];

    /**
     * 比较区域的矩形，是区分左右/上下屏幕返回的
     */
    private static final Rect[] sCompareRect = new Rect[2];

    /**
     * 是否启用顶部偏移
     */
    private static boolean bTopOffsetEnabled = false;

    /**
     * 是否启用顶部间距
     */
    private static boolean bTopSpaceEnabled = false;

    /**
     * 是否启用底部偏移
     */
    private static boolean bBottomOffsetEnabled = false;

    /**
     * 是否启用顶部间距偏移
     */
    private static boolean bTopSpaceOffsetEnabled = false;

    /**
     * 是否启用规避底部手势区
     */
    private static boolean bGestureAvoidEnabled = false;

    /**
     * 是否启用裁掉左边区域
     */
    private static boolean bCutLeftEnabled = false;

    /**
     * 是否启用分屏模式区域
     */
    private static boolean bSplitScreenModeEnabled = false;

    /**
     * 是否在默认区域底部额外缩减
     */
    private static boolean bMockScrollEnabled = false;

    /**
     * 是否在可滑动区域计算截图区域时底部额外缩减
     */
    private static boolean bBottomReduceEnabled = false;

    /**
     * 是否在滑动区域过短时改用默认区域
     */
    private static boolean bSwipeHeightCheckEnabled = false;

    /**
     * Builds the fallback shot rect for one screen from ScreenshotData metrics. The top clears the
     * action bar, the status bar and a medium gap. The bottom clears the action bar, the bottom
     * padding and the navigation bar. Flag-driven offsets then move the edges, and shrinkRectEven
     * trims the result. It also resets sScrollableRect to a copy of the trimmed result, so on this
     * path the scrollable rect equals the shot rect.
     */
    private static void calculateDefaultRect(int screenIndex) {
        // 区分左右屏幕参数
        if (!ScreenshotData.isValidRect(sBaseRect[screenIndex]) && screenIndex < 2) {
            // The base rect is rebuilt only while ScreenshotData.isValidRect rejects the cached
            // one; screen 0 starts at x 0 and other screens at their screen rect's left, while
            // right is set to getRectWidth.
            sBaseRect[screenIndex] = new Rect();
            sBaseRect[screenIndex].left = screenIndex == 0 ? 0
                : ScreenshotData.getScreenRect(screenIndex).left;
            sBaseRect[screenIndex].top = 0;
            sBaseRect[screenIndex].right = ScreenshotData.getRectWidth(screenIndex);
            sBaseRect[screenIndex].bottom = ScreenshotData.getRectHeight(screenIndex);
            ScreenShotLog.logInfo("ScreenShotRegionCenter",
                "The base shot rect sBaseRect:" + sBaseRect[screenIndex] + " and index is:"
                    + screenIndex);
        }

        if (screenIndex >= 2) {
            return;
        }

        // Example: action bar 56, status bar 24 and medium gap 16 give top 96; rect height 2000
        // with bottom padding 40 and navigation bar 48 gives bottom 2000 - 56 - 40 - 48 = 1856.
        int defaultTop = ScreenshotData.getActionBarHeight()
            + ScreenshotData.getStatusBarHeight()
            + ScreenshotData.getHeightMedium();
        int defaultBottom = ScreenshotData.getRectHeight(screenIndex)
            - ScreenshotData.getActionBarHeight() - ScreenshotData.getBottomPadding()
            - ScreenshotData.getNavigationBarHeight();

        // The top offset moves both edges down by the same amount, so the height is kept;
        // bTopSpaceEnabled adds the same start offset to the top alone, so with both flags set the
        // top moves by twice the offset.
        if (bTopOffsetEnabled) {
            defaultTop += ScreenshotData.getStartOffset();
            defaultBottom += ScreenshotData.getStartOffset();
        }

        if (bTopSpaceEnabled) {
            defaultTop += ScreenshotData.getStartOffset();
        }
        if (bBottomOffsetEnabled) {
            defaultBottom -= ScreenshotData.getEndOffset();
        }

        // 区域高度过小时，改用屏幕高度的25%~75%
        if (defaultBottom - defaultTop < ScreenshotData.getPreviewMinHeight()) {
            // Example: rect height 2000 gives top 500 and bottom 1500; this replaces every offset
            // applied above.
            defaultTop = (int) (ScreenshotData.getRectHeight(screenIndex) * 0.25f);
            defaultBottom = (int) (ScreenshotData.getRectHeight(screenIndex) * 0.75f);
        }

        if (bTopSpaceOffsetEnabled) {
            // Applied after the minimum-height fallback, so the value from getRequestCode shifts
            // the top in both cases.
            defaultTop += ScreenshotData.getRequestCode();
        }

        if (bMockScrollEnabled) {
            defaultBottom -= 50;
        }
        // When the edges have crossed, the top is pulled up by a fixed 200 and the case is logged;
        // the edges are not swapped.
        if (defaultBottom < defaultTop) {
            defaultTop -= 200;
            ScreenShotLog.logInfo("ScreenShotRegionCenter",
                "rect top and bottom wrong");
        }

        int left = 0;
        // In multi-column mode with a right-to-left locale, screens other than 0 keep left at 0;
        // in every other case left comes from the screen rect.
        if (DisplayUtils.isMultiColumnStatus()) {
            Locale locale = Locale.getDefault();
            // 1: 从右到左的布局方向
            if (TextUtils.getLayoutDirectionFromLocale(locale) != 1 || screenIndex == 0) {
                left = ScreenshotData.getScreenRect(screenIndex).left;
            }
        } else {
            left = ScreenshotData.getScreenRect(screenIndex).left;
        }
        int right = left + ScreenshotData.getRectWidth(screenIndex);

        // 返回区分左右/上下屏的截图区域
        sScreenShotRect[screenIndex] = new Rect(left, defaultTop, right, defaultBottom);
        shrinkRectEven(sScreenShotRect[screenIndex]);
        sScrollableRect[screenIndex] = new Rect(sScreenShotRect[screenIndex]);
        ScreenShotLog.logInfo("ScreenShotRegionCenter",
            "calculateDefaultScreenShotRect:" + sScreenShotRect[screenIndex] + " and index is "
                + screenIndex);
    }

    /**
     * 上下各缩小高度的10%，并使上下边界为偶数
     */
    private static void shrinkRectEven(Rect rect) {
        // Example: top 100 and bottom 1001 give height 901 and a cut of 90, so top 190 and bottom
        // 911, which becomes 910; rounding only moves the top down and the bottom up, so it never
        // enlarges the rect.
        int ecocut = (int) (rect.height() * 0.1f);
        rect.top = rect.top + ecocut;
        rect.bottom = rect.bottom - ecocut;
        if (rect.top % 2 != 0) {
            rect.top = rect.top + 1;
        }
        if (rect.bottom % 2 != 0) {
            rect.bottom = rect.bottom - 1;
        }
    }

    /**
     * 根据传进来的区域计算相关区域
     *
     * @param screenIndex 0/1 for left/right
     * @param scrollableRect 可滑动区域
     */
    public static void calculateRelatedRect(int screenIndex, Rect scrollableRect) {
        ScreenShotLog.logInfo("ScreenShotRegionCenter",
            "calculateRelatedRect-scrollableRect:" + scrollableRect + " and index is: " + screenIndex);
        // A null, empty or too-short rect falls back to the default; otherwise the caller's
        // vertical span is kept and the horizontal span is replaced with this screen's bounds.
        boolean useDefault = scrollableRect == null || scrollableRect.isEmpty()
            || scrollableRect.height() < ScreenshotData.getPreviewMinHeight();

        // 区域无效或过小时，使用默认区域
        if (useDefault) {
            // On the default path the compare rect spans the whole default shot rect, and the flag
            // reported by isOverrideRectApplied is cleared.
            calculateDefaultRect(screenIndex);
            setCompareRect(screenIndex, sScreenShotRect[screenIndex]);
            bScrollableRectApplied = false;
        } else {
            boolean bMultiColumnStatus = DisplayUtils.isMultiColumnStatus();
            // 区分左右/上下屏幕参数设置矩形
            sScreenShotRect[screenIndex] = new Rect(scrollableRect);
            // 按屏幕位置校正左右边界
            int left = ScreenshotData.getScreenRect(screenIndex).left;
            sScreenShotRect[screenIndex].left = left;
            sScreenShotRect[screenIndex].right = left + ScreenshotData.getRectWidth(screenIndex);

            // These are the same offset flags as in calculateDefaultRect, applied here to the
            // caller's rect.
            if (bTopOffsetEnabled) {
                sScreenShotRect[screenIndex].top += ScreenshotData.getStartOffset();
                sScreenShotRect[screenIndex].bottom += ScreenshotData.getStartOffset();
            }

            if (bTopSpaceEnabled) {
                sScreenShotRect[screenIndex].top += ScreenshotData.getStartOffset();
            }
            if (bBottomOffsetEnabled) {
                sScreenShotRect[screenIndex].bottom -= ScreenshotData.getEndOffset();
            }

            // The top offset can push the bottom past the caller's rect; this clamp keeps the shot
            // rect's bottom inside the scrollable area.
            sScreenShotRect[screenIndex].bottom = Math.min(sScreenShotRect[screenIndex].bottom,
                scrollableRect.bottom);

            // sScrollableRect keeps the caller's rect with screen-width edges, without the offsets
            // or trimming applied to the shot rect.
            sScrollableRect[screenIndex] = new Rect(scrollableRect);
            sScrollableRect[screenIndex].left = left;
            sScrollableRect[screenIndex].right = left + ScreenshotData
                .getRectWidth(screenIndex);

            // The fixed 350 cut comes before the height is measured below, so it also affects
            // which trimming tier is chosen.
            if (bBottomReduceEnabled) {
                sScreenShotRect[screenIndex].bottom -= 350;
            }

            // 按区域高度调整上下边距
            int actionBarHeight = ScreenshotData.getActionBarHeight();
            int rectHeight = sScreenShotRect[screenIndex].height();
            // Rects taller than getWidthWide lose getWidthMid at the top and getWidthSmall at the
            // bottom, and the top is then clamped to at least getSmallPadding; rects taller than
            // the preview height lose the action bar at the top instead.
            if (rectHeight > ScreenshotData.getWidthWide()) {
                sScreenShotRect[screenIndex].top += ScreenshotData.getWidthMid();
                sScreenShotRect[screenIndex].bottom =
                    sScreenShotRect[screenIndex].bottom - ScreenshotData.getWidthSmall();
                // 限制顶部的最小值
                sScreenShotRect[screenIndex].top = Math
                    .max(sScreenShotRect[screenIndex].top, ScreenshotData.getSmallPadding());
            } else if (rectHeight > ScreenshotData.getPreviewHeight()) {
                sScreenShotRect[screenIndex].top += actionBarHeight;
                sScreenShotRect[screenIndex].bottom -= ScreenshotData.getEdgeMargin();
            } else {
                // 上下各预留一段边距
                sScreenShotRect[screenIndex].top += ScreenshotData.getEdgeMargin();
                sScreenShotRect[screenIndex].bottom -= ScreenshotData.getEdgeMargin();
            }
            shrinkRectEven(sScreenShotRect[screenIndex]);
            ScreenShotLog.logInfo("ScreenShotRegionCenter",
                "calculateScrollableRect-sScreenShotRect:" + sScreenShotRect[screenIndex]);
            // Outside multi-column mode, the compare rect's left and right come from the caller's
            // rect; in multi-column mode they come from the trimmed shot rect. Its top and bottom
            // always come from sScreenShotRect.
            if (!bMultiColumnStatus) {
                setCompareRect(screenIndex, scrollableRect);
            } else {
                setCompareRect(screenIndex, sScreenShotRect[screenIndex]);
            }
            bScrollableRectApplied = true;
        }
        // The swipe rect always derives from the final shot rect of whichever path ran.
        calculateSwipeRect(screenIndex, sScreenShotRect[screenIndex]);

        // When the check is enabled, a swipe rect of 100 pixels or less discards the result and
        // reruns the default, compare and swipe steps in that order; the rerun result is not
        // checked again.
        if (bSwipeHeightCheckEnabled && sSwipeRect[screenIndex].height() <= 100) {
            ScreenShotLog.logInfo("ScreenShotRegionCenter",
                "sSwipeRect is too short, replace as default scroll rect");
            calculateDefaultRect(screenIndex);
            setCompareRect(screenIndex, sScreenShotRect[screenIndex]);
            calculateSwipeRect(screenIndex, sScreenShotRect[screenIndex]);
            bScrollableRectApplied = false;
        }
    }

    /**
     * Example: a rect from 200 to 1200 has height 1000, so margin 100 is stored and the swipe top
     * becomes 200 + 100 - 1 = 299, while the bottom stays 1200.
     */
    private static void calculateSwipeRect(int screenIndex, Rect scrollableRect) {
        if (screenIndex >= 2) {
            return;
        }
        // 计算可活动区域
        sSwipeRect[screenIndex] = new Rect(scrollableRect);
        int bottom = sSwipeRect[screenIndex].height();
        int regionTmp = bottom / 10;
        sSwipeRegion[screenIndex] = regionTmp;
        bottom = sSwipeRect[screenIndex].top + regionTmp;
        bottom = bottom - 1;
        sSwipeRect[screenIndex].top = bottom;
        // 避开底部手势热区
        if (!ScreenshotData.hasNavBar()) {
            // Without gesture navigation, the limit is the screen height minus 24 dp, rounded:
            // density 3 gives 72, so on a 2400 high screen the bottom is clipped to 2328. This
            // happens only when the rect straddles that line.
            int available = ScreenshotData.getRectHeight(screenIndex) - Float.
                valueOf(ScreenshotData.getDensity() * 24 + 0.5f).intValue();
            if (available > 0 && sSwipeRect[screenIndex].top < available
                && sSwipeRect[screenIndex].bottom >= available) {
                sSwipeRect[screenIndex].bottom = available;
                ScreenShotLog.logInfo("ScreenShotRegionCenter",
                    "checkAvoidGestureHotArea swipeRect:" + sSwipeRect[screenIndex]);
            }
        }
        ScreenShotLog.logInfo("ScreenShotRegionCenter",
            "calculateSwipeRect-sSwipeRect:" + sSwipeRect[screenIndex]);
    }

    /**
     * 获取可滑动区域
     *
     * @param screenIndex 0/1 for left/right
     * @return regions
     */
    public static Rect getScrollableRect(int screenIndex) {
        // Returns the cached rect itself rather than a copy, so a caller that changes it changes
        // the stored value; it stays null until a calculation has run for the index.
        return screenIndex >= 2 ? null : sScrollableRect[screenIndex];
    }

    /**
     * 获取比较区域
     *
     * @param screenIndex 0/1 for left/right
     * @return regions
     */
    public static Rect getCompareRect(int screenIndex) {
        return screenIndex >= 2 ? null : sCompareRect[screenIndex];
    }

    public static int getCompareWidth(int screenIndex) {
        // The width left after setCompareRect's reductions; it is 0 until a compare rect has been
        // set for the index.
        return screenIndex >= 2 ? 0 : compareWidths[screenIndex];
    }

    /**
     * 设置比较区域
     */
    public static void setCompareRect(int screenIndex, Rect compareRect) {
        if (compareRect == null || (screenIndex >= 2)) {
            return;
        }
        // Only the horizontal edges come from compareRect; top and bottom are copied from
        // sScreenShotRect, so the shot rect for this index must already be set.
        sCompareRect[screenIndex] = new Rect(sScreenShotRect[screenIndex]);
        sCompareRect[screenIndex].left = compareRect.left;
        sCompareRect[screenIndex].right = compareRect.right;
        // The mask clears the low five bits, rounding down to a multiple of 32: 1080 becomes 1056.
        // A width under 32 masks to 0, and the right edge is then left as it was.
        int width = sCompareRect[screenIndex].width() & 0xFFFFFFE0;
        if (width > 0) {
            sCompareRect[screenIndex].right = sCompareRect[screenIndex].left + width;
        }
        // The width starts from compareRect's unaligned width. The reduction is getHeightSmall,
        // raised to a third of the width once isScrollDone is true: 1080 loses 360, leaving 720,
        // which aligns to 704.
        compareWidths[screenIndex] = compareRect.width();
        // 对比宽度减去边距后按32对齐
        int reduce = ScreenshotData.getHeightSmall();
        if (ScreenshotData.isScrollDone() && reduce < compareWidths[screenIndex] / 3) {
            reduce = compareWidths[screenIndex] / 3;
        }
        compareWidths[screenIndex] -= reduce;
        compareWidths[screenIndex] = compareWidths[screenIndex] & 0xFFFFFFE0;
        // If the reduction and alignment leave nothing, the compare rect's own aligned width is
        // used instead.
        if (compareWidths[screenIndex] <= 0) {
            compareWidths[screenIndex] = sCompareRect[screenIndex].width();
        }
        // The left crop moves the left edge by a quarter of compareRect's width and takes the same
        // amount from the compare width. The split cut of two fifths is also measured from
        // compareRect.left, so it replaces the crop's left edge, while the compare width loses
        // both amounts.
        if (bCutLeftEnabled) {
            reduce = compareRect.width() / 4;
            if (sCompareRect[screenIndex].width() > reduce) {
                sCompareRect[screenIndex].left = compareRect.left + reduce;
                compareWidths[screenIndex] -= reduce;
            }
        }
        if (bSplitScreenModeEnabled && Utils.isTabletFlag()) {
            reduce = compareRect.width() * 2 / 5;
            if (sCompareRect[screenIndex].width() > reduce) {
                sCompareRect[screenIndex].left = compareRect.left + reduce;
                compareWidths[screenIndex] -= reduce;
            }
        }
        ScreenShotLog.logInfo("ScreenShotRegionCenter",
            "setCompareRect: " + sCompareRect[screenIndex].toString());
    }

    /**
     * 返回截图区域
     *
     * @param screenIndex 0/1 for left/right
     * @return regions
     */
    public static Rect getScreenShotRect(int screenIndex) {
        return screenIndex >= 2 ? null : sScreenShotRect[screenIndex];
    }

    /**
     * 分割region给对应截屏类型使用
     *
     * @param shotType  截屏类型
     * @param shotRect  目标区域
     * @param screenIndex  屏幕序号
     * @return 分割后的截屏区域
     */
    public static Rect buildSplitRect(int shotType, Rect shotRect, int screenIndex) {
        // Type 0 spans from y 0 to the shot bottom, type 1 is the shot rect itself, type 2 runs
        // from the shot top to the screen bottom, and any other type runs from the shot bottom to
        // the screen bottom; left and right always come from shotRect.
        Rect splitRect = new Rect(shotRect);
        splitRect.top = shotType == 0
            ? 0
            : (shotType == 1 || shotType == 2
                ? shotRect.top
                : shotRect.bottom);
        splitRect.bottom = shotType == 0 || shotType == 1
            ? shotRect.bottom
            : ScreenshotData.getRectHeight(screenIndex);
        // An empty or inverted result is forced to one pixel high, for example when the shot
        // bottom already equals the screen height for types other than 0, 1 and 2.
        if (splitRect.top >= splitRect.bottom) {
            splitRect.top = splitRect.bottom - 1;
        }

        return splitRect;
    }

    /**
     * 获取可滑动的区域
     *
     * @param screenIndex 0/1 for left/right
     * @return regions
     */
    public static Rect getSwipeRect(int screenIndex) {
        return screenIndex >= 2 ? null : sSwipeRect[screenIndex];
    }

    /**
     * 获取滑动区域的边距
     *
     * @param screenIndex 0/1 for left/right
     * @return regions
     */
    public static int getSwipeMargin(int screenIndex) {
        // The tenth of the shot height stored by calculateSwipeRect, taken before the swipe top
        // steps back one pixel.
        return screenIndex >= 2 ? 0 : sSwipeRegion[screenIndex];
    }

    /**
     * 是否启用自定义区域
     *
     * @return whether support
     */
    public static boolean isOverrideEnabled() {
        // Only stored and reported; the region calculations in this class never read it, nor the
        // gesture-avoid flag.
        return bOverrideEnabled;
    }

    /**
     * 使能裁掉左边区域
     */
    public static void enableLeftCrop() {
        // The enable methods only turn flags on, and resetActivityFlags turns them off before the
        // next activity is matched; they take effect on the next calculateRelatedRect.
        bCutLeftEnabled = true;
    }

    /**
     * 使能使用分屏区域
     */
    public static void enableSplit() {
        bSplitScreenModeEnabled = true;
    }

    /**
     * 是否开启了规避底手势
     */
    public static boolean isGestureAvoidEnabled() {
        return bGestureAvoidEnabled;
    }

    /**
     * 设置底部偏移是否启用
     */
    public static void setBottomCutEnabled(boolean enabled) {
        bBottomOffsetEnabled = enabled;
    }

    /**
     * 设置顶部偏移是否启用
     */
    public static void setTopOffsetEnabled(boolean enabled) {
        bTopOffsetEnabled = enabled;
    }

    /**
     * 启用顶部间距偏移
     */
    public static void enableMidOffset() {
        bTopSpaceOffsetEnabled = true;
    }

    public static void setBTopSpaceEnabled(boolean bTopSpaceEnabled) {
        ScreenShotRegions.bTopSpaceEnabled = bTopSpaceEnabled;
    }

    /**
     * Turns off the flags of the enable methods before the next activity is matched.
     */
    public static void resetActivityFlags() {
        bTopSpaceOffsetEnabled = false;
        bCutLeftEnabled = false;
        bSplitScreenModeEnabled = false;
        bMockScrollEnabled = false;
        bSwipeHeightCheckEnabled = false;
        bBottomReduceEnabled = false;
    }

    public static void enableMockScroll() {
        ScreenShotRegions.bMockScrollEnabled = true;
    }

    /**
     * 启用滑动区域过短时改用默认区域
     */
    public static void enableSwipeHeightCheck() {
        ScreenShotRegions.bSwipeHeightCheckEnabled = true;
    }

    public static void enableBottomReduce() {
        ScreenShotRegions.bBottomReduceEnabled = true;
    }

    public static boolean isOverrideRectApplied() {
        // A single flag shared by both indexes, showing whether the most recent
        // calculateRelatedRect call kept the caller's rect.
        return bScrollableRectApplied;
    }

    public static void setGestureAvoidEnabled(boolean enabled) {
        bGestureAvoidEnabled = enabled;
    }

    public static void setOverrideEnabled(boolean bOverrideEnabled) {
        ScreenShotRegions.bOverrideEnabled = bOverrideEnabled;
    }
}
