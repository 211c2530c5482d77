/*
 * Tests drive the editor's paint tools the way a user would and compare the rendered image pixel
 * by pixel with a 200x400 noise source. setUp resets the static tool state, inserts the source
 * into a fake media store, starts the editor on its Uri, and waits until a paint state, a filtered
 * image and the mosaic view exist. From there tool() and pick() click the foot bar and the
 * sub-menus, and stroke() sends a down, batched move, up sequence. stroke() blocks until the
 * session history grows by one, so checks made through shownWhen() see the stroke committed. Waits
 * poll the main looper and sleep between rounds so the editor's worker can render.
 */
package com.hihonor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.state.PaintBrushState;
import com.hihonor.screenshot.editor.state.PaintEraserState;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.MosaicView;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;

import host.FakeMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import app.crop.MasterImage;

/**
 * The editor's paint tools driven as a user drives them: strokes drawn with a finger on the
 * mosaic view, with the mosaic, brush and eraser, undone, redone and saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class EditorPaintTest {
    /**
     * The source image's size. look() and changedRows() loop up to these constants instead of the
     * shown image's size, so they assume the render keeps the source dimensions.
     */
    private static final int WIDTH = 200;
    private static final int HEIGHT = 400;

    private FakeMediaProvider media;
    /**
     * savedImage() excludes this Uri when it looks for the image the editor wrote.
     */
    private Uri source;
    private PhotoEditorActivity activity;
    private ScreenShotsEditorView editorView;
    /**
     * Kept as the untouched reference every pixel comparison is made against.
     */
    private Bitmap original;

    /** Every pixel differs from its neighbours, so a mosaic shows wherever it lands. */
    private static Bitmap noise() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // Red follows x and green follows y/2, while blue changes by 37 per column and 91
                // per row, modulo 256. For example (10, 20) gives rgb(10, 10, 2190 & 255 = 142).
                bitmap.setPixel(x, y, Color.rgb(x, y / 2, (x * 37 + y * 91) & 255));
            }
        }
        return bitmap;
    }

    @Before
    public void setUp() throws Exception {
        // EditorUtils.toolState is static, so each value is set here to stop a pick made in one
        // test carrying into the next. Row count 0 is the first mosaic style, as
        // eachMosaicStyleDrawsItsOwn asserts.
        EditorUtils.resetState();
        EditorUtils.toolState.setRowCount(0);
        EditorUtils.toolState.setSpanX(2);
        EditorUtils.toolState.setSpanY(2);
        EditorUtils.toolState.setColumnCount(2);
        EditorUtils.toolState.setOffsetY(0);
        media = FakeMediaProvider.install();
        original = noise();
        // Written as PNG bytes, so the editor reads back exactly the pixels of original.
        source = EditorSupport.insertImage(EditorSupport.imageValues("Screenshot_source.png", "image/png"),
                EditorSupport.png(original));
        activity = EditorSupport.startEditor(source);
        editorView = activity.editorView;
        await(() -> state() != null && session().getFilteredImage() != null && mosaicView() != null);
        // One frame is drawn so the mosaic view gets its padding and size, which stroke() uses to
        // place touches on the image.
        draw();
    }

    private BaseMosaicState state() {
        return EditorSupport.mosaicState(editorView);
    }

    private MasterImage session() {
        return editorView.getEditorModel();
    }

    private MosaicView mosaicView() {
        return activity.findViewById(R.id.screenshots_editor_mosiac);
    }

    private static void await(BooleanSupplier condition) {
        // With zero tick the looper runs without its clock moving. Up to 2000 rounds of 10 ms
        // sleeps allow about 20 s of real time before the test fails.
        EditorSupport.await(2000, Duration.ZERO, condition);
    }

    /** A frame of the editor window, which lays out the image and pads the mosaic view to it. */
    private void draw() {
        EditorSupport.drawSettled(editorView);
    }

    /** Picks a tool in the foot bar, as a tap on its item does. */
    private void tool(int menuId, Class<?> stateClass) throws InterruptedException {
        // The foot bar takes one pick per 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.findViewById(menuId).performClick();
        await(() -> stateClass.isInstance(state()) && mosaicView() != null);
        draw();
    }

    /** Opens a paint bar item's sub menu, taps one of its buttons and closes it again. */
    private void pick(int menuItemId, int buttonId) {
        activity.findViewById(menuItemId).performClick();
        // The main clock is moved on 600 ms after opening and again after closing, so work each
        // click posts has run before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(buttonId).performClick();
        activity.findViewById(menuItemId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * A finger stroke across the shown image, between fractions (x0, y0) and (x1, y1) of it: down,
     * one move carrying the path as its samples, up. Waits until the history holds it.
     */
    private void stroke(float x0, float y0, float x1, float y1) throws InterruptedException {
        MosaicView view = mosaicView();
        // The image fills the content area inside the padding, so a fraction maps to padding +
        // fraction × inner size.
        float left = view.getPaddingLeft();
        float top = view.getPaddingTop();
        float width = view.getWidth() - left - view.getPaddingRight();
        float height = view.getHeight() - top - view.getPaddingBottom();
        int steps = 40;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, left + x0 * width, top + y0 * height, 0);
        view.dispatchTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, left + x0 * width, top + y0 * height, 0);
        for (int i = 1; i <= steps; i++) {
            // f = min(i, 39) / 39, so sample 1 sits 1/39 of the way along and samples 39 and 40
            // both land on the end point.
            float f = (float) Math.min(i, steps - 1) / (steps - 1);
            move.addBatch(time + i, left + (x0 + (x1 - x0) * f) * width, top + (y0 + (y1 - y0) * f) * height, 1f, 1f, 0);
        }
        // One move event carries all 40 samples as history, the way a fast finger delivers them.
        view.dispatchTouchEvent(move);
        MotionEvent up = MotionEvent.obtain(time, time + steps + 1, MotionEvent.ACTION_UP,
                left + x1 * width, top + y1 * height, 0);
        // Read before the up event, so the wait afterwards detects the one history entry this
        // stroke adds. A stroke that adds none makes the test time out.
        int before = session().getHistorySize();
        view.dispatchTouchEvent(up);
        await(() -> session().getHistorySize() == before + 1);
    }

    /** The image the editor shows, once its render meets the condition. */
    private Bitmap shownWhen(Predicate<Bitmap> condition) throws InterruptedException {
        await(() -> session().getFilteredImage() != null && condition.test(session().getFilteredImage()));
        return session().getFilteredImage();
    }

    /** Pixels of row y across the middle half of the image. */
    private static String look(Bitmap image, int y) {
        StringBuilder look = new StringBuilder();
        // Columns 50 to 149 for WIDTH 200, giving 100 hex pixels, so two rows compare equal only
        // if every pixel across the middle half matches.
        for (int x = WIDTH / 4; x < WIDTH * 3 / 4; x++) {
            look.append(Integer.toHexString(image.getPixel(x, y))).append(',');
        }
        return look.toString();
    }

    /** Rows of column x whose pixel differs from the source image. */
    private int changedRows(Bitmap image, int x) {
        int rows = 0;
        for (int y = 0; y < HEIGHT; y++) {
            if (image.getPixel(x, y) != original.getPixel(x, y)) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void mosaicStrokeChangesTheBandUnderItOnly() throws Exception {
        // The stroke spans x 20 to 180 on row 200.
        stroke(0.1f, 0.5f, 0.9f, 0.5f);
        Bitmap image = shownWhen(shown -> changedRows(shown, WIDTH / 2) > 2);
        for (int x = 0; x < WIDTH; x++) {
            assertEquals(original.getPixel(x, HEIGHT / 4), image.getPixel(x, HEIGHT / 4));
        }
        // Column 2 lies left of the stroke's start at x = 20, so no row there may change.
        assertEquals(0, changedRows(image, 2));
    }

    @Test
    public void eachMosaicStyleDrawsItsOwn() throws Exception {
        Set<String> looks = new HashSet<String>();
        int[] styles = {R.id.menu_mosaic_1, R.id.menu_mosaic_2, R.id.menu_mosaic_3, R.id.menu_mosaic_4,
                R.id.menu_mosaic_5, R.id.menu_mosaic_6, R.id.menu_mosaic_7, R.id.menu_mosaic_8, R.id.menu_mosaic_9};
        for (int style = 0; style < 9; style++) {
            pick(R.id.general_id_mosaic, styles[style]);
            assertEquals(style, EditorUtils.toolState.getRowCount());
            // Rows 20, 60, …, 340, one for each of the nine styles, so each stroke lands on a row
            // no earlier stroke touched.
            float y = 0.05f + style * 0.1f;
            stroke(0.1f, y, 0.9f, y);
            int row = (int) (y * HEIGHT);
            // Waits until this row differs from the source and records its look; nine distinct
            // looks in the set means no two styles drew alike.
            looks.add(look(shownWhen(shown -> !look(shown, row).equals(look(original, row))), row));
        }
        assertEquals(9, looks.size());
    }

    @Test
    public void largerMosaicSizeDrawsAWiderBand() throws Exception {
        // Level 1 is drawn over the left half and level 5 over the right, and the band height is
        // then compared at columns 50 and 150.
        pick(R.id.general_id_mosaic_stroke, R.id.storke_level_1);
        stroke(0.1f, 0.5f, 0.45f, 0.5f);
        pick(R.id.general_id_mosaic_stroke, R.id.storke_level_5);
        stroke(0.55f, 0.5f, 0.9f, 0.5f);
        Bitmap image = shownWhen(shown -> changedRows(shown, WIDTH / 4) > 0 && changedRows(shown, WIDTH * 3 / 4) > 0);
        // Level 5 has to change more than two rows more than level 1, so a one- or two-pixel
        // difference from rounding does not count as wider.
        assertTrue(changedRows(image, WIDTH * 3 / 4) > changedRows(image, WIDTH / 4) + 2);
    }

    /** The first row of column x that holds exactly this colour, or -1. */
    private static int rowOf(Bitmap image, int x, int colour) {
        for (int y = 0; y < image.getHeight(); y++) {
            if (image.getPixel(x, y) == colour) {
                return y;
            }
        }
        return -1;
    }

    @Test
    public void brushPaintsTheChosenColourAndTheEraserTakesPartOfItBack() throws Exception {
        tool(R.id.editor_menu_brush, PaintBrushState.class);
        // The third colour button is matched by getBrushColor(2), so that method's index counts
        // from zero.
        pick(R.id.general_id_brush_color, R.id.menu_color_3);
        pick(R.id.general_id_brush_stroke, R.id.storke_level_5);
        stroke(0.1f, 0.5f, 0.9f, 0.5f);
        int colour = EditorUtils.getBrushColor(2);
        // A copy keeps this render's pixels for the checks made after the eraser has run.
        Bitmap painted = shownWhen(shown -> rowOf(shown, WIDTH / 2, colour) >= 0).copy(Bitmap.Config.ARGB_8888, false);
        int row = rowOf(painted, WIDTH / 2, colour);
        // The first row holding the colour at column 100 has to lie within 8 pixels of row 200,
        // the stroke's centre line.
        assertEquals(HEIGHT / 2f, row, 8f);
        assertEquals(original.getPixel(WIDTH / 2, HEIGHT / 4), painted.getPixel(WIDTH / 2, HEIGHT / 4));

        tool(R.id.editor_menu_eraser, PaintEraserState.class);
        // The level 5 button is clicked directly here, without opening its sub-menu first.
        activity.findViewById(R.id.storke_level_5).performClick();
        // A vertical stroke at column 100 from row 160 to 240 crosses the painted line.
        stroke(0.5f, 0.4f, 0.5f, 0.6f);
        Bitmap erased = shownWhen(shown -> shown.getPixel(WIDTH / 2, row) == original.getPixel(WIDTH / 2, row));
        // Column 40 is away from the eraser's column, so the painted pixel found there in the
        // snapshot keeps its colour.
        assertEquals(colour, erased.getPixel(WIDTH / 5, rowOf(painted, WIDTH / 5, colour)));
    }

    @Test
    public void undoAndRedoStepThroughTheStrokesAndSaveWritesThem() throws Exception {
        tool(R.id.editor_menu_brush, PaintBrushState.class);
        EditorUtils.toolState.setColumnCount(4);
        stroke(0.1f, 0.5f, 0.9f, 0.5f);
        int colour = EditorUtils.getBrushColor(0);
        int row = rowOf(shownWhen(shown -> rowOf(shown, WIDTH / 2, colour) >= 0), WIDTH / 2, colour);

        // Undo empties the history and removes the colour from column 100. Redo brings it back on
        // the same row.
        state().onActionItemClick(Action.UNDO);
        await(() -> session().getHistorySize() == 0 && rowOf(session().getFilteredImage(), WIDTH / 2, colour) < 0);
        state().onActionItemClick(Action.REDO);
        await(() -> session().getHistorySize() == 1 && rowOf(session().getFilteredImage(), WIDTH / 2, colour) == row);

        state().onActionItemClick(Action.SAVE);
        // Save first asks for confirmation in a dialog; its positive button starts the write.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // savedImage() stays null until a new row exists whose IS_PENDING is 0, so the wait covers
        // the whole write.
        await(() -> savedImage() != null);
        Bitmap saved = savedImage();
        assertEquals(WIDTH, saved.getWidth());
        int pixel = saved.getPixel(WIDTH / 2, row);
        // Red and green are compared within 24 of the brush colour, and the pixel must also differ
        // from the source pixel there.
        assertEquals(Color.red(colour), Color.red(pixel), 24);
        assertEquals(Color.green(colour), Color.green(pixel), 24);
        assertNotEquals(original.getPixel(WIDTH / 2, row), pixel);
    }

    private Bitmap savedImage() {
        // Only the source Uri is excluded, so the first other image that has been written in full
        // is taken as the editor's output.
        Uri saved = EditorSupport.written(media, Collections.singletonList(source));
        return saved == null ? null : EditorSupport.read(media, saved);
    }
}
