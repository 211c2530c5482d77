/*
 * Marker for the tool layer that MosaicListenerRegistry forwards state changes to.
 */
package app.editor.decor;

public interface EditorLifecycleListener {
}
