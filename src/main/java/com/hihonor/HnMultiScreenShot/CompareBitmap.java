/*
 * Declares a native two-bitmap comparison; calling it needs its native library already loaded into
 * the process.
 */
package com.hihonor.HnMultiScreenShot;

import android.graphics.Bitmap;

public class CompareBitmap {
    /**
     * Native comparison of two bitmaps for long screenshot capture.
     */
    public static native int captureProcess(Bitmap srcBitmap, Bitmap dstBitmap, int yOffset, int height);
}
