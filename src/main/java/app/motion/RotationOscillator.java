/*
 * Applies the spline value at t to the view's rotation.
 */
package app.motion;

import android.view.View;

final class RotationOscillator extends ViewSpline {
    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        view.setRotation(get(t));
    }
}
