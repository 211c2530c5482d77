/*
 * Holds the image being edited and its history: the original and preview bitmaps, a HistoryManager
 * tied to an EditContext, and a ModificationListener that updates the host toolbar. It also keeps
 * the current, last-submitted and draft EditStates. Setting a current state publishes it to the
 * PendingState, calls the host's shutdownService, and submits a copy through ImageTask only when
 * that copy differs from the last one submitted. The ConsumerHolder keeps the processed bitmap and
 * its Transform, from which the crop rect, filtered image and crop pixel size are read. release
 * recycles both bitmaps and clears every holder and cache.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.hihonor.screenshot.editor.tools.EditorUtils;

import action.HistoryManager;

import brush.BrushStyle;
import cache.PaintCache;
import p0.EditContext;
import p0.ToolContext;

import util.BitmapHelper;
import util.ScreenShotLog;

import java.util.Stack;

import app.popup.ConsumerHolder;
import app.popup.EditState;
import app.popup.EditorManager;
import app.popup.ImageTask;
import app.popup.PendingState;
import app.popup.Transform;

/**
 * MasterImage.
 *
 */
public final class MasterImage {
    /**
     * currentState is the state in use, savedState the copy last submitted by setCurrentState, and
     * draftState the copy taken by saveDraft for restoreDraft.
     */
    private EditState currentState = null;
    private EditState savedState = null;
    private EditState draftState = null;
    /**
     * Processed bitmap with its Transform; the readers below return null or 0 when getTransform
     * yields null.
     */
    private ConsumerHolder bufferHolder = new ConsumerHolder();
    private PendingState shareHolder = new PendingState();
    private Bitmap originalBitmap = null;
    private Uri imageUri = null;
    private Bitmap previewBitmap = null;
    private final Context context;
    private EditContext bitmapProcessor;
    private HistoryManager historyManager;
    EditorManager host = null;
    private ToolContext bitmapCache = new ToolContext();
    private BrushStyle inputCache = new BrushStyle();
    private PaintCache outputCache = new PaintCache();
    private final EditingState editingState = new EditingState();

    public MasterImage(Context context, EditorManager editorManager) {
        this.context = context;
        host = editorManager;
        bitmapProcessor = new EditContext(this);
        historyManager = new HistoryManager(this.bitmapProcessor,
                new ModificationListener(this));
    }

    public final HistoryManager getHistoryManager() {
        return historyManager;
    }

    public final Uri getImageUri() {
        return imageUri;
    }

    /**
     * Synchronized like the state setters. It returns true when there is at least one undo entry
     * and false when there is no history manager.
     */
    public final synchronized boolean hasModifications() {
        if (historyManager == null) {
            return false;
        }
        int sizeStack = historyManager.undoCount();
        StringBuilder stringBuilder = new StringBuilder("stackSize:");
        stringBuilder.append(sizeStack);
        stringBuilder.append(" hasModifications:");
        stringBuilder.append(sizeStack > 0);
        ScreenShotLog.logInfo("MasterImage", stringBuilder.toString());
        return sizeStack > 0;
    }

    /**
     * Stores the bitmap through the EditContext, then tags the holder's Transform with the state
     * it belongs to.
     */
    public final void applyState(Bitmap bitmap, EditState editState) {
        bufferHolder.setBitmap(bitmap, bitmapProcessor);
        bufferHolder.getTransform().setState(editState);
        synchronized (bufferHolder) {
        }
    }

    /**
     * No-op without a current state; otherwise publishes it as pending, then calls the host's
     * shutdownService.
     */
    public final void commitState() {
        if (currentState == null) {
            return;
        }
        shareHolder.setPending(currentState);
        host.shutdownService();
    }

    public final void setOriginalImage(Bitmap bitmap, Uri uri) {
        imageUri = uri;
        originalBitmap = bitmap;
    }

    public final void setHostStatus(int i) {
        host.onRefresh(i);
    }

