/*
 * Scales the current ScreenshotData bitmap into a thumbnail on the executor's thread and returns
 * it, or returns null when scaling throws.
 */
package com.hihonor.HnMultiScreenShot;

import android.graphics.Bitmap;

import app.screenshot.ScreenshotData;
import util.BitmapUtils;
import util.ScreenShotLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

final class PreviewBitmapTask implements Callable {
    /**
     * The executor that runs this task. call shuts it down in finally, so each single-thread
     * executor made for one preview ends after that single run.
     */
    final ExecutorService executor;

    PreviewBitmapTask(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Object call() {
        Bitmap previewBitmap = null;
        try {
            previewBitmap = BitmapUtils.scaleThumbnail(ScreenshotData.getBitmap());
            return previewBitmap;
        } catch (Exception e) {
            ScreenShotLog.logError(FinishSmartShotTask.TAG, "showThumb, preview bitmap failed, " + e);
            return previewBitmap;
        } finally {
            this.executor.shutdown();
        }
    }
}
