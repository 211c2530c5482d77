/*
 * Stands in for the vendor platform class com.hihonor.android.fsm.HwFoldScreenManager (reached by
 * reflection for the fold screen type). This device is a phone that does not fold.
 */
package com.hihonor.android.fsm;

public final class HwFoldScreenManager {
    private static final int FOLD_TYPE_NONE = 0;

    private HwFoldScreenManager() {
    }

    public static int getFoldScreenType() {
        return FOLD_TYPE_NONE;
    }
}
