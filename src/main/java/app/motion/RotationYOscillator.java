/*
 * Applies the spline value at t to the view's Y-axis rotation.
 */
package app.motion;

import android.view.View;

final class RotationYOscillator extends ViewSpline {
    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        view.setRotationY(get(t));
    }
}
