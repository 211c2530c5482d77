/*
 * Free-form crop mode. An ImageCrop created in createTouchHandler supplies the gesture delegate
 * and receives the crop-outline, layout, visibility and lifecycle calls. Confirming actions,
 * ordinals 1, 4 and 7, run handleAction(Action.OK) and then continue as SAVE, while ordinal 2
 * cancels. handleAction turns the crop screen rectangle into a CropState pushed to the action
 * controller, and also stores the crop and bitmap rectangles in the editor settings.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import action.CropState;
import util.ScreenShotLog;
import util.MapCollector;
import app.editor.decor.EditorUiController;
import app.editor.decor.ScreenshotConfig;
import t0.BoundsItem;
import w0.GestureController;
import app.crop.CropResult;
import app.crop.CropUtil;
import app.crop.ImageCrop;

public class FreeCropState extends BaseActionState {
    /**
     * Assigned in createTouchHandler while the base constructor runs; having no initializer keeps
     * that assignment.
     */
    private ImageCrop cropController;

    public FreeCropState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        super(context, viewGroup, baseEditorView);
    }

    @Override
    public final void hide() {
        super.hide();
        // The crop controller pauses only after the base hide has cleared shown.
        this.cropController.onPause();
    }

    @Override
    public final void onCropChanged(Rect currentOutline, Rect previousOutline) {
        this.cropController.updateCropArea(currentOutline, previousOutline);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The crop refresh runs after the base has reloaded the tool layout.
        this.cropController.refresh();
    }

    @Override
    public final void onLayoutChanged(boolean z, int i, int i2, int i3, int i4) {
        this.cropController.layoutViews(i, i2, i3, i4);
    }

    @Override
    public final void onNavigationBarChanged() {
        super.onNavigationBarChanged();
        this.cropController.invalidateViews();
    }

    @Override
    public final void onOutlineVisibilityChanged(boolean z) {
        this.cropController.setOutlineVisible(z);
    }

    @Override
    public final void show() {
        ScreenShotLog.logInfo("FreeCropState", "FreeCropState show enter.");
        super.show();
        this.cropController.onResume();
        // The crop controller resumes before the tool layer's layout params are updated.
        refreshToolLayer();
    }

    @Override
    public final void onResume() {
        this.cropController.resetCrop();
    }

    @Override
    public final void onActionItemClick(Action action) {
        int ordinal = action.ordinal();
        // Ordinal 2 sets mode 0 and cancels without falling through to the base handling here.
        if (ordinal == 2) {
            this.editorView.setEditorMode(0);
            ScreenShotLog.logDebug("FreeCropState", "freeCropState");
            onCancel();
            return;
        }
        if (ordinal == 1 || ordinal == 4 || ordinal == 7) {
            // Share sets mode 1 and the other confirming ordinals set mode 0. The pending crop
            // goes through handleAction before the action is replaced by SAVE and passed on.
            this.editorView.setEditorMode(action == Action.SHARE ? 1 : 0);
            handleAction(Action.OK);
            action = Action.SAVE;
        }
        super.onActionItemClick(action);
    }

    @Override
    protected final GestureController createTouchHandler() {
        ImageCrop imageCrop = new ImageCrop(this.editorView, this);
        this.cropController = imageCrop;
        return imageCrop.getDelegate();
    }

    @Override
    protected final EditorUiController createToolLayer() {
        return new ScreenshotConfig(this.context, this.container, this, this.editorView);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.shown) {
            // Pauses only while shown; hide has already cleared shown after pausing, so a stop
            // after hide does not pause a second time.
            this.cropController.onPause();
        }
    }

    @Override
    public final void drawOverlay(Canvas canvas) {
    }

    @Override
    public final void handleAction(Action action) {
        if (action.ordinal() == 1) {
            RectF cropScreenRect = this.cropController.getCropScreenRect();
            // With no crop rectangle, the action is only logged and no CropState is recorded.
            if (cropScreenRect == null) {
                ScreenShotLog.logDebug("FreeCropState", "cropRect is null");
            } else {
                Bitmap filteredImage = getEditorCanvas().getFilteredImage();
                CropUtil.computeCropResult(cropScreenRect, new CropResult(), filteredImage.getWidth(), filteredImage.getHeight());
                BoundsItem boundsItem = new BoundsItem();
                boundsItem.setRect(cropScreenRect);
                MapCollector settings = this.editorView.getSettings();
                if (settings != null) {
                    ScreenShotLog.logVerbose("FreeCropState", "normal crop in editor");
                    // Stores the pixel crop rectangle, the full filtered-bitmap bounds and a copy
                    // of the screen crop rectangle under their quit keys, but only when settings
                    // exist.
                    settings.put(this.cropController.getCropRectPixels(), "key-quit-rect-for-editor");
                    settings.put(new Rect(0, 0, filteredImage.getWidth(), filteredImage.getHeight()), "key-quit-bitmap-rect-for-editor");
                    settings.put(new RectF(cropScreenRect), "key-quit-crop-rectf--for-editor");
                }
                CropState cropState = new CropState();
                // The CropState carries the screen rectangle and the current crop mode before it
                // is recorded through the action controller.
                cropState.mergeItem(boundsItem);
                cropState.setCropMode(EditorUtils.getCropMode());
                getActionController().applyOperation(cropState);
            }
        }
    }
}
