/*
 * Builds the view that shows one edit item of a history step (EditState.createViews).
 */
package t0;

public interface ItemPainter {
    ItemView createView(EditItem item);
}
