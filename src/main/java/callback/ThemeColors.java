/*
 * Holds no fields or methods; its static initializer only parses three hex color strings when the
 * class is first loaded.
 */
package callback;

import android.graphics.Color;

public final class ThemeColors {

    // The parsed values are not kept
    static {
        Color.parseColor("#99FFFFFF");
        Color.parseColor("#DBFFFFFF");
        Color.parseColor("#FF0D9FFB");
    }
}
