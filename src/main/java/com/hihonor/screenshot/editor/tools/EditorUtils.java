/*
 * Holds editor settings as static, process-wide state: the current and default crop mode, the crop
 * rectangle and bounds, a brush path, an edited flag and a fixed outline path. It also holds
 * lookup tables for brush colours, stroke widths and tool icons. Setters copy into the existing
 * RectF and Path instances instead of replacing them, so references returned by the getters stay
 * current. Changing the crop mode, directly or through resetState, notifies the single registered
 * ActionCallback. Index lookups that fall outside a table log the bad index and return the table's
 * first entry.
 */
package com.hihonor.screenshot.editor.tools;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.hihonor.HnMultiScreenShot.R;

import app.screenshot.LogHelper;

import t0.EditItem;

import util.Utils;

public final class EditorUtils {

    /**
     * Crop shapes; the ordinal is persisted (settings and launch extras), RECTANGLE (1) is the default.
     */
    public enum CropMode {
        FREE, RECTANGLE, OVAL, HEART, CASE
    }

    /**
     * Quarter turns of an image.
     */
    public enum Rotation {
        ZERO(0), NINETY(90), ONE_EIGHTY(180), TWO_SEVENTY(270);

        private final int degrees;

        Rotation(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    /**
     * Flips of an image, by ordinal: 1 vertical, 2 horizontal, 3 both.
     */
    public enum Mirror {
        NONE, VERTICAL, HORIZONTAL, BOTH
    }

    /**
     * Nine colours, looked up by getBrushColor; the two icon tables below have the same length.
     */
    private static final int[] brushColors = new int[]{Color.parseColor("#F2914A"), Color.parseColor("#FFF45C"), Color.parseColor("#22AD38"), Color.parseColor("#00B8EE"),
            Color.parseColor("#5F52A1"), Color.parseColor("#DC3374"), Color.parseColor("#EF7175"), Color.parseColor("#000000"), Color.parseColor("#E5E5E5")};
    private static final int[] mosaicDrawableIds = new int[]{R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic,
            R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic,
            R.drawable.ic_menu_edit_mosaic, R.drawable.ic_menu_edit_mosaic};

    private static final int[] brushDrawableIds = new int[]{R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush,
            R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush,
            R.drawable.ic_menu_edit_brush, R.drawable.ic_menu_edit_brush};
    /**
     * Five stroke widths, converted once at class load from 3, 4, 6, 8 and 10 dp to whole pixels;
     * getStrokeValue(2) returns the 6 dp width.
     */
    private static final int[] strokeValues = new int[]{Utils.dpToPxInt(3), Utils.dpToPxInt(4), Utils.dpToPxInt(6), Utils.dpToPxInt(8), Utils.dpToPxInt(10)};

    /**
     * All-zero rectangle, used only as the comparison value in isCropRectZero.
     */
    private static final RectF emptyRect = new RectF(0, 0, 0, 0);

    private static CropMode cropMode = CropMode.RECTANGLE;
    /**
     * Starts equal to cropMode, that is RECTANGLE; only setFreeCrop and resetState change it
     * afterwards.
     */
    private static CropMode defaultCropMode = cropMode;
    private static RectF cropRect = new RectF();
    private static RectF cropBounds = new RectF();
    private static Path brushPath = new Path();
    /**
     * getOffsetY picks the brush icon index and getRowCount picks the mosaic icon index.
     */
    public static final GridSpec toolState = new GridSpec();
    private static Path outlinePath = null;
    private static RectF outlineBounds = null;
    private static boolean cropApplied = false;

    private static boolean edited = false;

    /**
     * Single listener slot: a later setCropListener replaces the earlier listener, and null turns
     * notification off.
     */
    private static ActionCallback cropListener;

    static {
        // Built once when the class loads as a closed outline of six cubic segments; the fixed
        // rectangle outlineBounds is stored alongside it.
        outlinePath = new Path();

        outlinePath.moveTo(254.61919f, 253.64204f);

        outlinePath.cubicTo(117.17208f, 251.17088f,
                -10.019359f, 466.1233f,
                360.54492f, 688.9827f);

        outlinePath.cubicTo(360.9512f, 688.2516f,
                362.5137f, 688.2516f,
                362.91995f, 688.9827f);

        outlinePath.cubicTo(745.4379f, 458.93405f,
                597.5851f, 237.34258f,
                455.54565f, 254.5921f);

        outlinePath.cubicTo(400.17294f, 261.3166f,
                374.04233f, 292.04855f,
                361.7324f, 318.48007f);

        outlinePath.cubicTo(349.42255f, 292.04855f,
                323.29184f, 261.3166f,
                267.9193f, 254.5921f);

        outlinePath.cubicTo(263.48053f, 254.05283f,
                259.053f, 253.72191f,
                254.61919f, 253.64204f);

        outlinePath.close();

        outlineBounds = new RectF(117.17208f, 253.17088f,
                607.60443f, 689.2516f);
    }


    public static int getBrushDrawableId() {
        // The index comes from toolState.getOffsetY(); any value outside 0..8 is logged and yields
        // the first drawable.
        int idx = toolState.getOffsetY();
        if (idx < 0 || idx >= brushDrawableIds.length) {
            LogHelper.logWithValue("getBrushColorDrawableId invalid index:", idx, "EditorUtils");
            return brushDrawableIds[0];
        }
        return brushDrawableIds[idx];
    }

    public static int getBrushColor(int idx) {
        if (idx < 0 || idx >= brushColors.length) {
            LogHelper.logWithValue("getBrushColorDrawableId invalid level:", idx, "EditorUtils");
            return brushColors[0];
        }
        return brushColors[idx];
    }

    /**
     * Out-of-range levels such as -1 or 5 fall back to the 3 dp width.
     */
    public static int getStrokeValue(int idx) {
        if (idx < 0 || idx >= strokeValues.length) {
            LogHelper.logWithValue("getBurshStokeLevelValue invalid level:", idx, "EditorUtils");
            return strokeValues[0];
        }
        return strokeValues[idx];
    }

    public static void setCropListener(ActionCallback listener) {
        cropListener = listener;
    }

    public static CropMode getCropMode() {
        return cropMode;
    }

    /**
     * The listener fires after the field is updated, so it reads the new mode through getCropMode.
     */
    public static void setCropMode(CropMode mode) {
        cropMode = mode;
        if (null != cropListener) {
            cropListener.onAction();
        }
    }

    /**
     * Changes only the default; the current cropMode is left as it is and no listener is notified.
     */
    public static void setFreeCrop() {
        defaultCropMode = CropMode.FREE;
    }

    public static CropMode getDefaultCropMode() {
        return defaultCropMode;
    }

    public static RectF getCropRect() {
        return cropRect;
    }

    /**
     * Copies the values into the existing RectF, so a caller still holding the getCropRect()
     * instance sees the change.
     */
    public static void setCropRect(float left, float top, float right, float bottom) {
        cropRect.set(left, top, right, bottom);
    }

    public static void setCropRectFrom(RectF rect) {
        cropRect.set(rect);
    }

    public static Path getBrushPath() {
        return brushPath;
    }

    public static Path getOutlinePath() {
        return outlinePath;
    }

    public static RectF getOutlineBounds() {
        return outlineBounds;
    }

    public static boolean isEdited() {
        return edited;
    }

    public static int getMosaicDrawableId() {
        // The mosaic icon index comes from toolState.getRowCount(), not from getOffsetY as the
        // brush icon does.
        int idx = toolState.getRowCount();
        if (idx < 0 || idx >= mosaicDrawableIds.length) {
            LogHelper.logWithValue("getMosaicStyleDrawableId invalid index:", idx, "EditorUtils");
            return mosaicDrawableIds[0];
        }
        return mosaicDrawableIds[idx];
    }

    public static void setBrushPath(Path path) {
        // Copies the given path's contents into the shared brushPath instead of keeping a
        // reference to the argument.
        brushPath.set(path);
    }

    public static void markEdited() {
        edited = true;
    }

    public static void setCropBounds(RectF bounds) {
        cropBounds.set(bounds);
    }

    public static RectF getCropBounds() {
        return cropBounds;
    }

    public static void setCropApplied(boolean isApplied) {
        cropApplied = isApplied;
    }

    public static boolean isCropApplied() {
        return cropApplied;
    }


    /**
     * Linear scan that returns the first matching position, or -1 when nothing matches or the
     * array is empty.
     */
    public static int indexOf(final int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) return i;
        }
        return -1;
    }

