/*
 * Loads a per-device frame image from the config files, finds the transparent window inside it,
 * and draws screenshots into that window with rounded corners. The constructor resets all static
 * state, reads the fold display mode, the fold type, the corner radius property and the rotation,
 * and then starts a background handler thread that runs a CaseInitTask. reloadCase or
 * cacheCaseIfPresent fill caseBitmap and caseRect through cacheDeviceCaseInfo, and
 * applyCaseToBitmap reads them. Until that has happened, applyCaseToBitmap returns its input
 * unchanged. Nearly all state is static, so every instance shares it, and release() clears it for
 * all of them.
 */
package app.editor.decor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Toast;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;
import com.hihonor.screenshot.editor.tools.EditorUtils.Rotation;

import app.screenshot.DispatchRunnable;
import app.screenshot.LogBuilder;
import app.screenshot.LogWriter;
import task.CaseInitTask;
import util.BitmapHelper;
import util.Utils;
import util.ScreenShotLog;
import util.DisplayHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Every field except cropMode, context and handler is static, so constructing a second controller
 * or calling release() resets the frame data that other callers use too.
 */
public final class CaseController {
    private static final String FILE_PATH = "screenshots/templates/";
    private static final String LOGTAG = "CaseController";
    /**
     * The four corner radii are in pixels and roundCorners reads them; topCornerRadius acts as the
     * top-left radius.
     */
    public static float bottomLeftCornerRadius;
    public static float bottomRightCornerRadius;
    /**
     * Holds the rotated, trimmed frame image; caseRect is the transparent window inside it, in
     * caseBitmap pixel coordinates.
     */
    public static Bitmap caseBitmap;
    public static Rect caseRect;
    /**
     * Cutout bounding rects from the current window insets; only the first entry is used to offset
     * the window scan.
     */
    private static List<Rect> boundingRects;
    /**
     * Used both for the foldable file name and for the main-mode radius reduction; it is not reset
     * by release().
     */
    private static String displayModeName;
    private static int displayCenterX;
    private static int displayCenterY;
    private static boolean isVerticalInwardFold;
    public static float topCornerRadius;
    public static float topRightCornerRadius;
    private CropMode cropMode;
    private Context context;
    private Handler handler;
    /**
     * True when the constructor found portrait orientation; it picks which axis of the cutout
     * offset applies.
     */
    private static boolean useHorizontalOffset = true;
    private static int deviceRotation;

    public CaseController(Context context) {
        this.cropMode = CropMode.RECTANGLE;
        this.context = context;
        useHorizontalOffset = true;
        topCornerRadius = 0;
        topRightCornerRadius = 0;
        bottomRightCornerRadius = 0;
        bottomLeftCornerRadius = 0;
        deviceRotation = 0;
        displayCenterX = 0;
        displayCenterY = 0;
        boundingRects = null;
        caseBitmap = null;
        caseRect = null;
        // Display modes 1, 2 and 3 map to the file-name segments full, main and sub; any other
        // mode gives an empty segment.
        int mode = HwFoldScreenManagerEx.getDisplayMode();
        if (mode == 1) {
            displayModeName = "full";
        } else if (mode == 2) {
            displayModeName = "main";
        } else if (mode == 3) {
            displayModeName = "sub";
        } else {
            displayModeName = "";
        }
        useHorizontalOffset = DisplayHelper.isPortrait(context);
        boolean verticalInwardFold;
        try {
            // The static method is called through reflection. A non-Integer result becomes -1 and
            // any reflective failure is logged, so both count as not a vertical inward fold; only
            // fold type 2 sets the flag.
            Object foldScreenType = Class.forName("com.hihonor.android.fsm.HwFoldScreenManager")
                    .getMethod("getFoldScreenType").invoke(null);
            verticalInwardFold = (foldScreenType instanceof Integer ? ((Integer) foldScreenType).intValue() : -1) == 2;
        } catch (ClassNotFoundException e) {
            ScreenShotLog.logError("DisplayHelper", "isVerticalInwardFoldDevice ClassNotFoundException");
            verticalInwardFold = false;
        } catch (InvocationTargetException e) {
            ScreenShotLog.logError("DisplayHelper", "isVerticalInwardFoldDevice InvocationTargetException");
            verticalInwardFold = false;
        } catch (NoSuchMethodException e) {
            ScreenShotLog.logError("DisplayHelper", "isVerticalInwardFoldDevice NoSuchMethodException");
            verticalInwardFold = false;
        } catch (IllegalAccessException e) {
            ScreenShotLog.logError("DisplayHelper", "isVerticalInwardFoldDevice IllegalAccessException");
            verticalInwardFold = false;
        }
        isVerticalInwardFold = verticalInwardFold;
        int radius = 0;
        String radiusSys = SystemPropertiesEx.get("ro.config.fillet_radius_size");
        // Only all-digit values are accepted. The dp value is scaled by density and rounded, e.g.
        // "30" at density 3.0 gives 90.5 and then 90. A digit string too large for int still
        // throws NumberFormatException, which leaves the radius at 0.
        if (radiusSys != null && radiusSys.matches("\\d+")) {
            try {
                radius = (int) (Integer.parseInt(radiusSys) *
                        context.getResources().getDisplayMetrics().density + 0.5F);
                ScreenShotLog.logInfo(LOGTAG, "Display radius : " + radius);
            } catch (NumberFormatException e) {
                ScreenShotLog.logError(LOGTAG, "Failed to parse deviceRadius: " + radiusSys);
            }
        }
        deviceRotation = DisplayHelper.getRotation2(context);
        topCornerRadius = radius;
        topRightCornerRadius = radius;
        bottomRightCornerRadius = radius;
        bottomLeftCornerRadius = radius;
        // This looper thread runs the init task and later DispatchRunnable posts; release() quits
        // it.
        HandlerThread thread = new HandlerThread("CaseHandlerThread");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.post(new CaseInitTask(1, context));
    }

