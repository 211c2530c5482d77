/*
 * Drives MultiScreenShotService on a simulated 1080 by 2340 screen through ScrollShotDevice. The
 * device shows a striped page, starts the service with the start intent and runs main-looper
 * frames until the service stops itself. Shot tests read the saved JPEG back through the editor
 * intent's Uri and compare columns of it with the page, stripe by stripe. Cancel tests check that
 * no activity starts and no file is written. Refusal tests set up landscape, two apps in split
 * screen, or an unprovisioned or restricted-input device, and check that the service stops without
 * building its controllers. Each test calls device() before start, because start, previewWindow
 * and runFrames use the fields it sets.
 */
package com.hihonor.HnMultiScreenShot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.app.WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW;
import static org.junit.Assert.assertEquals;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 360dp by 780dp at xxhdpi (3x) gives 1080 by 2340 pixels, matching ScrollShotDevice.WIDTH and
 * HEIGHT. The ScreenInput shadow routes the service's injected swipes to the virtual screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ScreenInput.class)
public class MultiScreenShotServiceTest {
    /**
     * The fake media store writes into this folder, so an empty listFiles() means nothing was
     * saved; each test gets a fresh folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent start = new Intent("com.hihonor.HnMultiScreenShot.start");
    /**
     * setUp sets page, and a test may replace it, but only before calling device(), which copies
     * it onto the screen.
     */
    private Bitmap page;
    private ScrollShotDevice device;

    @Before
    public void setUp() {
        // A finished shot goes to the editor.
        SystemProperties.set("sys.config.aiScreenshot.switchOn", "false");
        // 2340 * 5 / 2 = 5850 rows, which is 32 full stripes of 180 rows plus a half stripe at the
        // bottom.
        page = ScrollShotDevice.stripes(ScrollShotDevice.WIDTH, ScrollShotDevice.HEIGHT * 5 / 2);
    }

    /**
     * splitX 0 gives one fullscreen task; a value above 0 gives two multi-window tasks of the same
     * app split at that column.
     */
    private void device(int splitX) {
        device = new ScrollShotDevice(page, splitX, folder.getRoot());
    }

