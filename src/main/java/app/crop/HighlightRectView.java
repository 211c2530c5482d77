/*
 * Draws and edits the crop selection of an image editor. highlightRect holds the selection as
 * fractions of baseRect, and each draw or hit test maps it to screen space through
 * ImageFitUtils.transformRectF into cropRect. onDraw shades everything outside the selection in
 * the shape of the current CropMode (rectangle, oval, heart outline or brush path), then adds the
 * grid, an inset bound, the outside shade and eight drag handles; in FREE mode before any brush
 * path exists it draws only a shade and a centred hint text. onTouchEvent records the grabbed
 * edges on ACTION_DOWN, rewrites highlightRect in place on each move and commits through
 * renderState on release. Several draw steps reuse imageCrop.normalizedRect as a scratch rect, so
 * after a frame it holds whatever the last step stored.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region.Op;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import app.compat.StringUtils;
import app.pen.estimate.StrokeEstimate;
import app.screenshot.StringBuilderLogger;
import operation.BrushSettings;
import callback.MagnifierControl;
import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import util.DisplayHelper;
import util.ScreenShotLog;
import util.Utils;

/**
 * This view draws the crop highlight rect in the layout specified
 * by baseLineRect and highlightRect, together with the shade outside
 * of it, the grid, the bounds and the crop handles.
 *
 * highlightRect is normalized to baseLineRect; baseLineRect is in screen coordinates.
 */
final class HighlightRectView extends View {
    private static final String LOG_TAG = "ImageCrop";

    // Move flags of the crop rect edges
    private static final int MOVE_LEFT = 1;
    /**
     * Each flag is its own bit, so a corner grab combines two of them, for example MOVE_LEFT |
     * MOVE_UP = 3, and onTouchEvent tests them with a bitwise AND.
     */
    private static final int MOVE_UP = 2;
    private static final int MOVE_RIGHT = 4;
    private static final int MOVE_DOWN = 8;
    private static final int MOVE_BLOCK = 0x10;

    /**
     * Shade fills used by drawCropShape; the grid-visible value replaces SHADE_COLOR while the
     * render state shows the grid, and BORDER_COLOR fills the shape outline.
     */
    private static final int SHADE_COLOR = -1722987187;
    private static final int SHADE_GRID_VISIBLE_COLOR = 860704077;
    private static final int BORDER_COLOR = 1615678797;
    /**
     * Full opacity for the outside shade when the pulse animator is not running; Paint alpha runs
     * from 0 to 255.
     */
    private static final int SHADE_COLOR_ALPHA = 255;

    /**
     * Autosize range for the hint text in sp, stepping one sp at a time from 10 to 16.
     */
    private static final int TEXT_VIEW_MODE_LOWER_LIMIT = 10;
    private static final int TEXT_VIEW_MODE_UPPER_LIMIT = 16;
    private static final int TEXT_VIEW_MODE_INTERVAL = 1;

    /**
     * Selection as fractions of baseRect, 0 to 1 on each axis; the default covers the whole base
     * rect, and touch moves edit this object in place.
     */
    RectF highlightRect = new RectF(0, 0, 1f, 1f);
    /**
     * Screen-space copy of the selection, overwritten by onDraw, setBaseRect, isTouchOnCropEdge
     * and ACTION_DOWN, so it holds the result of whichever of those ran last.
     */
    RectF cropRect = new RectF();

    /**
     * While this animator is active, the screen rect is computed from a null source rect instead
     * of highlightRect.
     */
    private NullAlphaAnimator transitionAnimator = new NullAlphaAnimator();
    /**
     * Its alpha replaces SHADE_COLOR_ALPHA for the outside shade while it advances, and onDraw
     * keeps invalidating this view until it finishes.
     */
    private AlphaAnimator pulseAnimator = new AlphaAnimator();
    boolean isPressed = false;
    /**
     * When true, the FREE-mode hint text is drawn over the base rect.
     */
    boolean showLabel = true;

    /* Overlay bitmap and mapping matrices */
    @SuppressWarnings("CanBeFinal")
    boolean hasOverlayBitmap = false;
    /**
     * When false, drawCropShape stops after the shade and draws no outline of the crop shape.
     */
    private boolean showBorder = false;
    @SuppressWarnings("CanBeFinal")
    Bitmap overlayBitmap = null;
    @SuppressWarnings("CanBeFinal")
    BrushSettings outlinePaint = null;
    @SuppressWarnings("CanBeFinal")
    Matrix bitmapMatrix = new Matrix();
    /**
     * Drawn with pathPaint over the overlay bitmap when hasCustomPath is set, inside the same
     * offsetX and offsetY translation.
     */
    Path customPath = new Path();
    @SuppressWarnings("CanBeFinal")
    Matrix overlayMatrix = new Matrix();
    @SuppressWarnings("CanBeFinal")
    MagnifierControl overlayRenderer = null;

    /* Offset of the overlay drawing */
    @SuppressWarnings("CanBeFinal")
    int offsetX = 0;
    @SuppressWarnings("CanBeFinal")
    int offsetY = 0;

    /**
     * Bitmask of MOVE_* flags; ACTION_DOWN only adds bits, and only ACTION_UP or ACTION_CANCEL
     * sets it back to zero.
     */
    private int moveFlags = 0;
    /**
     * Owner of the editor view, render view, scroll bar, crop state and shared paints that this
     * view reads and writes.
     */
    final ImageCrop imageCrop;
    private Paint strokePaint = new Paint(); // transparent paint
    private Paint shadePaint = new Paint();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the shade drawn by drawOutsideShade; it copies shadePaint's setup, gets its own
     * color, and has its alpha reset on every call.
     */
    private Paint clearPaint = new Paint();
    /**
     * Fill for the base rect in FREE mode before a brush path exists.
     */
    private Paint cornerPaint = new Paint();
    /**
     * Never attached to a layout: onDraw measures, lays out and draws it by hand onto this view's
     * canvas.
     */
    private HwTextView hintView;
    /**
     * Screen rect that highlightRect is normalized against; null until the first setBaseRect, and
     * while null onDraw draws nothing and touches are consumed without effect.
     */
    RectF baseRect;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Touch-down position, compared with later positions to require a drag of more than 20 pixels
     * before the model crop grows.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Created only when the stroke estimate feature is enabled; otherwise it stays null.
     */
    Paint pathPaint;

    // record the path boundary
    private Path cropPath = new Path();
    /**
     * Maps the brush path's bounds onto the on-screen crop rect in FREE mode.
     */
    private Matrix cropMatrix = new Matrix();
    private RectF cropBounds = new RectF();