    /**
     * Always re-reads the image file, unlike cacheCaseIfPresent, which first checks that the file
     * exists.
     */
    public static void reloadCase(CaseController controller) {
        Bitmap bitmap = loadCaseImage();
        cacheDeviceCaseInfo(controller.context, bitmap);
    }

    public static void cacheCaseIfPresent(Context context) {
        if (hasCaseImage()) {
            Bitmap bitmap = loadCaseImage();
            cacheDeviceCaseInfo(context, bitmap);
        }
    }

    /**
     * Scales the whole frame so that its window width matches the screenshot width. Example:
     * screenshot width 1080 and caseRect width 540 give a ratio of 2.0, so a 600x1200 frame
     * becomes 1200x2400 and the window rect is doubled. The screenshot is centered in the scaled
     * window, and the frame is drawn over it last so that its opaque pixels cover the screenshot
     * edges.
     */
    public static Bitmap applyCaseToBitmap(Bitmap source) {
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap start");
        if (source == null || source.isRecycled()) {
            return source;
        }
        if (caseRect == null || caseRect.width() <= 0) {
            return source;
        }
        // May return the same source bitmap when all radii are 0.
        Bitmap rounded = roundCorners(source);
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap end1");
        float caseRelation = (float) rounded.getWidth() / (float) caseRect.width();
        int targetWidth = (int) (caseBitmap.getWidth() * caseRelation);
        int targetHeight = (int) (caseBitmap.getHeight() * caseRelation);
        Bitmap scaledCase = Bitmap.createScaledBitmap(caseBitmap, targetWidth, targetHeight, true);
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap end2");
        Rect editRect = new Rect((int) (caseRect.left * caseRelation),
                (int) (caseRect.top * caseRelation),
                (int) (caseRect.right * caseRelation),
                (int) (caseRect.bottom * caseRelation));
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap finalBitmap = Bitmap.createBitmap(targetWidth, targetHeight, config);
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap end3");
        Canvas canvas = new Canvas(finalBitmap);
        // The centering offsets use integer division, so an odd size difference loses half a pixel
        // toward the top-left.
        canvas.drawBitmap(rounded,
                ((editRect.width() - rounded.getWidth()) / 2) + editRect.left,
                ((editRect.height() - rounded.getHeight()) / 2) + editRect.top, null);
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap end4");
        canvas.drawBitmap(scaledCase, 0, 0, null);
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap end5");
        // createScaledBitmap can hand back the original when the size does not change, so the
        // bitmap is recycled only when it is a new instance; this keeps the shared caseBitmap
        // usable.
        if (scaledCase != null && !scaledCase.equals(caseBitmap)) {
            scaledCase.recycle();
        }
        ScreenShotLog.logInfo(LOGTAG, "applyCaseToFinalBitmap end6");
        return finalBitmap;
    }

