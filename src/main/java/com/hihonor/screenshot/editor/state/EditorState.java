/*
 * Common base of every editor mode. It owns the gesture controller that draws the overlay and the
 * EditorUiController tool layer, both built in the constructor through overridable factory
 * methods, and it forwards the editor model, action controller and crop helper from the editor
 * view. show and hide bracket a state's active period by resetting the action controller and then
 * showing or tearing down the controls. Toolbar actions go through onActionItemClick, which always
 * ends by showing the preview.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import app.gesture.EditorStateCallback;
import util.DisplayHelper;
import util.ScreenShotLog;
import app.editor.decor.ActionListener;
import app.editor.decor.CaseController;
import callback.EditorUiCallback;
import app.editor.decor.EditorUiController;
import w0.GestureController;
import app.crop.MasterImage;
import app.popup.EditorManager;
import z0.UndoRedoState;

public abstract class EditorState implements EditorStateCallback, EditorUiCallback, ActionListener {
    /**
     * Bound to the tool layer by refresh; it is never assigned here, so it stays null unless a
     * subclass sets it or the preview state that creates this state shares its own.
     */
    protected UndoRedoState paintData;
    protected boolean shown;
    private GestureController overlay;
    protected Context context;

    protected ViewGroup container;
    protected BaseEditorView editorView;
    private EditorUiController toolLayer;

    public EditorState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        this.context = context;
        this.container = viewGroup;
        this.editorView = baseEditorView;
        // These factories run during this constructor, before subclass field initializers.
        // Overrides that store into subclass fields therefore need those fields to have no
        // initializer, or the stored value is overwritten.
        this.overlay = createTouchHandler();
        long currentTimeMillis = System.currentTimeMillis();
        this.toolLayer = createToolLayer();
        // Logs how long the tool layer took to build.
        ScreenShotLog.logDebug("EditorState", " createUI " + this.toolLayer.getClass() + " cost time is " + (System.currentTimeMillis() - currentTimeMillis));
    }

    public final Bitmap getBitmap() {
        return getEditorCanvas().getOriginalLargeImage();
    }

    public final Rect getCropBounds() {
        return this.toolLayer.getSafeArea();
    }

    public final EditorManager getActionController() {
        return this.editorView.getEditorController();
    }

    public final int getToolWidth() {
        return this.toolLayer.getSubMenuWidth();
    }

    public final int getToolHeight() {
        return this.toolLayer.getSubMenuHeight();
    }

    public void hide() {
        this.toolLayer.onTeardown();
        // The tool layer is torn down before the overlay is detached, and shown is cleared last.
        this.overlay.detach();
        this.shown = false;
    }

    public final boolean isShown() {
        return this.shown;
    }

    public final boolean isShowCaseButton() {
        ScreenShotLog.logInfo("EditorState", "isShowCaseButton");
        // Without a case image or a bitmap, the button is hidden before any size is checked.
        if (!CaseController.hasCaseImage() || getBitmap() == null) {
            ScreenShotLog.logInfo("EditorState", "isShowCaseButton is false, case image not exists");
            return false;
        }
        int width = getBitmap().getWidth();
        int height = getBitmap().getHeight();
        ScreenShotLog.logInfo("EditorState", "isShowCaseButton:" + width + "x" + height);
        // The crop tool is given the bitmap size before the display comparison.
        getCropTool().onDisplayResized(width, height);
        Rect[] foldDisplays = DisplayHelper.getFoldDisplays();
        // The button shows when the bitmap matches any non-null fold display in either
        // orientation; for example, 1080x2400 matches a 2400x1080 display.
        for (int i = 0; i < foldDisplays.length; i++) {
            Rect rect = foldDisplays[i];
            if (rect != null) {
                int width2 = rect.width();
                int height2 = foldDisplays[i].height();
                if (height == height2 && width == width2) {
                    return true;
                }
                if (height == width2 && width == height2) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isOwnPackage() {
        String startFrom = this.editorView.getStartFrom();
        int startFromType = this.editorView.getStartFromType();
        // Returns false when the start-from string is empty and the type is not positive.
        // Otherwise it returns true only for the app's own package name or type 10002.
        return (TextUtils.isEmpty(startFrom) && startFromType <= 0) ? false : "com.hihonor.HnMultiScreenShot".equals(startFrom) || startFromType == 10002;
    }

    public void onCropChanged(Rect rect, Rect rect2) {
    }

    public void onCancel() {
        // Cancel is routed through onActionItemClick with Action.NO, which calls redo on the
        // action controller.
        onActionItemClick(Action.NO);
    }

    public void onConfigurationChanged(Configuration configuration) {
        this.toolLayer.reloadLayout();
        refreshToolLayer();
    }

    public abstract void onLayoutChanged(boolean z, int i, int i2, int i3, int i4);

    public void onNavigationBarChanged() {
        ScreenShotLog.logInfo("EditorState", "onNavigationBarChanged enter");
        this.toolLayer.installInsetsListener();
        refreshToolLayer();
    }

    protected void releaseOverlay() {
        this.overlay.release();
    }

    protected final void refreshOverlay() {
        this.overlay.refresh();
    }

    public final void releaseRenderer() {
        if (this.toolLayer != null) {
            EditorUiController.refreshShapeSwitch();
        }
    }

    public void onOutlineVisibilityChanged(boolean z) {
    }

    public void show() {
        this.shown = true;
        // The action controller is reset before the controls are shown and paintData is rebound.
        getActionController().reset();
        this.toolLayer.showControls();
        this.overlay.getClass();
        // Calls the overridable release, so states that replace releaseOverlay keep their overlay
        // here.
        releaseOverlay();
        refresh();
    }

    public void onResume() {
    }

    protected final void refreshToolLayer() {
        this.toolLayer.updateContainerLayoutParams();
    }

    protected final void updateLayoutChange() {
        ScreenShotLog.logInfo("EditorState", "updateLayoutChange enter");
        this.toolLayer.installInsetsListener();
        refreshToolLayer();
    }

    public void setContainer(RelativeLayout relativeLayout) {
        this.container = relativeLayout;
        this.toolLayer.setParentView(relativeLayout);
    }

    @Override
    public final void onMenuShown() {
    }

    @Override
    public final void onMenuHidden() {
    }

    @Override
    public final void onPaintStart() {
    }

    @Override
    public final void onPaintEnd() {
    }

    @Override
    public final void onColorChanged() {
    }

    @Override
    public final void onStrokeWidthChanged() {
    }

    @Override
    public final void onShapeChanged() {
    }

    @Override
    public final void onSubMenuOpened() {
    }

    @Override
    public final void onSubMenuClosed() {
    }

    @Override
    public final void onAction(Action action) {
        onActionItemClick(action);
    }

    @Override
    public void onActionItemClick(Action action) {
        // The finally block shows the preview even when redo or handleAction throws.
        try {
            refreshOverlay();
            if (action == Action.NO) {
                getActionController().redo();
            } else {
                handleAction(action);
            }
        } finally {
            this.editorView.showPreview();
        }
    }

    @Override
    public final void onUndoStateChanged() {
    }

    @Override
    public final void onPreviewChanged() {
    }

    public final void refresh() {
        this.toolLayer.bindUndoRedoState(this.paintData);
    }

    public final Bitmap getPaintBitmap() {
        return getEditorCanvas().getFilteredImage();
    }

    protected GestureController createTouchHandler() {
        return new GestureController(this.editorView, this);
    }

    protected abstract EditorUiController createToolLayer();

    public void onStop() {
    }

    public void drawOverlay(Canvas canvas) {
        this.overlay.draw(canvas);
    }

    public void handleAction(Action action) {
        // The base only reads the ordinal and applies nothing; subclasses override it to act.
        action.ordinal();
    }

    protected final CaseController getCropTool() {
        return this.toolLayer.getHelper();
    }

    public final RectF getCropRect() {
        // Returns null when the editor view has no model.
        return getEditorCanvas() != null ? getEditorCanvas().getCropRectScale() : null;
    }

    protected final MasterImage getEditorCanvas() {
        return this.editorView.getEditorModel();
    }

    public final int getToolTop() {
        return this.toolLayer.getLayoutRes();
    }

    public final int getToolLeft() {
        return this.toolLayer.getMenuBarWidth();
    }
}
