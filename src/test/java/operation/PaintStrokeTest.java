package operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.tools.EditorUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brush.BrushStyle;
import pattern.BlurPattern;
import pattern.BrushPattern;
import pattern.GridPattern;
import pattern.ImagePattern;
import pattern.PixelatePattern;
import pattern.StripePattern;
import util.Utils;

/**
 * Strokes made of touch points by EditOperation and drawn by the pattern of their type, in the
 * order BaseMosaicState.createPatterns lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintStrokeTest {
    private static final int SIZE = 200;
    private static final int LINE = 100;

    private Bitmap image;
    private BrushPattern[] patterns;

    @Before
    public void setUp() {
        Utils.initScreenMetrics(RuntimeEnvironment.getApplication());
        image = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setPixel(x, y, Color.rgb(x, y, (x * 7 + y * 13) & 255));
            }
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        patterns = new BrushPattern[]{new PixelatePattern(), new BlurPattern(), new GridPattern(0),
                new GridPattern(1), new GridPattern(2), new StripePattern(1), new StripePattern(0),
                new ImagePattern(context, R.drawable.img_patten_2), new ImagePattern(context, R.drawable.img_patten_3),
                new ImagePattern(context, R.drawable.img_patten_4), new ImagePattern(context, R.drawable.img_patten_5),
                new ImagePattern(context, R.drawable.img_patten_6), new ImagePattern(context, R.drawable.img_patten_7),
                new ImagePattern(context, R.drawable.img_patten_8), new ImagePattern(context, R.drawable.img_patten_9)};
        EditorUtils.toolState.setRowCount(0);
        EditorUtils.toolState.setSpanX(2);
        EditorUtils.toolState.setSpanY(2);
        EditorUtils.toolState.setColumnCount(2);
        EditorUtils.toolState.setOffsetY(0);
    }

    /** A horizontal stroke across the image at y, as MosaicView feeds it: down, moves, up. */
    private EditOperation stroke(EditOperation operation, int mode, float y, boolean active) {
        for (int x = 20; x <= 180; x += 4) {
            operation.addTouchPoint(new FilterTouchPoint(x, y, mode == 3 ? 1 : 0, active, mode), new Matrix());
        }
        operation.commit();
        return operation;
    }

    private EditOperation newOperation() {
        EditOperation operation = new EditOperation();
        operation.setBounds(new Rect(0, 0, SIZE, SIZE));
        return operation;
    }

    /** Draws the kept strokes over target; the eraser takes the unedited image back. */
    private Bitmap draw(Bitmap target, EditOperation operation) {
        Canvas canvas = new Canvas(target);
        for (BrushSettings unit : operation.getUnits()) {
            if (unit.getType() == 5) {
                patterns[6].draw(image, canvas, new Matrix(), unit, new BrushStyle());
            } else {
                patterns[unit.getType()].draw(target.copy(Bitmap.Config.ARGB_8888, false), canvas, new Matrix(), unit,
                        new BrushStyle());
            }
        }
        return target;
    }

    private Bitmap mosaic(int style, int size) {
        EditorUtils.toolState.setRowCount(style);
        EditorUtils.toolState.setSpanX(size);
        return draw(image.copy(Bitmap.Config.ARGB_8888, true), stroke(newOperation(), 1, LINE, false));
    }

    /** Rows of column x whose pixel differs from the unedited image. */
    private int changedRows(Bitmap bitmap, int x) {
        int rows = 0;
        for (int y = 0; y < SIZE; y++) {
            if (bitmap.getPixel(x, y) != image.getPixel(x, y)) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void mosaicStrokeChangesOnlyTheBandUnderIt() {
        Bitmap result = mosaic(0, 2);
        assertTrue(changedRows(result, 100) > 2);
        for (int x = 0; x < SIZE; x++) {
            assertEquals(image.getPixel(x, 20), result.getPixel(x, 20));
            assertEquals(image.getPixel(x, 180), result.getPixel(x, 180));
        }
        assertEquals(0, changedRows(result, 2));
    }

    @Test
    public void eachMosaicStyleDrawsDifferentlyAndLargerSizesWiden() {
        Set<String> looks = new HashSet<String>();
        for (int style = 0; style < 9; style++) {
            Bitmap result = mosaic(style, 2);
            StringBuilder look = new StringBuilder();
            for (int x = 60; x < 140; x++) {
                look.append(Integer.toHexString(result.getPixel(x, LINE))).append(',');
            }
            looks.add(look.toString());
        }
        assertEquals(9, looks.size());
        assertTrue(changedRows(mosaic(3, 4), 100) > changedRows(mosaic(3, 0), 100) + 4);
    }

    @Test
    public void brushPaintsTheChosenColour() {
        EditorUtils.toolState.setOffsetY(2);
        Bitmap result = draw(image.copy(Bitmap.Config.ARGB_8888, true), stroke(newOperation(), 0, LINE, false));
        assertEquals(EditorUtils.getBrushColor(2), result.getPixel(100, LINE));
        assertEquals(image.getPixel(100, 20), result.getPixel(100, 20));
    }

    @Test
    public void eraserTakesBackThePartOfAStrokeItCrosses() {
        Bitmap painted = draw(image.copy(Bitmap.Config.ARGB_8888, true), stroke(newOperation(), 0, LINE, false));
        EditOperation eraser = newOperation();
        for (int y = 60; y <= 140; y += 4) {
            eraser.addTouchPoint(new FilterTouchPoint(100, y, 1, true, 3), new Matrix());
        }
        eraser.commit();
        Bitmap erased = draw(painted.copy(Bitmap.Config.ARGB_8888, true), eraser);
        assertEquals(image.getPixel(100, LINE), erased.getPixel(100, LINE));
        assertEquals(painted.getPixel(40, LINE), erased.getPixel(40, LINE));
        assertFalse(erased.getPixel(40, LINE) == image.getPixel(40, LINE));

        // With nothing in the history to erase, the eraser records no stroke.
        assertTrue(stroke(newOperation(), 3, LINE, false).isComplete());
    }

    @Test
    public void aStrokeIsRecordedOncePerTouchAndAHeldPressIsNoDot() {
        EditOperation live = newOperation();
        stroke(live, 1, LINE, false);
        EditOperation recorded = (EditOperation) live.toEditItem();
        live.attach();
        assertTrue(live.isComplete());
        assertEquals(1, recorded.getUnits().size());
        assertFalse(recorded.isSame(stroke(newOperation(), 1, LINE + 10, false)));

        live.addTouchPoint(new FilterTouchPoint(50, 50, 0, false, 1), new Matrix());
        live.commitPaused();
        assertTrue(live.isComplete());
    }
}
