/*
 * Marker for the view an EditorManager reports to; the manager casts it back to the editor view.
 */
package app.popup;

public interface EditorCallback {
}
