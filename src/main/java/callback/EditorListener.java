/*
 * Marker for the host of an editor view: the activity that builds BaseEditorView passes itself as
 * this listener, and the view casts it back to PhotoEditorActivity where it needs the activity.
 */
package callback;

public interface EditorListener {
}
