/*
 * Eraser version of the mosaic menu controller: it reuses the parent's controls, supplies its own
 * menu layout, and reports itself active while the paint state is enabled.
 */
package app.editor.decor;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.BasePaintState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

public final class EraserUiController extends MosaicMenuController {
    public EraserUiController(
            Context context,
            ViewGroup containerView,
            BasePaintState state,
            BaseEditorView view) {
        super(context, containerView, state, view);
    }
    
    @Override
    public final void showControls() {
        // Runs after super.showControls, and switches mosaicView to full draw mode only when the
        // field is non-null at that point.
        super.showControls();
        if (mosaicView != null) {
            mosaicView.setFullDrawMode();
        }
    }
    
    @Override
    protected final int getMenuLayoutRes() {
        return R.layout.editor_eraser_menu_bar;
    }
    
    @Override
    public final int getMode() {
        return 3;
    }
    
    @Override
    public final boolean isActive() {
        return paintState.isEnabled();
    }
}
