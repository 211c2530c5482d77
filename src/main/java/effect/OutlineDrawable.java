/*
 * A view that draws an outline beyond its own bounds; HwOutLineLayout calls drawOutline after the
 * view itself has drawn.
 */
package effect;

public interface OutlineDrawable {
    void drawOutline();
}
