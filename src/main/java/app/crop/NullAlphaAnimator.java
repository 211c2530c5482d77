/*
 * Animation subclass whose progress callback always throws a NullPointerException.
 */
package app.crop;

import animation.InterpolatedAnimation;

public final class NullAlphaAnimator extends InterpolatedAnimation {
    @Override
    protected final void applyProgress(float f) {
        throw null;
    }
}
