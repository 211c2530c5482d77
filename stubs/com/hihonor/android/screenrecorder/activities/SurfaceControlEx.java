/*
 * Stand-in for the vendor SurfaceControlEx (capture of the composed screen layers). The screen
 * here is a virtual one: its content is a page image taller than the display, shown at a scroll
 * offset. A capture returns the display window of the page at that offset; scroll requests
 * (ScrollCaptureListenerEx) and touch moves handed over by the launcher move the offset, and it
 * stops at the end of the page. setPage gives the screen its page; with a split x the display
 * shows two apps side by side, the page's left part and its right part, each scrolling on its own.
 */
package com.hihonor.android.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class SurfaceControlEx {
    private static Bitmap sPage;
    private static int sDisplayWidth;
    private static int sDisplayHeight;
    /**
     * Left edge of the second column, 0 for a single app filling the display.
     */
    private static int sSplitX;
    private static int[] sOffsets = new int[2];
    private static float sLastTouchX = Float.NaN;
    private static float sLastTouchY = Float.NaN;

    private SurfaceControlEx() {
    }

    /**
     * Shows page on a display of the given size, scrolled to its top; splitX above 0 splits the
     * display into two columns at that x.
     */
    public static synchronized void setPage(Bitmap page, int displayWidth, int displayHeight, int splitX) {
        sPage = page;
        sDisplayWidth = displayWidth;
        sDisplayHeight = displayHeight;
        sSplitX = splitX;
        sOffsets = new int[2];
        sLastTouchY = Float.NaN;
    }

    public static synchronized int getOffset(int column) {
        return sOffsets[column];
    }

    public static synchronized Rect getDisplayBounds() {
        return new Rect(0, 0, sDisplayWidth, sDisplayHeight);
    }

    private static int columnAt(float x) {
        return sSplitX > 0 && x >= sSplitX ? 1 : 0;
    }

    /**
     * Moves the page under x up by dy pixels (down for a negative dy), clamped to the page, and
     * returns how far it really moved.
     */
    public static synchronized int scrollBy(float x, int dy) {
        if (sPage == null) {
            return 0;
        }
        int column = columnAt(x);
        int maxOffset = Math.max(0, sPage.getHeight() - sDisplayHeight);
        int newOffset = Math.max(0, Math.min(maxOffset, sOffsets[column] + dy));
        int moved = newOffset - sOffsets[column];
        sOffsets[column] = newOffset;
        return moved;
    }

    /**
     * A finger on the screen drags the page under it: moving up by 100 pixels scrolls that page
     * 100 pixels further down.
     */
    public static synchronized void onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            sLastTouchX = event.getX();
            sLastTouchY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE && !Float.isNaN(sLastTouchY)) {
            scrollBy(sLastTouchX, Math.round(sLastTouchY - event.getY()));
            sLastTouchY = event.getY();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            sLastTouchY = Float.NaN;
        }
    }

    public static Bitmap captureLayersExcluded(Rect crop, float frameScale, int displayId, int[] excludeLayers) {
        return capture(crop, Math.round(crop.width() * frameScale), Math.round(crop.height() * frameScale));
    }

    public static Bitmap screenshotHW(Rect crop, int width, int height, int rotation) {
        return capture(crop, width, height);
    }

    /**
     * Draws the part of the display inside crop, scaled to width by height; outside the page the
     * screen is black. Overlay windows (the app's own previews) are never part of this screen.
     */
    private static synchronized Bitmap capture(Rect crop, int width, int height) {
        if (sPage == null || crop == null || crop.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap screen = Bitmap.createBitmap(sDisplayWidth, sDisplayHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        int split = sSplitX > 0 ? sSplitX : sDisplayWidth;
        canvas.drawBitmap(sPage, new Rect(0, sOffsets[0], split, sOffsets[0] + sDisplayHeight),
                new Rect(0, 0, split, sDisplayHeight), null);
        if (split < sDisplayWidth) {
            canvas.drawBitmap(sPage, new Rect(split, sOffsets[1], sDisplayWidth, sOffsets[1] + sDisplayHeight),
                    new Rect(split, 0, sDisplayWidth, sDisplayHeight), null);
        }
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(shot).drawBitmap(screen, crop, new Rect(0, 0, width, height), null);
        screen.recycle();
        return shot;
    }
}
