/*
 * Saves the finished screenshot in the background, then shares it, shows a thumbnail or opens the
 * editor, and reports failures by broadcast. doInBackground checks free storage and converts the
 * color space of captures taken over the gallery. It then starts PreviewBitmapTask on its own
 * executor and saves through one of three paths: ShareManager, a MediaStore JPEG helper on API 31
 * and above, or a direct file write followed by a manual MediaStore insert. Each path reads and
 * replaces the bitmap and URI held in ScreenshotData. saveSucceeded is set only on the share
 * paths, and onPostExecute uses it to decide whether the service stops.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.hihonor.android.displayengine.DisplayEngineInterface;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.libcore.io.ExternalStorageFileOutputStream;

import app.screenshot.ExceptionText;
import app.screenshot.GalleryPackage;
import app.screenshot.ParallelSpaceManager;
import app.screenshot.ScreenshotData;
import app.screenshot.ScrollShotShareManager;
import app.screenshot.ShareManager;
import util.BitmapHelper;
import util.ScreenShotLog;
import util.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class FinishSmartShotTask extends AsyncTask<Void, Void, Void> {
    static final String TAG = "FinishSmartShotTask";
    private MultiScreenShotService service;
    private Context context;
    private Intent intent;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute. It stays false on
     * the thumbnail and editor path.
     */
    private boolean saveSucceeded = false;

    protected FinishSmartShotTask(MultiScreenShotService service, Intent intent) {
        this.intent = intent;
        this.service = service;
        this.context = service.getApplicationContext();
    }

    /**
     * Sends the result code only to receivers holding the signature-or-system permission. Code 1
     * marks full storage or a failed save; code 3 comes from onPreExecute.
     */
    private void sendResultBroadcast(int result) {
        Intent intent = new Intent("com.android.systemui.action.SCREEN_SHOT_NOTIFY");
        intent.putExtra("result", result);
        service.sendBroadcast(intent, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
    }

    @Override
    protected Void doInBackground(Void... params) {
        boolean saveResult = false;
        // Below 50 MB free, nothing is saved and only result 1 is broadcast, so a full disk
        // normally produces both 3 and 1. saveSucceeded stays false, so with AI screenshots
        // enabled onPostExecute leaves the service running.
        if (app.screenshot.BitmapHelper.getAvailableStorageMb() < 50) {
            ScreenShotLog.logDebug(TAG, "storage is full.");
            sendResultBroadcast(1);
        } else {
            String packageName = ScreenshotData.getPackageName();
            boolean isGalleryStartFrom = false;
            String galleryPackageName = GalleryPackage.getGalleryPackageName(this.context);
            // A capture counts as taken over the gallery when its source package name contains the
            // gallery package name.
            if (!TextUtils.isEmpty(packageName) && packageName.contains(galleryPackageName)) {
                isGalleryStartFrom = true;
                ScreenShotLog.logDebug(TAG, " current image needs transform color spaces, packageName:");
            }
            // Screenshots taken over the gallery get a color space transform before saving.
            if (isGalleryStartFrom) {
                Bitmap inBitmap = ScreenshotData.getBitmap();
                if (inBitmap == null || inBitmap.isRecycled()) {
                    ScreenShotLog.logError(TAG, " transformColorSpace inBitmap invalid.");
                } else {
                    Bitmap outBitmap = null;
                    try {
                        DisplayEngineInterface deImp = new DisplayEngineInterface();
                        // Asks the display engine for its supported commands. A reply that is not
                        // a List leaves the bitmap unchanged.
                        Object object = deImp.imageProcess("getSupportCmd", new HashMap(5));
                        List<String> supportedCmds = object instanceof List ? (List) object : null;
                        if (supportedCmds == null) {
                            ScreenShotLog.logError(TAG, "  transformColorSpace supportedCmds invalid.");
                            outBitmap = inBitmap;
                        } else {
                            boolean isSupported = supportedCmds.contains("transformColorspace");
                            if (isSupported) {
                                // The transform works on a mutable ARGB_8888 copy. The original is
                                // recycled at once, and the copy is passed as both input and
                                // output so it is converted in place.
                                outBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                inBitmap.recycle();
                                HashMap readResult = new HashMap(5);
                                readResult.put("inBitmap", outBitmap);
                                readResult.put("outBitmap", outBitmap);
                                deImp.imageProcess("transformColorspace", readResult);
                            } else {
                                ScreenShotLog.logError(TAG,
                                        " transformColorSpace transformColorspace isSupported:" + isSupported);
                                outBitmap = inBitmap;
                            }
                        }
                    } catch (UnsupportedOperationException e) {
                        ScreenShotLog.logError(TAG, "transformColorSpace UnsupportedOperationException");
                    } catch (Exception e2) {
                        ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e2,
                                new StringBuilder("transformColorSpace Exception:")));
                    }
                    if (outBitmap != null) {
                        inBitmap = outBitmap;
                    }
                }
                // Stored before the preview task starts, so both the save paths and the thumbnail
                // read the transformed bitmap.
                ScreenshotData.setBitmap(inBitmap);
            }
            // The thumbnail is scaled in parallel with the save. Its future is read only on the
            // thumbnail path, and the task shuts its own executor down.
            ExecutorService previewExecutor = Executors.newSingleThreadExecutor();
            FutureTask<Bitmap> previewBitmapTask = new FutureTask(new PreviewBitmapTask(previewExecutor));
            previewExecutor.submit(previewBitmapTask);
            Boolean isSucceed;
            if (ShareManager.getInstance().hasSourcePackage()) {
                isSucceed = Boolean.valueOf(ShareManager.getInstance().saveBitmap(this.context, ScreenshotData.getBitmap()));
            } else if (Build.VERSION.SDK_INT >= 31) {
                Uri imageUri = BitmapHelper.saveJpegImage(this.context, ScreenshotData.getBitmap(), ScreenshotData.getFileName());
                ParallelSpaceManager parallelSpaceManager = ParallelSpaceManager.getInstance();
                // While ParallelSpaceManager is saving, the URI is also handed to it.
                if (parallelSpaceManager.isSaving()) {
                    parallelSpaceManager.addUri(imageUri);
                }
                isSucceed = Boolean.valueOf(imageUri != null);
                if (imageUri != null) {
                    ScreenshotData.setCropUri(imageUri);
                }
            } else {
                // Legacy path: optionally redraws the bitmap, writes it as JPEG to the crop file
                // path, then inserts a MediaStore row by hand.
                boolean isSucceed2 = false;
                Bitmap bitmapToSave = ScreenshotData.getBitmap();
                String fileName = ScreenshotData.getCropFilePath();
                // Redrawing happens only for a live bitmap, with Utils.magicLiteEnabled set, that
                // is taller than rect 0.
                if (!(bitmapToSave == null || bitmapToSave.isRecycled() || !Utils.magicLiteEnabled || bitmapToSave.getHeight() <= ScreenshotData.getRectHeight(0))) {
                    ScreenShotLog.logDebug(TAG, "bitmap height: " + bitmapToSave.getHeight());
                    float scaleRatio = 1.0f;
                    if (bitmapToSave.getHeight() > 11000) {
                        int maxHeight = ScreenshotData.getRectHeight(0);
                        if (maxHeight > 0) {
                            if (bitmapToSave.getHeight() / maxHeight > 10) {
                                scaleRatio = 0.5f;
                            } else {
                                scaleRatio = 0.75f;
                            }
                        }
                    }
                    int lastWidth = Math.round(((float) bitmapToSave.getWidth()) * scaleRatio);
                    int lastHeight = Math.round(((float) bitmapToSave.getHeight()) * scaleRatio);
                    // getConfig can return null; in that case ARGB_8888 is used.
                    Bitmap.Config config = bitmapToSave.isRecycled() ? Bitmap.Config.ARGB_8888 : bitmapToSave.getConfig();
                    if (config == null) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    Bitmap lastBitmap = Bitmap.createBitmap(lastWidth, lastHeight, config, bitmapToSave.hasAlpha(), bitmapToSave.getColorSpace());
                    if (lastBitmap != null) {
                        Canvas canvas = new Canvas(lastBitmap);
                        // app.screenshot.BitmapHelper.getMaxTextureSize bounds the height of one
                        // draw. A bitmap at or below it is drawn in a single scaled pass.
                        int imageSafeHeight = app.screenshot.BitmapHelper.getMaxTextureSize();
                        if (lastHeight <= imageSafeHeight) {
                            canvas.scale(scaleRatio, scaleRatio);
                            canvas.drawBitmap(bitmapToSave, 0.0f, 0.0f, null);
                        } else {
                            // Draw in horizontal strips so no single draw exceeds the safe height.
                            int count = 1;
                            // The strip count is lastHeight divided by the safe height, rounded
                            // up. If the safe height is not positive, count stays 1 and the
                            // whole bitmap is drawn as one strip.
                            if (imageSafeHeight > 0) {
                                count = (lastHeight + imageSafeHeight - 1) / imageSafeHeight;
                            }
                            int i = 0;
                            while (i < count) {
                                int i2 = i + 1;
                                // Strip i maps source rows height*i/count up to height*(i+1)/count
                                // onto the matching destination rows, so any scaling comes from
                                // the rectangles rather than from canvas.scale. For example,
                                // lastHeight 16384 with a safe height of 8192 gives count 2, and
                                // for a 16384-row source strip 0 copies rows 0 to 8192 and strip 1
                                // rows 8192 to 16384. Multiplying before dividing makes the last
                                // strip end exactly at the bottom edge.
                                canvas.drawBitmap(bitmapToSave, new Rect(0, (bitmapToSave.getHeight() * i) / count, bitmapToSave.getWidth(), (bitmapToSave.getHeight() * i2) / count), new Rect(0, (lastHeight * i) / count, lastWidth, (lastHeight * i2) / count), null);
                                i = i2;
                            }
                        }
                        // The redrawn bitmap replaces the shared one, so later steps and
                        // recycleBitmap work on it.
                        ScreenshotData.setBitmap(lastBitmap);
                        bitmapToSave = lastBitmap;
                    }
                }
                // Nothing is written unless there is both a bitmap and a crop file path; otherwise
                // the result stays false.
                if (bitmapToSave != null && fileName != null) {
                    ExternalStorageFileOutputStream os = null;
                    try {
                        os = new ExternalStorageFileOutputStream(fileName);
                        // Success means compress returned true at quality 100 without throwing
                        // IOException.
                        isSucceed2 = bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    } catch (IOException e4) {
                        ScreenShotLog.logError(TAG, "savePicture IOException.");
                    } finally {
                        // Flush and close also run after a failed write. A flush error is logged,
                        // and the stream is still closed.
                        if (os != null) {
                            try {
                                os.flush();
                            } catch (IOException e5) {
                                ScreenShotLog.logError(TAG, "flush error!");
                            }
                            Utils.closeQuietly(os, "FinishSmartShotTask.savePicture");
                        }
                    }
                }
                isSucceed = isSucceed2;
                if (isSucceed2) {
                    ContentValues values = new ContentValues();
                    values.put("_data", ScreenshotData.getCropFilePath());
                    values.put("title", ScreenshotData.getFileName());
                    values.put("_display_name", ScreenshotData.getFileName());
                    // datetaken stays in milliseconds, while date_added and date_modified are in
                    // seconds. For example, a start time of 5432 ms gives 5 after integer
                    // division.
                    values.put("datetaken", Long.valueOf(ScreenshotData.getStartTime()));
                    values.put("date_added", Long.valueOf(ScreenshotData.getStartTime() / 1000));
                    values.put("date_modified", Long.valueOf(ScreenshotData.getStartTime() / 1000));
                    values.put("mime_type", "image/jpg");
                    // The recorded width is rect 0 plus rect 1, while the height comes from rect 0
                    // alone.
                    int i = ScreenshotData.getRectWidth(0);
                    values.put("width", Integer.valueOf(ScreenshotData.getRectWidth(1) + i));
                    values.put("height", Integer.valueOf(ScreenshotData.getRectHeight(0)));
                    values.put("_size", Long.valueOf(new ExternalStorageFile(ScreenshotData.getCropFilePath()).length()));
                    try {
                        Uri imageUri2 = null;
                        // In the China region the row goes to the external images URI. Elsewhere
                        // it goes to the volume holding the file, and when that volume is unknown
                        // no row is inserted.
                        if (Utils.isChinaRegionFlag()) {
                            imageUri2 = this.context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            String volumeName = Utils.getStorageVolumeName(ScreenshotData.getCropFilePath());
                            if (volumeName != null) {
                                imageUri2 = this.context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(volumeName), values);
                            }
                        }
                        // This also runs when no row was inserted, storing null. When insert
                        // throws, this line is skipped and the crop URI keeps its earlier value.
                        // Insert failures are only logged and do not change the save result.
                        ScreenshotData.setCropUri(imageUri2);
                    } catch (IllegalArgumentException e7) {
                        ScreenShotLog.logError(TAG, "insertImageToDatabase IllegalArgumentException.");
                    } catch (SQLException | IllegalStateException | OperationCanceledException e8) {
                        ScreenShotLog.logError(TAG, "insertImageToDatabase insert catch " + e8.getClass());
                    } catch (Exception e9) {
                        ScreenShotLog.logError(TAG, "insertImageToDatabase catch " + e9.getClass());
                    }
                }
            }
            ScreenShotLog.logDebug(TAG, "showThumb, aiScreenShotSwitch = " + ThumbShowManager.aiScreenshotEnabled + ", doInBackground saveFileWithPending isSucceed :" + isSucceed);
            // After a successful save exactly one follow-up runs: a ShareManager share, a
            // scroll-shot share, or the thumbnail-or-editor path. Only the two share branches set
            // saveSucceeded, which makes onPostExecute stop the service.
            if (isSucceed.booleanValue()) {
                saveResult = false;
                saveSucceeded = saveResult;
                Bitmap previewBitmap;
                Uri contentUri;
                if (ShareManager.getInstance().hasSourcePackage()) {
                    saveResult = true;
                    saveSucceeded = saveResult;
                    ShareManager.getInstance().startShareActivity(this.context, this.intent);
                } else if (ScrollShotShareManager.getInstance().hasShareParams()) {
                    saveResult = true;
                    saveSucceeded = saveResult;
                    ScrollShotShareManager.getInstance().shareScrollShot(this.context, ScreenshotData.getCropUri());
                } else {
                    previewBitmap = null;
                    contentUri = ScreenshotData.getCropUri();
                    try {
                        // Blocks until PreviewBitmapTask finishes. If it fails, previewBitmap
                        // stays null and null is passed on to showThumb.
                        previewBitmap = (Bitmap) previewBitmapTask.get();
                    } catch (Exception e10) {
                        ScreenShotLog.logError(TAG, "showThumb, previewBitmapTask failed, " + e10);
                    }
                    if (ThumbShowManager.aiScreenshotEnabled) {
                        ParallelSpaceManager parallelSpaceManager2 = ParallelSpaceManager.getInstance();
                        ThumbShowManager screenshotConfig = ThumbShowManager.getInstance();
                        // While ParallelSpaceManager is saving, the config is dismissed instead of
                        // showing a thumbnail.
                        if (parallelSpaceManager2.isSaving()) {
                            screenshotConfig.dismiss(this.service);
                        } else {
                            screenshotConfig.showThumb(previewBitmap, contentUri);
                        }
                    } else if (this.context != null) {
                        ScreenShotLog.logDebug(TAG, "startPhotoEditor.");
                        Intent intent = new Intent();
                        intent.setAction("com.hihonor.screenshot.editor.EDIT");
                        intent.setPackage("com.hihonor.HnMultiScreenShot");
                        Uri imageUri3 = ScreenshotData.getCropUri();
                        if (imageUri3 != null) {
                            intent.setDataAndType(imageUri3, "image/jpeg");
                        } else {
                            ScreenShotLog.logDebug(TAG, "makeEditorIntent getImageUri is invalid.");
                        }
                        intent.setFlags(1);
                        intent.addFlags(268435456);
                        intent.putExtra("WithScrollshot", false);
                        intent.putExtra("StartFrom", "com.hihonor.HnMultiScreenShot");
                        try {
                            this.context.startActivity(intent);
                        } catch (ActivityNotFoundException e11) {
                            ScreenShotLog.logError(TAG, "startPhotoEditor ActivityNotFoundException.");
                        } catch (Exception e12) {
                            ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e12,
                                    new StringBuilder("startPhotoEditor Exception:")));
                        }
                    }
                    // The shared bitmap is released after the thumbnail or editor hand-off. The
                    // share branches do not release it here.
                    ScreenshotData.recycleBitmap();
                }
            } else {
                // A failed save is reported with the same result code as full storage.
                sendResultBroadcast(1);
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        if (this.service != null) {
            this.service.stopSelf();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        ScreenShotLog.logDebug(TAG, " onPostExecute begin .");
        if (!ThumbShowManager.aiScreenshotEnabled || this.saveSucceeded) {
            if (this.service != null) {
                this.service.stopSelf();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground. It only broadcasts result 3 and does not
        // cancel the task, so doInBackground repeats the check.
        if (app.screenshot.BitmapHelper.getAvailableStorageMb() < 50) {
            sendResultBroadcast(3);
        }
    }
}
