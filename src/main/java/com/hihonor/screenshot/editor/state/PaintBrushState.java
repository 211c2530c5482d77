/*
 * Brush drawing mode: it keeps every BasePaintState behaviour and only supplies a
 * BrushPaintUiController, built with this state's context, container and editor view.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.screenshot.editor.ui.BaseEditorView;

import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.BrushPaintUiController;

public class PaintBrushState extends BasePaintState {
    public PaintBrushState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        super(context, viewGroup, baseEditorView);
    }

    @Override
    protected final BaseMosaicUiController createMosaicState() {
        return new BrushPaintUiController(this.context, this.container, this, this.editorView);
    }
}
