/*
 * Top-level preview mode whose menu offers mosaic, brush and eraser child states. The constructor
 * registers an empty holder for mosaic and brush when the factory can create them, and for the
 * eraser when either of those can; the child states themselves are built later by
 * createPreviewState. Menu clicks and touches are throttled through a Handler and the last click
 * time, let PreviewUiController select the item, and then switch the editor view to the child
 * state. Toolbar actions go straight to the editor view.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import util.ScreenShotLog;
import app.editor.holder.EditorStateHolder;
import app.editor.decor.EditorUiController;
import app.editor.decor.PreviewUiController;
import s0.EditorStateFactory;
import z0.UndoRedoState;

public class PreviewState extends BasePreviewState {
    /**
     * Assigned in createToolLayer while the base constructor runs, so it has no initializer.
     */
    private PreviewUiController previewHandler;
    private boolean isPreviewing = false;
    private long lastClickTime = System.currentTimeMillis();
    private Handler handler = new PreviewHandler(this);

    public PreviewState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        super(context, viewGroup, baseEditorView);
        ScreenShotLog.logInfo("PreviewState", "initPreviewState enter.");
        // A null context leaves paintData null and registers no holders.
        if (context == null) {
            return;
        }
        context.getResources().getString(R.string.editor_action_title);
        this.paintData = new UndoRedoState();
        EditorStateFactory instance = EditorStateFactory.getInstance();
        instance.getClass();
        // The created state only shows that the factory can build it; it is discarded and the
        // holder is left empty.
        if (EditorStateFactory.createState(context, viewGroup, baseEditorView, R.id.editor_menu_mosaic) != null) {
            ScreenShotLog.logInfo("PreviewState", "PreviewState create mosaic. mosaicShapeIndex:" + EditorUtils.toolState.getRowCount());
            EditorUtils.getMosaicDrawableId();
            this.previewStates.put(R.id.editor_menu_mosaic, new EditorStateHolder());
        }
        EditorStateFactory instance2 = EditorStateFactory.getInstance();
        instance2.getClass();
        if (EditorStateFactory.createState(context, viewGroup, baseEditorView, R.id.editor_menu_brush) != null) {
            ScreenShotLog.logInfo("PreviewState", "PreviewState create brush. brushColorIndex:" + EditorUtils.toolState.getOffsetY());
            EditorUtils.getBrushDrawableId();
            this.previewStates.put(R.id.editor_menu_brush, new EditorStateHolder());
        }
        EditorStateFactory instance3 = EditorStateFactory.getInstance();
        instance3.getClass();
        // The eraser is registered when either mosaic or brush can be created; it is skipped only
        // when both fail.
        if (EditorStateFactory.createState(context, viewGroup, baseEditorView, R.id.editor_menu_mosaic) == null) {
            EditorStateFactory instance4 = EditorStateFactory.getInstance();
            instance4.getClass();
            if (EditorStateFactory.createState(context, viewGroup, baseEditorView, R.id.editor_menu_brush) == null) {
                return;
            }
        }
        ScreenShotLog.logInfo("PreviewState", "PreviewState create eraser.");
        this.previewStates.put(R.id.editor_menu_eraser, new EditorStateHolder());
    }

    static void setPreviewing(PreviewState state) {
        state.isPreviewing = true;
    }

    static void clearPreviewing(PreviewState state) {
        state.isPreviewing = false;
    }

    @Override
    protected final EditorUiController createToolLayer() {
        PreviewUiController previewUiController = new PreviewUiController(this.context, this.container, this, this.editorView);
        this.previewHandler = previewUiController;
        return previewUiController;
    }

    @Override
    public final void hide() {
        PreviewUiController previewUiController = this.previewHandler;
        if (previewUiController != null) {
            previewUiController.getClass();
        }
        // Unlike the base hide, this only clears shown: the tool layer is not torn down and the
        // overlay is not detached.
        this.shown = false;
    }

    @Override
    public final void onLayoutChanged(boolean z, int i, int i2, int i3, int i4) {
        // The editor view is redrawn only when the layout reports a change.
        if (z) {
            this.editorView.invalidate();
        }
    }

    @Override
    public final void show() {
        this.shown = true;
        PreviewUiController previewUiController = this.previewHandler;
        if (previewUiController != null) {
            previewUiController.showControls();
        }
        refresh();
        // After the controls are shown and paintData is rebound, the editor model is asked to
        // redo.
        getEditorCanvas().redo();
    }

    @Override
    protected final void onPreviewReset() {
    }

    @Override
    public final void onPreviewClick(View view) {
        // Clicks are ignored while a previous click is still within its 300 ms window.
        if (!this.isPreviewing || System.currentTimeMillis() < this.lastClickTime + 300) {
            // Any pending message 1 is dropped, message 0 is sent at once, and message 1 is queued
            // again 300 ms later, so only the latest click's delayed message stays pending.
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(0);
            this.handler.sendEmptyMessageDelayed(1, 300L);
            PreviewUiController previewUiController = this.previewHandler;
            if (previewUiController != null) {
                // If the controller refuses the selection, the click stops before the edit is
                // confirmed and the state changes; a null controller skips selection and proceeds.
                if (!previewUiController.selectMenuItem(view, false)) {
                    return;
                }
            }
            // The current edit is confirmed before switching to the child state.
            this.editorView.confirmEdit();
            super.onPreviewClick(view);
        }
    }

    @Override
    protected final EditorState createPreviewState(int i) {
        EditorStateFactory instance = EditorStateFactory.getInstance();
        instance.getClass();
        return EditorStateFactory.createState(this.context, this.container, this.editorView, i);
    }

    @Override
    public final void onActionItemClick(Action action) {
        // Actions are handed to the editor view rather than handled as in EditorState.
        this.editorView.handleAction(action);
    }

    public final View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final SparseArray<EditorStateHolder> getPreviewStates() {
        return this.previewStates;
    }

    public final void onPreviewTouch(View view, boolean z) {
        // A true flag is handled as a full click. Otherwise the same throttle runs, the selection
        // result is ignored and the state switches for any non-null view.
        if (z) {
            onPreviewClick(view);
        } else if (!this.isPreviewing || System.currentTimeMillis() < this.lastClickTime + 300) {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(0);
            this.handler.sendEmptyMessageDelayed(1, 300L);
            PreviewUiController previewUiController = this.previewHandler;
            if (previewUiController != null) {
                previewUiController.selectMenuItem(view, true);
            }
            if (view != null) {
                super.onPreviewClick(view);
            }
        }
    }

    /**
     * Sets the reference time for the 300 ms check. With lastClickTime 1000 and a preview in
     * progress, a click at 1200 proceeds and one at 1400 is ignored.
     */
    public final void setLastClickTime(long j) {
        this.lastClickTime = j;
    }

    public final void setPreviewMode(boolean z) {
        // previewHandler must already have been created by createToolLayer.
        this.previewHandler.setCaseMode(z);
    }
}