    /**
     * Rotates the frame to match the device, trims the transparent border, and then looks outward
     * from the center for the transparent window. It stores the window in caseRect, or null when
     * no window can be found. It must run before applyCaseToBitmap can frame anything.
     */
    private static void cacheDeviceCaseInfo(Context context, Bitmap result) {
        ScreenShotLog.logInfo(LOGTAG, "Cache device case info start");
        Rect metrics = DisplayHelper.getDisplayRect(context);
        displayCenterX = metrics.width() / 2;
        displayCenterY = DisplayHelper.getDisplayRect(context).height() / 2;
        caseBitmap = result;
        // The reduction of 50 is clamped at 0 and is applied on every call, so repeated calls keep
        // lowering the top radii until the constructor resets them.
        if (isVerticalInwardFold && displayModeName.equals("main")) {
            int delta = 50;
            topCornerRadius = Math.max(0, topCornerRadius - delta);
            topRightCornerRadius = Math.max(0, topRightCornerRadius - delta);
        }
        WindowManager wm = context.getSystemService(WindowManager.class);
        if (wm != null) {
            android.view.DisplayCutout cutout;
            WindowMetrics m = wm.getCurrentWindowMetrics();
            WindowInsets insets = m.getWindowInsets();
            cutout = insets.getDisplayCutout();
            if (cutout != null) {
                // When there is no cutout, the previous boundingRects value stays in place.
                boundingRects = cutout.getBoundingRects();
            }
        }
        // Tablets and phones rotate differently for the same rotation value: tablets rotate for 0,
        // 2 and 3, and phones only for 3 and 1.
        if (Utils.isTabletFlag()) {
            if (deviceRotation == 0) {
                caseBitmap = BitmapHelper.rotateBitmap(caseBitmap, Rotation.NINETY.getDegrees());
            }
            if (deviceRotation == 2) {
                caseBitmap = BitmapHelper.rotateBitmap(caseBitmap, Rotation.TWO_SEVENTY.getDegrees());
            }
            if (deviceRotation == 3) {
                caseBitmap = BitmapHelper.rotateBitmap(caseBitmap, Rotation.ONE_EIGHTY.getDegrees());
            }
        } else {
            if (deviceRotation == 3) {
                caseBitmap = BitmapHelper.rotateBitmap(caseBitmap, Rotation.NINETY.getDegrees());
            }
            if (deviceRotation == 1) {
                caseBitmap = BitmapHelper.rotateBitmap(caseBitmap, Rotation.TWO_SEVENTY.getDegrees());
            }
        }
        Bitmap source = caseBitmap;
        int bmpW = source.getWidth();
        int bmpH = source.getHeight();
        // A one-row buffer that the top and bottom row scans reuse.
        int[] pixels = new int[bmpW];
        int top = -1;
        int left = -1;
        int right = -1;
        int bottom = -1;
        // Trim the fully transparent rows and columns around the case image
        int y = 0;
        // Finds the first row, from the top, that has any pixel with a nonzero alpha byte.
        while (y < bmpH) {
            source.getPixels(pixels, 0, bmpW, 0, y, bmpW, 1);
            boolean hasAlpha = false;
            for (int i = 0; i < bmpW; i++) {
                if (((pixels[i] >>> 24) & 0xFF) > 0) {
                    hasAlpha = true;
                    break;
                }
            }
            if (hasAlpha) {
                top = y;
                break;
            }
            y++;
        }
        Bitmap cropped = null;
        // When no row has a visible pixel, cropped stays null, so both caseBitmap and caseRect end
        // up null.
        if (top != -1) {
            y = bmpH - 1;
            while (y >= 0) {
                source.getPixels(pixels, 0, bmpW, 0, y, bmpW, 1);
                boolean hasAlpha = false;
                for (int i = 0; i < bmpW; i++) {
                    if (((pixels[i] >>> 24) & 0xFF) > 0) {
                        hasAlpha = true;
                        break;
                    }
                }
                if (hasAlpha) {
                    bottom = y;
                    break;
                }
                y--;
            }
            int x = 0;
            while (x < bmpW) {
                boolean hasAlpha = false;
                // Column scans only look at rows between the visible top and bottom edges.
                for (int i = top; i <= bottom; i++) {
                    if (((source.getPixel(x, i) >>> 24) & 0xFF) > 0) {
                        hasAlpha = true;
                        break;
                    }
                }
                if (hasAlpha) {
                    left = x;
                    break;
                }
                x++;
            }
            x = bmpW - 1;
            while (x >= 0) {
                boolean hasAlpha = false;
                for (int i = top; i <= bottom; i++) {
                    if (((source.getPixel(x, i) >>> 24) & 0xFF) > 0) {
                        hasAlpha = true;
                        break;
                    }
                }
                if (hasAlpha) {
                    right = x;
                    break;
                }
                x--;
            }
            if (left != -1 && right != -1) {
                int newW = right - left;
                int newH = bottom - top;
                // createBitmap rejects a zero size; for example, a single visible column gives
                // left equal to right and a width of 0. The exception is caught and leaves cropped
                // null.
                try {
                    cropped = Bitmap.createBitmap(source, left, top, newW, newH);
                    ScreenShotLog.logInfo(LOGTAG,
                            "Bitmap cropped successfully: "
                                    + left + "," + top + "," + right + "," + bottom);
                } catch (IllegalArgumentException e) {
                    ScreenShotLog.logError(LOGTAG,
                            "Failed to crop bitmap: " + e.getMessage());
                    cropped = null;
                }
            }
        }
        // From here on, caseBitmap is the trimmed image, or null when trimming failed.
        caseBitmap = cropped;
        Rect result2 = null;
        int screenHeight = DisplayHelper.getDisplayRect(context).height();
        Bitmap bmp = caseBitmap;
        if (bmp != null && bmp.hasAlpha()) {
            int caseW = bmp.getWidth();
            int caseH = bmp.getHeight();
            int centerX = caseW / 2;
            int centerY = caseH / 2;
            // Frame pixels per screen pixel, used to convert the cutout size into frame pixels.
            // Example: a 1200-pixel-high frame on a 2400-pixel screen gives 0.5, so a cutout 100
            // wide gives offsetX = 100 * 0.5 / 2 + 10 = 35.
            float relation = (float) caseH / (float) screenHeight;
            centerX = Math.min(Math.max(0, centerX), caseW - 1);
            centerY = Math.min(Math.max(0, centerY), caseH - 1);
            ScreenShotLog.logInfo(LOGTAG,
                    "findOpaqueRectFromCenter centerX:" + centerX + " ,centerY:" + centerY
                            + " bmpW:" + caseW + " ,bmpH:" + caseH);
            int offsetX = 0;
            int offsetY = 0;
            // In portrait, the vertical scans are shifted sideways when the display center lies
            // horizontally inside the first cutout rect. In landscape, the horizontal scans are
            // shifted by offsetY instead, so the scan lines pass beside the cutout.
            if (useHorizontalOffset) {
                if (boundingRects != null && !boundingRects.isEmpty()
                        && displayCenterX < boundingRects.get(0).right
                        && displayCenterX > boundingRects.get(0).left) {
                    offsetX = (int) (boundingRects.get(0).width() * relation / 2 + 10);
                }
                LogBuilder.appendAndLog(new StringBuilder().append("OffsetX : ")
                        .append(offsetX).append(" ,boundingRects").append(boundingRects)
                        .append(" ,displayCenterX:"), displayCenterX, LOGTAG);
            } else {
                if (boundingRects != null && !boundingRects.isEmpty()
                        && displayCenterY < boundingRects.get(0).bottom
                        && displayCenterY > boundingRects.get(0).top) {
                    offsetY = (int) (boundingRects.get(0).height() * relation / 2 + 10);
                }
                LogBuilder.appendAndLog(new StringBuilder().append("OffsetY : ")
                        .append(offsetY).append(" ,boundingRects:").append(boundingRects)
                        .append(" ,displayCenterY:"), displayCenterY, LOGTAG);
            }
            // Scan outward from the center until the first non-transparent pixel in each direction
            int rectLeft = -1;
            int rectRight = -1;
            int rectTop = -1;
            int rectBottom = -1;
            // A shift by 24 leaves a nonzero value exactly when the alpha byte is nonzero, so each
            // scan stops at the first non-transparent pixel. That pixel is the inner edge of the
            // frame on that side.
            for (int x = centerX; x >= 0; x--) {
                if ((bmp.getPixel(x, centerY + offsetY) >> 24) != 0) {
                    rectLeft = x;
                    break;
                }
            }
            for (int x = centerX; x < caseW; x++) {
                if ((bmp.getPixel(x, centerY + offsetY) >> 24) != 0) {
                    rectRight = x;
                    break;
                }
            }
            for (int y2 = centerY; y2 >= 0; y2--) {
                int pixel = bmp.getPixel(centerX + offsetX, y2);
                if ((pixel >> 24) != 0) {
                    rectTop = y2;
                    LogWriter.logWithValue("findOpaqueRectFromCenter bottom pixel:",
                            pixel, LOGTAG);
                    break;
                }
            }
            for (int y3 = centerY; y3 < caseH; y3++) {
                int pixel2 = bmp.getPixel(centerX, y3);
                if ((pixel2 >> 24) != 0) {
                    rectBottom = y3;
                    LogWriter.logWithValue("findOpaqueRectFromCenter bottom pixel:",
                            pixel2, LOGTAG);
                    break;
                }
            }
            ScreenShotLog.logInfo(LOGTAG, "Device case rect : " +
                    rectLeft + "," + rectTop + "," + rectRight + "," + rectBottom);
            // If any direction reaches the image edge without finding a visible pixel, caseRect
            // becomes null, and applyCaseToBitmap then returns screenshots unframed.
            if (rectLeft == -1 || rectTop == -1 || rectRight == -1 || rectBottom == -1) {
                result2 = null;
            } else {
                result2 = new Rect(rectLeft, rectTop, rectRight, rectBottom);
            }
        }
        caseRect = result2;
        ScreenShotLog.logError(LOGTAG, " DeviceCase Rect:" + caseRect);
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds to reject images with zero or
     * negative dimensions; the second decodes a mutable ARGB_8888 bitmap at full size. Every
     * failure, including OutOfMemoryError, is logged and returns null.
     */
    public static Bitmap loadCaseImage() {
        String errorMsg;
        File file = caseImageFile();
        Bitmap bitmap = null;
        if (file == null || !file.exists()) {
            ScreenShotLog.logInfo(LOGTAG, "getCaseImageBitmap,file not exist");
            return null;
        }
        if (!file.exists() || !file.isFile()) {
            errorMsg = "getBitmapFromFile: file is invalid or not exists";
            ScreenShotLog.logError(LOGTAG, errorMsg);
            return bitmap;
        }
        android.graphics.BitmapFactory.Options option =
                new android.graphics.BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        String path = "";
        try {
            path = file.getCanonicalPath();
            BitmapFactory.decodeFile(path, option);
            if (option.outWidth <= 0 || option.outHeight <= 0) {
                errorMsg = "getBitmapFromFile: invalid image dimensions";
                ScreenShotLog.logError(LOGTAG, errorMsg);
                return bitmap;
            }
            option.inSampleSize = 1;
            option.inJustDecodeBounds = false;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            option.inMutable = true;
            try {
                Bitmap decodeFile = BitmapFactory.decodeFile(path, option);
                if (decodeFile == null) {
                    ScreenShotLog.logError(LOGTAG, "getBitmapFromFile: decode file failed");
                    return bitmap;
                }
                ScreenShotLog.logInfo(LOGTAG, "getBitmapFromFile: success, size: "
                        + decodeFile.getWidth() + "x" + decodeFile.getHeight());
                return decodeFile;
            } catch (OutOfMemoryError err) {
                errorMsg = "getBitmapFromFile: OutOfMemoryError";
                ScreenShotLog.logError(LOGTAG, errorMsg);
                return bitmap;
            } catch (Exception ex) {
                errorMsg = "getBitmapFromFile: exception: " + ex.getMessage();
                ScreenShotLog.logError(LOGTAG, errorMsg);
                return bitmap;
            }
        } catch (IOException e) {
            String errorMsg2 = "getCanonicalPath exception";
            ScreenShotLog.logError(LOGTAG, errorMsg2);
            return bitmap;
        }
    }

    /**
     * Builds the name from the back-color property, falling back to "default". On foldables, the
     * display mode is added, so color black in main mode gives case_image_main_black.png. The file
     * is looked up under screenshots/templates/, and callers treat a null result as no image.
     */
    private static File caseImageFile() {
        String color = SystemPropertiesEx.get("ro.config.backcolor");
        if (TextUtils.isEmpty(color)) {
            color = "default";
        }
        String fileName = "case_image_" + color + ".png";
        if (HwFoldScreenManagerEx.isFoldable()) {
            fileName = "case_image_" + displayModeName + "_" + color + ".png";
        }
        ScreenShotLog.logInfo(LOGTAG, "getCaseImageFile, fileName=" + fileName);
        return HwCfgFilePolicy.getCfgFile(FILE_PATH + fileName, 0);
    }

    /**
     * Returns the input itself when it is null, recycled, or when every radius is 0 or less.
     * Otherwise it paints the bitmap through a clamped shader, filling a rounded-rect path on a
     * new ARGB_8888 bitmap of the same size, which leaves the corners transparent.
     */
    public static Bitmap roundCorners(Bitmap bitmap) {
        ScreenShotLog.logInfo(LOGTAG, "getRoundedCornerBitmap start");
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        if (topCornerRadius <= 0
                && topRightCornerRadius <= 0
                && bottomRightCornerRadius <= 0
                && bottomLeftCornerRadius <= 0) {
            return bitmap;
        }
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(output);
        BitmapShader shader = new BitmapShader(
                bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved corner edges.
        Paint paint = new Paint(1);
        paint.setShader(shader);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        RectF rect = new RectF(
                0, 0, bitmap.getWidth(), bitmap.getHeight());
        Path path = new Path();
        // Path.addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left.
        float[] radii = new float[]{
                topCornerRadius, topCornerRadius,
                topRightCornerRadius, topRightCornerRadius,
                bottomRightCornerRadius, bottomRightCornerRadius,
                bottomLeftCornerRadius, bottomLeftCornerRadius
        };
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        ScreenShotLog.logInfo(LOGTAG, "getRoundedCornerBitmap end");
        return output;
    }

    public static boolean hasCaseImage() {
        File file = caseImageFile();
        return file != null && file.exists();
    }

    public final CropMode getCropMode() {
        return cropMode;
    }

    /**
     * Recycles the shared static caseBitmap, which affects every other holder of it, and quits the
     * handler thread. It resets the same fields the constructor resets, but leaves displayModeName
     * and isVerticalInwardFold unchanged.
     */
    public final void release() {
        ScreenShotLog.logInfo(LOGTAG, "onLeaveEdit");
        if (caseBitmap != null && !caseBitmap.isRecycled()) {
            ScreenShotLog.logInfo(LOGTAG, "recycle");
            caseBitmap.recycle();
        }
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        useHorizontalOffset = true;
        topCornerRadius = 0;
        topRightCornerRadius = 0;
        bottomRightCornerRadius = 0;
        bottomLeftCornerRadius = 0;
        deviceRotation = 0;
        displayCenterX = 0;
        displayCenterY = 0;
        boundingRects = null;
        caseBitmap = null;
        caseRect = null;
    }

    public final void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    /**
     * Type 1 shows the add-case tip, type 2 shows the remove-case tip, and any other value does
     * nothing.
     */
    public final void showCaseTip(int type) {
        int msgResId;
        if (type != 1) {
            if (type != 2) {
                return;
            }
            msgResId = R.string.remove_case_tips;
        } else {
            msgResId = R.string.add_case_tips;
        }
        Toast.makeText(context, msgResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only matters on a vertical inward fold device. When the new size equals the first fold
     * display rect, the mode becomes main and a DispatchRunnable is posted. The post is skipped
     * once release() has cleared the handler.
     */
    public final void onDisplayResized(int width, int height) {
        if (!isVerticalInwardFold) {
            return;
        }
        Rect[] displays = DisplayHelper.getFoldDisplays();
        Rect rect = displays[0];
        int foldWidth = rect.width();
        Rect rect2 = displays[0];
        int foldHeight = rect2.height();
        if (height == foldHeight && width == foldWidth) {
            ScreenShotLog.logInfo(LOGTAG, "update sDisplayMode");
            displayModeName = "main";
            if (handler != null) {
                handler.post(new DispatchRunnable(3, this));
            }
        }
    }
}
