/*
 * Applies the spline value at t to the view's X-axis rotation.
 */
package app.motion;

import android.view.View;

final class RotationXOscillator extends ViewSpline {
    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        view.setRotationX(get(t));
    }
}
