/*
 * Drives either elevation or translationY of a view from the spline value at t, depending on the
 * type chosen at construction.
 */
package app.motion;

import android.view.View;

final class ElevationTranslationYOscillator extends ViewSpline {
    public final int type;

    public ElevationTranslationYOscillator(int type) {
        this.type = type;
    }

    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        // Type 0 sets elevation; any other value sets translationY.
        switch (this.type) {
            case 0:
                view.setElevation(get(t));
                return;
            default:
                view.setTranslationY(get(t));
                return;
        }
    }
}
