/*
 * States that show a preview with a menu of child editing states, kept in previewStates and keyed
 * by view id. Holders are registered empty and filled lazily by createPreviewStates through the
 * subclass's createPreviewState. A click on a menu view looks up its holder and switches the
 * editor view to that child state. The container is forwarded to every child created so far, and
 * touch input goes through an ActionController.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.screenshot.editor.ui.BaseEditorView;

import app.editor.holder.EditorStateHolder;
import w0.ActionController;
import w0.GestureController;

public abstract class BasePreviewState extends BaseActionState {
    protected View.OnClickListener clickListener = new PreviewClickListener(this);
    /**
     * Keys are menu view ids; a holder's state stays null until createPreviewStates fills it.
     */
    protected SparseArray<EditorStateHolder> previewStates = new SparseArray<>();

    public BasePreviewState(Context context, ViewGroup viewGroup, BaseEditorView baseEditorView) {
        super(context, viewGroup, baseEditorView);
    }

    @Override
    protected final GestureController createTouchHandler() {
        return new ActionController(this.editorView, this);
    }

    @Override
    public final void setContainer(RelativeLayout relativeLayout) {
        super.setContainer(relativeLayout);
        // Only children already created receive the new container; holders still empty are
        // skipped.
        int size = this.previewStates.size();
        for (int i = 0; i < size; i++) {
            EditorState editorState = this.previewStates.get(this.previewStates.keyAt(i)).getEditorState();
            if (editorState != null) {
                editorState.setContainer(relativeLayout);
            }
        }
    }

    protected void onPreviewReset() {
    }

    protected void onPreviewClick(View view) {
        if (view == null) {
            return;
        }
        // Views whose id has no registered holder are ignored.
        EditorStateHolder editorStateHolder = this.previewStates.get(view.getId());
        if (editorStateHolder == null) {
            return;
        }
        EditorState editorState = editorStateHolder.getEditorState();
        // The switch is also skipped while the editor view is not visible.
        if (editorState == null || !this.editorView.isVisible()) {
            return;
        }
        onPreviewReset();
        this.editorView.changeState(editorState);
    }

    public final void applyPreviewFlags(boolean z, boolean z2) {
        // The second flag is set before the first, and refresh then rebinds paintData to the tool
        // layer.
        this.paintData.setSecondFlag(z2);
        this.paintData.setFirstFlag(z);
        refresh();
        // A child state shown on top holds the toolbar that the activity uses; it shares paintData
        // and rebinds it too.
        this.editorView.refreshState();
    }

    public final void createPreviewStates() {
        int size = this.previewStates.size();
        for (int i = 0; i < size; i++) {
            int key = this.previewStates.keyAt(i);
            EditorStateHolder editorStateHolder = this.previewStates.get(key);
            // Holders that already hold a state keep it, so repeated calls only fill the empty
            // ones.
            if (editorStateHolder != null && editorStateHolder.getEditorState() == null) {
                EditorState child = createPreviewState(key);
                // Children show the undo and redo state of this preview on their own toolbar.
                if (child != null) {
                    child.paintData = this.paintData;
                }
                editorStateHolder.setEditorState(child);
            }
        }
    }

    protected abstract EditorState createPreviewState(int i);
}
