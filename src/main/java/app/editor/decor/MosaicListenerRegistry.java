/*
 * A process-wide singleton that holds at most one editor lifecycle listener and forwards state
 * changes to it. notifyListener does nothing while no listener is set.
 */
package app.editor.decor;

public final class MosaicListenerRegistry {
    private static final MosaicListenerRegistry INSTANCE = new MosaicListenerRegistry();
    private EditorLifecycleListener listener;

    private MosaicListenerRegistry() {
    }

    public static MosaicListenerRegistry getInstance() {
        return INSTANCE;
    }

    public final void setListener(EditorLifecycleListener editorLifecycleListener) {
        this.listener = editorLifecycleListener;
    }

    public final void clearListener(EditorUiController editorUiController) {
        // Clears only when the caller is the current listener, so an old controller cannot remove
        // a newer one's registration.
        if (this.listener == editorUiController) {
            this.listener = null;
        }
    }

    public final void notifyListener(int state) {
        EditorLifecycleListener editorLifecycleListener = this.listener;
        if (editorLifecycleListener != null) {
            ((EditorUiController) editorLifecycleListener).changeEditToolsContainerState(state);
        }
    }
}
