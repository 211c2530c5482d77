/*
 * Marker for the tool layer that takes the toolbar's menu actions; the activity casts it back to
 * EditorUiController.
 */
package app.editor.decor;

public interface ActionHandler {
}
