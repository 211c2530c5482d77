/*
 * Crop helpers shared by the crop history steps and the crop screen. Crop rects are 0..1 fractions
 * of the whole image; a crop step renders by folding its bounds items into the render's target
 * bounds, while the pixels are cut once when the image is saved (MasterImage.cropBitmap).
 */
package app.crop;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import t0.BoundsItem;
import t0.EditItem;

public final class CropUtil {
    private static final float EPSILON = 1e-4f;

    private CropUtil() {
    }

    /**
     * Folds every CROP bounds item into targetBounds and returns the source as it is.
     */
    public static Bitmap crop(List<EditItem> items, Bitmap source, RectF targetBounds) {
        if (items == null || targetBounds == null) {
            return source;
        }
        for (EditItem item : items) {
            if (item instanceof BoundsItem && "CROP".equalsIgnoreCase(item.getName())) {
                ((BoundsItem) item).applyCropRect(targetBounds);
            }
        }
        return source;
    }

    /**
     * The crop rect in pixels of a width x height image, clamped to it.
     */
    public static void computeCropResult(RectF cropRect, CropResult cropResult, int width, int height) {
        if (cropRect == null || cropResult == null) {
            return;
        }
        int left = Math.max(0, Math.round(cropRect.left * width));
        int top = Math.max(0, Math.round(cropRect.top * height));
        int right = Math.min(width, Math.round(cropRect.right * width));
        int bottom = Math.min(height, Math.round(cropRect.bottom * height));
        cropResult.bounds.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    /**
     * The keys of the items in order; two item lists with equal keys describe the same crop.
     */
    public static Object getItemKeys(List<EditItem> items) {
        ArrayList<String> keys = new ArrayList<String>();
        if (items != null) {
            for (EditItem item : items) {
                keys.add(item == null ? null : item.getKey());
            }
        }
        return keys;
    }

    /**
     * A rect with positive width and height.
     */
    public static boolean isValidRect(RectF rect) {
        return rect != null && rect.width() > 0.0f && rect.height() > 0.0f;
    }

    public static boolean nearlyEqual(float first, float second) {
        return Math.abs(first - second) < EPSILON;
    }

    public static boolean rectEquals(RectF first, RectF second) {
        if (first == null || second == null) {
            return first == second;
        }
        return nearlyEqual(first.left, second.left) && nearlyEqual(first.top, second.top)
                && nearlyEqual(first.right, second.right) && nearlyEqual(first.bottom, second.bottom);
    }
}
