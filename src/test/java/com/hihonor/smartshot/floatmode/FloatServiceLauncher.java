/*
 * README "Run": starts the smart-shot float mode the way the gesture app does, with "screenshot" and
 * then "show" carrying a drawn loop, and writes to target/start/ the saved PNG and a PNG of the
 * float window; then long-presses the window and sends "hide". -Dpage=<png> gives what the screen
 * shows (without it a page of numbered colour bands is made and written first); -Dgesture=<file>
 * gives the loop as "x,y" lines in screen pixels (without it a circle round the screen centre).
 */
package com.hihonor.smartshot.floatmode;

import static host.LauncherOutput.print;
import static host.LauncherOutput.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import host.FakeMediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The qualifiers set the display read in run(): 360 by 780 dp at xxhdpi's 3x scale, for example
 * 1080 pixels wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi")
public class FloatServiceLauncher {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Output folder for the PNGs; mkdirs does nothing if it already exists.
        File out = new File("target/start");
        out.mkdirs();
        // Installed before the service starts, so the images it saves land in rows whose files can
        // be copied out below.
        FakeMediaProvider media = FakeMediaProvider.install();
        DisplayMetrics display = new DisplayMetrics();
        // Real metrics give the full display size; both the generated page and the default circle
        // are sized from it.
        app.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(display);
        String pagePath = System.getProperty("page");
        Bitmap page;
        // An empty property is treated the same as a missing one.
        if (pagePath == null || pagePath.isEmpty()) {
            // The generated page is written first so it can be compared with the cut-out.
            page = bands(display.widthPixels, display.heightPixels);
            print(writePng(page, new File(out, "float_page.png")), "page (generated)");
        } else {
            // decodeFile closes through a file descriptor this host can't close; a stream can
            try (FileInputStream in = new FileInputStream(pagePath)) {
                page = BitmapFactory.decodeStream(in);
            }
        }
        // The service's screen capture then returns this page at display size.
        SurfaceControlEx.setPage(page, display.widthPixels, display.heightPixels, 0);
        // Without overlay permission the service opens the permission screen instead of attaching
        // its window.
        ShadowSettings.setCanDrawOverlays(true);

