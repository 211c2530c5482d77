/*
 * Eraser mode: it supplies an EraserUiController and reports changes by scanning the canvas
 * history for mosaic edits that hold strokes or modifications.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.screenshot.editor.ui.BaseEditorView;

import action.EditState;
import action.MosaicState;
import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.EraserUiController;
import t0.EditItem;
import operation.EditOperation;

public class PaintEraserState extends BasePaintState {
    public PaintEraserState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        super(context, viewGroup, baseEditorView);
    }

    @Override
    public final boolean hasChanges() {
        // Returns true as soon as any MosaicState in history has a first item that is an
        // EditOperation with at least one point or marked modified. Only the first item of each
        // state is checked, and an empty history gives false.
        for (EditState editState : getEditorCanvas().getHistoryStack()) {
            if (editState instanceof MosaicState) {
                MosaicState mosaicState = (MosaicState) editState;
                if (mosaicState.getItems().size() > 0) {
                    EditItem editItem = (EditItem) mosaicState.getItems().get(0);
                    if (editItem instanceof EditOperation) {
                        EditOperation editOperation = (EditOperation) editItem;
                        if (editOperation.getPoints().size() > 0 || editOperation.isModified()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected final BaseMosaicUiController createMosaicState() {
        return new EraserUiController(this.context, this.container, this, this.editorView);
    }
}
