/*
 * Paint menu controller for the mosaic tool: it gives the base paint controller the mosaic menu
 * bar layout and a fixed mode value, and adds no control setup of its own.
 */
package app.editor.decor;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.BasePaintState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

/**
 * 马赛克
 */
public class MosaicMenuController extends BasePaintUiController {
    public MosaicMenuController(Context context, ViewGroup parentView, BasePaintState state, BaseEditorView editorView) {
        super(context, parentView, state, editorView);
    }

    @Override
    protected int getMenuLayoutRes() {
        return R.layout.editor_mosaic_menu_bar;
    }

    /**
     * Final and empty, so no subclass can add work after the controls are inflated.
     */
    @Override
    protected final void onControlsInflated() {
    }

    @Override
    public int getMode() {
        return 1;
    }
}
