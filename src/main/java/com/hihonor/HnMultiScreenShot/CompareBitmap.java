/*
 * Finds how many rows two captures share: the rows at the bottom of the first that come again at
 * the top of the second.
 */
package com.hihonor.HnMultiScreenShot;

import android.graphics.Bitmap;

public class CompareBitmap {
    /**
     * Compares two bitmaps for long screenshot capture and returns the height of the largest
     * overlap, or 0 when there is none. The excludeWidth columns at the right edge (where a
     * scrollbar or a floating button may change between captures) are left out. For each
     * candidate height the scanLines rows spread over it are tried first, and only a candidate
     * that passes them is checked row by row.
     */
    public static int captureProcess(Bitmap srcBitmap, Bitmap dstBitmap, int excludeWidth, int scanLines) {
        if (srcBitmap == null || dstBitmap == null || srcBitmap.isRecycled() || dstBitmap.isRecycled()
                || srcBitmap.getWidth() != dstBitmap.getWidth()) {
            return 0;
        }
        int width = srcBitmap.getWidth();
        int compareWidth = width - Math.max(0, excludeWidth);
        int srcHeight = srcBitmap.getHeight();
        int dstHeight = dstBitmap.getHeight();
        if (compareWidth <= 0 || srcHeight == 0 || dstHeight == 0) {
            return 0;
        }
        int[] src = new int[width * srcHeight];
        int[] dst = new int[width * dstHeight];
        srcBitmap.getPixels(src, 0, width, 0, 0, width, srcHeight);
        dstBitmap.getPixels(dst, 0, width, 0, 0, width, dstHeight);
        int lines = Math.max(1, scanLines);
        for (int height = Math.min(srcHeight, dstHeight); height > 0; height--) {
            int srcTop = srcHeight - height;
            int step = Math.max(1, height / lines);
            boolean matched = true;
            for (int row = 0; row < height && matched; row += step) {
                matched = isSameRow(src, (srcTop + row) * width, dst, row * width, compareWidth);
            }
            for (int row = 0; row < height && matched; row++) {
                matched = isSameRow(src, (srcTop + row) * width, dst, row * width, compareWidth);
            }
            if (matched) {
                return height;
            }
        }
        return 0;
    }

    private static boolean isSameRow(int[] src, int srcStart, int[] dst, int dstStart, int count) {
        for (int i = 0; i < count; i++) {
            if (src[srcStart + i] != dst[dstStart + i]) {
                return false;
            }
        }
        return true;
    }
}
