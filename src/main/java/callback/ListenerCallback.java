/*
 * Marker for the source that the magnifier asks to keep its loupe inside the content.
 */
package callback;

public interface ListenerCallback {
}
