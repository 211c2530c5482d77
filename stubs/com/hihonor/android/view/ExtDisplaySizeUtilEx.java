/*
 * Stands in for the vendor platform class com.hihonor.android.view.ExtDisplaySizeUtilEx: the safe
 * insets of the default display, taken from its display cutout (an empty Rect when it has none).
 */
package com.hihonor.android.view;

import android.graphics.Rect;
import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayCutout;

public final class ExtDisplaySizeUtilEx {
    private ExtDisplaySizeUtilEx() {
    }

    /**
     * Never null.
     */
    public static Rect getDisplaySafeInsets() {
        Display display = DisplayManagerGlobal.getInstance().getRealDisplay(Display.DEFAULT_DISPLAY);
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(),
                cutout.getSafeInsetBottom());
    }
}
