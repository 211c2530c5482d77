/*
 * One touch sample of a paint stroke, already mapped into image pixels by MosaicView, with the
 * draw mode of the view (normal or full), whether the tool has something to act on, and the
 * tool's mode (0 brush, 1 mosaic, 2 fixed-size mosaic, 3 eraser).
 */
package operation;

public final class FilterTouchPoint {
    final float x;
    final float y;
    final int filterMode;
    final boolean active;
    final int mode;

    public FilterTouchPoint(float x, float y, int filterMode, boolean active, int mode) {
        this.x = x;
        this.y = y;
        this.filterMode = filterMode;
        this.active = active;
        this.mode = mode;
    }
}
