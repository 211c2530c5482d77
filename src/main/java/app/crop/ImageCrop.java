/*
 * Coordinates the crop screen by building and owning a stack of views over one EditorState: the
 * CropBackgroundView overlay, the RenderImageView that draws the image, the HighlightRectView crop
 * frame, the CaseOverlayView handles and an ImageScrollBarView. It routes touch, layout and
 * invalidation calls to them. The constructor runs renderView's initDelegate before building the
 * rest, because the scroll bar is built from renderView's state and TouchController. onResume adds
 * the views to the editor and records the image size, and onPause removes them. updateCropArea
 * maps the visible image area into the crop frame and resyncs it when the image size changes, and
 * getCropScreenRect, getCropRect and getCropRectPixels read the result back.
 */
package app.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.editor.decor.BaseMosaicUiController;
import app.magictext.MagicTextController;

import callback.MagnifierControl;
import callback.MagnifierHost;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.PhotoEditorActivity;
import com.hihonor.screenshot.editor.imageshow.ImageScrollBarView;
import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;
import com.hihonor.screenshot.editor.tools.IntValueHolder;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.ShapeChangeCroupView;

import operation.BrushSettings;
import operation.EditOperation;

import util.DisplayHelper;
import util.ScreenShotLog;
import util.Utils;

import gesture.TouchController;

/**
 * ImageCrop.
 *
 */
@SuppressLint({ "AvoidMax/Min" })
public final class ImageCrop {
    // Converted from dp once when the class loads, so they reflect the display density at that
    // moment.
    static final int boundSizeLarge = Utils.dpToPxInt(24);
    static final int boundSizeMedium = Utils.dpToPxInt(28);
    static final int boundSizeSmall = Utils.dpToPxInt(20);
    static final float boundOffset = Utils.dpToPx(50.0f);

    final BaseEditorView editorView;
    final HighlightRectView cropView;
    final CropBackgroundView overlayView;
    final RenderImageView renderView;
    // Minimum crop size in pixels from dimension resources; RenderImageView.getFitWidth and
    // getFitHeight rescale these to the current image.
    final int minWidth;
    final int minHeight;
    final IntValueHolder cropState;
    final ImageScrollBarView scrollBar;
    // Set only when the host activity is a PhotoEditorActivity; otherwise it stays null.
    MagicTextController editorActivity;
    // -1 until onResume copies in the bitmap size; RenderImageView's fit methods skip their aspect
    // step while these are not positive.
    int originalWidth = -1;
    int originalHeight = -1;
    private final CaseOverlayView handleView;
    // Visible part of the on-screen image rect as fractions of that rect, reused by every
    // updateCropArea call.
    RectF normalizedRect = new RectF();
    Paint boundPaint = new Paint();
    Paint selectedPaint = new Paint();

    static {
        Utils.dpToPxInt(1);
    }

    // Throws IllegalArgumentException on a null argument. The ImageScrollBarView is created last
    // because it takes renderView.editorState and renderView.delegate, and it starts hidden (8 is
    // View.GONE) until showScrollBar.
    public ImageCrop(BaseEditorView baseEditorView, EditorState editorState) {
        if (baseEditorView == null || editorState == null) {
            throw new IllegalArgumentException("ImageCrop invalid argument.");
        }
        editorView = baseEditorView;
        Activity activity = baseEditorView.getActivity();
        boolean z = activity instanceof PhotoEditorActivity;
        if (z) {
            editorActivity = ((PhotoEditorActivity) activity).getScrollshotHelper();
        }
        minWidth = activity.getResources()
                .getDimensionPixelSize(R.dimen.editor_crop_min_width);
        minHeight = activity.getResources()
                .getDimensionPixelSize(R.dimen.editor_crop_min_height);
        overlayView = new CropBackgroundView(this, activity);
        renderView = new RenderImageView(this, activity);
        RenderImageView.initDelegate(renderView, baseEditorView, editorState);
        cropView = new HighlightRectView(this, activity);
        handleView = new CaseOverlayView(this, activity);
        cropState = new IntValueHolder();
        boundPaint.setColor(activity.getResources().getColor(R.color.editor_highlight_bound_color));
        boundPaint.setStrokeWidth(3.0f);
        boundPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(activity.getResources().getColor(R.color.crop_bolder_selected));
        selectedPaint.setStrokeWidth(1.0f);
        ImageScrollBarView imageScrollBarView = new ImageScrollBarView(activity, renderView.editorState,
                renderView.delegate, baseEditorView);
        scrollBar = imageScrollBarView;
        imageScrollBarView.setVisibility(8);
    }

