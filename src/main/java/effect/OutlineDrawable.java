/*
 * A view that draws an outline beyond its own bounds; HwOutLineLayout calls drawOutline after the
 * view itself has drawn, with its canvas moved to the view's top-left.
 */
package effect;

import android.graphics.Canvas;

public interface OutlineDrawable {
    void drawOutline(Canvas canvas);
}
