/*
 * Runs the shared mosaic-and-crop editing state. The constructor takes the last EditOperation from
 * the editor controller's list and builds the brush pattern table. The overridden factories
 * createTouchHandler and createToolLayer build an ImageCrop, whose delegate becomes
 * touchController, and a subclass-supplied BaseMosaicUiController. Crop requests arrive as a
 * freehand path (cropByPath) or a pixel rect (cropByRect), are normalized to 0..1 fractions of the
 * image, and go through applyCropRect, which pushes a CropState onto the action controller. Mosaic
 * strokes are painted into mosaicBitmap, which show() obtains and hide() releases, so drawing only
 * has an effect while the state is shown.
 */
package com.hihonor.screenshot.editor.state;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.gesture.HwPointPositionView;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.MosaicView;

import action.CropState;
import action.MosaicState;
import brush.BrushStyle;
import callback.MagnifierControl;
import callback.MagnifierHost;
import app.crop.CropResult;
import app.crop.CropUtil;
import app.crop.ImageCrop;
import app.crop.MasterImage;
import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.DragSessionState;
import app.editor.decor.EditorUiController;
import app.editor.decor.MosaicEventListener;
import util.MapCollector;
import t0.BoundsItem;
import operation.BrushSettings;
import operation.EditOperation;
import pattern.BlurPattern;
import pattern.BrushPattern;
import pattern.GridPattern;
import pattern.ImagePattern;
import pattern.PixelatePattern;
import pattern.StripePattern;
import app.popup.EditState;
import w0.GestureController;
import gesture.TouchController;
import util.BigDataReporter;
import util.BitmapUtils;
import util.DecisionUtil;
import util.ScreenShotLog;
import util.Utils;

import java.util.ArrayList;

public abstract class BaseMosaicState extends BaseActionState implements MosaicEventListener {
    /**
     * Last EditOperation found in the editor controller's list at construction. show() resets it
     * and hands it to the mosaic helper each time the state appears.
     */
    protected EditOperation currentOperation;
    /**
     * Bound to the looper of the thread that constructs the state; used for the delayed refreshes
     * in onConfigurationChanged and postRefresh.
     */
    private Handler handler = new Handler();
    protected MosaicState mosaicAction;
    /**
     * Created in createTouchHandler, so it stays null until that factory has run; most methods
     * below dereference it without a check.
     */
    ImageCrop cropController;
    /**
     * Working bitmap for mosaic strokes, valid only between show() and hide(); drawMosaic and
     * clearMosaicCanvas do nothing while it is null.
     */
    private Bitmap mosaicBitmap;
    private BaseMosaicUiController mosaicHelper;
    /**
     * Indexed directly by BrushSettings type in drawMosaic, so the order of entries from
     * createPatterns defines what each type draws.
     */
    private BrushPattern[] mosaicPatterns;
    protected TouchController touchController;

    /**
     * Cleared after the first crop decision evaluation, so applyCropRect triggers that evaluation
     * at most once per state instance.
     */
    private boolean shouldReportCrop = true;

    /**
     * The loop does not stop at the first match, so the last EditOperation wins: for a list [op1,
     * other, op2] currentOperation ends up as op2. If the list holds none, it stays null.
     */
    public BaseMosaicState(Context context, ViewGroup root, BaseEditorView editorView) {
        super(context, root, editorView);
        ArrayList operations = this.editorView.getEditorController().getAnnotations();
        int count = operations.size();
        for (int i = 0; i < count; ++i) {
            if (operations.get(i) instanceof EditOperation) {
                currentOperation = (EditOperation) operations.get(i);
            }
        }
        mosaicPatterns = createPatterns();
    }

    /**
     * Left empty on purpose: the operation comes from the editor controller's list in the
     * constructor, not from this callback.
     */
    @Override
    public void addEditor(EditOperation operation) {

    }

