/*
 * Stands in for the uikit styleable textstyle.HwTextViewStyleable: the attributes the base
 * HwTextView reads, by index: 0 minimum text size, 1 size step, 2 sizing mode (1 = line based),
 * 3 auto-size on.
 */
package textstyle;

import com.hihonor.HnMultiScreenShot.R;

public final class HwTextViewStyleable {
    public static final int[] styleable = {
        R.attr.hwAutoSizeMinTextSize,
        R.attr.hwAutoSizeStepGranularity,
        R.attr.hwAutoSizeType,
        R.attr.hwAutoSizeEnabled
    };

    private HwTextViewStyleable() {
    }
}
