/*
 * Turns an edit state into a saved image. The static saveImage passes the work to the editor
 * manager's service. An instance instead holds the context, source bitmap and source URI and does
 * the work itself in processAndSaveImage. That method renders the state through a BitmapCache,
 * picks JPEG or PNG from EditorUtils' shared crop mode and brush path, may queue the source for
 * deletion, and writes the render to the media store. A render that differs from the source bitmap
 * is handed on as DragSessionState.pendingBitmap and then recycled.
 */
package com.hihonor.screenshot.editor.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;

import app.editor.decor.DragSessionState;

import app.screenshot.ScreenshotData;

import util.BitmapHelper;
import util.DeleteFileTask;
import util.ScreenShotLog;
import util.Utils;

import java.util.Arrays;

import app.popup.EditState;
import app.popup.EditorManager;
import app.popup.BitmapCache;
import app.popup.ScreenshotCache;

public final class ImageSaver {
    private final Context context;

    private final Bitmap bitmap;

    private final Uri uri;

    public ImageSaver(Context context, Uri imageUri, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.uri = imageUri;
    }

    /**
     * The file name is built from ScreenshotData's prefix and suffix and the target comes from
     * ScreenshotCache; a null return means the media store write produced no URI.
     */
    private Uri saveToMediaStore(Bitmap bitmap, String mimeType) {
        String fileName = BitmapHelper.buildFileName(ScreenshotData.getPackageName(), ScreenshotData.getActivityName());
        ScreenShotLog.logInfo("SaveImage", "saveImage mimeType:" + mimeType + " fileName:" + fileName);
        Uri savedUri = BitmapHelper.saveMediaImage(this.context, bitmap, fileName, mimeType, ScreenshotCache.getSaveTarget());
        if (savedUri != null) {
            ScreenShotLog.logInfo("SaveImage", "saveImage jpeg isSave:" + savedUri.toString());
        }

        return savedUri;
    }

    public static void saveImage(EditState state, EditorManager editorManager, Action action) {
        if (state != null && editorManager != null) {
            Uri sourceUri;
            // The manager's current URI wins; getSourceUri is used only when that URI is null.
            if (editorManager.getUri() != null) {
                sourceUri = editorManager.getUri();
            } else {
                sourceUri = editorManager.getSourceUri();
            }

            ScreenShotLog.logInfo("SaveImage", "saveImage sourceImageUri:" + (sourceUri == null ? "null" : sourceUri.toString()));
            // Passes a new EditState constructed from state rather than the caller's own instance.
            editorManager.getService().save(sourceUri, new EditState(state), action);
        } else {
            ScreenShotLog.logInfo("SaveImage", "saveImage invalid input.");
        }
    }

    /**
     * Returns null when state is null, when a size-limited render is too tall, or when no URI
     * comes back. The finally block logs the elapsed time on every path through the try, including
     * the early return.
     */
    public final Uri processAndSaveImage(boolean needDelSrcFile, EditState state, BitmapCache bitmapCache, Action action) {
        Uri savedUri = null;
        if (state != null) {
            long startTime = System.currentTimeMillis();
            try {
                Bitmap result = bitmapCache.render(this.bitmap, state);
                // overly tall images are dropped for this action
                if (result != null && result.getHeight() > Utils.getLongerEdge() * 3 && action == Action.SIZE_LIMITED && !result.isRecycled()) {
                    result.recycle();
                    return null;
                }
                boolean condition = EditorUtils.getCropMode() == CropMode.RECTANGLE;
                boolean isFreeCrop = EditorUtils.getCropMode() == CropMode.FREE;
                boolean isPathEmpty = EditorUtils.getBrushPath().isEmpty();
                // JPEG is chosen for RECTANGLE crop, or for FREE crop with an empty brush path;
                // FREE crop with a drawn path, or any other mode, gives PNG.
                condition = condition || isFreeCrop && isPathEmpty;
                String mimeType;
                if (!condition) {
                    mimeType = "image/png";
                } else {
                    mimeType = "image/jpeg";
                }

                Uri newUri = this.saveToMediaStore(result, mimeType);
                savedUri = newUri;
                if (newUri != null) {
                    ScreenShotLog.logInfo("SaveImage", "saveImage uri:" + newUri.toString());
                }

                // Deletion is queued after the new image is written, and only when requested, the
                // write produced a URI and a source URI exists.
                if (needDelSrcFile && newUri != null && this.uri != null) {
                    DeleteFileTask deleteTask = new DeleteFileTask(this.context);
                    Uri[] uris = new Uri[]{this.uri};
                    deleteTask.execute(Arrays.asList(uris));
                }

                // Only a render that is a different object from the source bitmap and is not yet
                // recycled goes further. It is copied into pendingBitmap, which replaces and
                // recycles any earlier one, and the render is then recycled.
                condition = result == this.bitmap;
                if (!condition && result != null) {
                    condition = result.isRecycled();
                    if (!condition) {
                        if (DragSessionState.pendingBitmap != null) {
                            DragSessionState.pendingBitmap.recycle();
                        }

                        DragSessionState.pendingBitmap = result.copy(result.getConfig(), false);
                        result.recycle();
                    }
                }
            } catch (SecurityException e) {
                ScreenShotLog.logWarn("SaveImage", "SecurityException");
            } finally {
                StringBuilder builder = new StringBuilder();
                builder.append("processAndSaveImage cost ");
                builder.append(System.currentTimeMillis() - startTime);
                ScreenShotLog.logDebug("SaveImage", builder.toString());
            }
        }

        return savedUri;
    }
}
