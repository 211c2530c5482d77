/*
 * Stands in for the vendor platform class com.hihonor.android.fsm.HwFoldScreenManagerEx, the fold
 * screen manager. This device is a phone that does not fold: its state and display mode stay
 * unknown (0) and never change, so registered listeners are kept but never called.
 */
package com.hihonor.android.fsm;

import java.util.ArrayList;
import java.util.List;

public final class HwFoldScreenManagerEx {
    private static final int FOLD_STATE_UNKNOWN = 0;

    private static final int DISPLAY_MODE_UNKNOWN = 0;

    private static final List<FoldDisplayModeListener> DISPLAY_MODE_LISTENERS = new ArrayList<>();

    private HwFoldScreenManagerEx() {
    }

    /**
     * Told when the fold display mode changes (1 full, 2 main, 3 sub).
     */
    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getFoldableState() {
        return FOLD_STATE_UNKNOWN;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_UNKNOWN;
    }

    public static boolean registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (DISPLAY_MODE_LISTENERS) {
            return !DISPLAY_MODE_LISTENERS.contains(listener) && DISPLAY_MODE_LISTENERS.add(listener);
        }
    }

    public static boolean unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (DISPLAY_MODE_LISTENERS) {
            return DISPLAY_MODE_LISTENERS.remove(listener);
        }
    }
}