    /**
     * Each bitmap is recycled only if present and not yet recycled, and the field is nulled so
     * later getters return null rather than a recycled bitmap.
     */
    public final void release() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            originalBitmap = null;
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
            previewBitmap = null;
        }
        bufferHolder.clear();
        shareHolder.clearAll();
        historyManager.clear();
        inputCache.clear();
        outputCache.clear();
        bitmapCache = new ToolContext();
    }

    /**
     * Actions whose isComplete returns true are not added to the history.
     */
    public final void pushAction(action.EditState editAction) {
        if (editAction.isComplete()) {
            return;
        }
        historyManager.push(editAction);
    }

    public final void undo() {
        historyManager.redo();
    }

    public final void redo() {
        historyManager.syncState();
    }

    /**
     * Builds a state from the actions in getHistoryStack and makes it current only when it does
     * not match the current state, so repeated calls with no new actions skip the commit and
     * submission.
     */
    public final void snapshotHistory() {
        EditState editState = new EditState(null);
        editState.getActions().addAll(getHistoryStack());
        if (editState.matches(getCurrentState())) {
            return;
        }
        setCurrentState(editState);
    }

    /**
     * Reapplies the draft only when one exists and it differs from the state the held Transform is
     * tagged with.
     */
    public final void restoreDraft() {
        if (draftState == null) {
            return;
        }
        Transform transform = bufferHolder.getTransform();
        EditState editState = transform != null ? transform.getState() : null;
        if (draftState.matches(editState)) {
            return;
        }
        setCurrentState(draftState);
    }

    /**
     * Stores a new EditState made from the current one, or clears the draft when there is no
     * current state.
     */
    public final void saveDraft() {
        if (currentState == null) {
            draftState = null;
        } else {
            draftState = new EditState(currentState);
        }
    }

    /**
     * Order matters: assign, publish through commitState, then compare a fresh copy with
     * savedState. Only a copy that is new or not isSameAs the last one is recorded and submitted
     * through ImageTask with the host. A null state is assigned, but nothing is published or
     * submitted.
     */
    public final synchronized void setCurrentState(EditState editState) {
        currentState = editState;
        commitState();
        if (currentState != null) {
            EditState editState2 = new EditState(currentState);
            if (savedState == null || !editState2.isSameAs(savedState)) {
                savedState = editState2;
                final EditorManager editorManager = host;
                ImageTask.submit(editorManager, editState2, editorManager);
            }
        }
    }

    public final void resetHistory() {
        historyManager.undo();
    }

    /**
     * The previous preview is passed to EditContext.recycleBitmap before the new bitmap replaces
     * it.
     */
    public final void setPreviewBitmap(Bitmap bitmap) {
        bitmapProcessor.recycleBitmap(previewBitmap);
        previewBitmap = bitmap;
    }

    /**
     * Unlike setCurrentState, only assigns; nothing is published, compared or submitted.
     */
    public final synchronized void setCurrentStateSilently(EditState editState) {
        currentState = editState;
    }

    /**
     * A Transform takes priority over a bitmap. With neither, the holder keeps what it had and
     * only a debug line is logged, yet its Transform is still tagged with editState. A crop that
     * EditorUtils reports as applied is then reset to an all-zero rect, so cropBitmap falls back
     * to getCropRectScale afterwards.
     */
    public final void updateShareBuffer(EditState editState, Transform transform, Bitmap bitmap, RectF rectF) {
        ScreenShotLog.logInfo("MasterImage", "updateShareBuffer enter");
        if (transform != null) {
            bufferHolder.setTransform(transform, bitmapProcessor);
        } else if (bitmap != null) {
            bufferHolder.setBitmapWithRect(bitmap, rectF);
        } else {
            ScreenShotLog.logDebug("MasterImage", "updateShareBuffer");
        }
        Transform heldTransform = bufferHolder.getTransform();
        if (heldTransform != null) {
            heldTransform.setState(editState);
        }
        synchronized (bufferHolder) {
        }
        // The paint tools sample the image as it now stands.
        bitmapCache.apply(getFilteredImage(), getConsumerCropRect(), getHistorySize());
        if (EditorUtils.isCropApplied()) {
            EditorUtils.setCropRect(0.0f, 0.0f, 0.0f, 0.0f);
            EditorUtils.setCropApplied(false);
        }
    }

    public final void releaseBitmap(Bitmap bitmap) {
        bitmapProcessor.recycleBitmap(bitmap);
    }

    public final void clearHistory() {
        historyManager.clear();
    }

    /**
     * False when no Transform is held; otherwise the result of Transform.isReady for this bitmap
     * and rect.
     */
    public final boolean isShareReady(Bitmap bitmap, RectF rectF) {
        Transform transform = bufferHolder.getTransform();
        return transform != null && transform.isReady(bitmap, rectF);
    }

    public final boolean canPushState(EditState editState) {
        return historyManager.restoreFrom(editState);
    }

    /**
     * The crop rect holds fractions of the filtered image: a 1080x2400 image with a crop 0.5 high
     * gives 1200. Returns 0 when the image is missing or recycled, or when no rect is held.
     */
    public final int getCropPixelHeight() {
        Bitmap filteredImage = getFilteredImage();
        RectF consumerCropRect = getConsumerCropRect();
        if (filteredImage == null || filteredImage.isRecycled() || consumerCropRect == null) {
            return 0;
        }
        return (int) (filteredImage.getHeight() * consumerCropRect.height());
    }

    public final RectF getConsumerCropRect() {
        if (bufferHolder == null) {
            return null;
        }
        Transform transform = bufferHolder.getTransform();
        if (transform == null) {
            return null;
        }
        return transform.getRect();
    }

    public final int getCropPixelWidth() {
        Bitmap filteredImage = getFilteredImage();
        RectF consumerCropRect = getConsumerCropRect();
        if (filteredImage == null || filteredImage.isRecycled() || consumerCropRect == null) {
            return 0;
        }
        return (int) (filteredImage.getWidth() * consumerCropRect.width());
    }

    public final Stack<action.EditState> getHistoryStack() {
        return historyManager.snapshot();
    }

    public final int getHistorySize() {
        if (historyManager == null) {
            return 0;
        }
        return historyManager.undoCount();
    }

    public final EditContext getBitmapProcessor() {
        return bitmapProcessor;
    }

    public final Bitmap processBitmap(Bitmap bitmap) {
        return bitmapProcessor.process(bitmap);
    }

    public final Bitmap getHistoryBitmap() {
        return historyManager.getCurrentBitmap();
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Null or recycled input is returned as is. An all-zero EditorUtils crop rect falls back to
     * getCropRectScale, and null is returned when that yields nothing.
     */
    public final Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        RectF cropRect = EditorUtils.getCropRect();
        if (CropUtil.rectEquals(cropRect, new RectF(0.0f, 0.0f, 0.0f, 0.0f))) {
            cropRect = getCropRectScale();
        }
        if (cropRect == null) {
            return null;
        }
        // Fractions become pixels clamped to the bitmap: on a 1000-wide bitmap, left -0.01 gives
        // -10, clamped to 0, and right 1.02 gives 1020, clamped to 1000.
        Rect rect = new Rect();
        rect.left = (int) (bitmap.getWidth() * cropRect.left);
        rect.top = (int) (bitmap.getHeight() * cropRect.top);
        rect.right = (int) (bitmap.getWidth() * cropRect.right);
        rect.bottom = (int) (bitmap.getHeight() * cropRect.bottom);
        rect.left = rect.left < 0 ? 0 : rect.left;
        rect.top = rect.top < 0 ? 0 : rect.top;
        rect.right = rect.right > bitmap.getWidth() ? bitmap.getWidth() : rect.right;
        rect.bottom = rect.bottom > bitmap.getHeight() ? bitmap.getHeight() : rect.bottom;
        Path path = new Path();
        RectF rectF = new RectF();
        // OVAL clips to an oval inside the rect, HEART to the stored outline path and bounds, and
        // FREE to the brush path when it is non-empty. Any other mode, or FREE with an empty path,
        // returns a plain rectangular crop.
        EditorUtils.CropMode cropMode = EditorUtils.getCropMode();
        if (cropMode == EditorUtils.CropMode.OVAL) {
            path.addOval(new RectF(rect), Path.Direction.CW);
            path.computeBounds(rectF, true);
        } else if (cropMode == EditorUtils.CropMode.HEART) {
            path = EditorUtils.getOutlinePath();
            rectF = EditorUtils.getOutlineBounds();
        } else if (cropMode != EditorUtils.CropMode.FREE || EditorUtils
                .getBrushPath().isEmpty()) {
            return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } else {
            path = EditorUtils.getBrushPath();
            path.computeBounds(rectF, true);
        }
        return BitmapHelper.clipBitmap(bitmap, path, rectF, rect);
    }

    /**
     * Prefers the EditorUtils crop rect unless isCropRectZero is true, then the held Transform's
     * rect; otherwise it logs an error and returns null.
     */
    public final RectF getCropRectScale() {
        if (bufferHolder == null) {
            return null;
        }
        if (!EditorUtils.isCropRectZero()) {
            return EditorUtils.getCropRect();
        }
        Transform transform = bufferHolder.getTransform();
        if (transform != null) {
            return transform.getRect();
        }
        ScreenShotLog.logError("MasterImage", "getCropRectScale consumer is null");
        return null;
    }

    public final BrushStyle getInputCache() {
        return inputCache;
    }

    public final ToolContext getBitmapCache() {
        return bitmapCache;
    }

    public final Bitmap getCachedBitmap() {
        return bitmapCache.getBitmap();
    }

    public final Bitmap getFilteredImage() {
        Bitmap bitmap = null;
        Transform transform = bufferHolder.getTransform();
        if (transform != null) {
            bitmap = transform.getBitmap();
        } else {
            ScreenShotLog.logError("MasterImage", "getFilteredImage consumer is null");
        }
        return bitmap;
    }

    public final RectF getHistoryRect() {
        return historyManager != null ? historyManager.getBounds() : null;
    }

    public final Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /**
     * Returns the same bitmap as getOriginalBitmap, but logs its size or that it is null.
     */
    public final Bitmap getOriginalLargeImage() {
        String str;
        Bitmap bitmap = originalBitmap;
        String str2 = "MasterImage";
        if (bitmap == null) {
            str = "getOriginalLargeImage is null";
        } else {
            StringBuilder stringBuilder = new StringBuilder("getOriginalLargeImage width:");
            stringBuilder.append(originalBitmap.getWidth());
            stringBuilder.append(" height:");
            stringBuilder.append(originalBitmap.getHeight());
            str = stringBuilder.toString();
        }
        ScreenShotLog.logInfo(str2, str);
        return originalBitmap;
    }

    public final synchronized EditState getCurrentState() {
        return currentState;
    }

    public final PendingState getShareHolder() {
        return shareHolder;
    }

    public final EditingState getEditState() {
        return editingState;
    }

    public final int getHistoryPosition() {
        if (historyManager == null) {
            return 0;
        }
        return historyManager.redoCount();
    }
}