    /**
     * The saved JPEG, found through the Uri of the editor intent.
     */
    private Bitmap savedShot() throws IOException {
        // This pops the first activity started since the last call, so a second call in the same
        // test would not see this intent again.
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals("com.hihonor.screenshot.editor.EDIT", editor.getAction());
        // fileOf maps the content Uri in the editor intent to the file the fake media store wrote
        // under the temp folder.
        File file = device.mediaStore.fileOf(editor.getData());
        try (FileInputStream stream = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /**
     * Column x of shot is column x of the page, checked in the middle of each stripe and 4 rows
     * inside its edges, so a gap or a repeat of even a few rows shows.
     */
    private void assertRowsArePage(Bitmap shot, int x) {
        // Only whole stripes are checked. For 5850 rows the last top is 5580 (5580 + 180 = 5760 ≤
        // 5850), so the trailing half stripe is skipped.
        for (int top = 0; top + ScrollShotDevice.STRIPE <= shot.getHeight(); top += ScrollShotDevice.STRIPE) {
            // With STRIPE 180, the rows checked are top+4, top+90 and top+175; the last is 4 rows
            // above the stripe's final row, top+179.
            for (int y : new int[] {top + 4, top + ScrollShotDevice.STRIPE / 2, top + ScrollShotDevice.STRIPE - 5}) {
                int expected = page.getPixel(x, y);
                int actual = shot.getPixel(x, y);
                // The per-channel tolerance of 16 absorbs JPEG compression error in the saved
                // shot.
                assertTrue("row " + y, Math.abs(Color.red(expected) - Color.red(actual)) < 16
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
            }
        }
    }

    @Test
    public void singleColumnShotSavesThePageFromTopToBottomAndOpensTheEditor() throws Exception {
        device(0);
        device.start(start);
        // 6000 frames of 16 ms is 96 seconds of main-looper time for the service to finish and
        // stop itself.
        assertTrue(device.runFrames(6000));
        Bitmap shot = savedShot();
        assertEquals(page.getWidth(), shot.getWidth());
        assertEquals(page.getHeight(), shot.getHeight());
        // x = 480 lies in the left half of the 1080-wide page; the right half, from 540, has
        // colours of its own.
        assertRowsArePage(shot, 480);
    }

    @Test
    public void twoColumnLayoutIsShotColumnByColumnAndJoinedSideBySide() throws Exception {
        // Splitting at 540 makes two tasks of the same app, which the service must take as one
        // app's two columns, not as split screen.
        device(ScrollShotDevice.WIDTH / 2);
        MultiScreenShotService service = device.start(start);
        assertTrue(service.isMultiColumn);
        assertTrue(device.runFrames(6000));
        Bitmap shot = savedShot();
        assertEquals(page.getWidth(), shot.getWidth());
        assertEquals(page.getHeight(), shot.getHeight());
        assertRowsArePage(shot, 480);
        // x = 1000 is in the right half, so this checks that the second column landed beside the
        // first and not in its place.
        assertRowsArePage(shot, 1000);
    }

    @Test
    public void saveButtonKeepsWhatWasCapturedSoFar() throws Exception {
        // A 6-screen page is 14040 rows, far more than the shot can cover before the save button
        // is pressed mid-scroll.
        page = ScrollShotDevice.stripes(ScrollShotDevice.WIDTH, ScrollShotDevice.HEIGHT * 6);
        device(0);
        MultiScreenShotService service = device.start(start);
        // Save while the preview scrolls through the first screens of the page.
        assertTrue(device.runFrames(6000, () -> service.scrollController.getComposedHeight() > 2 * ScrollShotDevice.HEIGHT));
        // The condition is always false, so all 200 frames (3.2 s) run and the returned false is
        // ignored; this only lets the preview settle.
        device.runFrames(200, () -> false);
        device.previewWindow().findViewById(R.id.save_button).performClick();
        assertTrue(device.runFrames(6000));
        Bitmap shot = savedShot();
        // The saved shot must hold more than one screen but stop short of the full page, proving
        // that the save kept a partial capture.
        assertTrue(shot.getHeight() > ScrollShotDevice.HEIGHT);
        assertTrue(shot.getHeight() < page.getHeight());
        assertRowsArePage(shot, 480);
        // The preview stopped scrolling with the shot, so it never reaches the bottom.
        BitmapContainerView bitmapView = device.previewWindow().findViewById(R.id.bitmap_view);
        // bitmapView was looked up before the service stopped, so these frames still step its
        // scroll after the save.
        device.runFrames(600, () -> false);
        assertFalse(bitmapView.isAutoReachedBottom());
    }

    @Test
    public void cancelSavesNothing() throws Exception {
        device(0);
        device.start(start);
        // Waits until SurfaceControlEx reports a positive offset for index 0, so cancel is pressed
        // after the swipe has begun.
        assertTrue(device.runFrames(600, () -> SurfaceControlEx.getOffset(0) > 0));
        device.previewWindow().findViewById(R.id.cancel_button).performClick();
        assertTrue(device.runFrames(6000));
        assertNull(shadowOf(app).getNextStartedActivity());
        // No file in the media folder means that cancel discarded everything captured so far.
        assertEquals(0, folder.getRoot().listFiles().length);
    }

    @Test
    public void backCancelsOnceAndSavesNothing() throws Exception {
        device(0);
        MultiScreenShotService service = device.start(start);
        assertTrue(device.runFrames(600, () -> SurfaceControlEx.getOffset(0) > 0));
        // A full back press, down then up, is delivered straight to the preview window.
        device.previewWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.previewWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The service stops itself only once the swipe thread has ended.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(device.runFrames(6000));
        // After the frames run, the service has stopped once, and still nothing was written.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, folder.getRoot().listFiles().length);
    }

    /**
     * 780dp by 360dp gives a 2340-wide, 1080-tall landscape screen.
     */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land-xxhdpi")
    public void landscapeOnAPhoneIsRefused() {
        device(0);
        MultiScreenShotService service = device.start(start);
        assertEquals(app.getString(R.string.multi_screenshot_not_support_Horizontal), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(service.scrollController);
    }

    @Test
    public void splitScreenIsRefused() {
        // device(0) installs its own single task first; the setTasks call below replaces that list
        // with two different apps.
        device(0);
        // Two apps side by side; two windows of one app are its parallel view (two columns).
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(
                ScrollShotDevice.task(7, "com.example.page", new Rect(0, 0, 540, 2340), WINDOWING_MODE_MULTI_WINDOW),
                ScrollShotDevice.task(8, "com.example.other", new Rect(540, 0, 1080, 2340), WINDOWING_MODE_MULTI_WINDOW)));
        MultiScreenShotService service = device.start(start);
        assertEquals(app.getString(R.string.multi_screenshot_not_support_multiscreen), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The service refuses before creating its split analysis, so no helper exists.
        assertNull(service.splitAnalysisHelper);
    }

    @Test
    public void lockedOrUnprovisionedDevicesTakeNoShot() {
        device(0);
        // With device_provisioned at 0, start must not build a scroll controller.
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 0);
        // Each start() builds a new service instance, so the second start below does not inherit
        // state from this one.
        assertNull(device.start(start).scrollController);
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        // Provisioned again, but with the keyguard in restricted input mode, the second start must
        // also be refused and stop itself.
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setinRestrictedInputMode(true);
        MultiScreenShotService service = device.start(start);
        assertNull(service.scrollController);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
