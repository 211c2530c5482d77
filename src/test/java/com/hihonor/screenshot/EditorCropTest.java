/*
 * Drives the editor's crop screen on a 200 x 400 gradient image held in a fake media store, so
 * that each pixel of a saved crop shows where in the source it came from. setUp inserts the image
 * and starts the editor. It then waits until the crop state and the filtered image exist, and
 * draws one frame so that the image and crop frame are placed. Each test acts through touches,
 * action items, cropByPath or the save dialog. Because the results come from the editor's worker
 * and the main looper, the tests poll the editor model or the store with await instead of checking
 * at once.
 */
package com.hihonor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;

import host.FakeMediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.crop.MasterImage;
import app.editor.decor.CaseController;

/**
 * The editor's crop screen driven as a user drives it: frame drags, the shape switch, a lasso,
 * undo/redo, and both ways of saving the crop.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorCropTest {
    /**
     * Saved crops are asserted against these sizes: the model's crop edges are fractions, and
     * (int) (WIDTH * 0.75) gives a saved width of 150.
     */
    private static final int WIDTH = 200;
    private static final int HEIGHT = 400;

    /**
     * Installed fresh in every setUp; newImage and saveWith look for written images among its
     * rows.
     */
    private FakeMediaProvider media;
    private Uri source;
    private PhotoEditorActivity activity;
    private ScreenShotsEditorView editorView;

    /** Red encodes x, green y / 2, so a pixel tells where in the source it came from. */
    private static Bitmap gradient() {
        // Each channel takes its coordinate directly: x runs up to 199 and y / 2 up to 199, both
        // inside 0..255. For example, (150, 300) becomes red 150, green 150.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                bitmap.setPixel(x, y, Color.rgb(x, y / 2, 128));
            }
        }
        return bitmap;
    }

    @Before
    public void setUp() throws Exception {
        EditorUtils.resetState();
        media = FakeMediaProvider.install();
        source = EditorSupport.insertImage(EditorSupport.imageValues("Screenshot_source.png", "image/png"),
                EditorSupport.png(gradient()));
        activity = EditorSupport.startEditor(source);
        editorView = activity.editorView;
        // Both values come from asynchronous loading and the tests read both, so setup waits until
        // the loading has produced them.
        await(() -> state() != null && session().getFilteredImage() != null);
        // The drags start from getCropRect2, which is only placed once a frame has been drawn.
        draw();
    }

    /**
     * The crop mode, rect, path and case frame are process-wide; the next test starts from the
     * defaults.
     */
    @After
    public void tearDown() {
        EditorUtils.resetState();
        // These fields are static and caseFrameFollowsTheLatestImageRect sets them, so they are
        // cleared for the next test.
        CaseController.caseBitmap = null;
        CaseController.caseRect = null;
    }

    private BaseMosaicState state() {
        return EditorSupport.mosaicState(editorView);
    }

    private MasterImage session() {
        return editorView.getEditorModel();
    }

    /** Lets the editor's worker and the main looper (with its clock) run until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Polls up to 300 rounds 20 ms apart, about six seconds of looper time.
        EditorSupport.await(300, Duration.ofMillis(20), condition);
    }

    /** A frame of the editor window, as the screen would draw it; it places the image and frame. */
    private void draw() {
        EditorSupport.drawSettled(editorView);
    }

    private void touch(int action, float x, float y) {
        EditorSupport.touch(activity, editorView, action, x, y);
    }

    /**
     * Returns the first row other than the source, or null while nothing has been written; each
     * test saves at most once, so this row is the saved image.
     */
    private Uri newImage() {
        List<Uri> uris = media.uris();
        // Callers call this again on every poll instead of keeping the result, because the row
        // only appears once the worker inserts it.
        for (Uri uri : uris) {
            if (!uri.equals(source)) {
                return uri;
            }
        }
        return null;
    }

    /** Saves through the save dialog's button and returns the image written. */
    private Bitmap saveWith(int button) throws InterruptedException {
        state().onActionItemClick(Action.SAVE);
        // The latest dialog is the one that SAVE just opened. In these tests BUTTON_POSITIVE saves
        // as a new image and BUTTON_NEGATIVE covers the source.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        // Waits for the new row and also for the store to mark it complete, so the bitmap is never
        // read from a partly written file.
        await(() -> newImage() != null && EditorSupport.isComplete(media, newImage()));
        return EditorSupport.read(media, newImage());
    }

    /** Drags the frame's bottom-right handle by (dx, dy) and returns the frame fractions after. */
    private RectF dragBottomRight(float dx, float dy) throws InterruptedException {
        // A copy of the frame in view coordinates, so the start point stays fixed while the frame
        // under it moves.
        RectF frame = new RectF(state().getCropRect2());
        touch(MotionEvent.ACTION_DOWN, frame.right, frame.bottom);
        // One move at half the distance and one at the full distance, then the finger lifts where
        // the last move ended.
        touch(MotionEvent.ACTION_MOVE, frame.right + dx / 2, frame.bottom + dy / 2);
        touch(MotionEvent.ACTION_MOVE, frame.right + dx, frame.bottom + dy);
        touch(MotionEvent.ACTION_UP, frame.right + dx, frame.bottom + dy);
        // The drag must become the first history entry. The condition also waits until the crop
        // rect (in image fractions) has its right edge pulled inside 1.
        await(() -> session().getHistorySize() == 1 && session().getConsumerCropRect() != null
                && session().getConsumerCropRect().right < 1f);
        RectF after = new RectF(session().getConsumerCropRect());
        draw();
        return after;
    }

    @Test
    public void dragBottomRightInwardAndSaveAsWritesJpegOfThatRegion() throws Exception {
        // Pulls the corner left by a quarter of the view width and up by a fifth of its height, so
        // the left and top edges stay at 0.
        RectF crop = dragBottomRight(-editorView.getWidth() / 4f, -editorView.getHeight() / 5f);
        assertEquals(0f, crop.left, 1e-3f);
        assertEquals(0f, crop.top, 1e-3f);
        assertTrue(crop.right < 0.9f && crop.bottom < 0.95f);

        Bitmap image = saveWith(AlertDialog.BUTTON_POSITIVE);
        assertEquals("image/jpeg", media.valuesOf(newImage()).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals((int) (WIDTH * crop.right), image.getWidth());
        assertEquals((int) (HEIGHT * crop.bottom), image.getHeight());
        // The saved bottom-right pixel came from source (w - 1, h - 1), so red is w - 1 and green
        // is (h - 1) / 2. For example, w 150 gives red 149. The tolerance of 4 covers JPEG loss.
        int corner = image.getPixel(image.getWidth() - 1, image.getHeight() - 1);
        assertEquals(image.getWidth() - 1, Color.red(corner), 4);
        assertEquals((image.getHeight() - 1) / 2, Color.green(corner), 4);
        assertNotNull("save as keeps the source", media.fileOf(source));
    }

    @Test
    public void undoRestoresTheWholeImageAndRedoTheCrop() throws Exception {
        RectF crop = dragBottomRight(-editorView.getWidth() / 4f, -editorView.getHeight() / 5f);
        // Recorded before undo so that redo can be checked against the same pixel width.
        int cropWidth = session().getCropPixelWidth();

        state().onActionItemClick(Action.UNDO);
        // Undo returns the crop to the full 200 x 400 and leaves the history empty.
        await(() -> session().getCropPixelWidth() == WIDTH && session().getCropPixelHeight() == HEIGHT);
        assertEquals(0, session().getHistorySize());

        state().onActionItemClick(Action.REDO);
        await(() -> session().getCropPixelWidth() == cropWidth);
        assertEquals(1, session().getHistorySize());
        assertEquals(crop.bottom, session().getConsumerCropRect().bottom, 1e-3f);
    }

    @Test
    public void coverReplacesTheSource() throws Exception {
        // Only the width shrinks, so this crop keeps the full height.
        RectF crop = dragBottomRight(-editorView.getWidth() / 4f, 0f);

        Bitmap image = saveWith(AlertDialog.BUTTON_NEGATIVE);
        // Cover deletes the source only after the new image is written; afterwards the store holds
        // only the new row.
        await(() -> media.fileOf(source) == null);
        assertEquals(1, media.uris().size());
        assertEquals((int) (WIDTH * crop.right), image.getWidth());
    }

    @Test
    public void coverThatWritesNothingKeepsTheSource() throws Exception {
        dragBottomRight(-editorView.getWidth() / 4f, 0f);
        // With full set on the store, the cover save below must leave the source in place.
        media.full = true;

        state().onActionItemClick(Action.SAVE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(activity::isFinishing);
        // A false result means the source row was still there after 50 polls, once the editor had
        // finished.
        assertFalse(EditorSupport.waitFor(50, Duration.ofMillis(20), () -> media.fileOf(source) == null));
        assertEquals(1, media.uris().size());
    }

    @Test
    public void ovalSavesPngWithTransparentCorners() throws Exception {
        state().onActionItemClick(Action.OVAL);
        // Choosing a shape counts as one history entry, and it sets the static crop mode.
        await(() -> session().getHistorySize() == 1);
        assertEquals(EditorUtils.CropMode.OVAL, EditorUtils.getCropMode());

        Bitmap image = saveWith(AlertDialog.BUTTON_POSITIVE);
        assertEquals("image/png", media.valuesOf(newImage()).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // The oval crop of a 200 x 400 image is a 200 x 200 square, so the PNG is WIDTH on both
        // sides.
        assertEquals(WIDTH, image.getWidth());
        assertEquals(WIDTH, image.getHeight());
        // The square's corners fall outside the ellipse and stay transparent.
        assertEquals(0, Color.alpha(image.getPixel(0, 0)));
        assertEquals(0, Color.alpha(image.getPixel(WIDTH - 1, WIDTH - 1)));
        int centre = image.getPixel(WIDTH / 2, WIDTH / 2);
        assertEquals(255, Color.alpha(centre));
        // The square's centre (100, 100) came from source (100, 200), which shows the square is
        // centred vertically: red 100, green 200 / 2 = 100.
        assertEquals(WIDTH / 2, Color.red(centre), 2);
        assertEquals(HEIGHT / 2 / 2, Color.green(centre), 2);
    }

    /** A triangle in the left half of the image shown, in view coordinates. */
    private Path lasso(RectF shown, float size) {
        // Builds a right triangle whose right angle sits 10 px inside the shown image's top-left
        // corner. Its legs of length size run along the top and down the left, so the lower-right
        // half of its bounds lies outside it.
        Path path = new Path();
        path.moveTo(shown.left + 10, shown.top + 10);
        path.lineTo(shown.left + 10 + size, shown.top + 10);
        path.lineTo(shown.left + 10, shown.top + 10 + size);
        path.close();
        return path;
    }

    @Test
    public void freeLassoCropsToItsPath() throws Exception {
        state().onActionItemClick(Action.NORMAL);
        await(() -> EditorUtils.getCropMode() == EditorUtils.CropMode.FREE);
        draw();
        int before = session().getHistorySize();
        RectF shown = new RectF(state().getCropRect2());

        // A leg of half the shown width keeps the triangle well above the minimum crop size.
        state().cropByPath(lasso(shown, shown.width() / 2));
        await(() -> session().getHistorySize() == before + 1);

        Bitmap image = saveWith(AlertDialog.BUTTON_POSITIVE);
        assertEquals("image/png", media.valuesOf(newImage()).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // A quarter of the way in from the top-left lies inside the triangle and is opaque; a
        // point near the bottom-right lies past the hypotenuse and is transparent.
        assertEquals(255, Color.alpha(image.getPixel(image.getWidth() / 4, image.getHeight() / 4)));
        assertEquals(0, Color.alpha(image.getPixel(image.getWidth() - 2, image.getHeight() - 2)));
    }

    @Test
    public void lassoSmallerThanTheMinimumIsRefused() throws Exception {
        state().onActionItemClick(Action.NORMAL);
        await(() -> EditorUtils.getCropMode() == EditorUtils.CropMode.FREE);
        draw();
        int before = session().getHistorySize();
        RectF shown = new RectF(state().getCropRect2());
        // The minimum is read as image pixels. Halving it and scaling by shown width / WIDTH turns
        // it into view pixels, so the triangle is half the minimum in image terms. For example, a
        // minimum of 100 with a 300 px wide view gives tiny = 75.
        int minimum = activity.getResources().getDimensionPixelSize(R.dimen.editor_crop_min_width);
        float tiny = minimum / 2f * shown.width() / WIDTH;

        state().cropByPath(lasso(shown, tiny));
        draw();
        // A refused lasso adds no history entry and leaves the brush path empty.
        assertEquals(before, session().getHistorySize());
        assertTrue(EditorUtils.getBrushPath().isEmpty());
    }

    @Test
    public void caseFrameFollowsTheLatestImageRect() {
        // A 10 x 10 blue case frame is placed straight into the static fields, and the mode is set
        // to CASE without going through the action item.
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        CaseController.caseBitmap = frame;
        CaseController.caseRect = new Rect(0, 0, 10, 10);
        EditorUtils.setCropMode(EditorUtils.CropMode.CASE);
        View overlay = null;
        // Matches the overlay child by its simple class name; the last match wins, and overlay
        // stays null if there is none.
        for (int i = 0; i < editorView.getChildCount(); i++) {
            if (editorView.getChildAt(i).getClass().getSimpleName().equals("CaseOverlayView")) {
                overlay = editorView.getChildAt(i);
            }
        }
        // Two crop changes in a row; only the second rect should decide where the frame is drawn.
        state().onCropChanged(new Rect(0, 0, 20, 20), new Rect(0, 0, 20, 20));
        state().onCropChanged(new Rect(50, 50, 90, 90), new Rect(50, 50, 90, 90));
        // The frame is scaled to the second rect and drawn at its corner.
        Bitmap drawn = EditorSupport.drawFrame(overlay);
        // (85, 85) lies inside the second rect, 50..90, so it is blue. (10, 10) lies only in the
        // first rect and stays transparent, so nothing is left from the first placement.
        assertEquals(Color.BLUE, drawn.getPixel(85, 85));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(10, 10));
    }

    @Test
    public void caseItemShowsItsTipWhenTheCropFitsNoCase() throws Exception {
        // Tapping CASE on the freshly opened crop must show the add-case tip as the latest toast.
        state().onActionItemClick(Action.CASE);
        assertEquals(activity.getString(R.string.add_case_tips), ShadowToast.getTextOfLatestToast());
    }
}
