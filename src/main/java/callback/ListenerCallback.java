/*
 * Marker for a host that listens to the magnifier; MagnifierHost adds the mode query.
 */
package callback;

public interface ListenerCallback {
}