    // True only once the render view's TouchController exists and reports ready; hideShapeView and
    // showScrollBar do nothing before then.
    final boolean isEditorReady() {
        RenderImageView renderImageView = renderView;
        return renderImageView != null && renderImageView.delegate != null && renderView.delegate.isReady();
    }

    public final TouchController getDelegate() {
        return renderView.delegate;
    }

    public final RenderImageView getRenderView() {
        return renderView;
    }

    public final boolean onCropTouch(MotionEvent motionEvent) {
        return cropView.isTouchOnCropEdge(motionEvent);
    }

    public final boolean onScrollTouch(MotionEvent motionEvent) {
        return scrollBar.onTouch(motionEvent);
    }

    // Does nothing unless both rects are given.
    public final void updateCropArea(Rect rect, Rect rect2) {
        if (rect != null && rect2 != null) {
            Rect intersectRect = ImageFitUtils.intersectRect(rect2, RenderImageView.getViewRect(renderView));
            RectF rectF = new RectF(rect);
            // Expresses the part of rect2 inside the view as fractions of rect2. Example: rect2
            // (0,-200,1000,1800) in a view (0,0,1000,1600) gives left 0, top 200/2000 = 0.1, right
            // 1, and bottom 1 + (1600-1800)/2000 = 0.9.
            normalizedRect
                    .set(((float) (intersectRect.left - rect2.left)) / ((float) rect2.width()),
                            ((float) (intersectRect.top - rect2.top)) / ((float) rect2.height()),
                            1.0f + (((float) (intersectRect.right - rect2.right)) / ((float) rect2.width())),
                            1.0f + (((float) (intersectRect.bottom - rect2.bottom)) / ((float) rect2.height())));
            renderView.setCropRect(ImageFitUtils.transformRectF(rectF, normalizedRect));
            HighlightRectView highlightRectView = cropView;
            // getViewRect is called again for each use; every call re-reads the layout into the
            // same shared Rect.
            Rect intersectRect2 = ImageFitUtils.intersectRect(rect2, RenderImageView.getViewRect(renderView));
            highlightRectView.setBaseRect(intersectRect2);
            handleView.updateCropRect(ImageFitUtils.intersectRect(rect2, RenderImageView.getViewRect(renderView)));
            overlayView.setVisibility(0);
            cropView.setVisibility(0);
            // The handles are shown only in CASE crop mode (0 is View.VISIBLE, 4 is
            // View.INVISIBLE), and visibility is set only when it differs.
            if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
                if (handleView.getVisibility() != 0) {
                    handleView.setVisibility(0);
                }
            } else if (handleView.getVisibility() == 0) {
                handleView.setVisibility(4);
            }
            // Resync runs when the cropped size differs from the stored one, or after refresh set
            // isPressed. The frame is rebuilt from the bitmap and crop rects only when
            // getMoveFlags returns 0. Then the new size is stored and isPressed is cleared, so
            // later calls resync only on a fresh change.
            if (RenderImageView.hasSizeChanged(renderView) || cropView.isPressed) {
                if (cropView.getMoveFlags() == 0) {
                    HighlightRectView.syncCropRect(cropView, renderView.editorState.getPaintBitmap(),
                            renderView.editorState.getCropRect(), renderView.getCropRect());
                }
                renderView.updateImageSize();
                cropView.isPressed = false;
            }
        }
    }

    // Setting isPressed forces the next updateCropArea to resync the frame even without a size
    // change; the overlay and frame are then redrawn and the overlay's background rect is
    // recomputed.
    public final void refresh() {
        HighlightRectView highlightRectView = cropView;
        if (highlightRectView != null) {
            highlightRectView.isPressed = true;
        }
        View view = overlayView;
        if (view != null) {
            view.invalidate();
        }
        View view2 = cropView;
        if (view2 != null) {
            view2.invalidate();
        }
        CropBackgroundView cropBackgroundView = overlayView;
        if (cropBackgroundView != null) {
            cropBackgroundView.updateBackgroundRect();
        }
    }

    public final boolean onCropTouchEvent(MotionEvent motionEvent) {
        return cropView.onTouchEvent(motionEvent);
    }

    // All five views get the same bounds; the overlay's background rect is recomputed after
    // layout, before everything is redrawn.
    public final void layoutViews(int i, int i2, int i3, int i4) {
        renderView.layout(i, i2, i3, i4);
        overlayView.layout(i, i2, i3, i4);
        cropView.layout(i, i2, i3, i4);
        handleView.layout(i, i2, i3, i4);
        scrollBar.layout(i, i2, i3, i4);
        overlayView.updateBackgroundRect();
        overlayView.invalidate();
        cropView.invalidate();
        handleView.invalidate();
        scrollBar.invalidate();
    }

    public final void invalidateViews() {
        View view = overlayView;
        if (view != null) {
            view.invalidate();
        }
        View view2 = cropView;
        if (view2 != null) {
            view2.invalidate();
        }
    }

    public final void onScrollBarTouch(MotionEvent motionEvent) {
        scrollBar.onTouchEvent(motionEvent);
    }

    // Removes every view that onResume adds; the views and their state stay in this object for the
    // next onResume.
    public final void onPause() {
        ScreenShotLog.logInfo("ImageCrop", "pause removeView mImageView");
        editorView.removeView(renderView);
        editorView.removeView(cropView);
        editorView.removeView(handleView);
        editorView.removeView(overlayView);
        editorView.removeView(scrollBar);
    }

    // The add order sets the drawing order: overlay lowest, then the image, the crop frame, the
    // handles and the scroll bar on top. The frame and handles start invisible until
    // updateCropArea shows them. The image size is recorded and the crop rect is reset to the
    // whole image in pixels.
    public final void onResume() {
        ScreenShotLog.logInfo("ImageCrop", "resume addView mRenderImageView");
        overlayView.updateBackgroundRect();
        editorView.addView(overlayView);
        editorView.addView(renderView);
        editorView.addView(cropView);
        editorView.addView(handleView);
        editorView.addView(scrollBar);
        cropView.setVisibility(4);
        handleView.setVisibility(4);
        originalWidth = renderView.getBitmapWidth();
        originalHeight = renderView.getBitmapHeight();
        renderView.setCropRect(new RectF(0.0f, 0.0f, (float) originalWidth, (float) originalHeight));
    }

    public final void setCropMode(EditorUtils.CropMode cropMode) {
        HighlightRectView highlightRectView = cropView;
        if (highlightRectView != null) {
            highlightRectView.setCropMode(cropMode);
        }
    }

    public final void setGridVisible(boolean z) {
        HighlightRectView highlightRectView = cropView;
        if (highlightRectView != null) {
            highlightRectView.showLabel = z;
            cropView.invalidate();
        }
    }

    public final void setHandlesEnabled(boolean z) {
        cropView.setShowBorder(z);
    }

    // Turning mosaic off drops the overlay bitmap, paint and renderer, and resets both matrices,
    // the offsets and the custom path, so no mosaic state carries into the next use.
    public final void setMosaicMode(boolean z) {
        HighlightRectView highlightRectView = cropView;
        if (highlightRectView != null) {
            highlightRectView.hasOverlayBitmap = z;
            if (!cropView.hasOverlayBitmap) {
                cropView.overlayBitmap = null;
                cropView.outlinePaint = null;
                cropView.bitmapMatrix.reset();
                cropView.overlayMatrix.reset();
                cropView.offsetX = 0;
                cropView.offsetY = 0;
                cropView.overlayRenderer = null;
                cropView.customPath.reset();
            }
        }
    }

    // Does nothing if any argument except point is null; point is read without a check, so it must
    // be non-null. magnifierHost is cast to BaseMosaicUiController without a check, so any other
    // type throws ClassCastException.
    public final void setMosaicImageParam(Point point, MagnifierHost magnifierHost, EditOperation editOperation,
            Matrix matrix, MagnifierControl magnifierControl) {
        ScreenShotLog.logInfo("ImageCrop", "setMosaicImageParam");
        if (magnifierHost != null && editOperation != null && matrix != null && magnifierControl != null &&
                cropView != null) {
            BrushSettings brushSettings = editOperation.getBrushSettings();
            cropView.overlayBitmap = ((BaseMosaicUiController) magnifierHost)
                    .renderBitmap(brushSettings);
            // A custom brush path is mapped through the host's inverse matrix and its stroke width
            // scaled by the same matrix, so both are in the coordinates that overlayMatrix is set
            // to below.
            if (brushSettings != null && brushSettings.isCustomPath()) {
                cropView.customPath.reset();
                cropView.customPath.addPath(brushSettings.getPath(),
                        ((BaseMosaicUiController) magnifierHost).getInverseMatrix());
                cropView.pathPaint.setColor(brushSettings.getColor());
                cropView.pathPaint.setStrokeWidth(((BaseMosaicUiController) magnifierHost).getInverseMatrix()
                        .mapRadius(brushSettings.getStrokeWidth()));
            }
            if (brushSettings != null) {
                cropView.hasCustomPath = brushSettings.isCustomPath();
            }
            cropView.outlinePaint = editOperation.getOutlinePaint();
            cropView.bitmapMatrix.set(matrix);
            cropView.overlayMatrix.set(((BaseMosaicUiController) magnifierHost).getInverseMatrix());
            cropView.offsetX = point.x;
            cropView.offsetY = point.y;
            cropView.overlayRenderer = magnifierControl;
            cropView.invalidate();
        }
    }

    public final void setOutlineVisible(boolean z) {
        cropView.isAdjusting = z;
    }

    // Applies only on curved-side displays. In portrait the left and right safe insets pad the
    // controller horizontally; otherwise the same two values become top and bottom padding.
    public final void applyWindowInsets(Context context) {
        if (context != null && DisplayHelper.isCurvedSideDisplay()) {
            Rect displaySafeInsets = DisplayHelper.getDisplaySafeInsets();
            if (DisplayHelper.isPortrait(context)) {
                renderView.delegate
                        .setPadding(displaySafeInsets.left, 0, displaySafeInsets.right, 0);
                return;
            }
            renderView.delegate
                    .setPadding(0, displaySafeInsets.left, 0, displaySafeInsets.right);
        }
    }

    public final void hideShapeView(ShapeChangeCroupView shapeChangeCroupView) {
        if (isEditorReady() && shapeChangeCroupView != null) {
            shapeChangeCroupView.setVisibility(8);
        }
    }

    public final void showScrollBar() {
        if (isEditorReady()) {
            scrollBar.setVisibility(0);
        }
    }

    public final void resetCrop() {
        cropView.resetHighlightRect();
    }

    // Returns null while the crop frame is invisible, as it is after onResume until updateCropArea
    // runs. Otherwise it maps the highlight rect through the render view's crop rect, scaled by
    // the bitmap size, into a new RectF.
    public final RectF getCropScreenRect() {
        if (cropView.getVisibility() == 4) {
            return null;
        }
        RectF rectF = new RectF();
        rectF.set(ImageFitUtils
                .transformRectFScaled(renderView.getCropRect(), cropView.highlightRect, renderView.getBitmapWidth(),
                        renderView.getBitmapHeight()));
        return rectF;
    }

    public final RectF getCropRect() {
        return cropView.getCurrentHighlightRect();
    }

    public final int getMinHeight() {
        return minHeight;
    }

    public final int getMinWidth() {
        return minWidth;
    }

    // Null until updateCropArea has given the frame a base rect. The highlight rect is mapped
    // through baseRect into cropView.cropRect, overwritten on each call, and truncated into a new
    // integer Rect.
    public final Rect getCropRectPixels() {
        if (cropView.baseRect == null) {
            return null;
        }
        cropView.cropRect
                .set(ImageFitUtils.transformRectF(cropView.baseRect, cropView.highlightRect));
        return new Rect((int) cropView.cropRect.left, (int) cropView.cropRect.top,
                (int) cropView.cropRect.right, (int) cropView.cropRect.bottom);
    }
}
