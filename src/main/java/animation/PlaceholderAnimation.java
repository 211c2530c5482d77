/*
 * Both members throw when called: getProgress throws a NullPointerException through throw null,
 * and applyProgress throws AbstractMethodError, so advancing a started instance throws too.
 */
package animation;

public final class PlaceholderAnimation extends InterpolatedAnimation {
    public final float getProgress() {
        throw null;
    }

    @Override // animation.InterpolatedAnimation
    protected void applyProgress(float f) {
        throw new AbstractMethodError();
    }
}
