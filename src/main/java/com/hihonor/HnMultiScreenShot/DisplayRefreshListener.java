/*
 * Display listener that keeps a BitmapContainerView's refresh rate and per-frame scroll step
 * matched to the display; only changes are handled, and added or removed displays are ignored.
 */
package com.hihonor.HnMultiScreenShot;

import android.hardware.display.DisplayManager;

import app.screenshot.StringBuilderLogger;

/**
 * Updates the container's refresh rate and scroll step when the display changes
 */
final class DisplayRefreshListener implements DisplayManager.DisplayListener {
    final BitmapContainerView container;

    DisplayRefreshListener(BitmapContainerView container) {
        this.container = container;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    /**
     * refresh rate changed listener
     *
     * @param displayId changed display id
     */
    @Override
    public final void onDisplayChanged(int displayId) {
        // Runs for any display id and falls back to 60 when there is no display; the step is
        // scaled so the distance per second stays the same, for example a step of 12 at 120 Hz
        // gives 6 per frame.
        container.refreshRate = container.display != null
                ? (int) container.display.getRefreshRate() : 60;
        container.frameScrollStep =
                container.scrollStep * 60.0F / container.refreshRate;
        StringBuilderLogger
                .appendAndLog(new StringBuilder("onDisplayChanged-DisplayFreshRate:"),
                        container.refreshRate, "BitmapContainerView");
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