    // Oval
    private Path ovalPath = new Path();

    // Transformed shape path
    private Path clipPath = new Path();

    /**
     * While true, the grid-visible condition in onDraw no longer causes the outside shade to be
     * drawn on a locked render state.
     */
    boolean isAdjusting = false;
    /**
     * Refreshed from EditorUtils at every onDraw, so a mode change made elsewhere shows at the
     * next frame.
     */
    private CropMode cropMode = EditorUtils.getCropMode();

    // whether customPath is drawn over the overlay bitmap
    boolean hasCustomPath = false;

    /**
     * Handle images decoded once in the constructor and placed by drawAspectRatioArrow, centred on
     * the corners and edge midpoints.
     */
    private Bitmap handleTopLeft;
    private Bitmap handleBottomRight;
    private Bitmap handleBottomLeft;
    private Bitmap handleTopRight;
    private Bitmap handleLeft;
    private Bitmap handleRight;
    private Bitmap handleTop;
    private Bitmap handleBottom;

    protected HighlightRectView(ImageCrop imageCrop, Activity activity) {
        super(activity);
        this.imageCrop = imageCrop;

        // A decode can leave a field null; drawAspectRatioArrow checks every bitmap for null or
        // recycled before drawing it.
        handleTopLeft = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_topleft);
        handleTopRight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_topright);
        handleBottomLeft = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_bottomleft);
        handleBottomRight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_bottomright);
        handleTop = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_top);
        handleBottom = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_bottom);
        handleLeft = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_left);
        handleRight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_right);

        // strokePaint stays transparent, so anything drawn with it leaves no visible mark.
        strokePaint.setStrokeWidth(3.0F);
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStyle(Style.FILL);
        shadePaint.setColor(SHADE_COLOR);
        shadePaint.setStyle(Style.FILL);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Style.FILL);
        // clearPaint starts as a copy of shadePaint's style and is then given its own color.
        clearPaint.set(shadePaint);
        clearPaint.setColor(-16777216);
        // cornerPaint shares the shade color, so the FREE-mode base fill matches the shade around
        // it.
        cornerPaint.setColor(SHADE_COLOR);
        cornerPaint.setStyle(Style.FILL);
        // Round caps and joins give brush strokes smooth ends and corners when they are drawn as
        // outlines.
        if (StrokeEstimate.isFeatureEnable()) {
            pathPaint = new Paint();
            pathPaint.setStyle(Style.STROKE);
            pathPaint.setStrokeCap(Cap.ROUND);
            pathPaint.setStrokeJoin(Join.ROUND);
            pathPaint.setAntiAlias(true);
        }

        // The hint view is created with the editor view's host context, the same context whose
        // theme supplies its text color and font below.
        hintView = new HwTextView((imageCrop.editorView.getActivity()));
        hintView.setText(R.string.free_graphics_floating_display);
        Context hnContext = imageCrop.editorView.getActivity();
        // Resolves a theme attribute of the host context to a color resource id; without a host
        // context the id stays 0.
        int attrId;
        if (hnContext == null) {
            attrId = 0;
        } else {
            TypedValue typedValue = new TypedValue();
            hnContext.getTheme().resolveAttribute(
                    android.R.attr.textColorPrimaryInverse,
                    typedValue, true);
            attrId = typedValue.resourceId;
        }
        hintView.setTextColor(getResources().getColor(attrId));
        // A second theme lookup yields a string resource whose value Typeface.create uses as the
        // family name.
        Context hnContext1 = imageCrop.editorView.getActivity();
        int attrId1;
        if (hnContext1 == null) {
            attrId1 = 0;
        } else {
            TypedValue typedValue1 = new TypedValue();
            hnContext1.getTheme().resolveAttribute(
                    33620207,
                    typedValue1, true);
            attrId1 = typedValue1.resourceId;
        }
        // The vendor attribute does not resolve on every theme; without it the default font stays.
        if (attrId1 != 0) {
            hintView.setTypeface(Typeface.create(getResources().getString(attrId1), Typeface.NORMAL));
        }
        hintView.setBackgroundColor(Color.TRANSPARENT);
        hintView.setGravity(Gravity.CENTER);
        // 24 dp of horizontal padding on both sides; vertical padding is zero so the text centres
        // over the full base rect height.
        int paddingDp = Utils.dpToPxInt(24);
        hintView.setPadding(paddingDp, 0, paddingDp, 0);
        hintView.setMaxLines(10);
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        hintView.setAutoSizeTextTypeUniformWithConfiguration(
                TEXT_VIEW_MODE_LOWER_LIMIT, TEXT_VIEW_MODE_UPPER_LIMIT,
                TEXT_VIEW_MODE_INTERVAL, TypedValue.COMPLEX_UNIT_SP);
    }

    /* Test whether the event "e" is within "range" pixels away from the point
     * (x, y).
     */
    private static boolean isTouchWithin(MotionEvent e, float x, float y, int rangeX, int rangeY) {
        // Bounds are inclusive and each axis has its own radius: with x = 100 and rangeX = 30, any
        // touch X from 70 to 130 passes, and Y must pass the same test with rangeY.
        final float ex = e.getX();
        final float ey = e.getY();
        return (x - rangeX <= ex && x + rangeX >= ex)
                && (y - rangeY <= ey && y + rangeY >= ey);
    }

    /**
     * Puts highlightRect back to the full base rect, reusing the existing object when there is
     * one.
     */
    final void resetHighlightRect() {
        // restore the default value
        if (highlightRect == null) {
            highlightRect = new RectF(0, 0, 1f, 1f);
        } else {
            highlightRect.set(0, 0, 1f, 1f);
        }
    }

    /**
     * Updates the highlight rect of the crop view from a normalized bitmap rect.
     * @param originBitmap origin image bitmap
     * @param normalizedRect normalized rect
     * @param bounds current displayed bitmap bounds
     */
    static void syncCropRect(HighlightRectView view, Bitmap originBitmap,
                             RectF normalizedRect, RectF bounds) {
        // Returns without change on a null or recycled bitmap, a null rect, or bounds with no
        // positive size, which also keeps the divisions below off zero.
        if (originBitmap == null || originBitmap.isRecycled()
                || normalizedRect == null || bounds == null
                || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        RectF originRect = new RectF();
        // Scales the normalized rect to bitmap pixels; a 1000 by 2000 bitmap with (0.1, 0.2, 0.9,
        // 0.8) gives (100, 400, 900, 1600).
        originRect.left = originBitmap.getWidth() * normalizedRect.left;
        originRect.right = originBitmap.getWidth() * normalizedRect.right;
        originRect.top = originBitmap.getHeight() * normalizedRect.top;
        originRect.bottom = originBitmap.getHeight() * normalizedRect.bottom;

        // Re-expresses the pixel rect as fractions of bounds, clamped to 0..1; with bounds (0, 0,
        // 1000, 2000) the example gives l = 0.1, t = 0.2, r = 1 - 100/1000 = 0.9 and b = 1 -
        // 400/2000 = 0.8.
        float l = Utils.clamp((originRect.left - bounds.left) / (float) bounds.width(), 0, 1);
        float t = Utils.clamp((originRect.top - bounds.top) / (float) bounds.height(), 0, 1);
        float r = Utils.clamp(1 - ((bounds.right - originRect.right) / (float) bounds.width()), 0, 1);
        float b = Utils.clamp(1 - ((bounds.bottom - originRect.bottom) / (float) bounds.height()), 0, 1);

        // Writes to the highlight rect of the crop view held by the passed view's ImageCrop,
        // creating it when absent.
        if (view.imageCrop.cropView.highlightRect == null) {
            view.imageCrop.cropView.highlightRect = new RectF(l, t, r, b);
        } else {
            view.imageCrop.cropView.highlightRect.set(l, t, r, b);
        }

        // While the scroll bar is dragging, the selection is forced back to the full rect,
        // overriding the value just computed.
        if (view.imageCrop.scrollBar != null && view.imageCrop.scrollBar.isDragging()) {
            view.imageCrop.cropView.highlightRect.set(0, 0, 1f, 1f);
        }
    }

    /**
     * Draw shade except rect area.
     * @param canvas shade bg of this canvas
     * @param cropRect shade rect (except that area)
     * @param alpha the shade's alpha
     */
    private void drawOutsideShade(Canvas canvas, RectF cropRect, int alpha) {
        if (canvas == null || cropRect == null) {
            return;
        }
        // Alpha is set on each call because onDraw passes the pulse animator's changing value.
        clearPaint.setAlpha(alpha);
        // The save and restore pair confines the DIFFERENCE clip to this shade so later drawing is
        // not clipped.
        canvas.save();
        imageCrop.normalizedRect.set(cropRect);
        canvas.clipRect(imageCrop.normalizedRect, Op.DIFFERENCE);
        // The fill covers the view bounds from getLeft to getBottom, which are relative to the
        // parent; the clip keeps the crop rect itself unshaded.
        imageCrop.normalizedRect.set(getLeft(), getTop(), getRight(), getBottom());
        canvas.drawRect(imageCrop.normalizedRect, clearPaint);
        canvas.restore();
    }

    /**
     * Draw shade except the area of the crop shape.
     * @param canvas shade bg of this canvas
     * @param cropRect shade rect (except that area)
     */
    private void drawCropShape(Canvas canvas, RectF cropRect) {

        if (canvas == null || cropRect == null) {
            return;
        }

        // Reports the rect to the editor activity on every draw, before any shading.
        if (imageCrop.editorActivity != null) {
            imageCrop.editorActivity.setSelectionRect(cropRect);
        }
        // The shade color is chosen on each call from the grid state, so toggling the grid changes
        // the shade on the next frame.
        shadePaint.setColor(imageCrop.isEditorReady() && imageCrop.renderView.delegate.isGridVisible()
                ? SHADE_GRID_VISIBLE_COLOR : SHADE_COLOR);
        switch (cropMode) {
            case FREE:
                // With no brush path the shade is cut around the field cropRect, while the
                // parameter, which onDraw passes as baseRect, is filled after growing one pixel on
                // each side.
                if (EditorUtils.getBrushPath().isEmpty()) {
                    drawOutsideShade(canvas, this.cropRect, 255);
                    // Balanced by the restore that follows the end of the FREE branch.
                    canvas.save();
                    RectF fillRect = new RectF(cropRect);
                    fillRect.top -= 1f;
                    fillRect.left -= 1f;
                    fillRect.right += 1f;
                    fillRect.bottom += 1f;
                    canvas.drawRect(fillRect, cornerPaint);
                }  else {
                    // Brush path case: the stored path is fitted to the crop rect by scaling about
                    // the path's centre and then moving that centre onto the crop rect's centre.
                    cropPath = EditorUtils.getBrushPath();
                    cropPath.computeBounds(cropBounds, true);
                    cropMatrix.reset();
                    // For example, path bounds 200 by 100 centred at (100, 50) and a crop rect 400
                    // by 300 centred at (500, 500) give scales 2 and 3 about (100, 50), then a
                    // translation of (400, 450).
                    cropMatrix.setScale(cropRect.width() / cropBounds.width(), cropRect.height() / cropBounds.height(),
                            cropBounds.centerX(), cropBounds.centerY());
                    cropMatrix.postTranslate(cropRect.centerX() - cropBounds.centerX(),
                            cropRect.centerY() - cropBounds.centerY());
                    canvas.save();
                    // The clip is set under the fitted matrix so it follows the path on screen;
                    // the matrix is then reset so the shade rect is drawn in plain view
                    // coordinates.
                    canvas.setMatrix(cropMatrix);
                    canvas.clipPath(cropPath, Op.DIFFERENCE);
                    imageCrop.normalizedRect.set(imageCrop.renderView.delegate.getBoundsRect());
                    cropMatrix.reset();
                    canvas.setMatrix(cropMatrix);
                    canvas.drawRect(imageCrop.normalizedRect, shadePaint);
                    canvas.restore();
                    // Without a border the method ends here, with the canvas already restored.
                    if (!showBorder) {
                        return;
                    }
                    // The same matrix is rebuilt for the outline; this save is the one undone by
                    // the restore after the branch.
                    cropMatrix.reset();
                    // path's center is matrix's (0,0) point
                    cropMatrix.setScale(cropRect.width() / cropBounds.width(), cropRect.height() / cropBounds.height(),
                            cropBounds.centerX(), cropBounds.centerY());
                    cropMatrix.postTranslate(cropRect.centerX() - cropBounds.centerX(),
                            cropRect.centerY() - cropBounds.centerY());
                    canvas.save();
                    canvas.setMatrix(cropMatrix);
                    // draw crop border frame
                    canvas.drawPath(cropPath, borderPaint);
                }
                canvas.restore();
                break;
            // OVAL: the oval inscribed in the crop rect is cut out of the shade, and the same path
            // is reused for the outline.
            case OVAL:
                canvas.save();
                imageCrop.normalizedRect.set(cropRect);
                ovalPath.reset();
                ovalPath.addOval(imageCrop.normalizedRect, Direction.CW);
                canvas.clipPath(ovalPath, Op.DIFFERENCE);
                imageCrop.normalizedRect.set(imageCrop.renderView.delegate.getBoundsRect());
                canvas.drawRect(imageCrop.normalizedRect, shadePaint);
                canvas.restore();
                if (!showBorder) {
                    return;
                }
                canvas.drawPath(ovalPath, borderPaint);
                break;
            case HEART:
                // HEART: the outline path is fitted to the crop rect the same way as the brush
                // path, but transformed into clipPath instead of changing the canvas matrix.
                RectF outlineBounds = EditorUtils.getOutlineBounds();
                // An empty outline would put zero in the scale divisors, so no shade or border is
                // drawn for it.
                if (outlineBounds.width() <= 0 || outlineBounds.height() <= 0) {
                    return;
                }
                canvas.save();
                Matrix matrix = new Matrix();
                matrix.setScale(cropRect.width() / outlineBounds.width(),
                        cropRect.height() / outlineBounds.height(),
                        outlineBounds.centerX(), outlineBounds.centerY());
                matrix.postTranslate(cropRect.centerX() - outlineBounds.centerX(),
                        cropRect.centerY() - outlineBounds.centerY());
                EditorUtils.getOutlinePath().transform(matrix, clipPath);
                canvas.clipPath(clipPath, Op.DIFFERENCE);
                imageCrop.normalizedRect.set(imageCrop.renderView.delegate.getBoundsRect());
                canvas.drawRect(imageCrop.normalizedRect, shadePaint);
                canvas.restore();
                if (!showBorder) {
                    return;
                }
                canvas.drawPath(clipPath, borderPaint);
                break;
            // RECTANGLE and any other mode: a plain rectangular cut-out with an optional
            // rectangular border.
            default:
                canvas.save();
                imageCrop.normalizedRect.set(cropRect);
                canvas.clipRect(imageCrop.normalizedRect, Op.DIFFERENCE);
                imageCrop.normalizedRect.set(imageCrop.renderView.delegate.getBoundsRect());
                canvas.drawRect(imageCrop.normalizedRect, shadePaint);
                canvas.restore();
                if (showBorder) {
                    canvas.drawRect(cropRect, borderPaint);
                }
                break;
        }
    }

    /**
     * Draws the corner and middle handles of the crop rect.
     * @param canvas canvas to draw on
     * @param cropRect crop rect on screen
     */
    private void drawAspectRatioArrow(Canvas canvas, RectF cropRect) {
        if (canvas == null) {
            ScreenShotLog.logError(LOG_TAG, "drawAspectRatioArrow stop cause null canvas");
            return;
        }
        // Handles are not drawn while the editor activity reports busy.
        if (imageCrop.editorActivity != null && imageCrop.editorActivity.isBusy()) {
            return;
        }
        final float centerY = (cropRect.top + cropRect.bottom) / 2;
        final float centerX = (cropRect.left + cropRect.right) / 2;
        // Small pixel nudges chosen by device type and orientation: left and right shift the x of
        // handles on those edges, top and bottom shift the y.
        Rect rect = new Rect();
        if (Utils.isTabletDevice()) {
            rect.left = 0;
            rect.right = -1;
            if (DisplayHelper.isPortrait(getContext())) {
                rect.top = 0;
                rect.bottom = -1;
            } else {
                rect.top = 1;
                rect.bottom = 0;
            }
        } else {
            rect.left = 1;
            rect.right = -2;
            if (!DisplayHelper.isPortrait(getContext())) {
                rect.top = 2;
                rect.bottom = -1;
            } else {
                rect.top = 1;
                rect.bottom = -2;
            }
        }
        // check that all corner handle bitmaps are usable
        boolean isUsableCornerArrows;
        String methodName = "isUsableCornerArrows false, inviled ";

        // The four corner handles are drawn only as a set: the first unusable bitmap found is
        // logged and all four are skipped.
        if (handleBottomRight == null || handleBottomRight.isRecycled()) {
            isUsableCornerArrows = false;
            ScreenShotLog.logError(LOG_TAG, methodName + "mArrowBottomRight");
        } else if (handleTopLeft == null || handleTopLeft.isRecycled()) {
            isUsableCornerArrows = false;
            ScreenShotLog.logError(LOG_TAG, methodName + "mArrowTopLeft");
        } else if (handleTopRight == null || handleTopRight.isRecycled()) {
            isUsableCornerArrows = false;
            ScreenShotLog.logError(LOG_TAG, methodName + "mArrowTopRight");
        } else {
            isUsableCornerArrows = handleBottomLeft != null && !handleBottomLeft.isRecycled();
            if (!isUsableCornerArrows) {
                ScreenShotLog.logError(LOG_TAG, methodName + "mArrowBottomLeft");
            }
        }
        if (isUsableCornerArrows) {
            // Each corner handle is centred on its corner and then nudged; a 40 pixel wide handle
            // at right edge 500 with rect.right = -2 lands at x = round(500 - 20 - 2) = 478.
            canvas.drawBitmap(handleBottomRight,
                    Math.round(cropRect.right - handleBottomRight.getWidth() / 2f + rect.right),
                    Math.round(cropRect.bottom - handleBottomRight.getHeight() / 2f + rect.bottom), null);
            canvas.drawBitmap(handleTopLeft,
                    Math.round(cropRect.left - handleTopLeft.getWidth() / 2f + rect.left),
                    Math.round(cropRect.top - handleTopLeft.getHeight() / 2f + rect.top), null);
            canvas.drawBitmap(handleTopRight,
                    Math.round(cropRect.right - handleTopRight.getWidth() / 2f + rect.right),
                    Math.round(cropRect.top - handleTopRight.getHeight() / 2f + rect.top), null);
            canvas.drawBitmap(handleBottomLeft,
                    Math.round(cropRect.left - handleBottomLeft.getWidth() / 2f + rect.left),
                    Math.round(cropRect.bottom - handleBottomLeft.getHeight() / 2f + rect.bottom), null);
        }

        // Edge-midpoint handles are checked as a separate set, so either set can be drawn while
        // the other is skipped.
        boolean isUsableMiddleArrows = true;
        methodName = "isUsableMiddleArrows false, inviled ";
        if (handleRight == null || handleRight.isRecycled()) {
            isUsableMiddleArrows = false;
            ScreenShotLog.logError(LOG_TAG, methodName + "mArrowRightMiddle");
        } else if (handleLeft == null || handleLeft.isRecycled()) {
            isUsableMiddleArrows = false;
            ScreenShotLog.logError(LOG_TAG, methodName + "mArrowLeftMiddle");
        } else if (handleTop == null || handleTop.isRecycled()) {
            isUsableMiddleArrows = false;
            ScreenShotLog.logError(LOG_TAG, methodName + "mArrowTopMiddle");
        } else {
            isUsableMiddleArrows = handleBottom != null && !handleBottom.isRecycled();
            if (!isUsableMiddleArrows) {
                ScreenShotLog.logError(LOG_TAG, methodName + "mArrowBottomMiddle");
            }
        }
        if (isUsableMiddleArrows) {
            // Middle handles centre on the edge midpoint along the edge and take the nudge only
            // across it.
            canvas.drawBitmap(handleRight,
                    Math.round(cropRect.right - handleRight.getWidth() / 2f + rect.right),
                    Math.round(centerY - handleRight.getHeight() / 2f), null);
            canvas.drawBitmap(handleLeft,
                    Math.round(cropRect.left - handleLeft.getWidth() / 2f + rect.left),
                    Math.round(centerY - handleLeft.getHeight() / 2f), null);
            canvas.drawBitmap(handleTop,
                    Math.round(centerX - handleTop.getWidth() / 2f),
                    Math.round(cropRect.top - handleTop.getHeight() / 2f + rect.top), null);
            canvas.drawBitmap(handleBottom,
                    Math.round(centerX - handleBottom.getWidth() / 2f),
                    Math.round(cropRect.bottom - handleBottom.getHeight() / 2f + rect.bottom), null);
        }
    }

    /**
     * Gets moveFlags.
     * @return moveFlags
     */
    protected final int getMoveFlags() {
        return moveFlags;
    }

    /**
     *  Check if touch on crop rect edge.
     *
     * @param event MotionEvent
     * @return true if touch on crop rect edge
     */
    public final boolean isTouchOnCropEdge(MotionEvent event) {
        // Without an event, a base rect or a highlight rect nothing can be hit.
        if (event == null || baseRect == null || highlightRect == null) {
            return false;
        }

        // Refreshes the shared cropRect field as a side effect, so later readers see this screen
        // rect.
        RectF rect = this.cropRect;
        rect.set(ImageFitUtils.transformRectF(baseRect, highlightRect));
        ScreenShotLog.logInfo(LOG_TAG, "HighlightRectangle isMovingCropEdge rect:" + rect);

        // Hit tests the corners and the middles of the edges.
        final boolean isInTopLeft = isTouchWithin(event, rect.left, rect.top, ImageCrop.boundSizeLarge,
            ImageCrop.boundSizeLarge);
        // Edge midpoints use boundSizeMedium along the edge and boundSizeLarge across it, while
        // corners use boundSizeLarge both ways.
        final boolean isInTopMid = isTouchWithin(event, rect.left + rect.width() / 2f, rect.top,
            ImageCrop.boundSizeMedium, ImageCrop.boundSizeLarge);
        final boolean isInTopRight = isTouchWithin(event, rect.right, rect.top, ImageCrop.boundSizeLarge,
            ImageCrop.boundSizeLarge);
        final boolean isInLeftMid = isTouchWithin(event, rect.left, rect.top + rect.height() / 2f,
            ImageCrop.boundSizeLarge, ImageCrop.boundSizeMedium);
        final boolean isInRightMid = isTouchWithin(event, rect.right, rect.top + rect.height() / 2f,
            ImageCrop.boundSizeLarge, ImageCrop.boundSizeMedium);
        final boolean isInBottomLeft = isTouchWithin(event, rect.left, rect.bottom, ImageCrop.boundSizeLarge,
            ImageCrop.boundSizeLarge);
        final boolean isInBottomMid = isTouchWithin(event, rect.left + rect.width() / 2f, rect.bottom,
            ImageCrop.boundSizeMedium, ImageCrop.boundSizeLarge);
        final boolean isInBottomRight = isTouchWithin(event, rect.right, rect.bottom, ImageCrop.boundSizeLarge,
            ImageCrop.boundSizeLarge);
        // Logs every hit result in one line before returning.
        StringUtils.appendAndLog(new StringBuilder().append("HighlightRectangle isMovingCropEdge isInTopLeft:")
            .append(isInTopLeft).append(" isInTopLeft:").append(isInTopLeft).append(" isInTopMid:").append(isInTopMid)
            .append(" isInTopRight:").append(isInTopRight).append(" isInLeftMid:").append(isInLeftMid)
            .append(" isInRightMid:").append(isInRightMid).append(" isInBottomLeft:").append(isInBottomLeft)
            .append(" isInBottomMid:").append(isInBottomMid).append(" isInBottomRight:"), isInBottomRight, LOG_TAG);
        // True for any of the eight zones; parts of an edge between a corner and its midpoint zone
        // do not count.
        return (isInTopLeft || isInTopMid || isInTopRight)
                || (isInLeftMid || isInRightMid)
                || (isInBottomLeft || isInBottomMid || isInBottomRight);
    }

    /**
     * Set crop mode and reset the crop rect to base line rect.
     *
     * @param mode {@link CropMode}
     */
    public final void setCropMode(CropMode mode) {
        // Handled modes rewrite highlightRect and push it to EditorUtils before the mode switch;
        // an unknown mode returns before touching the render state or the stored mode.
        switch (mode) {
            case FREE:
                // FREE and CASE always restart from the full rect.
                resetHighlightRect();
                EditorUtils.setCropRectFrom(highlightRect);
                break;
            case RECTANGLE:
                // RECTANGLE resets only when the model crop is already the full rect, so an
                // existing rectangular crop is kept.
                if (imageCrop.renderView != null && imageCrop.renderView.editorState != null) {
                    if (!EditorUtils.isFullRect(imageCrop.renderView.editorState.getCropRect())) {
                        break;
                    }
                    resetHighlightRect();
                    EditorUtils.setCropRectFrom(highlightRect);
                }
                break;
            case HEART:
            case OVAL:
                // Reads the mode still stored in EditorUtils, which is replaced only at the end of
                // this method.
                final CropMode oldCropMode = EditorUtils.getCropMode();
                final RectF cropRect = imageCrop.renderView.editorState.getCropRect();

                // A square is set up only when coming from RECTANGLE or FREE with a valid crop and
                // a known base rect; otherwise the current selection stays.
                if ((oldCropMode == CropMode.RECTANGLE || oldCropMode == CropMode.FREE)
                        && CropUtil.isValidRect(cropRect) && baseRect != null) {
                    final int imageWidth = imageCrop.renderView.delegate.getWidth();
                    final int imageHeight = imageCrop.renderView.delegate.getHeight();

                    // The base rect's shape picks which side is trimmed, while the offset uses the
                    // render state's image size.
                    if (baseRect.height() > baseRect.width()) {
                        // The offset trims the longer side to the shorter in image pixels: a 1000
                        // by 2000 image gives (2000 - 1000) / 4000 = 0.25, so the selection spans
                        // 0.25 to 0.75 of the height, 1000 pixels, equal to the width.
                        final float offset = (imageHeight - imageWidth) / (imageHeight * 2f);
                        // change mCropRect to square
                        highlightRect.set(0, offset, 1, 1 - offset);
                    } else {
                        final float offset = (imageWidth - imageHeight) / (imageWidth * 2f);
                        // change mCropRect to square
                        highlightRect.set(offset, 0, 1 - offset, 1);
                    }
                    EditorUtils.setCropRectFrom(highlightRect);
                }
                break;
            case CASE:
                resetHighlightRect();
                EditorUtils.setCropRectFrom(highlightRect);
                break;
            default:
                return;
        }
        // Every handled mode ends editing and stops the pulse before the new mode is stored.
        imageCrop.renderView.delegate.setEditing(false);
        pulseAnimator.stop();
        EditorUtils.setCropMode(mode);
    }

    public final void setShowBorder(boolean showBorder) {
        // Invalidates at once so the border appears or disappears on the next frame.
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * Stops all animations.
     */
    public final void stopAnimations() {
        // Stops the pulse animator and the transition animator.
        if (pulseAnimator != null) {
            pulseAnimator.stop();
        }
        transitionAnimator.stop();
    }

    /**
     * Sets baseLineRect using the given Rect.
     *
     * @param rect The Rect to set
     */
    public final void setBaseRect(Rect rect) {
        // The first call creates baseRect from the argument; later calls keep the object and
        // overwrite it below.
        if (baseRect == null) {
            baseRect = new RectF(rect);
        }

        RectF screen = null;
        // While the transition animator runs, null is passed instead of highlightRect.
        if (transitionAnimator == null || !transitionAnimator.isActive()) {
            screen = highlightRect;
        } else {
            screen = null;
        }
        // The screen rect is computed against the base rect held before this call; on the first
        // call that is the new rect itself.
        RectF newRect = ImageFitUtils.transformRectF(baseRect, screen);
        // A null result leaves cropRect, baseRect and the published size untouched.
        if (newRect == null) {
            return;
        }
        cropRect.set(newRect);
        baseRect.set(rect);
        // The base rect size is published to ImageCrop, truncated to whole pixels.
        imageCrop.originalWidth = (int) baseRect.width();
        imageCrop.originalHeight = (int) baseRect.height();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // No-op if base line has not been initialized.
        if (baseRect == null) {
            return;
        }
        ScreenShotLog.logInfo(LOG_TAG, "HighlightRectangle:onDraw");
        // One timestamp drives both animators so they advance in step; advance reports whether
        // each is still running.
        final long timeMillis = SystemClock.uptimeMillis();
        // If we are animating update the animations and schedule further
        // animations.
        boolean transitionRunning = transitionAnimator.advance(timeMillis);
        boolean pulseRunning = pulseAnimator.advance(timeMillis);
        // cropRect is refreshed from highlightRect every frame, so edits from touch moves show on
        // the next draw.
        cropRect.set(getCurrentHighlightRect());
        this.cropMode = EditorUtils.getCropMode();
        // FREE mode before any brush stroke: only the shade and the hint are drawn, and the magic
        // text icon is disabled.
        if (this.cropMode == CropMode.FREE && EditorUtils.getBrushPath().isEmpty()) {
            if (!CropUtil.isValidRect(highlightRect)) {
                return;
            }
            // baseRect is passed here, so drawCropShape fills the whole base rect while cutting
            // the shade around cropRect.
            drawCropShape(canvas, baseRect);
            if (showLabel && hintView != null) {
                // The hint is measured exactly to the base rect, laid out at the origin and drawn
                // after translating to the base rect's corner, which centres its text over the
                // image.
                final int width = (int) baseRect.width();
                final int height = (int) baseRect.height();
                hintView.measure(View.MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                hintView.layout(0, 0, width, height);
                canvas.save();
                canvas.translate(baseRect.left, baseRect.top);
                hintView.draw(canvas);
                canvas.restore();
            }
            if (imageCrop.editorActivity != null) {
                imageCrop.editorActivity.setIconEnabled(false);
            }
        } else {
            StringBuilderLogger.appendAndLog(new StringBuilder("HighlightRectangle:onDraw,image width:")
                    .append(imageCrop.renderView.getImageWidth()).append(", height="),
                    imageCrop.renderView.getImageHeight(), LOG_TAG);
            // A crop with an area enables the magic text icon; only the FREE hint path above
            // disables it.
            if (imageCrop.editorActivity != null) {
                imageCrop.editorActivity.setIconEnabled(true);
            }
            ScreenShotLog.logError(LOG_TAG, EditorUtils.isFullRect(highlightRect)
                    ? "HighlightRectangle:default crop true" : "HighlightRectangle:default crop false");
            // The overlay bitmap is drawn first, under the shade, inside a translation that is
            // undone right after.
            if (hasOverlayBitmap && overlayBitmap != null && !overlayBitmap.isRecycled() && canvas != null) {
                canvas.translate(offsetX, offsetY);
                canvas.drawBitmap(overlayBitmap, overlayMatrix, null);
                if (hasCustomPath) {
                    canvas.drawPath(customPath, pathPaint);
                }
                canvas.translate(-offsetX, -offsetY);
            }
            // Draws shade except for rect area.
            if (cropMode != CropMode.CASE) {
                drawCropShape(canvas, this.cropRect);
            }

            if (imageCrop.renderView.delegate.isGridVisible()) {
                final RectF rect = this.cropRect;
                // Grid of thirds: for a rect from x 100 to 400, hwc is 100 and the two vertical
                // lines fall at 200 and 300; horizontal lines follow the same rule with vwc.
                final float hwc = rect.width() / 3.0f;
                final float vwc = rect.height() / 3.0f;
                float curX = rect.left + hwc;
                float curY = rect.top + vwc;
                for (int i = 0; i < 2; i++) {
                    canvas.drawLine(curX, rect.top, curX, rect.bottom, imageCrop.selectedPaint);
                    curX += hwc;
                }
                for (int i = 0; i < 2; i++) {
                    canvas.drawLine(rect.left, curY, rect.right, curY, imageCrop.selectedPaint);
                    curY += vwc;
                }
            }
            // Draws bounds around the crop.
            if (cropMode != CropMode.CASE) {
                final RectF cropRect = this.cropRect;
                // The bound is inset by 1.5 pixels and rounded, so left 100 becomes round(101.5) =
                // 102 and right 400 becomes round(398.5) = 399.
                imageCrop.normalizedRect.left = Math.round(cropRect.left + 1.5F);
                imageCrop.normalizedRect.top = Math.round(cropRect.top + 1.5F);
                imageCrop.normalizedRect.right = Math.round(cropRect.right - 1.5F);
                imageCrop.normalizedRect.bottom = Math.round(cropRect.bottom - 1.5F);
                canvas.drawRect(imageCrop.normalizedRect, imageCrop.boundPaint);
            }
            // Draws shade except for rect area.
            if (!imageCrop.renderView.delegate.isLocked() || ((imageCrop.renderView != null
                    && imageCrop.renderView.delegate != null
                    && imageCrop.isEditorReady() && imageCrop.renderView.delegate.isGridVisible()) && !isAdjusting)) {
                // The outside shade is drawn when the render state is unlocked, or when the editor
                // is ready with the grid visible and no adjustment runs; its alpha follows the
                // pulse animator while that runs, else full opacity.
                int alpha = pulseRunning ? pulseAnimator.getAlpha() : SHADE_COLOR_ALPHA;
                drawOutsideShade(canvas, this.cropRect, alpha);
            }
            if (cropMode != CropMode.CASE) {
                // Draws the crop handles.
                this.drawAspectRatioArrow(canvas, this.cropRect);
            }

            // The overlay renderer draws last, above shade and handles, with the same offset
            // translation as the overlay bitmap.
            if (hasOverlayBitmap && overlayRenderer != null && outlinePaint != null && canvas != null) {
                canvas.translate(offsetX, offsetY);
                overlayRenderer.draw(canvas, outlinePaint, bitmapMatrix);
                canvas.translate(-offsetX, -offsetY);
            }
        }
        // A running transition redraws the whole editor view; otherwise a running pulse redraws
        // only this view, and once both stop no further frame is requested here.
        if (transitionRunning) {
            imageCrop.editorView.invalidate();
        } else if (pulseRunning) {
            invalidate();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        ScreenShotLog.logInfo(LOG_TAG, "HighlightRectangle onTouchEvent action:" + event.getAction());
        // Before the base rect exists, touches are consumed without effect.
        if (baseRect == null) {
            return true;
        }

        // In FREE mode with no brush path, and in CASE mode, returning false leaves the gesture to
        // other views.
        if (EditorUtils.getCropMode() == CropMode.FREE
                && EditorUtils.getBrushPath().isEmpty()) {
            return false;
        }

        if (EditorUtils.getCropMode() == CropMode.CASE) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel clears the flags and touch action and commits the edited crop
                // to the render state.
                imageCrop.editorView.invalidate();
                moveFlags = 0; // clear move flags
                imageCrop.cropState.setValue(0);
                imageCrop.renderView.delegate.commitCrop();
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                imageCrop.editorView.invalidate();
                imageCrop.cropState.setValue(1); // input down starts moving the edges
                // Both the last position and the touch-down position start at the down point.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                touchDownX = event.getX();
                touchDownY = event.getY();
                RectF rect = this.cropRect;
                // Recomputes the screen rect from highlightRect so the hit tests use the current
                // selection.
                rect.set(ImageFitUtils.transformRectF(baseRect, highlightRect));
                final float eventX = event.getX();
                final float eventY = event.getY();
                // Calculates the move flags.
                final boolean xRange = rect.top - ImageCrop.boundSizeSmall <= eventY
                    && rect.bottom + ImageCrop.boundSizeSmall >= eventY;
                final boolean yRange = rect.left - ImageCrop.boundSizeSmall <= eventX
                    && rect.right + ImageCrop.boundSizeSmall >= eventX;
                // xRange holds when the touch Y lies in the rect's vertical span widened by
                // boundSizeSmall, and yRange when X lies in its horizontal span; a side edge is
                // grabbed only inside its own range.
                if (xRange) {
                    boolean touchLeft = Math.abs(eventX - rect.left) <= ImageCrop.boundSizeSmall;
                    boolean touchRight = Math.abs(eventX - rect.right) <= ImageCrop.boundSizeSmall;
                    // When the rect is narrower than twice boundSizeSmall a touch can be near both
                    // sides; the closer side wins, and an exact tie goes to the right.
                    if (touchLeft && touchRight) {
                        touchLeft = Math.abs(eventX - rect.left) < Math.abs(eventX - rect.right);
                        touchRight = !touchLeft;
                    }
                    if (touchLeft) {
                        moveFlags |= MOVE_LEFT;
                    }
                    if (touchRight) {
                        moveFlags |= MOVE_RIGHT;
                    }
                }
                if (yRange) {
                    boolean touchTop = Math.abs(eventY - rect.top) <= ImageCrop.boundSizeSmall;
                    boolean touchBottom = Math.abs(eventY - rect.bottom) <= ImageCrop.boundSizeSmall;
                    // Same tie-break vertically, with an exact tie going to the bottom.
                    if (touchTop && touchBottom) {
                        touchTop = Math.abs(eventY - rect.top) < Math.abs(eventY - rect.bottom);
                        touchBottom = !touchTop;
                    }
                    if (touchTop) {
                        moveFlags |= MOVE_UP;
                    }
                    if (touchBottom) {
                        moveFlags |= MOVE_DOWN;
                    }
                }

                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Steps once per historical sample plus the current one and skips all of them
                // while the pointer count is not one.
                for (int i = 0; i <= event.getHistorySize(); i++) {
                    if (event.getPointerCount() != 1) {
                        continue;
                    }

                    switch (imageCrop.cropState.getValue()) {
                        // Touch action 0 rewrites this event to ACTION_DOWN and handles it again,
                        // which sets the flags and action 1 from the current position.
                        case 0:
                            // no action yet: handle as a down event
                            event.setAction(MotionEvent.ACTION_DOWN);
                            return onTouchEvent(event);
                        case 1:
                            lastTouchX = i < event.getHistorySize() ? event.getHistoricalX(i) : event.getX();
                            lastTouchY = i < event.getHistorySize() ? event.getHistoricalY(i) : event.getY();

                            // tempRect is the highlightRect object itself, so the edge writes
                            // below change the selection directly.
                            RectF tempRect = highlightRect;

                            if ((moveFlags & MOVE_BLOCK) != 0) {
                                ScreenShotLog.logInfo(LOG_TAG, "moveEdges MOVE_BLOCK ignores.");
                                break;
                            }

                            int width = imageCrop.renderView.getFitWidth();
                            int height = imageCrop.renderView.getFitHeight();
                            // Touch position as a fraction of the base rect; it falls below 0 or
                            // above 1 when the finger is outside the image.
                            float rectMouseY = (lastTouchY - baseRect.top) / baseRect.height();
                            float rectMouseX = (lastTouchX - baseRect.left) / baseRect.width();
                            // Minimum gap between opposite edges, as the minimum crop size on
                            // screen over the base rect's: with a base 1000 wide, a minimum 100
                            // wide and left at 0.2, the right edge cannot go below 0.3.
                            float leftLowerRange = Utils.clamp(tempRect.left + (float) width
                                / baseRect.width(), 0, 1);
                            float leftUpperRange = Utils.clamp(tempRect.right - (float) width
                                / baseRect.width(), 0, 1f);
                            float topLowerRange = Utils.clamp(tempRect.top + (float) height
                                / baseRect.height(), 0, 1);
                            float topUpperRange = Utils.clamp(tempRect.bottom - (float) height
                                / baseRect.height(), 0, 1);
                            // Checks for edge movements.
                            if ((moveFlags & MOVE_RIGHT) != 0) {
                                // Each grabbed edge follows the finger within 0..1 and the minimum
                                // gap; a corner grab moves two edges at once.
                                tempRect.right = Utils.clamp(rectMouseX, leftLowerRange, 1);
                            }
                            if ((moveFlags & MOVE_LEFT) != 0) {
                                tempRect.left = Utils.clamp(rectMouseX, 0, leftUpperRange);
                            }
                            if ((moveFlags & MOVE_UP) != 0) {
                                tempRect.top = Utils.clamp(rectMouseY, 0, topUpperRange);
                            }
                            if ((moveFlags & MOVE_DOWN) != 0) {
                                tempRect.bottom = Utils.clamp(rectMouseY, topLowerRange, 1);
                            }
                            // Checks if active boundary reach the edge of the image
                            if (imageCrop.renderView != null && imageCrop.renderView.editorState != null
                                    && imageCrop.renderView.editorState.getCropRect() != null) {
                                // Starts from the model crop rect, which is grown below when the
                                // finger is past an image edge.
                                float left = imageCrop.renderView.editorState.getCropRect().left;
                                float top = imageCrop.renderView.editorState.getCropRect().top;
                                float right = imageCrop.renderView.editorState.getCropRect().right;
                                float bottom = imageCrop.renderView.editorState.getCropRect().bottom;
                                boolean rollTop = (moveFlags & MOVE_UP) != 0;
                                boolean rollRight = (moveFlags & MOVE_RIGHT) != 0;
                                boolean rollBottom = (moveFlags & MOVE_DOWN) != 0;
                                // An edge rolls only when it is grabbed, the finger is beyond that
                                // side of the base rect, and the model crop is not already at the
                                // image border.
                                boolean rollLeft = rectMouseX < 0 && (moveFlags & MOVE_LEFT) != 0
                                        && !CropUtil.nearlyEqual(left, 0f);
                                boolean rollUp = rectMouseY < 0 && rollTop && !CropUtil.nearlyEqual(top, 0f);
                                boolean rollDir = rectMouseX > 1 && rollRight && !CropUtil.nearlyEqual(right, 1f);
                                boolean rollDown = rectMouseY > 1 && rollBottom && !CropUtil.nearlyEqual(bottom, 1f);
                                // Growing is skipped only for a full crop in HEART or OVAL mode.
                                if (!EditorUtils.isFullCrop()
                                        || (EditorUtils.getCropMode() != CropMode.HEART
                                        && EditorUtils.getCropMode() != CropMode.OVAL)) {
                                    boolean newCrop = false;
                                    if (rollLeft) {
                                        // The finger must also have moved more than 20 pixels
                                        // outward since touch down; each qualifying step grows the
                                        // edge by 0.005, so left 0.1 becomes 0.095, clamped to
                                        // 0..1.
                                        if (touchDownX - lastTouchX > 20) {
                                            left = Utils.clamp(left - 5f / 1000f, 0f, 1f);
                                            newCrop = true;
                                        }
                                    }
                                    if (rollUp) {
                                        if (touchDownY - lastTouchY > 20) {
                                            top = Utils.clamp(top - 5f / 1000f, 0f, 1f);
                                            newCrop = true;
                                        }
                                    }
                                    if (rollDir) {
                                        if (lastTouchX - touchDownX > 20) {
                                            right = Utils.clamp(right + 5f / 1000f, 0f, 1f);
                                            newCrop = true;
                                        }
                                    }
                                    if (rollDown) {
                                        if (lastTouchY - touchDownY > 20) {
                                            bottom = Utils.clamp(bottom + 5f / 1000f, 0f, 1f);
                                            newCrop = true;
                                        }
                                    }
                                    if (newCrop) {
                                        // The model crop is written only when at least one edge
                                        // grew.
                                        EditorUtils.setCropRect(left, top, right, bottom);
                                    }
                                }
                            }
                            // Notifies the scroll bar of the edited selection and redraws the
                            // editor view.
                            imageCrop.scrollBar.notifyRectChanged(tempRect);
                            imageCrop.editorView.invalidate();
                            break;
                        case 2:
                            // Touch action 2 turns the event into ACTION_CANCEL and handles it
                            // again, clearing the flags and committing the crop.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return onTouchEvent(event);
                        default:
                            break;
                    }
                }
                break;
            default: {
                break;
            }
        }
        // Every other gesture that reaches the switch is consumed.
        return true;
    }

    /**
     * Gets baseLineRect.
     *
     * @return {@link #baseRect}
     */
    protected final RectF getBaseRect() {
        return baseRect;
    }

    /**
     * Gets current highlight rect from mHighlightRect.
     * @return {@link #highlightRect}
     */
    protected final RectF getCurrentHighlightRect() {
        RectF screen = null;
        // Same source choice as setBaseRect: null while the transition is active, else
        // highlightRect, mapped through the current base rect.
        if (transitionAnimator.isActive()) {
            screen = null;
        } else {
            screen = highlightRect;
        }
        RectF newRect = ImageFitUtils.transformRectF(baseRect, screen);
        ScreenShotLog.logInfo(LOG_TAG, "getCurrentHighlightRect:" + newRect + " mBaseLineRect:" + baseRect
                + " mHighlightRect:" + highlightRect);
        return newRect;
    }


    /**
     * Updated on ACTION_DOWN and on each handled move step.
     */
    protected final float getLastTouchX() {
        return lastTouchX;
    }

    protected final float getLastTouchY() {
        return lastTouchY;
    }
}
