/*
 * What the paint tools sample: the image as the editor now shows it, the crop bounds it is shown
 * with, and the state (history level) it belongs to. MasterImage keeps it current with its share
 * buffer, and getCachedBitmap reads the image from here.
 */
package p0;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class ToolContext {
    private Bitmap bitmap = null;
    private final RectF bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    private final int[] states = new int[1];

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final int getState() {
        return states[0];
    }

    public final void updateState(int slot, int state) {
        if (slot >= 0 && slot < states.length) {
            states[slot] = state;
        }
    }

    /**
     * A null bitmap keeps the one held; the bounds and state are taken over either way.
     */
    public final void apply(Bitmap source, RectF rectF, int state) {
        if (source != null) {
            bitmap = source;
        }
        if (rectF != null) {
            bounds.set(rectF);
        }
        states[0] = state;
    }
}
