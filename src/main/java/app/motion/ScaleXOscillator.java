/*
 * Applies the spline value at t to the view's horizontal scale.
 */
package app.motion;

import android.view.View;

final class ScaleXOscillator extends ViewSpline {
    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        view.setScaleX(get(t));
    }
}
