/*
 * Brush variant of the paint controller: it supplies the brush menu bar as its sub-menu layout,
 * needs no extra setup once the mosaic controls are attached, and reports mode 0.
 */
package app.editor.decor;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.BasePaintState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

public final class BrushPaintUiController extends BasePaintUiController {
    public BrushPaintUiController(Context context, ViewGroup container, BasePaintState state, BaseEditorView editorView) {
        super(context, container, state, editorView);
    }

    @Override
    protected final int getMenuLayoutRes() {
        return R.layout.editor_brush_menu_bar;
    }

    @Override
    protected final void onControlsInflated() {
    }

    @Override
    public final int getMode() {
        return 0;
    }
}