    /**
     * Tears down the mosaic view and hides its point-position overlay, tolerating a missing
     * helper, view or overlay. setCropMode calls it for every mode except FREE, and onStop calls
     * it too.
     */
    private void destroyMosaicView() {
        BaseMosaicUiController helper = this.mosaicHelper;
        if (helper != null) {
            MosaicView mosaicView = helper.getMosaicView();
            if (mosaicView != null) {
                mosaicView.destroy();
                HwPointPositionView hwPointPositionView = mosaicView.getPointPositionView();
                if (hwPointPositionView != null) {
                    ScreenShotLog.logInfo("MosaicView", "destroy start");
                    hwPointPositionView.hide();
                }
            }
        }

    }

    /**
     * cropRect is in 0..1 fractions of the filtered image. The new crop is pushed as a CropState
     * only if it differs from the stored crop by 2 px or more in left, top, width or height, or if
     * it sits near the crop controller's minimum size. Otherwise the view is only invalidated.
     */
    private void applyCropRect(RectF cropRect) {

        boolean isSameCropRect = false;
        if (getEditorCanvas() != null && getEditorCanvas().getFilteredImage() != null
                && getEditorCanvas().getConsumerCropRect() != null) {
            Bitmap bitmap = getEditorCanvas().getFilteredImage();
            // Fractions are converted to pixels before comparing. For a 1000 px wide bitmap, a
            // stored left of 0.1 gives 100 and a new left of 0.1015 gives 101, a difference of 1,
            // so the edges count as the same.
            int itemCropRectLeft = (int) (bitmap.getWidth() * getEditorCanvas().getConsumerCropRect().left);
            int itemCropRectTop = (int) (bitmap.getHeight() * getEditorCanvas().getConsumerCropRect().top);
            int currentCropRectLeft = (int) (bitmap.getWidth() * cropRect.left);
            int currentCropRectTop = (int) (bitmap.getHeight() * cropRect.top);
            // The stored size comes from the master image's crop pixel size, while the new size is
            // derived from the fraction rect, so both sides of the comparison are whole pixels.
            int itemCropRectWidth = getEditorCanvas().getCropPixelWidth();
            int itemCropRectHeight = getEditorCanvas().getCropPixelHeight();
            int currentCropRectWidth = (int) (cropRect.width() * (float) getEditorCanvas().getFilteredImage().getWidth());
            int currentCropRectHeight = (int) (cropRect.height() * (float) getEditorCanvas().getFilteredImage().getHeight());
            Log.i("BaseMosaicState", "isSameCropRect:currentCropRectWidth=" + currentCropRectWidth
                    + ",currentCropRectHeight=" + currentCropRectHeight);
            if (Math.abs(itemCropRectLeft - currentCropRectLeft) < 2 && Math.abs(itemCropRectTop - currentCropRectTop) < 2
                    && Math.abs(itemCropRectWidth - currentCropRectWidth) < 2
                    && Math.abs(itemCropRectHeight - currentCropRectHeight) < 2) {
                isSameCropRect = true;
            }
        }
        ImageCrop imageCrop = this.cropController;
        boolean nearMinSize = false;
        if (getEditorCanvas() != null && getEditorCanvas().getFilteredImage() != null) {
            int currentCropRectWidth = (int) (cropRect.width() * (float) getEditorCanvas().getFilteredImage().getWidth());
            int currentCropRectHeight = (int) (cropRect.height() * (float) getEditorCanvas().getFilteredImage().getHeight());
            // A width or height less than 2 px above the minimum, or already below it, sets
            // nearMinSize. That forces the push even when the rect matches the current crop.
            if (imageCrop != null && (currentCropRectWidth - imageCrop.getMinWidth() < 2 || currentCropRectHeight - imageCrop.getMinHeight() < 2)) {
                nearMinSize = true;
            }
        }

        if (!isSameCropRect || nearMinSize) {
            CropResult cropResult = new CropResult();
            MasterImage masterImage = getEditorCanvas();
            Bitmap bitmap = masterImage.getFilteredImage();
            // Pixel size of the current crop region, taken from the crop rect scale. It stays 0
            // when the bitmap is missing or recycled, or the scale is null, and then
            // computeCropResult is skipped.
            RectF originCropRectScale = masterImage.getCropRectScale();
            int bitmapWidth = 0;
            if (bitmap != null && !bitmap.isRecycled() && originCropRectScale != null) {
                bitmapWidth = (int) (originCropRectScale.width() * (float) bitmap.getWidth());
            }
            int bitmapHeight = 0;
            if (bitmap != null && !bitmap.isRecycled() && originCropRectScale != null) {
                bitmapHeight = (int) (originCropRectScale.height() * (float) bitmap.getHeight());
            }
            Log.i("BaseMosaicState", "onCropAction,bitmapWidth=" + bitmapWidth + ",bitmapHeight=" + bitmapHeight);
            if (bitmapWidth != 0 && bitmapHeight != 0) {
                CropUtil.computeCropResult(cropRect, cropResult, bitmapWidth, bitmapHeight);
            }

            BoundsItem boundsItem = new BoundsItem();
            boundsItem.setRect(cropRect);
            // The bounds item is normalized before being merged into the CropState, so the history
            // entry holds the adjusted rect rather than the raw input.
            boundsItem.normalize();

            // Records the crop pixel rect, the full bitmap bounds and a copy of the fraction rect
            // in the settings model. The copy keeps later changes to cropRect from altering the
            // stored value.
            MapCollector editorStateModel = editorView.getSettings();
            Bitmap bitmap1 = getEditorCanvas().getFilteredImage();
            if (editorStateModel != null && bitmap1 != null) {
                ScreenShotLog.logInfo("BaseMosaicState", "normal crop in editor");
                editorStateModel.put(cropController.getCropRectPixels(), "key-quit-rect-for-editor");
                editorStateModel.put(new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), "key-quit-bitmap-rect-for-editor");
                editorStateModel.put(new RectF(cropRect), "key-quit-crop-rectf--for-editor");
            }

            // The CropState carries the current crop mode and brush path. EditorUtils is updated
            // with the new rect and the applied flag before the push, so anything reacting to the
            // push sees the new crop.
            CropState cropState = new CropState();
            cropState.mergeItem(boundsItem);
            cropState.setCropMode(EditorUtils.getCropMode());
            cropState.setCropPath(EditorUtils.getBrushPath());
            EditorUtils.setCropRectFrom(cropRect);
            EditorUtils.setCropApplied(true);
            getActionController().applyOperation(cropState);

            BigDataReporter.report(context, 20);
            // Reporting happens on every applied crop, but the decision evaluation runs only the
            // first time and only when the guide is recommended.
            if (shouldReportCrop && Utils.isGuideRecommended(context)) {
                new DecisionUtil(context).evaluate("com.hihonor.HnMultiScreenShot.EDITOR_CROP", null);
                shouldReportCrop = false;
            }
        } else if (editorView != null) {
            editorView.invalidate();
        }
    }

    /**
     * When the image has modifications or the editor was started from the listed type or source,
     * reloading needs pending drag-session data that matches the current state, a pending uri and
     * a live pending bitmap. If any of these is missing, the editor switches to mode 4 and exits
     * instead. Otherwise the image uri is reloaded, forced when there are modifications.
     */
    public final void reloadImage() {
        if (getEditorCanvas().hasModifications() || 10003 == editorView.getStartFromType()
                || "com.hihonor.smartshot".equals(this.editorView.getStartFrom())) {
            EditState pending = DragSessionState.pendingEditorData;
            Bitmap pendingBitmap;
            if (pending == null || !pending.matches(
                    this.getEditorCanvas().getCurrentState())
                    || DragSessionState.pendingUri == null
                    || (pendingBitmap = DragSessionState.pendingBitmap) == null
                    || pendingBitmap.isRecycled()) {
                this.editorView.setEditorMode(4);
                this.onAction(Action.EXIT);
                return;
            }
        }
        this.loadImage(this.editorView.getEditorController().getUri(),
                getEditorCanvas().hasModifications());
    }

    /**
     * Turns a freehand path into a crop. The path is copied, trimmed and smoothed, and its bounds
     * are measured in the same coordinates as the crop controller's pixel rect. A path that is
     * null or whose selection is too small applies nothing, but the mosaic is always redrawn.
     */
    public final void cropByPath(Path path) {
        if (path != null && cropController != null && cropController.getCropRectPixels() != null) {
            Path smoothedPath = BitmapUtils.smoothPath(BitmapUtils.trimPath(new Path(path)));
            RectF cropRect = new RectF(this.cropController.getCropRectPixels());
            RectF pathRect = new RectF();
            smoothedPath.computeBounds(pathRect, true);
            Bitmap bitmap = getEditorCanvas().getOriginalBitmap();
            if (bitmap != null && cropRect.width() > 0.0F && cropRect.height() > 0.0F) {
                // Scales the path bounds to original-bitmap pixels for the minimum-size check. For
                // example, a path 100 units wide inside a 500-unit crop on a 2000 px bitmap counts
                // as 400 px.
                int pathPixelWidth = (int) (pathRect.width() * (float) bitmap.getWidth() / cropRect.width());
                int pathPixelHeight = (int) (pathRect.height() * (float) bitmap.getHeight() / cropRect.height());
                if (pathPixelWidth < cropController.getMinWidth() || pathPixelHeight < cropController.getMinHeight()) {
                    mosaicHelper.invalidateMosaic();
                    return;
                }
            }

            // Widens the crop rect by 0.1 on every side so a path lying exactly on the crop edge
            // still passes contains() despite float rounding.
            cropRect.left -= 0.1F;
            cropRect.top -= 0.1F;
            cropRect.right += 0.1F;
            cropRect.bottom += 0.1F;
            if (cropRect.contains(pathRect)) {
                EditorUtils.setBrushPath(smoothedPath);
                RectF rectF = new RectF();
                // Fractions are taken relative to the widened rect. With crop (0,0,500,1000)
                // widened to (-0.1,-0.1,500.1,1000.1) and path bounds (50,100,250,600), the result
                // is about left 0.1002, top 0.1002, right 0.5, bottom 0.6.
                rectF.top = (pathRect.top - cropRect.top) / cropRect.height();
                rectF.bottom = 1.0F - (cropRect.bottom - pathRect.bottom) / cropRect.height();
                rectF.left = (pathRect.left - cropRect.left) / cropRect.width();
                rectF.right = 1.0F - (cropRect.right - pathRect.right) / cropRect.width();
                applyCropRect(rectF);
            }
        }

        mosaicHelper.invalidateMosaic();
    }

    /**
     * End of a frame drag: the frame, as fractions of the whole image, becomes the crop through
     * applyCropRect. Nothing happens while the frame is not shown.
     */
    public final void onCropAction() {
        RectF cropRect = cropController == null ? null : cropController.getCropScreenRect();
        if (cropRect == null || getEditorCanvas() == null) {
            return;
        }
        applyCropRect(new RectF(cropRect));
    }

    /**
     * The view matrix changed (a configuration change or the mosaic view's transform): the crop
     * screen takes it and places the image and frame again.
     */
    public final void onMatrixChanged(Matrix matrix) {
        if (matrix != null && touchController != null) {
            touchController.getMatrix().set(matrix);
            touchController.refresh();
        }
        if (cropController != null) {
            cropController.refresh();
        }
    }

    /**
     * rect is in pixels of the filtered image. It is converted to clamped 0..1 fractions and
     * passed to applyCropRect. Nothing happens for a null rect or a missing or recycled bitmap.
     */
    public final void cropByRect(Rect rect) {
        if (rect == null) {
            return;
        }
        float top = (float) rect.top;
        float bottom = (float) rect.bottom;
        float left = (float) rect.left;
        float right = (float) rect.right;
        if (EditorUtils.isFullCrop()) {
            // For a full crop in HEART or OVAL mode, the rect is shrunk by the stored fractional
            // crop rect. With rect (0,0,1000,2000) and a stored left of 0.1 and right of 0.9, left
            // becomes 100 and right becomes 1000 - 0.1*1000 = 900.
            if (EditorUtils.getCropMode() == EditorUtils.CropMode.HEART || EditorUtils.getCropMode() == EditorUtils.CropMode.OVAL) {
                top = (float) rect.top + EditorUtils.getCropRect().top * rect.height();
                left = EditorUtils.getCropRect().left * rect.width() + (float) rect.left;
                right = (float) rect.right - (1.0F - EditorUtils.getCropRect().right) * rect.width();
                bottom = (float) rect.bottom - (1.0F - EditorUtils.getCropRect().bottom) * rect.height();
            }
        }

        Bitmap bitmap = getEditorCanvas().getFilteredImage();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > 0 && bitmapHeight > 0) {
            RectF normalizedRect = new RectF();
            // Clamping keeps a rect that spills past the bitmap within 0..1, so applyCropRect
            // never receives out-of-range fractions.
            normalizedRect.top = Utils.clamp(top / (float) bitmapHeight, 0.0F, 1.0F);
            normalizedRect.bottom = Utils.clamp(bottom / (float) bitmapHeight, 0.0F, 1.0F);
            normalizedRect.left = Utils.clamp(left / (float) bitmapWidth, 0.0F, 1.0F);
            normalizedRect.right = Utils.clamp(right / (float) bitmapWidth, 0.0F, 1.0F);
            applyCropRect(normalizedRect);
        }
    }

    /**
     * Every event goes to the crop scroll bar first. Touch stays enabled only for ACTION_DOWN (0)
     * and ACTION_MOVE (2); up, cancel and any other action disable it. Every non-null event is
     * reported as consumed.
     */
    public final boolean handleTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        } else {
            cropController.onScrollBarTouch(event);
            if (event.getAction() != 0 && event.getAction() != 2) {
                touchController.setTouchEnabled(false);
            } else {
                touchController.setTouchEnabled(true);
            }

            return true;
        }
    }

    public final void clearMosaicCanvas() {
        if (this.mosaicBitmap == null) {
            return;
        }

        // CLEAR mode makes every pixel fully transparent, so earlier strokes vanish without
        // allocating a new bitmap.
        Canvas canvas = new Canvas(this.mosaicBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    @Override
    public void hide() {
        // The working bitmap is returned to the master image and the field is nulled, so later
        // drawMosaic or clearMosaicCanvas calls do nothing until show() runs again.
        super.hide();
        cropController.onPause();
        getEditorCanvas().releaseBitmap(this.mosaicBitmap);
        mosaicBitmap = null;
    }

    public final void resetTouchState() {
        touchController.reset();
    }

    public final void setCropFrameEnabled(boolean enabled) {
        ImageCrop imageCrop = cropController;
        if (imageCrop != null) {
            imageCrop.setGridVisible(enabled);
        }
    }

    /**
     * Acts only when the mode actually changes. The choice is persisted to system settings, except
     * for CASE. Any pending brush-path crop is recorded first through applyDefaultCropRect, and
     * then a CropState for the new mode is pushed.
     */
    public final void setCropMode(EditorUtils.CropMode cropMode) {
        if (editorView == null || getActionController() == null) {
            return;
        }

        if (cropMode != EditorUtils.getCropMode()) {
            if (cropMode != EditorUtils.CropMode.CASE) {
                Settings.System.putInt(context.getContentResolver(), "extra_crop_mode_last_selected", cropMode.ordinal());
            }

            applyDefaultCropRect();
            // Switching to FREE readies the touch controller for a new drawing and discards the
            // old brush path, so the CropState pushed below carries the cleared path.
            if (cropMode == EditorUtils.CropMode.FREE) {
                touchController.prepare();
                EditorUtils.clearBrushPath();
            }

            ImageCrop imageCrop = cropController;
            if (imageCrop != null) {
                imageCrop.setCropMode(cropMode);
            }

            BoundsItem boundsItem = new BoundsItem();
            RectF cropRectF = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
            // Shape modes reuse the crop rect from EditorUtils when it is nonzero, otherwise the
            // action controller's rect, and fall back to the full 0..1 rect when neither exists.
            // FREE and CASE always start from the full rect and write it back to EditorUtils.
            if (cropMode != EditorUtils.CropMode.FREE && cropMode != EditorUtils.CropMode.CASE) {
                if (!EditorUtils.isCropRectZero()) {
                    cropRectF.set(EditorUtils.getCropRect());
                } else if (getActionController().getCropRect() == null) {
                    ScreenShotLog.logInfo("BaseMosaicState", "set default crop rect!");
                } else {
                    cropRectF.set(getActionController().getCropRect());
                }

                boundsItem.setRect(cropRectF);
            } else {
                boundsItem.setRect(cropRectF);
                EditorUtils.setCropRectFrom(cropRectF);
            }

            boundsItem.normalize();
            CropState cropState = new CropState();
            cropState.mergeItem(boundsItem);
            cropState.setCropMode(cropMode);
            cropState.setCropPath(EditorUtils.getBrushPath());
            getActionController().applyOperation(cropState);
            // Only FREE mode keeps the mosaic view alive, since freehand selection draws through
            // it.
            if (cropMode != EditorUtils.CropMode.FREE) {
                this.destroyMosaicView();
            }
        }
    }

    public final void setMosaicEnabled(boolean enabled) {
        cropController.setHandlesEnabled(enabled);
    }

    @Override
    public final void onCropChanged(Rect cropRect, Rect imageRect) {
        mosaicHelper.updateRects(cropRect, imageRect);
        cropController.updateCropArea(cropRect, imageRect);
        Activity activity = editorView.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new MosaicLayoutRunnable(this));
        }

    }

    public final void setCropMaskEnabled(boolean enabled) {
        ImageCrop imageCrop = cropController;
        if (imageCrop != null) {
            imageCrop.setMosaicMode(enabled);
        }
    }

    public final void setZoomEnabled(boolean enabled) {
        touchController.setScaleEnabled(enabled);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        cropController.refresh();
        afterConfigurationChanged();
        handler.postDelayed(new MosaicRefreshRunnable(this), 200L);
    }

    public final void setMatrixFlags(boolean firstFlag, boolean secondFlag) {
        touchController.setFlags(firstFlag, secondFlag);
    }

    @Override
    public final void onLayoutChanged(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            this.updateLayoutChange();
        }

        cropController.applyWindowInsets(context);
        cropController.layoutViews(l, t, r, b);
    }

    public final void setTouchActive(boolean enabled) {
        touchController.setTouchEnabled(enabled);
    }

    @Override
    public final void onNavigationBarChanged() {
        super.onNavigationBarChanged();
        cropController.invalidateViews();
    }

    // Hook for subclasses, called after a configuration change.
    protected void afterConfigurationChanged() {

    }

    /**
     * Forwards the brush point to the crop controller only when the host, operation, matrix,
     * magnifier control and crop controller are all non-null.
     */
    public final void dispatchBrushPoint(Point point, MagnifierHost magnifierHost, EditOperation editOperation, Matrix matrix, MagnifierControl magnifierControl) {
        if (magnifierHost != null) {
            if (editOperation != null) {
                if (matrix != null) {
                    if (magnifierControl != null) {
                        ImageCrop imageCrop = cropController;
                        if (imageCrop != null) {
                            imageCrop.setMosaicImageParam(point, magnifierHost, editOperation, matrix, magnifierControl);
                        }
                    }
                }
            }
        }
    }

    public final void resetCropOverlay() {
        cropController.showScrollBar();
    }

    /**
     * Delegates to the helper's drag start. bForceReload asks for the image to be loaded again
     * even when the uri is the same.
     */
    public final void loadImage(Uri imageUri, boolean bForceReload) {
        mosaicHelper.startDrag(imageUri, bForceReload);
    }

    @Override
    public final void onOutlineVisibilityChanged(boolean enabled) {
        cropController.setOutlineVisible(enabled);
    }

    /**
     * A zero delay posts to the front of the handler queue, ahead of messages already waiting; any
     * other value posts after delayMs milliseconds.
     */
    public final void postRefresh(int delayMs) {
        if (delayMs == 0) {
            handler.postAtFrontOfQueue(() -> {
                mosaicHelper.updateDragShadow();
            });
        } else {
            handler.postDelayed(() -> {
                mosaicHelper.updateDragShadow();
            }, delayMs);
        }

    }

    @Override
    public void show() {
        super.show();
        cropController.onResume();
        refreshToolLayer();
        // currentOperation is used without a null check, so the state needs at least one
        // EditOperation in the editor controller's list.
        currentOperation.reset();
        mosaicHelper.onEditorAttached(currentOperation);
        mosaicBitmap = getEditorCanvas().processBitmap(getSourceBitmap());
        cropController.hideShapeView(EditorUiController.getShapeSwitchView());

        if (EditorUtils.isEdited()) {
            cropController.showScrollBar();
        }

        clearMosaicCanvas();
    }

    /**
     * Passes the saved flag both to the editor view and to the mosaic helper.
     */
    public final void setSavedState(boolean saved) {
        editorView.onSavingChanged(saved);
        mosaicHelper.setSaved(saved);
    }

    @Override
    public final void onResume() {
        cropController.resetCrop();
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    /**
     * Records the current brush-path crop as a CropState, but only when a brush path exists and
     * the controller's position plus item count is zero, as when both are 0. setCropMode calls it
     * before changing mode.
     */
    public final void applyDefaultCropRect() {
        if (editorView != null && getActionController() != null) {
            if (!EditorUtils.getBrushPath().isEmpty()) {
                int size = getActionController().getSessionCount();
                if (getActionController().getSessionHeight() + size == 0) {
                    BoundsItem boundsItem = new BoundsItem();
                    boundsItem.setRect(EditorUtils.getCropBounds());
                    boundsItem.normalize();
                    CropState cropState = new CropState();
                    cropState.mergeItem(boundsItem);
                    cropState.setCropMode(EditorUtils.getCropMode());
                    cropState.setCropPath(EditorUtils.getBrushPath());
                    getActionController().applyOperation(cropState);
                }

            }
        }
    }

    /**
     * Supplies the mosaic UI controller; createToolLayer links it back to this state.
     */
    protected abstract BaseMosaicUiController createMosaicState();

    /**
     * Default source for the working mosaic bitmap built in show(); subclasses can return a
     * different bitmap.
     */
    protected Bitmap getSourceBitmap() {
        return getEditorCanvas().getFilteredImage();
    }

    /**
     * Paints one stroke into mosaicBitmap and returns that bitmap, which is null when the state is
     * not shown. Types 1 to 4 clear the canvas first, so each stroke replaces the previous one;
     * type 0 and types above 5 draw over existing content. For example, type 2 clears and then
     * draws with GridPattern(0).
     */
    public final Bitmap drawMosaic(BrushSettings brushSettings) {
        if (mosaicBitmap != null && brushSettings != null) {
            Canvas canvas = new Canvas(this.mosaicBitmap);
            BrushStyle brushStyle = getEditorCanvas().getInputCache();
            int type = brushSettings.getType();
            if (type != 5) {
                if (type < 5 && type >= 1) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                }
                if (mosaicPatterns != null && mosaicPatterns.length > type) {
                    mosaicPatterns[type].draw(getEditorCanvas().getCachedBitmap(), canvas, new Matrix(), brushSettings, brushStyle);
                }
            } else {
                // Type 5 chooses its source from the helper mode. Modes 0, 1 and 3 use the history
                // bitmap, falling back to the original when it is missing or recycled; mode 2 uses
                // the cached bitmap, and any other mode passes null. It then draws with the
                // pattern at index 6.
                Bitmap sourceBitmap;
                switch (mosaicHelper.getMode()) {
                    case 0:
                    case 1:
                    case 3:
                        sourceBitmap = getEditorCanvas().getHistoryBitmap();
                        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                            sourceBitmap = getEditorCanvas().getOriginalBitmap();
                        }
                        break;
                    case 2:
                        sourceBitmap = getEditorCanvas().getCachedBitmap();
                        break;
                    default:
                        sourceBitmap = null;
                        break;
                }
                if (mosaicPatterns != null && mosaicPatterns.length > type) {
                    mosaicPatterns[6].draw(sourceBitmap, canvas, new Matrix(), brushSettings, brushStyle);
                }
            }
            return this.mosaicBitmap;
        } else {
            return mosaicBitmap;
        }
    }

    /**
     * Draws the strokes an operation keeps over target, in image pixels, each with the pattern of
     * its type as drawMosaic picks it: the eraser puts the unedited image back, the other types
     * sample source, the image as it stood before the operation.
     */
    public final void drawOperation(Bitmap target, Bitmap source, EditOperation operation) {
        if (target == null || operation == null || mosaicPatterns == null) {
            return;
        }
        Canvas canvas = new Canvas(target);
        // Renders run on the editor service's worker, so they leave the input cache to the live
        // strokes drawMosaic draws on the main thread.
        for (BrushSettings unit : operation.getUnits()) {
            int type = unit.getType();
            if (type == 5) {
                mosaicPatterns[6].draw(getEditorCanvas().getOriginalBitmap(), canvas, new Matrix(), unit, null);
            } else if (type >= 0 && type < mosaicPatterns.length) {
                mosaicPatterns[type].draw(source, canvas, new Matrix(), unit, null);
            }
        }
    }

    /**
     * True when the mosaic helper has a drag requested.
     */
    public final boolean hasMosaicData() {
        return mosaicHelper.isDragRequested();
    }

    public final Matrix getTouchMatrix() {
        return touchController.getMatrix();
    }

    /**
     * Builds 15 patterns whose positions are brush type numbers: 0 pixelate, 1 blur, 2 to 4 grid
     * variants, 5 and 6 stripe variants, and 7 to 14 image patterns from drawable resources.
     * Reordering them changes what each stored type draws.
     */
    public final BrushPattern[] createPatterns() {
        return new BrushPattern[]{new PixelatePattern(), new BlurPattern(), new GridPattern(0)
                , new GridPattern(1), new GridPattern(2), new StripePattern(1)
                , new StripePattern(0), new ImagePattern(context, R.drawable.img_patten_2)
                , new ImagePattern(context, R.drawable.img_patten_3)
                , new ImagePattern(context, R.drawable.img_patten_4)
                , new ImagePattern(context, R.drawable.img_patten_5)
                , new ImagePattern(context, R.drawable.img_patten_6)
                , new ImagePattern(context, R.drawable.img_patten_7)
                , new ImagePattern(context, R.drawable.img_patten_8)
                , new ImagePattern(context, R.drawable.img_patten_9)};
    }

    /**
     * Returns the filtered image, the same bitmap the default getSourceBitmap returns.
     */
    public final Bitmap getOriginalBitmap() {
        return getEditorCanvas().getFilteredImage();
    }

    @SuppressLint("AvoidMax/Min")
    public final float getFitScale() {
        int cropWidth = getEditorCanvas().getCropPixelWidth();
        int cropHeight = getEditorCanvas().getCropPixelHeight();
        if (cropWidth > 0 && cropHeight > 0) {
            Rect displayRect = touchController.getFitRect(true, true);
            return Math.min((float) (editorView.getWidth() - displayRect.left - displayRect.right)
                            / (float) cropWidth,
                    (float) (editorView.getHeight() - displayRect.top - displayRect.bottom)
                            / (float) cropHeight);
        } else {
            return 1.0F;
        }
    }

    @Override
    protected final GestureController createTouchHandler() {
        cropController = new ImageCrop(editorView, this);
        View renderView = this.cropController.getRenderView();
        renderView.getViewTreeObserver().addOnPreDrawListener(new MosaicPreDrawListener(this, renderView));
        touchController = cropController.getDelegate();
        return touchController;
    }

    public final RectF getCropRect2() {
        return cropController.getCropRect();
    }

    @Override
    protected final EditorUiController createToolLayer() {
        mosaicHelper = createMosaicState();
        mosaicHelper.setMosaicState(this);
        return mosaicHelper;
    }

    public final Rect getDisplayRect() {
        return touchController.getContentRect();
    }

    @Override
    public final void onStop() {
        super.onStop();
        destroyMosaicView();
        if (shown) {
            cropController.onPause();
        }

    }

    /**
     * Forwards the event to the crop controller and returns whether it consumed it.
     */
    public final boolean handleMotionEvent(MotionEvent event) {
        return cropController.onCropTouch(event);
    }

    public final void refreshMatrix() {
        touchController.getClass();
    }

    public final boolean handleCropTouch(MotionEvent event) {
        return cropController.onScrollTouch(event);
    }

    public final boolean handleTouchAction(MotionEvent event) {
        return cropController.onCropTouchEvent(event);
    }

    public final boolean hasMosaicDataPlaceholderUnused() {
        return false;
    }
}
