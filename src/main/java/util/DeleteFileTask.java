/*
 * Deletes images by content Uri off the main thread, one ContentResolver.delete per Uri, as the
 * editor's own deleteImage does.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.List;

public final class DeleteFileTask {
    private static final String TAG = "DeleteFileTask";
    /**
     * Read from the context once, in the constructor.
     */
    private final ContentResolver contentResolver;

    public DeleteFileTask(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Each call starts one new thread named by TAG and returns at once; that thread deletes the
     * Uris one at a time in list order.
     */
    public final void execute(final List<Uri> uris) {
        new Thread(() -> {
            for (Uri uri : uris) {
                deleteUri(uri);
            }
        }, TAG).start();
    }

    private void deleteUri(Uri uri) {
        if (uri == null) {
            ScreenShotLog.logError(TAG, "delete failed, uri is null");
            return;
        }
        // The count stays 0 when delete throws, so the log line below shows count:0 both for a
        // failed delete and for a Uri that matched no rows.
        int count = 0;
        try {
            count = this.contentResolver.delete(uri, null, null);
        } catch (IllegalArgumentException e) {
            ScreenShotLog.logError(TAG, "delete IllegalArgumentException.");
        } catch (Exception e) {
            ScreenShotLog.logError(TAG, "delete catch " + e.getClass());
        }
        ScreenShotLog.logInfo(TAG, "delete uri:" + uri + " count:" + count);
    }
}
