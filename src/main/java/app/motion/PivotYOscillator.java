/*
 * Applies the spline value at t to the view's pivotY.
 */
package app.motion;

import android.view.View;

final class PivotYOscillator extends ViewSpline {
    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        view.setPivotY(get(t));
    }
}
