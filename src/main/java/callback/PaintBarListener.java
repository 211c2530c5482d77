/*
 * Marker for a paint bar that a paint menu reports to.
 */
package callback;

public interface PaintBarListener {
}
