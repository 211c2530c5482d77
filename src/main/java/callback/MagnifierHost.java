/*
 * Host contract for the magnifier, adding an integer mode query to ListenerCallback.
 */
package callback;

public interface MagnifierHost extends ListenerCallback {
    int getMode();
}