    public static void resetState() {
        cropMode = CropMode.RECTANGLE;
        // The listener runs after cropMode becomes RECTANGLE but before defaultCropMode, cropRect,
        // cropBounds and brushPath are reset, so at that moment it still sees their old values.
        if (null != cropListener) {
            cropListener.onAction();
        }
        // reset crop mode to default
        defaultCropMode = cropMode;
        if (cropRect != null) {
            cropRect.set(0f, 0f, 0f, 0f);
        }
        if (cropBounds != null) {
            // Bounds are reset to the unit rectangle (0,0,1,1), while cropRect is reset to all
            // zeros.
            cropBounds.set(0f, 0f, 1f, 1f);
        }
        if (brushPath != null) {
            brushPath.reset();
        }
        edited = false;
    }

    public static boolean floatEquals(float first, float second) {
        // Absolute tolerance: 1.0f and 1.0000005f compare equal, but 1.0f and 1.00001f do not.
        return Math.abs(first - second) < 1e-6f;
    }

    public static boolean isFullCrop() {
        return isFullRect(cropRect);
    }

    public static boolean isFullRect(RectF rect) {
        if (rect == null) return false;
        // Passes when left + right and top + bottom each sum to 1 within 1e-6; (0,0,1,1) passes,
        // and so does (0.1,0.2,0.9,0.8).
        return Math.abs(1f - rect.left - rect.right) < 1e-6f && Math.abs(1f - rect.top - rect.bottom) < 1e-6f;
    }

    public static boolean isCropRectZero() {
        // RectF.equals compares all four coordinates, so this returns true right after resetState.
        return cropRect.equals(emptyRect);
    }

    public static void clearBrushPath() {
        if (brushPath != null) {
            brushPath.reset();
        }
    }

    public static boolean isSameKey(EditItem leftItem, EditItem rightItem) {
        if (leftItem != null) {
            String leftKey = leftItem.getKey();
            String rightKey = rightItem.getKey();
            // Two null keys count as the same key, but a null key against a non-null one does not;
            // a null leftItem always gives false.
            return leftKey != null && rightKey != null ? leftKey.equals(rightKey) : leftKey == null && rightKey == null;
        } else {
            return false;
        }
    }
}
