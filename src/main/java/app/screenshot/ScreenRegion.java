/*
 * Holds one screen region: its bounds, a visibility flag fixed at construction and a mode that
 * setMode can change later. The Rect is kept by reference, so changes made by whoever passed it in
 * show through getBounds. hasSameVerticalBounds compares only the top and bottom edges and ignores
 * left and right.
 */
package app.screenshot;

import android.graphics.Rect;

public final class ScreenRegion {
    private Rect bounds;
    private boolean visible;
    private int mode;

    public ScreenRegion(boolean visible, int mode, Rect bounds) {
        this.bounds = bounds;
        this.visible = visible;
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final Rect getBounds() {
        return this.bounds;
    }

    public final boolean hasSameVerticalBounds(ScreenRegion screenRegion) {
        return this.bounds.top == screenRegion.bounds.top && this.bounds.bottom == screenRegion.bounds.bottom;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
}
