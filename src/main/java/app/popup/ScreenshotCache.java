/*
 * Process-wide Uris of the editor's current launch: the temporary crop image a smart shot hands
 * over, the last screenshot the editor made itself (the knuckle gesture's crop), and the image a
 * save writes into (null: a new image). The activity clears them when it starts, gets a new
 * intent and ends.
 */
package app.popup;

import android.net.Uri;

public final class ScreenshotCache {
    private static Uri cropImageUri = null;
    private static Uri lastScreenshotUri = null;
    private static Uri saveTarget = null;

    private ScreenshotCache() {
    }

    public static synchronized void clear() {
        cropImageUri = null;
        lastScreenshotUri = null;
        saveTarget = null;
    }

    public static synchronized Uri getCropImageUri() {
        return cropImageUri;
    }

    public static synchronized void setCropImageUri(Uri uri) {
        cropImageUri = uri;
    }

    public static synchronized Uri getLastScreenshotUri() {
        return lastScreenshotUri;
    }

    public static synchronized void setLastScreenshotUri(Uri uri) {
        lastScreenshotUri = uri;
    }

    public static synchronized Uri getSaveTarget() {
        return saveTarget;
    }
}
