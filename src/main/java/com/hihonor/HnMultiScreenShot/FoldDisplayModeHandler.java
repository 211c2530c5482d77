/*
 * Handles fold display mode changes. On every notification it rebuilds ScreenshotData and the
 * capture rectangles. For a mode that really differs, it records the mode on the service and stops
 * the swipe if a shot is in progress.
 */
package com.hihonor.HnMultiScreenShot;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import app.screenshot.DisplayUtils;
import app.screenshot.LogHelper;
import app.screenshot.ScreenShotRegions;
import app.screenshot.ScreenshotData;
import util.ScreenShotLog;

final class FoldDisplayModeHandler implements HwFoldScreenManagerEx.FoldDisplayModeListener {
    final MultiScreenShotService service;

    FoldDisplayModeHandler(MultiScreenShotService service) {
        this.service = service;
    }

    @Override
    public void onScreenDisplayModeChange(int displayMode) {
        LogHelper.logWithValue("onScreenDisplayModeChange:", displayMode, "MultiScreenShotService");
        // This recomputation runs even when the mode is unchanged. Rect 1 is recomputed only in
        // multi-column status.
        ScreenshotData.initialize(this.service.appContext, this.service);
        ScreenShotRegions.calculateRelatedRect(0, null);
        if (DisplayUtils.isMultiColumnStatus()) {
            ScreenShotRegions.calculateRelatedRect(1, null);
        }
        if (displayMode != this.service.foldDisplayMode) {
            this.service.foldDisplayMode = displayMode;
            // A nonzero shotStatus means a capture is under way, and it is stopped because a mode
            // change mid-shot is not supported.
            if (this.service.shotStatus != 0) {
                ScreenShotLog.logDebug("MultiScreenShotService", "onScreenDisplayModeChange: display mode change not support !!!");
                MultiScreenShotService.stopShotSwipe(this.service);
            }
        }
    }
}
