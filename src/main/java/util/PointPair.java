/*
 * Mutable holder for a start point, an end point and an int type, with the point references stored
 * as given.
 */
package util;

import android.graphics.PointF;

// Class for pair of points with type
final class PointPair {
    protected PointF start;
    protected PointF end;
    protected int type;
    protected PointPair(PointF start, PointF end, int type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }
}
