/*
 * Stands in for the pen engine SDK's stylus sample (com.hihonor.stylus.penengine.estimate): a
 * position with pressure, tilt and event time.
 */
package com.hihonor.stylus.penengine.estimate;

public final class HnMotionEventInfo {
    private final float x;
    private final float y;
    private final float press;
    private final float tilt;
    private final long eventTime;

    public HnMotionEventInfo(float x, float y, float press, float tilt, long eventTime) {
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
