/*
 * Builds the editing state behind a foot-bar menu item: mosaic, brush or eraser painting; any
 * other id has no state and gives null.
 */
package s0;

import android.content.Context;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.state.PaintBrushState;
import com.hihonor.screenshot.editor.state.PaintEraserState;
import com.hihonor.screenshot.editor.state.PaintMosaicState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

/**
 * Maps a foot-bar menu id to a new paint state bound to the given context, container and editor
 * view.
 */
public final class EditorStateFactory {
    private static final EditorStateFactory INSTANCE = new EditorStateFactory();

    private EditorStateFactory() {
    }

    /**
     * Returns the single instance made when the class loads; createState is static and needs none.
     */
    public static EditorStateFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a fresh state; the ids are compared in turn, and an id that matches none
     * returns null, which the caller has to check.
     */
    public static EditorState createState(Context context, ViewGroup container, BaseEditorView editorView, int menuId) {
        if (menuId == R.id.editor_menu_mosaic) {
            return new PaintMosaicState(context, container, editorView);
        }
        if (menuId == R.id.editor_menu_brush) {
            return new PaintBrushState(context, container, editorView);
        }
        if (menuId == R.id.editor_menu_eraser) {
            return new PaintEraserState(context, container, editorView);
        }
        return null;
    }
}
