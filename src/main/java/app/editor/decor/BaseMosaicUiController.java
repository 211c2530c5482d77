/*
 * An abstract controller for the mosaic editing tool that forwards touch, crop, matrix and drawing
 * calls to its listener, which it casts to BaseMosaicState. It also runs the drag-out-to-share
 * flow: showControls installs the long-click and drag listeners and resets the flags, a successful
 * long press sets dragRequested, startDrag launches system drag-and-drop with a uri, and
 * DragEventHandler calls applyDragState on start, drop and end. dragState, mosaicState and
 * mFaceEventListener are package-visible so those handlers can share them. Subclasses supply the
 * views and react to rect changes.
 */
package app.editor.decor;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.PersistableBundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.widget.ImageView;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.MosaicView;

import app.compat.StringUtils;
import app.pen.drag.HnDragShadowBuilder;
import app.screenshot.ScreenshotData;
import callback.MagnifierControl;
import callback.MagnifierHost;
import callback.SubMenuListener;
import callback.Switchable;
import operation.BrushSettings;
import operation.EditOperation;
import util.DisplayHelper;
import util.ScreenShotLog;

public abstract class BaseMosaicUiController extends EditorUiController implements Switchable, MagnifierHost, SubMenuListener {
    /**
     * Looked up in showControls, so startDrag and updateDragShadow need showControls to have run
     * first.
     */
    protected ImageView dragShadowView;
    protected MosaicView mosaicView;
    protected Rect contentRect = new Rect();
    /**
     * Holds the first rect from the latest updateRects call.
     */
    protected Rect lastRect = new Rect();
    /**
     * Starts as identity; getInverseMatrix and transformPoint read it, while setTransformMatrix
     * forwards to the state and leaves this field alone.
     */
    protected Matrix transformMatrix = new Matrix();
    private DragEventHandler dragHandler;
    DragSessionState dragState;
    private LongClickHandler longClickHandler;
    /**
     * Most methods cast this to BaseMosaicState, so a listener of another type fails with
     * ClassCastException on those calls.
     */
    protected MosaicEventListener mFaceEventListener;
    /**
     * Null until setMosaicState is called; the long-click check, startDrag and updateDragShadow
     * dereference it.
     */
    BaseMosaicState mosaicState;
    private boolean overlayEnabled;
    private boolean touchSubMenuActive;

    public abstract void setupViews();

    /**
     * The two handlers are made once here and reinstalled on every showControls call.
     */
    public BaseMosaicUiController(Context context, ViewGroup viewGroup, MosaicEventListener mosaicEventListener, BaseEditorView baseEditorView) {
        super(context, viewGroup, mosaicEventListener, baseEditorView);
        this.mFaceEventListener = mosaicEventListener;
        this.longClickHandler = new LongClickHandler(this);
        this.dragHandler = new DragEventHandler(this);
        this.dragState = new DragSessionState();
    }

    /**
     * Always clears the blocked and requested flags; true marks a drag start, and false marks a
     * drop or an end. The same flag is copied into the state's mosaic-enabled and saved state.
     */
    static void applyDragState(BaseMosaicUiController baseMosaicUiController, boolean z) {
        baseMosaicUiController.dragState.dragInProgress = z;
        baseMosaicUiController.dragState.dragBlocked = false;
        baseMosaicUiController.dragState.dragRequested = false;
        ((BaseMosaicState) baseMosaicUiController.mFaceEventListener).setMosaicEnabled(z);
        ((BaseMosaicState) baseMosaicUiController.mFaceEventListener).setSavedState(z);
    }

    public final void setMosaicState(BaseMosaicState baseMosaicState) {
        this.mosaicState = baseMosaicState;
    }

    @Override
    public void showControls() {
        super.showControls();
        setHighlightVisible(true);
        this.mosaicView.setOnLongClickListener(this.longClickHandler);
        // The listener sits on the root view so that drag events anywhere in the window reach it.
        this.mosaicView.getRootView().setOnDragListener(this.dragHandler);
        // Clears leftover flags from an earlier session, which would otherwise block or skip the
        // next drag.
        this.dragState.reset();
        this.dragShadowView = (ImageView) this.mControlsView.findViewById(R.id.drag_shadow_view);
        ((BaseMosaicState) this.mFaceEventListener).postRefresh(150);
    }

    /**
     * Sets a one-shot flag that the next onScrollBarTouch or onCropTouch consumes by returning
     * false.
     */
    public final void markTouchSubMenu() {
        this.touchSubMenuActive = true;
    }

