/*
 * Marker for the tool layer that a paint sub menu reports its touches to.
 */
package callback;

public interface SubMenuListener {
}
