/*
 * Turns interpolated animation progress into an alpha from 0 to 255; reset() zeroes it and sets a
 * one-second duration and the Bezier curve.
 */
package app.crop;

import animation.BezierInterpolator;
import animation.InterpolatedAnimation;

public final class AlphaAnimator extends InterpolatedAnimation {
    private int alpha;

    @Override
    protected final void applyProgress(float f) {
        // Truncates, so a progress of 0.5 gives 127.
        this.alpha = (int) (f * 255.0f);
    }

    public final int getAlpha() {
        return this.alpha;
    }

    public final void reset() {
        this.alpha = 0;
        setDuration(1000);
        setInterpolator(new BezierInterpolator(0.2f, -0.05f, 0.0f, 1.05f));
    }
}
