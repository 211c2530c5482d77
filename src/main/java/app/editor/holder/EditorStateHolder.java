/*
 * A mutable holder for one EditorState reference; it is null until setEditorState is called.
 */
package app.editor.holder;

import com.hihonor.screenshot.editor.state.EditorState;

public final class EditorStateHolder {
    private EditorState editorState;

    public final EditorState getEditorState() {
        return this.editorState;
    }

    public final void setEditorState(EditorState editorState) {
        this.editorState = editorState;
    }
}
