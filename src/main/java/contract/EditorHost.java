/*
 * Marker for the view that hosts the editor (BaseEditorView).
 */
package contract;

public interface EditorHost {
}
