/*
 * Shows the single-column preview of a long screenshot as its own window: a ScreenshotLayout with
 * the growing stack of strips (BitmapContainerView) above a bottom tip with save and cancel
 * buttons. init must run before show, since show uses the params it creates. Strips arrive from
 * the swipe thread and are handed to the view on the main looper. Save reaches the service's
 * onResultSave, cancel the cancel listener the service set, and getResultBitmap crops what the
 * preview has scrolled into view.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.view.WindowManagerEx;

import app.screenshot.ClickHandler;
import app.screenshot.ScreenshotCallback;
import app.screenshot.ShotBitmapHolder;
import app.screenshot.ShotClickListener;
import util.ScreenShotLog;

import java.util.concurrent.atomic.AtomicInteger;

public final class ScreenshotPreviewController {
    private static final String TAG = "ScreenshotPreviewController";
    private Context context;
    /**
     * Typed as the marker interface; the click handlers cast it to MultiScreenShotService.
     */
    private ScreenshotPreviewListener listener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ScreenshotLayout layout;
    private BitmapContainerView bitmapView;
    private Runnable cancelListener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Pairs handed over but not yet appended by the main looper.
     */
    private AtomicInteger pendingPairs = new AtomicInteger();
    private boolean showing;
    private boolean saving;

    public ScreenshotPreviewController(Context context, ScreenshotPreviewListener listener, ScreenshotCallback callback) {
        this.context = context;
        this.listener = listener;
        this.windowManager = this.context.getSystemService(WindowManager.class);
        this.layout = (ScreenshotLayout) LayoutInflater.from(this.context).inflate(R.layout.screenshot_preview_layout, null);
        this.bitmapView = this.layout.findViewById(R.id.bitmap_view);
        this.bitmapView.setScrollCallback(callback);
        this.layout.setListener(new ServiceStopCallback((MultiScreenShotService) listener));
        View saveButton = this.layout.findViewById(R.id.save_button);
        View cancelButton = this.layout.findViewById(R.id.cancel_button);
        saveButton.setOnClickListener(new ShotClickListener(this));
        cancelButton.setOnClickListener(new ClickHandler(1, this));
    }

    public static void handleSaveClick(ScreenshotPreviewController controller) {
        ScreenShotLog.logDebug(TAG, "save button click");
        if (controller.listener != null) {
            ((MultiScreenShotService) controller.listener).onResultSave();
        }
    }

    public static void handleCancelClick(ScreenshotPreviewController controller) {
        ScreenShotLog.logDebug(TAG, "cancel button click");
        if (controller.cancelListener != null) {
            controller.cancelListener.run();
        }
    }

    /**
     * Only the first call builds the params. The preview covers the whole screen and takes touches
     * for its own scrolling; with isFocusable false it also stays out of key focus.
     */
    public final void init(boolean isFocusable) {
        if (this.layoutParams == null) {
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.setTitle("ScreenshotPreview");
            this.layoutParams.type = 2038;
            this.layoutParams.flags = 256;
            if (!isFocusable) {
                this.layoutParams.flags |= 8;
            }
            this.layoutParams.layoutInDisplayCutoutMode = 1;
            this.layoutParams.width = -1;
            this.layoutParams.height = -1;
            this.layoutParams.format = -3;
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(this.layoutParams);
            layoutParamsEx.addHwFlags(128);
            layoutParamsEx.addHnPrivateFlags(536870912);
        }
    }

    public final void show() {
        if (this.windowManager == null || this.showing) {
            return;
        }
        try {
            this.windowManager.addView(this.layout, this.layoutParams);
            this.showing = true;
        } catch (WindowManager.BadTokenException | WindowManager.InvalidDisplayException e) {
            ScreenShotLog.logError(TAG, "addView exception:" + e.getClass());
        }
    }

    public final void dismiss() {
        if (this.windowManager == null || !this.showing) {
            return;
        }
        try {
            this.windowManager.removeView(this.layout);
        } catch (IllegalArgumentException e) {
            ScreenShotLog.logError(TAG, "has remove view!");
        }
        this.showing = false;
    }

    public final void release() {
        this.mainHandler.removeCallbacksAndMessages(null);
        this.bitmapView.recycleAllBitmap();
    }

    public final void setCancelListener(Runnable listener) {
        this.cancelListener = listener;
    }

    /**
     * Called from the swipe thread as well, so the view is only touched on the main looper.
     */
    public final void addBitmapPair(ShotBitmapHolder topBitmap, ShotBitmapHolder bottomBitmap) {
        this.pendingPairs.incrementAndGet();
        this.mainHandler.post(() -> {
            this.bitmapView.appendBitmaps(topBitmap, bottomBitmap);
            this.pendingPairs.decrementAndGet();
        });
    }

    public final int getComposedHeight() {
        return (int) this.bitmapView.getTotalHeight();
    }

    public final Bitmap getResultBitmap() {
        this.saving = true;
        return this.bitmapView.cropScreenshot();
    }

    /**
     * Takes the preview's first screen before the first swipe moves the page below.
     */
    public final void startScroll() {
        this.bitmapView.setScreenshotBitmap();
    }

    public final void stopScroll() {
        this.bitmapView.stopAutoScroll();
    }

    public final void setStatusText(int reason) {
        this.layout.updateTextState(reason);
    }

    public final void stopSwipe() {
        MultiScreenShotService.requestTouchStop((MultiScreenShotService) this.listener);
    }

    /**
     * True once the result was taken, or while the user scrolls the preview by hand; the shot then
     * waits for the save button.
     */
    public final boolean isSaving() {
        return this.saving || this.bitmapView.isViewTouched();
    }

    /**
     * True when the window is up and its auto scroll has shown everything captured, pairs still
     * on their way included, so the shot can finish without waiting for the preview.
     */
    public final boolean isShowing() {
        return this.showing && this.pendingPairs.get() == 0 && this.bitmapView.isAutoReachedBottom();
    }
}
