package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.PathMeasure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTrimPathTest {
    @Test
    public void selfCrossingStrokeIsCutAtTheCrossing() {
        // Right along y=0, down, back left, then up through the first edge at x=150.
        Path stroke = new Path();
        stroke.moveTo(0, 0);
        stroke.lineTo(300, 0);
        stroke.lineTo(300, 300);
        stroke.lineTo(150, 300);
        stroke.lineTo(150, -100);
        Path trimmed = BitmapUtils.trimPath(stroke);
        assertNotSame(stroke, trimmed);

        PathMeasure measure = new PathMeasure(trimmed, false);
        float[] start = new float[2];
        float[] end = new float[2];
        measure.getPosTan(0, start, null);
        measure.getPosTan(measure.getLength(), end, null);
        // The kept loop runs from the first edge just past x=150 to the last edge near y=0.
        assertEquals(0, start[1], 0.5f);
        assertTrue(start[0] > 150 && start[0] < 185);
        assertEquals(150, end[0], 0.5f);
        assertEquals(0, end[1], 15f);
        assertTrue(measure.getLength() < new PathMeasure(stroke, false).getLength());
    }

    @Test
    public void openStrokeIsKept() {
        Path stroke = new Path();
        stroke.moveTo(0, 0);
        stroke.quadTo(200, 150, 400, 0);
        assertSame(stroke, BitmapUtils.trimPath(stroke));

        // A hook whose last edge would meet the first one only on its line beyond the start.
        Path hook = new Path();
        hook.moveTo(0, 0);
        hook.lineTo(15, 0);
        hook.lineTo(15, 400);
        hook.lineTo(60, 400);
        hook.lineTo(60, -50);
        assertSame(hook, BitmapUtils.trimPath(hook));
    }
}
