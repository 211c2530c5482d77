/*
 * Holds no state; the constructor ignores the controller it is given.
 */
package app.editor.decor;

final class EditorUiHolder {
    EditorUiHolder(EditorUiController controller) {
    }
}
