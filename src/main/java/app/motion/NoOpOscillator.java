/*
 * A spline whose view update does nothing.
 */
package app.motion;

import android.view.View;

public final class NoOpOscillator extends ViewSpline {
    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
    }
}
