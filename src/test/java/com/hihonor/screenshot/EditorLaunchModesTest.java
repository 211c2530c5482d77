/*
 * Starts PhotoEditorActivity with the intents of four launch paths and checks what each one
 * writes, shows and deletes in a fake media store. Each test builds its intent and calls start,
 * which sets up the activity, waits for the mosaic state and the filtered image, then draws one
 * frame so the crop and shown rects are placed. The 360 x 700 screenshot encodes each pixel's
 * position, so assertFromScreenshot can tell which source point a saved pixel came from. Static
 * editor state is reset before each test. The parallel-space save flag and the drag recorder's
 * fields are cleared after each test because they outlive the activity.
 */
package com.hihonor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.parallelspace.filemanager.dragtrans.MigrateFileService;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.tools.EditorUtils;

import app.screenshot.ParallelSpaceManager;

import host.FakeMediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's other launches, started as the system starts PhotoEditorActivity: the
 * knuckle gesture with its screenshot bitmap, smart shot with a crop mode and rect, the partial
 * screenshot, and the drag-out of the edited image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class EditorLaunchModesTest {
    /**
     * Screenshot size in pixels; the crop rects the editor reports are fractions of these.
     */
    private static final int WIDTH = 360;
    private static final int HEIGHT = 700;

    private FakeMediaProvider media;
    /**
     * Kept so that a test can take the activity through pause, stop and destroy and then check
     * what leaving deletes.
     */
    private ActivityController<PhotoEditorActivity> controller;

    @Before
    public void setUp() {
        EditorUtils.resetState();
        media = FakeMediaProvider.install();
    }

    @After
    public void tearDown() {
        // The save flag lives in a singleton and the recorder's fields are static, so a later test
        // would otherwise see values left over from this one.
        ParallelSpaceManager.getInstance().setSaveFlag(false);
        DragRecorder.data = null;
        DragRecorder.shadow = null;
    }

    /** Red encodes x, green y / 3, so a pixel tells where in the screenshot it came from. */
    private static Bitmap screenshot() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // x * 255 / WIDTH maps 0..359 onto 0..254 in integer steps, and y / 3 covers
                // 0..233. For example, (180, 300) becomes red 127, green 100.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / WIDTH, y / 3, 128));
            }
        }
        return bitmap;
    }

    private Uri insertScreenshot(String name) throws Exception {
        return EditorSupport.insertImage(EditorSupport.imageValues(name, "image/png"), EditorSupport.png(screenshot()));
    }

    /** The image saved since the given list of the media store's images, once it is complete. */
    private Uri written(List<Uri> before) {
        return EditorSupport.written(media, before);
    }

    private Bitmap read(Uri uri) {
        return EditorSupport.read(media, uri);
    }

    private PhotoEditorActivity start(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        PhotoEditorActivity activity = controller.get();
        // state returns null until the current state is a mosaic state, so this polls safely while
        // loading is still running.
        await(() -> state(activity) != null && activity.editorView.getEditorModel().getFilteredImage() != null);
        // A frame of the window, as the screen draws it, places the image and the crop frame.
        EditorSupport.drawFrame(activity.editorView);
        // The condition is already true, so only await's fixed rounds run, letting work posted by
        // the drawn frame settle.
        await(() -> true);
        return activity;
    }

    private static BaseMosaicState state(PhotoEditorActivity activity) {
        // Any other state gives null instead of a failed cast.
        return activity.editorView.getCurrentState() instanceof BaseMosaicState
                ? (BaseMosaicState) activity.editorView.getCurrentState() : null;
    }

    /**
     * Lets the editor's worker and the main looper (with its clock) run for at least 30 rounds and
     * then until the condition holds.
     */
    private static void await(BooleanSupplier condition) {
        // The fixed 30 rounds run even when the condition already holds, so work posted after that
        // point still finishes; after that come up to 270 more polls.
        EditorSupport.run(30, Duration.ofMillis(20));
        EditorSupport.await(270, Duration.ofMillis(20), condition);
    }

    private static void assertRect(RectF expected, RectF actual) {
        // In fractions, 0.01 is about 3.6 px across the width and 7 px down the height.
        assertEquals(expected.left, actual.left, 0.01f);
        assertEquals(expected.top, actual.top, 0.01f);
        assertEquals(expected.right, actual.right, 0.01f);
        assertEquals(expected.bottom, actual.bottom, 0.01f);
    }

    /** The part of the image the editor shows has the crop's proportions. */
    private static void assertShownAspect(BaseMosaicState state, float width, float height) {
        Rect shown = state.getDisplayRect();
        // Compares ratios, because the shown rect is in scaled view pixels. For example, 200 x 300
        // must give 0.667 within 0.02.
        assertEquals(width / height, (float) shown.width() / shown.height(), 0.02f);
    }

    private static void assertFromScreenshot(Bitmap bitmap, int x, int y, int screenshotX, int screenshotY) {
        int pixel = bitmap.getPixel(x, y);
        // The pixel must be opaque, with red and green within 6 of what screenshot() gave that
        // point, which allows for scaling and JPEG loss.
        assertEquals(255, Color.alpha(pixel));
        assertEquals(screenshotX * 255 / WIDTH, Color.red(pixel), 6);
        assertEquals(screenshotY / 3, Color.green(pixel), 6);
    }

    /** A knuckle loop: a diamond inside (100, 200)-(260, 360), drawn as the finger moves. */
    private static Gesture diamond() {
        // The pairs are x, y: top (180, 200), right (260, 280), bottom (180, 360), left (100,
        // 280), then back to the top to close the loop. Its bounds centre on x 180.
        return EditorSupport.gesture(new float[] {180, 200, 260, 280, 180, 360, 100, 280, 180, 200});
    }

    @Test
    public void knuckleLaunchSavesTheScreenshotOpensTheGestureCropAndDeletesTheScreenshotOnLeaving()
            throws Exception {
        // The crop shape last chosen in the editor is the free one.
        RuntimeEnvironment.getApplication().getSharedPreferences("editor_preferences", Context.MODE_PRIVATE)
                .edit().putInt("crop_mode", EditorUtils.CropMode.FREE.ordinal()).commit();
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        // StartFrom and ModeType select the knuckle path; the screenshot and gesture arrive as
        // extras rather than as a data URI.
        intent.putExtra("StartFrom", "com.hihonor.featurelayer.systemservicefeature.HwGestureAction");
        intent.putExtra("ModeType", 10001);
        intent.putExtra("com.qeexo.syswideactions.screenshot.bitmap", screenshot());
        intent.putExtra("com.qeexo.syswideactions.gesture", diamond());
        intent.putExtra("com.qeexo.syswideactions.screenshot.packagename", "com.hihonor.photos");
        intent.putExtra("com.qeexo.syswideactions.screenshot.activityname", "com.hihonor.photos.MainActivity");
        PhotoEditorActivity activity = start(intent);

        Uri full = activity.sourceUri;
        // The editor first stores the full screenshot as a JPEG at its own size and keeps that row
        // as sourceUri.
        assertEquals("image/jpeg", media.valuesOf(full).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(WIDTH, read(full).getWidth());
        assertEquals(HEIGHT, read(full).getHeight());

        // The editor opens on the loop's bounds, with the loop as its free shape.
        BaseMosaicState state = state(activity);
        assertEquals(EditorUtils.CropMode.FREE, EditorUtils.getCropMode());
        RectF loop = new RectF();
        // Bounds of the brush path the editor built from the gesture; its centre x must match the
        // diamond's 180 within 2 px.
        EditorUtils.getBrushPath().computeBounds(loop, true);
        assertEquals(new RectF(100, 200, 260, 360).centerX(), loop.centerX(), 2);
        // The crop rect is the loop's bounds as fractions, so a left edge near 100 gives about 100
        // / 360 = 0.278.
        assertRect(new RectF(loop.left / WIDTH, loop.top / HEIGHT, loop.right / WIDTH, loop.bottom / HEIGHT),
                state.getCropRect());
        assertShownAspect(state, loop.width(), loop.height());

        // The gesture crop is a PNG of the loop: the screenshot inside, transparent outside.
        Uri crop = activity.getGestureImageUri();
        assertNotNull(crop);
        assertEquals("image/png", media.valuesOf(crop).getAsString(MediaStore.MediaColumns.MIME_TYPE));
        Bitmap cropped = read(crop);
        // The gesture crop is as large as the loop's bounds, within a pixel of rounding.
        assertEquals(loop.width(), cropped.getWidth(), 1);
        assertEquals(loop.height(), cropped.getHeight(), 1);
        // The centre, near screenshot (180, 280), should read red 127 and green 93.
        assertFromScreenshot(cropped, cropped.getWidth() / 2, cropped.getHeight() / 2,
                (int) loop.centerX(), (int) loop.centerY());
        // Points 5 px in from two opposite corners of the bounds lie outside the diamond.
        assertEquals(0, Color.alpha(cropped.getPixel(5, 5)));
        assertEquals(0, Color.alpha(cropped.getPixel(cropped.getWidth() - 5, cropped.getHeight() - 5)));

        // Leaving the editor deletes the full screenshot's row but keeps the gesture crop.
        controller.pause().stop().destroy();
        assertNull("the full screenshot goes with the editor", media.valuesOf(full));
        assertNotNull(media.valuesOf(crop));
    }

    @Test
    public void smartShotLaunchOpensOnItsRectangleAndSavesThatRegion() throws Exception {
        Uri full = insertScreenshot("Screenshot_smart.png");
        Uri shot = insertScreenshot("Screenshot_smart_crop.png");
        // A 200 x 300 rectangle, sent both as a Rect and as its four corners in clockwise order.
        Rect rect = new Rect(40, 100, 240, 400);
        ArrayList<PointF> path = new ArrayList<>();
        path.add(new PointF(rect.left, rect.top));
        path.add(new PointF(rect.right, rect.top));
        path.add(new PointF(rect.right, rect.bottom));
        path.add(new PointF(rect.left, rect.bottom));
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(full, "image/png");
        intent.putExtra("StartFrom", "com.hihonor.smartshot");
        intent.putExtra("ModeType", 10003);
        // The crop mode travels as its ordinal and the already saved crop as a URI string.
        intent.putExtra("crop_mode_from_smart_shot", EditorUtils.CropMode.RECTANGLE.ordinal());
        intent.putExtra("crop_rect_from_smart_shot", rect);
        intent.putParcelableArrayListExtra("path_from_smart_short", path);
        intent.putExtra("gesture_image_uri_from_smart_short", shot.toString());
        PhotoEditorActivity activity = start(intent);

        BaseMosaicState state = state(activity);
        assertEquals(EditorUtils.CropMode.RECTANGLE, EditorUtils.getCropMode());
        // Expected fractions: 40/360, 100/700, 240/360 and 400/700.
        assertRect(new RectF(40f / WIDTH, 100f / HEIGHT, 240f / WIDTH, 400f / HEIGHT), state.getCropRect());
        assertShownAspect(state, 200, 300);

        List<Uri> before = media.uris();
        // Picks the save menu item as the toolbar would; the save writes a new row and finishes
        // the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save_action));
        await(() -> written(before) != null);
        Uri saved = written(before);
        Bitmap region = read(saved);
        // The frame travels as fractions of the screenshot, so an edge may land one pixel short.
        assertEquals(200, region.getWidth(), 1);
        assertEquals(300, region.getHeight(), 1);
        // The region starts at screenshot (40, 100), so region (10, 10) maps to (50, 110) and
        // region (190, 290) maps to (230, 390).
        assertFromScreenshot(region, 10, 10, 50, 110);
        assertFromScreenshot(region, 190, 290, 230, 390);
        assertTrue(activity.isFinishing());

        // On destroy the full screenshot goes, while the smart shot's crop and the newly saved
        // image stay.
        controller.pause().stop().destroy();
        assertNull("the smart shot's screenshot goes with the editor", media.valuesOf(full));
        assertNotNull("a saved shot keeps the smart shot's crop", media.valuesOf(shot));
        assertNotNull(media.valuesOf(saved));
    }

    @Test
    public void partialScreenshotLaunchOpensInFreeCropAndDeletesItsSourceAfterLoading() throws Exception {
        Uri source = insertScreenshot("Screenshot_partial.png");
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(source, "image/png");
        intent.putExtra("StartFrom", "SystemUI:ShotSelectDialog:partialScreenshot");
        PhotoEditorActivity activity = start(intent);

        // This launch sets both the current and the default crop mode to FREE.
        assertEquals(EditorUtils.CropMode.FREE, EditorUtils.getCropMode());
        assertEquals(EditorUtils.CropMode.FREE, EditorUtils.getDefaultCropMode());
        // The source row is deleted once it has loaded, yet the model still holds the whole bitmap
        // at full size.
        assertNull("the source is gone once loaded", media.valuesOf(source));
        Bitmap shown = activity.editorView.getEditorModel().getOriginalBitmap();
        assertEquals(WIDTH, shown.getWidth());
        assertEquals(HEIGHT, shown.getHeight());
        assertShownAspect(state(activity), WIDTH, HEIGHT);
    }

    /** Records what the editor hands the platform's drag-and-drop, then lets the platform answer. */
    @Implements(View.class)
    public static class DragRecorder extends ShadowView {
        /**
         * Static, so the test can read what the shadow of whichever view started the drag
         * captured.
         */
        static ClipData data;
        static View.DragShadowBuilder shadow;

        @Implementation
        protected boolean startDragAndDrop(ClipData clipData, View.DragShadowBuilder builder, Object localState,
                int flags) {
            data = clipData;
            shadow = builder;
            // Then runs View's real method through the reflector, so the editor receives the
            // platform's own answer.
            return reflector(DragReflector.class, realView).startDragAndDrop(clipData, builder, localState, flags);
        }
    }

    @ForType(View.class)
    interface DragReflector {
        /**
         * Direct reaches View's real code rather than this shadow, so the call does not recurse
         * back into DragRecorder.
         */
        @Direct
        boolean startDragAndDrop(ClipData clipData, View.DragShadowBuilder builder, Object localState, int flags);
    }

    /**
     * A finger held on the middle of the crop frame past the long-press delay, until the condition
     * holds, then lifted.
     */
    private static void longPress(PhotoEditorActivity activity, BooleanSupplier held) throws InterruptedException {
        // Read once, so the down and up events land on the same point at the frame's centre.
        RectF frame = state(activity).getCropRect2();
        View window = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, frame.centerX(),
                frame.centerY(), 0));
        // 1200 ms of main-looper time, more than the long-press delay, before waiting for held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        await(held);
        // The up event reuses the down time so that both events belong to one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                frame.centerX(), frame.centerY(), 0));
        await(() -> true);
    }

    /*
     * Robolectric refuses startDragAndDrop (the window has no surface), so the test records what
     * the editor hands it. The drag-shadow package is instrumented only to give this test a sandbox
     * of its own, where View's shadow is DragRecorder from the start.
     */
    @Test
    @Config(shadows = DragRecorder.class, instrumentedPackages = "app.pen.drag")
    public void longPressDragsTheEditedImageOutButNotWhileSavingToTheParallelSpace() throws Exception {
        Uri source = insertScreenshot("Screenshot_drag.png");
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(source, "image/png");
        // Asks for the parallel-space save, during which a long press must not start a drag.
        intent.putExtra("IsSaveToPS", true);
        // The parallel space's migration service, which the editor binds to for such a launch.
        ComponentName migrate = new ComponentName("com.hihonor.parallelspace",
                "com.hihonor.parallelspace.filemanager.dragtrans.MigrateFileService");
        // Binding to that component returns the binder of a service built by Robolectric, so the
        // editor's bind succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(migrate,
                Robolectric.buildService(MigrateFileService.class).create().get()
                        .onBind(new Intent().setComponent(migrate)));
        PhotoEditorActivity activity = start(intent);
        // Crops to the top-left quarter, 180 x 350, so the size of the dragged image shows that it
        // carries the edits.
        state(activity).cropByRect(new Rect(0, 0, WIDTH / 2, HEIGHT / 2));
        await(() -> true);

        // Held until a toast appears, which is the refusal.
        longPress(activity, () -> ShadowToast.getTextOfLatestToast() != null);
        assertNull("no drag while the parallel space save runs", DragRecorder.data);
        assertEquals(activity.getString(R.string.parallelspace_does_not_support_drag),
                ShadowToast.getTextOfLatestToast());

        // With the flag cleared, the next long press must start the drag.
        ParallelSpaceManager.getInstance().setSaveFlag(false);
        longPress(activity, () -> DragRecorder.data != null);
        // The edits are saved first, and the drag carries the saved image for other apps to read.
        assertEquals("Image/SingleShot", DragRecorder.data.getDescription().getMimeType(0));
        assertEquals("screenshot", DragRecorder.data.getDescription().getExtras().getString("SHARE_FROM"));
        Uri dragged = DragRecorder.data.getItemAt(0).getUri();
        assertNotEquals(source, dragged);
        Bitmap image = read(dragged);
        // The dragged image is the cropped quarter, not the 360 x 700 source.
        assertEquals(WIDTH / 2, image.getWidth());
        assertEquals(HEIGHT / 2, image.getHeight());
        assertFalse("dragging out keeps the editor open", activity.isFinishing());

        // The shadow under the finger is the edited image, drawn over its blurred outline.
        Point size = new Point();
        Point touch = new Point();
        // The builder reports the shadow's size and the touch point inside it.
        DragRecorder.shadow.onProvideShadowMetrics(size, touch);
        assertTrue(size.x > 0 && size.y > 0);
        Bitmap shadow = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        DragRecorder.shadow.onDrawShadow(new Canvas(shadow));
        // Drawn into a bitmap of that size, the shadow must not be fully transparent under the
        // finger.
        assertNotEquals(0, Color.alpha(shadow.getPixel(touch.x, touch.y)));
    }
}
