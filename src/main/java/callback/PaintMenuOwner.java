/*
 * Marker for the owner of a paint menu: the bar that shows and hides it.
 */
package callback;

public interface PaintMenuOwner {
}
