/*
 * Cubic-bezier easing curve from (0, 0) to (1, 1) through the control points (x1, y1) and (x2, y2).
 */
package animation;

import android.view.animation.PathInterpolator;

public final class BezierInterpolator extends PathInterpolator {
    public BezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
