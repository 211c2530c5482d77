/*
 * Drives either pivotX or translationZ of a view from the spline value at t, chosen by type.
 */
package app.motion;

import android.view.View;

final class PivotXTranslationZOscillator extends ViewSpline {
    public final int type;

    public PivotXTranslationZOscillator(int type) {
        this.type = type;
    }

    @Override // app.motion.ViewSpline
    public final void applyToView(float t, View view) {
        // Type 0 sets pivotX; every other type sets translationZ.
        switch (this.type) {
            case 0:
                view.setPivotX(get(t));
                return;
            default:
                view.setTranslationZ(get(t));
                return;
        }
    }
}
