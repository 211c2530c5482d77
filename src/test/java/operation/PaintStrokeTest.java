/*
 * Feeds FilterTouchPoints into an EditOperation bounded to 200x200 and checks, after commit or
 * commitPaused, how many units it records and whether it reports itself complete or modified.
 */
package operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Utils;

/**
 * The rules by which touch points become recorded strokes; drawing them is tested through the
 * editor (EditorPaintTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PaintStrokeTest {
    private EditOperation operation;

    @Before
    public void setUp() {
        // Screen metrics are set up before the operation is built and used.
        Utils.initScreenMetrics(RuntimeEnvironment.getApplication());
        operation = new EditOperation();
        operation.setBounds(new Rect(0, 0, 200, 200));
    }

    /**
     * Passes 0 as the third point value and an identity Matrix, so the points reach the operation
     * at the coordinates given.
     */
    private void touch(float x, float y, boolean active, int mode) {
        operation.addTouchPoint(new FilterTouchPoint(x, y, 0, active, mode), new Matrix());
    }

    @Test
    public void aTapLeavesADotButAPressHeldStillDoesNot() {
        // A single point then commit counts as a tap and records one unit.
        touch(50, 50, false, 1);
        operation.commit();
        assertEquals(1, operation.getUnits().size());

        operation.attach();
        touch(50, 50, false, 1);
        // A press that never moves, ended by commitPaused, leaves the operation complete.
        operation.commitPaused();
        assertTrue(operation.isComplete());

        touch(50, 50, false, 1);
        // A 30 px drag ended by commitPaused still leaves the unit count at 1.
        touch(80, 50, false, 1);
        operation.commitPaused();
        assertEquals(1, operation.getUnits().size());
    }

    @Test
    public void theEraserRecordsNothingWhileThereIsNothingToErase() {
        // In mode 3 with the active flag false, a 30 px drag commits as complete yet unmodified.
        touch(50, 50, false, 3);
        touch(80, 50, false, 3);
        operation.commit();
        assertTrue(operation.isComplete());
        assertFalse(operation.isModified());

        // With the flag true, the same drag records a unit whose type is 5.
        touch(50, 50, true, 3);
        touch(80, 50, true, 3);
        operation.commit();
        assertEquals(5, operation.getUnits().get(0).getType());
    }
}
