/*
 * Callback notified when an editor UI controller is attached.
 */
package app.editor.decor;

public interface ControllerListener {
    void onAttach(EditorUiController uiController);
}
