/*
 * Captures, crops, rotates, names and stores screenshot bitmaps. getScreenshotBitmap grabs the
 * display into a mutable ARGB_8888 bitmap, clipBitmap cuts out a path-shaped region, rotateBitmap
 * turns it, and buildFileName produces a timestamped base name. saveJpegImage and saveMediaImage
 * both lead into saveToMediaStore. That method either inserts a new MediaStore row or reuses a
 * readable uri, writes the compressed image while the row is pending, stamps the EXIF date and
 * then clears the pending flag. All members are static, and the only shared state is the relative
 * directory constant.
 */
package util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.compat.StringUtils;
import app.screenshot.StringBuilderLogger;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BitmapHelper {
    public static final int NONE = 0;

    /**
     * Relative storage path Pictures/Screenshots built with the platform separator; only the log
     * line reads it, while the insert builds the same string inline.
     */
    private static final String SCREENSHOT_DIR;

    static {
        SCREENSHOT_DIR = Environment.DIRECTORY_PICTURES + File.separator + "Screenshots";
    }

    /**
     * Returns a bitmap of rect's size holding the source pixels inside path, where path is given
     * in rectF's coordinate space and rectF is mapped onto rect. It returns null if bitmap, path,
     * rect or rectF is null or rectF has no positive width or height. Both path, which is closed,
     * and rect, when empty, are modified in place.
     */
    public static Bitmap clipBitmap(Bitmap bitmap, Path path, RectF rectF, Rect rect) {
        if (bitmap == null || path == null || rect == null) {
            return null;
        }
        path.close();
        // An empty rect grows by one pixel up and left, e.g. (5,5,5,5) becomes (4,4,5,5), giving a
        // 1x1 result instead of a zero-size bitmap that createBitmap would reject.
        if (rect.isEmpty()) {
            rect.left--;
            rect.top--;
        }
        if (rectF == null) {
            return null;
        }
        if (rectF.width() <= 0.0f) {
            return null;
        }
        if (rectF.height() <= 0.0f) {
            return null;
        }
        // Per-axis factors map rectF onto rect; e.g. rectF (0,0,100,50) onto rect (10,20,210,120)
        // gives 2 and 2, so path point (50,25) lands at (110,70) in source-bitmap coordinates.
        float width = rect.width() / rectF.width();
        float height = rect.height() / rectF.height();
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postTranslate(-rectF.left, -rectF.top);
        matrix.postScale(width, height);
        matrix.postTranslate(rect.left, rect.top);
        // The mask matches the full source so the path can be drawn in source coordinates; it
        // starts transparent and the path is filled opaque white.
        Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        canvas.setMatrix(matrix);
        // Flags 3 combine Paint's anti-alias (1) and bitmap-filter (2) flags so the mask edges are
        // smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setColor(Color.argb(255, 255, 255, 255));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        Bitmap result = Bitmap.createBitmap(rect.width(), rect.height(), bitmap.getConfig());
        Canvas resultCanvas = new Canvas(result);
        Paint maskPaint = new Paint();
        // DST_IN keeps the source pixels drawn just before only where the mask is opaque, weighted
        // by mask alpha, so everything outside the path becomes transparent.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        resultCanvas.save();
        // The shift by -rect.left and -rect.top lets both full-size bitmaps be drawn at the origin
        // while only the rect window lands in the result.
        resultCanvas.translate(-rect.left, -rect.top);
        resultCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        resultCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, maskPaint);
        resultCanvas.restore();
        // The mask is internal and recycled here; the returned result belongs to the caller.
        maskBitmap.recycle();
        return result;
    }

    /**
     * Builds Screenshot_ plus a yyyyMMdd_HHmmss timestamp of the current time. It then appends _
     * and the package part, and _ and the activity's last segment, each only when non-empty, and
     * passes the whole name through Utils.truncateText. Locale.ENGLISH keeps the digits ASCII
     * whatever the device locale. No extension is added; saveMediaImage appends one.
     */
    public static String buildFileName(String packageName, String activityName) {
        long currentTimeMillis = System.currentTimeMillis();
        String fileName = StringUtils.concat("Screenshot_",
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(currentTimeMillis)));
        String packageSuffix = Utils.replaceDotsWithUnderscore(packageName);
        String lastSegment = Utils.getLastSegment(activityName);
        if (!TextUtils.isEmpty(packageSuffix)) {
            fileName = fileName + "_" + packageSuffix;
        }
        ScreenShotLog.logInfo("BitmapHelper", "newPackageName: " + fileName);
        if (!TextUtils.isEmpty(lastSegment)) {
            fileName = fileName + "_" + lastSegment;
        }
        ScreenShotLog.logInfo("BitmapHelper", "newActivityName: " + fileName);
        String truncatedName = Utils.truncateText(fileName);
        ScreenShotLog.logInfo("BitmapHelper", "getImageFileName: " + truncatedName);
        return truncatedName;
    }

    /**
     * Captures the screen at width by height with the given rotation. Non-positive sizes return
     * null without capturing; a null or recycled capture is returned as it came, so callers must
     * check for both.
     */
    public static Bitmap getScreenshotBitmap(int width, int height, int rotation) {
        StringBuilderLogger.appendAndLog(new StringBuilder().append("getScreenshotBitmap width:").append(width).append(" height:").append(height).append(" rotation:"), rotation, "BitmapHelper");
        if (width <= 0 || height <= 0) {
            ScreenShotLog.logInfo("BitmapHelper", "getScreenshotBitmap invalid input param");
            return null;
        }
        Bitmap screenshot = SurfaceControlEx.screenshotHW(new Rect(0, 0, width, height), width, height, rotation);
        if (screenshot == null || screenshot.isRecycled()) {
            ScreenShotLog.logInfo("BitmapHelper", "getScreenshotBitmap SurfaceControl screenshot return null");
            return screenshot;
        }
        // The caller receives a mutable ARGB_8888 copy it owns; the captured bitmap is recycled at
        // once and must not be used again.
        Bitmap copy = screenshot.copy(Bitmap.Config.ARGB_8888, true);
        screenshot.recycle();
        return copy;
    }

    /**
     * Returns null for a null or recycled input. Zero degrees returns the same instance rather
     * than a copy, so the caller must not recycle input and result as if they differed. Other
     * angles create a filtered bitmap whose bounds fit the rotated content, e.g. 100x200 turned 90
     * degrees gives 200x100. Any exception is logged and yields null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (degrees == 0.0f) {
            return bitmap;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder("rotateBitmap failed: ");
            builder.append(e.getMessage());
            ScreenShotLog.logError("BitmapHelper", builder.toString());
            return null;
        }
    }

    /**
     * Saves under fileName exactly as given, so the caller supplies any extension; no existing uri
     * is passed on.
     */
    public static Uri saveJpegImage(Context context, Bitmap bitmap, String fileName) {
        return saveToMediaStore(context, bitmap, fileName, "image/jpeg", Bitmap.CompressFormat.JPEG, null);
    }

    public static Uri saveMediaImage(Context context, Bitmap bitmap, String fileName, String mimeType, Uri uri) {
        if (TextUtils.isEmpty(fileName) || context == null || bitmap == null || bitmap.isRecycled()) {
            ScreenShotLog.logInfo("BitmapHelper", " saveMediaImage input invalid");
            return null;
        }
        // Only an exact "image/png" selects PNG; any other value, null included, falls back to
        // JPEG, e.g. ("shot", "image/webp") saves shot.jpg as image/jpeg.
        String targetMimeType = "image/png".equals(mimeType) ? "image/png" : "image/jpeg";
        String extension = "image/png".equals(mimeType) ? ".png" : ".jpg";
        return saveToMediaStore(context, bitmap, StringUtils.concat(fileName, extension), targetMimeType, "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, uri);
    }

    /**
     * Writes bitmap into MediaStore and returns its uri, or null on invalid input, a failed insert
     * or a failed compress. The row stays is_pending while writing so other apps do not see a
     * partial file, and it is published only after the bytes and EXIF date are written.
     */
    private static Uri saveToMediaStore(Context context, Bitmap bitmap, String fileName, String mimeType, Bitmap.CompressFormat compressFormat, Uri uri) {
        Uri targetUri;
        if (TextUtils.isEmpty(fileName) || context == null || bitmap == null || bitmap.isRecycled()) {
            ScreenShotLog.logInfo("BitmapHelper", " saveMediaImage input invalid.");
            return null;
        }
        ScreenShotLog.logInfo("BitmapHelper", "saveMediaImage full path name: " + SCREENSHOT_DIR + File.separator + fileName);
        ContentResolver contentResolver = context.getContentResolver();
        // A readable uri is reused: it is set back to pending and its date_expires is cleared.
        // Otherwise a new row is inserted under Pictures/Screenshots with the display name and
        // mime type.
        if (!Utils.isUriReadable(context, uri)) {
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + File.separator + "Screenshots");
                contentValues.put("_display_name", fileName);
                contentValues.put("mime_type", mimeType);
                contentValues.put("is_pending", 1);
                // insert may throw or return null; every failure leaves targetUri null, which ends
                // the call just below.
                targetUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } catch (IllegalStateException | SQLException | SecurityException e) {
                ScreenShotLog.logError("BitmapHelper", " saveMediaImage failed for sql execption   completeFileName: " + fileName + "values = " + contentValues.get("relative_path"));
                targetUri = null;
            } catch (Exception e) {
                ScreenShotLog.logError("BitmapHelper", " saveMediaImage failed for execption" + e.getClass() + "  completeFileName:" + fileName + "values = " + contentValues.get("relative_path"));
                targetUri = null;
            }
        } else {
            ContentValues pendingValues = new ContentValues();
            pendingValues.put("is_pending", 1);
            pendingValues.putNull("date_expires");
            contentResolver.update(uri, pendingValues, null, null);
            targetUri = uri;
        }
        if (targetUri == null) {
            return targetUri;
        }
        ScreenShotLog.logInfo("BitmapHelper", "saveMediaImage uri: " + targetUri.toString());
        // Look up the file path behind the uri for logging
        String dataPath = null;
        Cursor cursor = null;
        try {
            // The _data path is looked up only for the debug log; any failure here is logged and
            // does not stop the save.
            cursor = context.getContentResolver().query(targetUri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    dataPath = cursor.getString(columnIndex);
                } else {
                    ScreenShotLog.logError("Utils", " cnt not find any file and uri is " + targetUri.toString());
                }
            } else {
                ScreenShotLog.logError("Utils", "cursor is null");
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            ScreenShotLog.logError("Utils", "sql exception occur on cursor operation");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        ScreenShotLog.logDebug("BitmapHelper", "saveMediaImage path by uri: " + dataPath);
        Boolean compressed = Boolean.FALSE;
        try {
            OutputStream openOutputStream = contentResolver.openOutputStream(targetUri);
            try {
                if (openOutputStream != null) {
                    // Quality 100 is the maximum for JPEG and PNG ignores it. compressed stays
                    // false if the stream is null or an IOException occurs, and that makes the
                    // method return null.
                    compressed = Boolean.valueOf(bitmap.compress(compressFormat, 100, openOutputStream));
                    openOutputStream.flush();
                }
                ScreenShotLog.logInfo("BitmapHelper", " saveMediaImage bitmap compress result:" + compressed);
                if (openOutputStream != null) {
                    openOutputStream.close();
                }
            } catch (Throwable th) {
                if (openOutputStream != null) {
                    try {
                        openOutputStream.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                }
                throw th;
            }
        } catch (IOException e) {
            ScreenShotLog.logError("BitmapHelper", " saveMediaImage failed for ioe. uri = " + targetUri.toString());
        }
        if (!compressed.booleanValue()) {
            return null;
        }
        // Publishing comes last: the EXIF date is set first, then is_pending 0 makes the file
        // visible, with date_expires cleared again.
        ExifHelper.setExifDate(contentResolver, targetUri);
        ContentValues doneValues = new ContentValues();
        doneValues.put("is_pending", 0);
        doneValues.putNull("date_expires");
        contentResolver.update(targetUri, doneValues, null, null);
        ScreenShotLog.logInfo("BitmapHelper", " saveMediaImage succeed.");
        return targetUri;
    }

}
