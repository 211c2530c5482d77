/*
 * Mosaic mode: it keeps every BasePaintState behaviour and only supplies a MosaicMenuController,
 * built with this state's context, container and editor view.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.screenshot.editor.ui.BaseEditorView;

import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.MosaicMenuController;

public class PaintMosaicState extends BasePaintState {
    public PaintMosaicState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        super(context, viewGroup, baseEditorView);
    }

    @Override
    protected final BaseMosaicUiController createMosaicState() {
        return new MosaicMenuController(this.context, this.container, this, this.editorView);
    }
}