    public final boolean onScrollBarTouch(MotionEvent motionEvent) {
        // The flag is cleared here, so only one touch is ignored.
        if (this.touchSubMenuActive) {
            ScreenShotLog.logInfo("BaseMosaicUiController", "touch sub menu, do not process scroll bar touch event.");
            this.touchSubMenuActive = false;
            return false;
        }
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            return ((BaseMosaicState) mosaicEventListener).handleCropTouch(motionEvent);
        }
        return false;
    }

    public final void dispatchPointEvent(Point point, MagnifierHost magnifierHost, EditOperation editOperation, Matrix matrix, MagnifierControl magnifierControl) {
        MosaicEventListener mosaicEventListener;
        // If any argument or the listener is null, the point is dropped silently.
        if (magnifierHost == null || editOperation == null || matrix == null || magnifierControl == null || (mosaicEventListener = this.mFaceEventListener) == null) {
            return;
        }
        ((BaseMosaicState) mosaicEventListener).dispatchBrushPoint(point, magnifierHost, editOperation, matrix, magnifierControl);
    }

    public final void clearMosaic() {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            ((BaseMosaicState) mosaicEventListener).resetCropOverlay();
        }
    }

    public final Bitmap getStateBitmap() {
        return ((BaseMosaicState) this.mFaceEventListener).getOriginalBitmap();
    }

    public final Matrix getInverseMatrix() {
        // If transformMatrix is singular, invert leaves the new matrix unchanged, so identity is
        // returned.
        Matrix matrix = new Matrix();
        this.transformMatrix.invert(matrix);
        return matrix;
    }

    public final float[] transformPoint(float f, float f2) {
        // Maps in place; under a scale of 2, the point (3, 4) comes back as (6, 8).
        float[] fArr = {f, f2};
        this.transformMatrix.mapPoints(fArr);
        return fArr;
    }

    public final void applyDefaultCrop() {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            ((BaseMosaicState) mosaicEventListener).applyDefaultCropRect();
        }
    }

    public final void markDragBlocked() {
        this.dragState.dragBlocked = true;
    }

    public final void refreshMatrix() {
        ((BaseMosaicState) this.mFaceEventListener).refreshMatrix();
    }

    public final void setTransformMatrix(Matrix matrix) {
        ((BaseMosaicState) this.mFaceEventListener).onMatrixChanged(matrix);
    }

    public final void setMosaicLocked(boolean z, boolean z2) {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            ((BaseMosaicState) mosaicEventListener).setMatrixFlags(z, z2);
        }
    }

    public final void applyPath(Path path) {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            ((BaseMosaicState) mosaicEventListener).cropByPath(path);
        } else {
            // With no listener to crop, touch on the mosaic view is re-enabled instead.
            ScreenShotLog.logWarn("BaseMosaicUiController", "Listener is null.");
            invalidateMosaic();
        }
    }

    public final boolean isDragRequested() {
        return this.dragState.dragRequested;
    }

    public final Matrix getStateMatrix() {
        return ((BaseMosaicState) this.mFaceEventListener).getTouchMatrix();
    }

    public final float getStateScale() {
        return ((BaseMosaicState) this.mFaceEventListener).getFitScale();
    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return ((BaseMosaicState) this.mFaceEventListener).handleTouchAction(motionEvent);
    }

    public final void reset() {
        ((BaseMosaicState) this.mFaceEventListener).onCropAction();
    }

    public final Bitmap renderBitmap(BrushSettings brushSettings) {
        return ((BaseMosaicState) this.mFaceEventListener).drawMosaic(brushSettings);
    }

    /**
     * The boolean picks the static pendingBitmap for the shadow image; otherwise the state's
     * current bitmap is used.
     */
    public final void startDrag(Uri uri, boolean z) {
        // A drag already running, or a blocked session, cancels the request without starting
        // anything.
        if (this.dragState.dragInProgress || this.dragState.dragBlocked) {
            this.dragState.dragRequested = false;
            return;
        }
        if (uri == null) {
            this.dragState.dragRequested = false;
            // A missing uri blocks further attempts until applyDragState, reset or a new long
            // press clears the flag.
            this.dragState.dragBlocked = true;
            ScreenShotLog.logInfo("BaseMosaicUiController", "Start drag failed, uri is null.");
            return;
        }
        if (z) {
            this.dragShadowView.setImageBitmap(DragSessionState.pendingBitmap);
        } else {
            this.dragShadowView.setImageBitmap(this.mosaicState.getBitmap());
        }
        // The drag carries the uri with the MIME label Image/SingleShot and a SHARE_FROM extra
        // naming the source.
        ClipDescription clipDescription = new ClipDescription(null, new String[]{"Image/SingleShot"});
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString("SHARE_FROM", "screenshot");
        clipDescription.setExtras(persistableBundle);
        ClipData clipData = new ClipData(clipDescription, new ClipData.Item(uri));
        HnDragShadowBuilder shadowBuilder = new HnDragShadowBuilder(this.mContext, this.dragShadowView);
        shadowBuilder.hideStateIcon();
        ScreenShotLog.logInfo("BaseMosaicUiController", "Start drag, package name is: " + ScreenshotData.getPackageName());
        // Flags 257 are DRAG_FLAG_GLOBAL (256) plus DRAG_FLAG_GLOBAL_URI_READ (1), which let other
        // apps receive the drop and read the uri; haptic constant 0 is LONG_PRESS.
        if (this.dragShadowView.startDragAndDrop(clipData, shadowBuilder, null, 257)) {
            this.mosaicView.performHapticFeedback(0);
        } else {
            // A failed start clears only the request and leaves dragBlocked unset, so a later call
            // may try again.
            this.dragState.dragRequested = false;
            ScreenShotLog.logWarn("BaseMosaicUiController", "Start drag failed.");
        }
    }

    public final void onMosaicEnd() {
        ((BaseMosaicState) this.mFaceEventListener).resetTouchState();
    }

    public final void finishCrop() {
        ((BaseMosaicState) this.mFaceEventListener).clearMosaicCanvas();
    }

    public final void setMovingStatus(boolean z) {
        this.dragState.moving = z;
    }

    public final boolean onCropTouch(MotionEvent motionEvent) {
        // This is the same one-shot flag that onScrollBarTouch consumes.
        if (this.touchSubMenuActive) {
            StringUtils.appendAndLog(new StringBuilder("touch sub menu, do not process crop touch event. mIsTouchSubMenu:"), this.touchSubMenuActive, "BaseMosaicUiController");
            this.touchSubMenuActive = false;
            return false;
        }
        return ((BaseMosaicState) this.mFaceEventListener).handleMotionEvent(motionEvent);
    }

    public final void setDragEnabled(boolean z) {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            ((BaseMosaicState) mosaicEventListener).setCropMaskEnabled(z);
        }
    }

    public final boolean handleTouch(MotionEvent motionEvent) {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            return ((BaseMosaicState) mosaicEventListener).handleTouchEvent(motionEvent);
        }
        return false;
    }

    public final MosaicView getMosaicView() {
        return this.mosaicView;
    }

    public final void invalidateMosaic() {
        this.mosaicView.enableTouch();
    }

    public final void setTouchEnabled(boolean z) {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null) {
            ((BaseMosaicState) mosaicEventListener).setCropFrameEnabled(z);
        }
    }

    public final void setClipRect(Rect rect) {
        MosaicEventListener mosaicEventListener = this.mFaceEventListener;
        if (mosaicEventListener != null && rect != null) {
            ((BaseMosaicState) mosaicEventListener).cropByRect(rect);
        }
    }

    public final Rect getStateRect() {
        return ((BaseMosaicState) this.mFaceEventListener).getDisplayRect();
    }

    public final void updateDragShadow() {
        int gravity;
        RectF cropRect2 = this.mosaicState.getCropRect2();
        if (cropRect2 == null) {
            ScreenShotLog.logWarn("BaseMosaicUiController", "can not update dragShadowView, highlightRect is null.");
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.dragShadowView.getLayoutParams();
        if (DisplayHelper.isRtlLayout()) {
            // The values are Gravity TOP|END for right-to-left layouts and TOP|START otherwise.
            gravity = 8388661;
        } else {
            gravity = 8388659;
        }
        layoutParams.gravity = gravity;
        // The shadow view exactly covers the crop rect, truncated to whole pixels; a rect from
        // (10.7, 20) to (110.7, 70) gives 100×50 at margins 10 and 20.
        layoutParams.width = (int) cropRect2.width();
        layoutParams.height = (int) cropRect2.height();
        layoutParams.setMargins((int) cropRect2.left, (int) cropRect2.top, 0, 0);
        this.dragShadowView.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isActive() {
        // The controller counts as active while the listener reports changes.
        return this.mFaceEventListener.hasChanges();
    }

    public final void setCropVisible(boolean z) {
        ((BaseMosaicState) this.mFaceEventListener).setTouchActive(z);
    }

    public final boolean isDragInProgress() {
        return this.dragState.dragInProgress;
    }

    public final void updateRects(Rect rect, Rect rect2) {
        // The subclass callback runs before lastRect is overwritten, so it can still compare
        // against the previous rect.
        onRectsChanged(rect, rect2);
        this.lastRect.set(rect);
        View view = this.mControlsView;
        if (view != null) {
            // The second rect reaches onRectUpdated later on the UI thread, and never if there is
            // no controls view.
            view.post(new RectPostRunnable(this, rect2));
        }
    }

    /**
     * A drag-out hands the image away as it stands; the paint bar stays locked until it ends.
     */
    public final void setSaved(boolean saved) {
        setHighlightVisible(!saved);
    }

    /**
     * A stroke that has ended is recorded as a new step, so a drag request left by a long press
     * during it no longer holds unless that drag is running.
     */
    public final void prepareOperation() {
        if (!this.dragState.dragInProgress) {
            this.dragState.dragRequested = false;
        }
    }

    public final void addEditor(EditOperation editOperation) {
        this.mFaceEventListener.addEditor(editOperation);
    }

    public final void setScrollBarVisible(boolean z) {
        ((BaseMosaicState) this.mFaceEventListener).setZoomEnabled(z);
    }

    /**
     * Only stores the flag; this class never reads it itself.
     */
    protected final void setOverlayEnabled(boolean z) {
        this.overlayEnabled = z;
    }

    protected final boolean isOverlayEnabled() {
        return this.overlayEnabled;
    }

    public abstract void onRectUpdated(Rect rect);

    protected abstract void onRectsChanged(Rect rect, Rect rect2);

    public abstract void onEditorAttached(EditOperation editOperation);

    @Override
    public abstract int getMode();

    public abstract void setHighlightVisible(boolean z);
}
