/*
 * The preview's view-matrix controller: the image is shown fitted and cut to the crop, and the
 * preview takes no zoom, so the matrix stays as it is.
 */
package w0;

import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

public final class ActionController extends GestureController {
    public ActionController(BaseEditorView editorView, EditorState editorState) {
        super(editorView, editorState);
    }
}