        // The first command, startId 1, starts the capture.
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class,
                start("screenshot")).create().startCommand(0, 1);
        // The capture runs in the background while the finger draws.
        Thread.sleep(1000);
        // The package and activity names end up in the saved file's name.
        Intent show = start("show")
                .putExtra("com.qeexo.syswideactions.gesture", gesture(System.getProperty("gesture"), display))
                .putExtra("com.qeexo.syswideactions.screenshot.packagename", "com.example.notes")
                .putExtra("com.qeexo.syswideactions.screenshot.activityname", "com.example.notes.NoteActivity");
        // withIntent sends the show command, startId 2, to the same service instance that took the
        // screenshot.
        controller.withIntent(show).startCommand(0, 2);
        // Runs the work posted to the main looper, so the window is attached and imageUri set
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        FloatView floatView = controller.get().floatView;
        // No saved image, as with a loop of fewer than two usable points, still ends with hide so
        // the service is stopped.
        if (floatView.imageUri == null) {
            System.out.println("nothing was saved; window attached " + floatView.floatLayout.isAttachedToWindow());
            hide(app, controller, floatView.floatLayout);
            return;
        }
        // The file takes the display name the service gave its media row.
        File saved = new File(out, displayName(app, floatView));
        // REPLACE_EXISTING lets repeated runs overwrite the previous copy.
        Files.copy(media.fileOf(floatView.imageUri).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        print(saved, "saved cut-out (" + floatView.imageUri + ")");
        View window = floatView.floatLayout;
        // A bitmap of the window's laid-out size, into which the whole view tree is drawn to
        // capture it.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        print(writePng(shot, new File(out, "float_window.png")), "float window " + window.getWidth() + "x"
                + window.getHeight() + " at " + floatView.layoutParams.x + "," + floatView.layoutParams.y);

        // Runs the window's long-click handling; the result says whether a listener handled it.
        boolean handled = window.performLongClick();
        // The shadow records the clip data of the last drag started; null means no drag began.
        ClipData drag = ShadowWindowManagerGlobal.getLastDragClipData();
        System.out.println("long press handled: " + handled + ", drag "
                + (drag != null ? "started with " + drag.getItemAt(0).getUri()
                : "not started by the host (its windows have no real surface)"));

        hide(app, controller, window);
    }

    /**
     * Sends hide as startId 3, then reports whether the window was detached and whether the next
     * stopped service recorded is FloatService.
     */
    private static void hide(Application app, ServiceController<FloatService> controller, View window) {
        controller.withIntent(start("hide")).startCommand(0, 3);
        // Null when no service has been stopped, which the check below allows for.
        Intent stopped = shadowOf(app).getNextStoppedService();
        System.out.println("hide: window attached " + window.isAttachedToWindow() + ", service stopped "
                + (stopped != null && FloatService.class.getName().equals(stopped.getComponent().getClassName())));
    }

    /**
     * Every command is the same kind of intent, with only the action extra changing.
     */
    private static Intent start(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), FloatService.class)
                .putExtra("com.hihonor.smartshot.floatmode.start", action);
    }

    /** The loop from a file of "x,y" lines, or a circle round the centre with a little overlap. */
    private static Gesture gesture(String path, DisplayMetrics display) throws IOException {
        ArrayList<GesturePoint> points = new ArrayList<>();
        if (path != null && !path.isEmpty()) {
            List<String> lines = Files.readAllLines(new File(path).toPath());
            for (String line : lines) {
                // Splits on a comma with optional spaces; lines that don't give exactly two parts,
                // such as blank lines, are skipped.
                String[] xy = line.trim().split("\\s*,\\s*");
                if (xy.length == 2) {
                    // The timestamp comes from the count of points kept so far, so they stay 10 ms
                    // apart even when lines are skipped.
                    points.add(new GesturePoint(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]),
                            points.size() * 10L));
                }
            }
        } else {
            // A third of the width: a 1080-pixel-wide display gives radius 360 around (540, 1170)
            // on a 2340-pixel-high one.
            float radius = display.widthPixels / 3f;
            // 71 points at steps of 2π/64, so the last six run about 34 degrees past the start and
            // the loop's ends overlap.
            for (int i = 0; i <= 70; i++) {
                double angle = 2 * Math.PI * i / 64;
                points.add(new GesturePoint((float) (display.widthPixels / 2f + radius * Math.cos(angle)),
                        (float) (display.heightPixels / 2f + radius * Math.sin(angle)), i * 10L));
            }
        }
        // A file with no points gives a gesture with no stroke, as FloatService may be sent.
        Gesture gesture = new Gesture();
        if (!points.isEmpty()) {
            gesture.addStroke(new GestureStroke(points));
        }
        return gesture;
    }

    private static Bitmap bands(int width, int height) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        // Six opaque colours, repeated down the page.
        int[] colours = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5, 0xFF8E24AA};
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        // Text a fortieth of the page height, so labels scale with the screen.
        text.setTextSize(height / 40f);
        text.setTextAlign(Paint.Align.CENTER);
        // Integer band height: 2340 / 24 = 97 pixels.
        int band = height / 24;
        // Continues while a band starts inside the page: 24 × 97 = 2328 < 2340, so a 25th band is
        // drawn and clipped at the bottom edge.
        for (int i = 0; i * band < height; i++) {
            Paint fill = new Paint();
            fill.setColor(colours[i % colours.length]);
            canvas.drawRect(0, i * band, width, (i + 1) * band, fill);
            // Each label is centred across the page, its baseline 70% of the way down its band.
            canvas.drawText("row " + i, width / 2f, i * band + band * 0.7f, text);
        }
        return page;
    }

    /**
     * Reads the row's display name through the content resolver; a null cursor or one with no row
     * falls back to "float_saved.png".
     */
    private static String displayName(Application app, FloatView floatView) {
        try (Cursor cursor = app.getContentResolver().query(floatView.imageUri,
                new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : "float_saved.png";
        }
    }
}
