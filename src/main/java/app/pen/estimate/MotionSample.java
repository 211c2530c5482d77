/*
 * One stylus sample of a stroke: position, pressure, tilt and event time, as handed to and back from
 * the stroke estimate.
 */
package app.pen.estimate;

public final class MotionSample {
    private final float x;
    private final float y;
    private final float press;
    private final float tilt;
    private final long eventTime;

    public MotionSample(float x, float y, float press, float tilt, long eventTime) {
        this.x = x;
        this.y = y;
        this.press = press;
        this.tilt = tilt;
        this.eventTime = eventTime;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPress() {
        return press;
    }

    public float getTilt() {
        return tilt;
    }

    public long getEventTime() {
        return eventTime;
    }
}
