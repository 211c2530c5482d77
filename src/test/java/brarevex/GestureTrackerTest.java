/*
 * Checks GestureTracker by replaying point lists as strokes. A closed 60-point circle counts as a
 * region and gives a non-empty path, while a straight line is not a region. Moves shorter than
 * three pixels are dropped, so too few kept points give an empty path.
 */
package brarevex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureTrackerTest {
    private static GestureTracker trace(float[][] points) {
        GestureTracker tracker = new GestureTracker();
        tracker.startStroke(points[0][0], points[0][1], 0L);
        for (int i = 1; i < points.length; i++) {
            // Timestamps are the point index, one unit apart, after the start at 0.
            tracker.addPoint(points[i][0], points[i][1], i);
        }
        tracker.endStroke();
        return tracker;
    }

    private static float[][] circle(float cx, float cy, float r, int n, double sweep) {
        float[][] points = new float[n][2];
        for (int i = 0; i < n; i++) {
            // Angles run from 0 to sweep inclusive, so with a sweep of 2π the last point equals
            // the first and the loop closes; n must be at least 2 to avoid dividing by zero.
            double a = sweep * i / (n - 1);
            points[i][0] = cx + (float) (r * Math.cos(a));
            points[i][1] = cy + (float) (r * Math.sin(a));
        }
        return points;
    }

    @Test
    public void closedLoopIsRegionAndOpenStrokeIsNot() {
        GestureTracker loop = trace(circle(300, 300, 200, 60, 2 * Math.PI));
        assertTrue(loop.recognizeRegion());
        assertFalse(loop.toPath().isEmpty());

        GestureTracker line = trace(new float[][] {{0, 0}, {100, 0}, {200, 0}, {300, 0}, {400, 0}});
        assertFalse(line.recognizeRegion());
    }

    @Test
    public void jitterBelowThreePixelsIsDropped() {
        // Start plus two moves of 1 px and two real moves: three kept points give no path.
        GestureTracker jitter = trace(new float[][] {{0, 0}, {1, 1}, {2, 2}, {10, 0}, {20, 0}});
        assertTrue(jitter.toPath().isEmpty());
        GestureTracker kept = trace(new float[][] {{0, 0}, {4, 4}, {8, 8}, {10, 0}, {20, 0}});
        assertFalse(kept.toPath().isEmpty());
    }
}
