/*
 * Drives a time-based animation from frame timestamps. start marks it pending, the first advance
 * call records the start time, and each later call turns elapsed time into a 0 to 1 fraction. That
 * fraction passes through the interpolator and goes to applyProgress. Once elapsed time reaches
 * duration, the final value is applied and the animation stops.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;

import util.Utils;

public abstract class InterpolatedAnimation {
    protected int duration;
    protected Interpolator interpolator;
    // -2: not running, -1: started and waiting for the first frame time
    protected long startTime = -2;
    protected boolean running = false;
    private int delay = 0;

    /**
     * Elapsed time is j minus the start time minus delay, cast to int. With duration 300 and a
     * first frame at 1000, advance(1150) applies 0.5 before interpolation and returns true.
     * advance(1300) applies 1.0, stops and returns false. A duration of zero or less applies 1.0
     * on the first frame and stops.
     */
    public final boolean advance(long j) {
        long j2 = this.startTime;
        if (j2 == -2) {
            return false;
        }
        if (j2 == -1) {
            this.startTime = j;
        }
        int i2 = (int) ((j - this.startTime) - delay);
        float f = 1.0f;
        if (this.duration > 0) {
            f = Utils.clamp((float) i2 / this.duration, 0.0f, 1.0f);
        }
        TimeInterpolator timeInterpolator = this.interpolator;
        applyProgress(timeInterpolator != null ? timeInterpolator.getInterpolation(f) : f);
        if (i2 >= this.duration) {
            this.startTime = -2;
            if (this.running) {
                this.running = false;
            }
        }
        // Returns false on the finishing frame, even though that frame's progress was already
        // applied.
        return this.running;
    }

    protected abstract void applyProgress(float f);

    public final void setDuration(int i) {
        this.duration = i;
    }

    public final void setInterpolator(BezierInterpolator bezierInterpolator) {
        this.interpolator = bezierInterpolator;
    }

    public final void start() {
        this.running = true;
        this.startTime = -1;
    }

    public final void stop() {
        this.startTime = -2;
        if (this.running) {
            this.running = false;
        }
    }

    /**
     * True from start until the finishing frame or stop, including the wait before the first
     * frame.
     */
    public final boolean isActive() {
        return this.startTime != -2;
    }
}
