/*
 * Holds attribute id arrays for shadow, badge and progress-ring styling and logs text-agent
 * messages under fixed tags, silently dropping null messages.
 */
package app.compat;

import android.util.Log;

import com.hihonor.HnMultiScreenShot.R;

public final class MagicTextLogger {
    /**
     * Index order matters for any lookup built from these arrays.
     */
    public static final int[] shadowAttrs = new int[]{
            R.attr.cornerRadius,
            R.attr.shadowBaseType,
            R.attr.shadowColor,
            R.attr.shadowDrawnSide,
            R.attr.shadowElevation,
            R.attr.shadowLevel,
            R.attr.shadowOffsetY,
            R.attr.showShadow,
            R.attr.useRoundCorner
    };

    /**
     * Same as shadowAttrs plus shadowType at index 7, which moves showShadow to 8 and
     * useRoundCorner to 9; indexes from one array do not carry over to the other.
     */
    public static final int[] shadowTypeAttrs = new int[]{
            R.attr.cornerRadius,               // 0
            R.attr.shadowBaseType,             // 1
            R.attr.shadowColor,                // 2
            R.attr.shadowDrawnSide,            // 3
            R.attr.shadowElevation,            // 4
            R.attr.shadowLevel,                // 5
            R.attr.shadowOffsetY,              // 6
            R.attr.shadowType,                 // 7
            R.attr.showShadow,                 // 8
            R.attr.useRoundCorner              // 9
    };

    public static final int[] eventBadgeAttrs = new int[]{
            R.attr.hwEventBadgeBackgroundColor,  // 0
            R.attr.hwEventBadgeDotSize,           // 1
            R.attr.hwEventBadgeHeight,            // 2
            R.attr.hwEventBadgeMode,              // 3
            R.attr.hwEventBadgeTextColor,         // 4
            R.attr.hwEventBadgeTextMargin,        // 5
            R.attr.hwEventBadgeTextSize           // 6
    };

    public static final int[] progressRingAttrs = new int[]{
            R.attr.hwFillColor,                  // 0
            R.attr.hwProgressBarRingTrackColor,  // 1
            R.attr.hwProgressBarRingType,        // 2
            R.attr.hwProgressBarRingWidth,       // 3
            R.attr.hwProgressBarTickWidth        // 4
    };

    public static void logInfo(String msg) {
        if (msg != null) {
            // The tag is built fresh on each call from two literals, so it never changes.
            String tag = "HiHonor_" + "MagicText_MagicTextAgent";
            Log.i(tag, msg);
        }
    }

    /**
     * The tag becomes the fixed prefix, then MagicText_, then suffix; concat never returns null,
     * so only a null msg suppresses the call, and a null suffix gives a tag ending in null.
     */
    public static void logWarn(String suffix, String msg) {
        String fullTag = StringUtils.concat("MagicText_", suffix);
        if (fullTag != null && msg != null) {
            Log.w("HiHonor_" + fullTag, msg);
        }
    }
}
