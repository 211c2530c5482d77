/*
 * Tests FloatService through the intents the gesture app sends, built by action and show, with
 * circle supplying a loop around (CX, CY). setUp must run before each service starts: it installs
 * a fresh media provider, whose first insert gets id 1, and hands SurfaceControlEx a page whose
 * pixel colours encode their own coordinates. With that page, a single pixel of the saved PNG
 * tells where on the page it was cut from. The tests check the saved file and the float window,
 * what happens without overlay permission, hiding, and a show with no usable loop.
 */
package com.hihonor.smartshot.floatmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import host.FakeMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * FloatService started the way the smart-shot gesture app starts it: an intent with the
 * com.hihonor.smartshot.floatmode.start action and, for show, the drawn gesture and the names of
 * the app below. The screen stand-in shows a page image of display size.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {
    /**
     * Loop centre and radius in pixels, chosen so the loop spans x 80..240 and y 70..230, both
     * below 256, where the red and green channels of the page would wrap.
     */
    private static final int CX = 160;
    private static final int CY = 150;
    private static final int RADIUS = 80;

    private Application app;
    private FakeMediaProvider media;
    /**
     * Kept so the assertions can compare saved pixels with the page pixels they came from.
     */
    private Bitmap page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new provider per test, so ids restart at 1 and an empty store means nothing was saved.
        media = FakeMediaProvider.install();
        // a page of display size (320 x 470 by default) with a colour per pixel, so any pixel
        // tells where it came from
        DisplayMetrics display = new DisplayMetrics();
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(display);
        page = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                // Red is x mod 256 and green is y mod 256; inside the loop's range each pixel's
                // colour is unique.
                page.setPixel(x, y, Color.rgb(x % 256, y % 256, 128));
            }
        }
        // The service's screen capture returns this page.
        SurfaceControlEx.setPage(page, page.getWidth(), page.getHeight(), 0);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void showSavesTheLoopAndShowsItInTheFloatWindow() throws Exception {
        // Create plus one start command with startId 1; the returned service's fields are then
        // read directly.
        FloatService service = start(show(circle()));

        FloatView floatView = service.floatView;
        assertTrue(floatView.floatLayout.isAttachedToWindow());
        Uri saved = floatView.imageUri;
        Bitmap png;
        try (InputStream in = new FileInputStream(media.fileOf(saved))) {
            png = BitmapFactory.decodeStream(in);
        }
        // The provider names each file "<id>_<display name>", so this requires a display name of
        // "Screenshot_", an 8-digit and a 6-digit number, and the package and activity names with
        // dots turned into underscores.
        assertTrue(media.fileOf(saved).getName().matches(
                "\\d+_Screenshot_\\d{8}_\\d{6}_com_example_notes_NoteActivity\\.png"));
        // the page colour tells each pixel's place: red is x, green is y (the loop stays below 256)
        int left = Color.red(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)) - png.getWidth() / 2;
        int top = Color.green(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)) - png.getHeight() / 2;
        // The cut-out's centre must lie within 3 pixels of the loop centre in each direction.
        assertEquals(CX, left + png.getWidth() / 2, 3);
        assertEquals(CY, top + png.getHeight() / 2, 3);
        int half = RADIUS / 2;
        // The centre and three points half a radius away diagonally (about 57 px from the centre,
        // well inside the 80 px rim) must be copied unchanged, shifted by the cut-out's offset.
        for (int[] p : new int[][] {{CX, CY}, {CX - half, CY - half}, {CX + half, CY + half}, {CX + half, CY - half}}) {
            assertEquals(page.getPixel(p[0], p[1]), png.getPixel(p[0] - left, p[1] - top));
        }
        // outside the loop, inside its bounds: the corners and a point beside the rim
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
        assertEquals(0, Color.alpha(png.getPixel(png.getWidth() - 2, png.getHeight() - 2)));
        // beside is 64, so the point is 64√2 ≈ 90.5 px from the centre: past the 80 px rim yet
        // inside the bounding box.
        int beside = RADIUS * 8 / 10;
        assertEquals(0, Color.alpha(png.getPixel(CX + beside - left, CY + beside - top)));
        // The float window's image must show the saved bitmap: same width and the same centre
        // pixel.
        ImageView image = floatView.floatLayout.findViewById(R.id.smartshot_float_image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(png.getWidth(), shown.getWidth());
        assertEquals(png.getPixel(png.getWidth() / 2, png.getHeight() / 2),
                shown.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    @Test
    public void hideRemovesTheWindowAndStopsTheService() {
        // The controller is kept so the hide command reaches the same service instance.
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class, show(circle()))
                .create().startCommand(0, 1);
        FloatView floatView = controller.get().floatView;

        controller.withIntent(action("hide")).startCommand(0, 2);

        assertFalse(floatView.floatLayout.isAttachedToWindow());
        // The shadow records stopped services in order; the next one must be FloatService itself.
        assertEquals(FloatService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutOverlayPermissionThePermissionScreenOpens() {
        // Revoked before start, so show must open the settings screen instead of attaching the
        // window.
        ShadowSettings.setCanDrawOverlays(false);

        FloatService service = start(show(circle()));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        // The settings intent points at this app through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        assertFalse(service.floatView.floatLayout.isAttachedToWindow());
        // the cut-out is saved before the permission check
        assertNotNull(media.fileOf(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
    }

    @Test
    public void showWithoutALoopSavesAndShowsNothing() {
        // One show has no gesture extra at all and the other carries a Gesture with no stroke;
        // neither may attach the window or save.
        FloatService missing = start(action("show")
                .putExtra("com.qeexo.syswideactions.screenshot.packagename", "com.example.notes"));
        FloatService empty = start(show(new Gesture()));

        assertFalse(missing.floatView.floatLayout.isAttachedToWindow());
        assertFalse(empty.floatView.floatLayout.isAttachedToWindow());
        // Any save would have been the fresh provider's first row, id 1, so its absence shows
        // nothing was inserted.
        assertNull(media.fileOf(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)));
    }

    /**
     * Each call builds a new service instance and sends startId 1.
     */
    private static FloatService start(Intent intent) {
        return Robolectric.buildService(FloatService.class, intent).create().startCommand(0, 1).get();
    }

    private Intent action(String action) {
        return new Intent(app, FloatService.class).putExtra("com.hihonor.smartshot.floatmode.start", action);
    }

    private Intent show(Gesture gesture) {
        return action("show").putExtra("com.qeexo.syswideactions.gesture", gesture)
                .putExtra("com.qeexo.syswideactions.screenshot.packagename", "com.example.notes")
                .putExtra("com.qeexo.syswideactions.screenshot.activityname", "com.example.notes.NoteActivity");
    }

    /** A closed loop drawn by a finger: one turn and a little more, so the ends cross. */
    private static Gesture circle() {
        ArrayList<GesturePoint> points = new ArrayList<>();
        // 71 points at steps of 2π/64: point 64 is back at the start and points 65..70 run on
        // about 34 degrees, so the ends cross; timestamps are 10 ms apart.
        for (int i = 0; i <= 70; i++) {
            double angle = 2 * Math.PI * i / 64;
            points.add(new GesturePoint((float) (CX + RADIUS * Math.cos(angle)),
                    (float) (CY + RADIUS * Math.sin(angle)), i * 10L));
        }
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(points));
        return gesture;
    }
}
