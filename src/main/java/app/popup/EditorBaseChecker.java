/*
 * Whether the editor's base is there so the editor can open. The editor's own rendering runs in
 * this app's code, so it is loaded as soon as the class is.
 */
package app.popup;

public final class EditorBaseChecker {
    public static final boolean isLoaded = true;

    private EditorBaseChecker() {
    }
}
