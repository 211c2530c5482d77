/*
 * Decodes the image behind a content Uri for the editor, turned upright as its EXIF orientation
 * says. Failures are logged and give null.
 */
package loader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import util.ScreenShotLog;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * Returns a new ARGB_8888 bitmap owned by the caller, or null when the input is missing, the
     * stream can't be opened, or the data can't be decoded.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            ScreenShotLog.logWarn("BitmapLoader", "loadBitmapFromUri invalid input.");
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap;
        // The stream is closed by try-with-resources before the EXIF read, which opens its own
        // stream because decoding has already consumed this one.
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            ScreenShotLog.logError("BitmapLoader", "loadBitmapFromUri catch " + e.getClass());
            return null;
        }
        // decodeStream gives null for data it can't decode.
        if (bitmap == null) {
            ScreenShotLog.logWarn("BitmapLoader", "loadBitmapFromUri decode failed.");
            return null;
        }
        int degrees = readRotation(resolver, uri);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // The matrix turns the image and filtering is on. A 90 or 270 degree turn swaps the sides,
        // so a 1080x2400 image comes out 2400x1080.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the source itself. Recycling is done only for a new bitmap,
        // since otherwise the returned bitmap would be unusable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Degrees the image must turn clockwise to stand upright; 0 when the image has no EXIF or it
     * can't be read.
     */
    private static int readRotation(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations give no turn, so those images are returned
                // as decoded.
                default:
                    return 0;
            }
        } catch (IOException | SecurityException | IllegalArgumentException e) {
            ScreenShotLog.logError("BitmapLoader", "readRotation catch " + e.getClass());
            return 0;
        }
    }
}
