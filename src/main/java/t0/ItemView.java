/*
 * The view of one edit item, as an ItemPainter builds it.
 */
package t0;

public interface ItemView {
}
