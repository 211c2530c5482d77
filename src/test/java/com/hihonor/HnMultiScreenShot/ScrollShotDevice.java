/*
 * Plays the device around a long screenshot for the launcher and the tests: the virtual screen
 * showing a page, the app on top, systemui's thumbnail service and the media store; it starts
 * MultiScreenShotService as the system does, connects ViewAnalysisService once the service has
 * enabled it, and runs the main looper and the display's frames until the service stops.
 */
package com.hihonor.HnMultiScreenShot;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.systemui.screenshot.HnMultiScreenShotService;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;

import host.FakeMediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

final class ScrollShotDevice {
    static final int WIDTH = 1080;
    static final int HEIGHT = 2340;
    static final int STRIPE = 180;

    MultiScreenShotService service;
    ServiceController<MultiScreenShotService> controller;
    FakeMediaProvider mediaStore;

    /**
     * A page of numbered stripes, each STRIPE rows of one colour, so every part of it is told
     * apart from every other.
     */
    static Bitmap stripes(int width, int height) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint();
        Paint text = new Paint();
        text.setColor(Color.BLACK);
        text.setTextSize(80);
        text.setAntiAlias(false);
        for (int i = 0; i * STRIPE < height; i++) {
            // The right half has colours of its own, so a second column can't pass for the first.
            paint.setColor(stripeColor(i));
            canvas.drawRect(0, i * STRIPE, width / 2, (i + 1) * STRIPE, paint);
            paint.setColor(stripeColor(i + 100));
            canvas.drawRect(width / 2, i * STRIPE, width, (i + 1) * STRIPE, paint);
            canvas.drawText(String.valueOf(i + 1), 60, i * STRIPE + 120, text);
            canvas.drawText(String.valueOf(i + 1), width / 2 + 60, i * STRIPE + 120, text);
        }
        return page;
    }

    static int stripeColor(int index) {
        float[] hsv = {(index * 47) % 360, 0.5f + (index % 3) * 0.2f, 0.95f - (index % 2) * 0.25f};
        return Color.HSVToColor(hsv);
    }

    /**
     * Puts page on the screen (split into two apps at splitX when above 0) under the app
     * com.example.page, and the outside services in place.
     */
    ScrollShotDevice(Bitmap page, int splitX, File mediaDir) {
        Application app = RuntimeEnvironment.getApplication();
        SurfaceControlEx.setPage(page, WIDTH, HEIGHT, splitX);
        // The app below: one task filling the screen, or two split tasks side by side.
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (splitX > 0) {
            tasks.add(task(7, "com.example.page", new Rect(0, 0, splitX, HEIGHT), WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW));
            tasks.add(task(8, "com.example.page", new Rect(splitX, 0, WIDTH, HEIGHT), WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW));
        } else {
            tasks.add(task(7, "com.example.page", new Rect(0, 0, WIDTH, HEIGHT), WindowConfiguration.WINDOWING_MODE_FULLSCREEN));
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
        HnMultiScreenShotService thumbService = Robolectric.buildService(HnMultiScreenShotService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.systemui", "com.android.systemui.screenshot.HnMultiScreenShotService"),
                thumbService.onBind(null));
        mediaStore = FakeMediaProvider.install(mediaDir);
        // 1 GB free on the external storage the shot is saved to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
    }

    static ActivityManager.RunningTaskInfo task(int id, String app, Rect bounds, int windowingMode) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = id;
        task.isVisible = true;
        task.topActivity = new ComponentName(app, app + ".PageActivity");
        task.configuration.windowConfiguration.setBounds(bounds);
        task.configuration.windowConfiguration.setWindowingMode(windowingMode);
        return task;
    }

    /**
     * Starts the service with intent, then connects the accessibility service it enabled.
     */
    MultiScreenShotService start(Intent intent) {
        controller = Robolectric.buildService(MultiScreenShotService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        if (service.analysisEnabled && service.shotStatus != 0) {
            ViewAnalysisService analysis = Robolectric.buildService(ViewAnalysisService.class).create().get();
            analysis.onServiceConnected();
        }
        return service;
    }

    /**
     * The window the shot shows: the preview in single-column mode, the bottom tip with its
     * buttons in multi-column mode; null before startShot.
     */
    View previewWindow() {
        Object owner = service.scrollController != null ? service.scrollController : service.splitAnalysisHelper;
        if (owner == null) {
            return null;
        }
        try {
            Field field = owner.getClass().getDeclaredField(owner instanceof ScreenshotPreviewController ? "layout" : "bottomTip");
            field.setAccessible(true);
            return (View) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs 16 ms frames until the service has stopped itself or frames run out; each frame runs
     * the due main-looper work and the preview's scroll step. Returns whether it stopped.
     */
    boolean runFrames(int maxFrames) throws InterruptedException {
        return runFrames(maxFrames, () -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Runs frames as above until until holds.
     */
    boolean runFrames(int maxFrames, BooleanSupplier until) throws InterruptedException {
        View window = previewWindow();
        BitmapContainerView bitmapView = window == null ? null : window.findViewById(R.id.bitmap_view);
        for (int frame = 0; frame < maxFrames; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (bitmapView != null) {
                bitmapView.computeScroll();
            }
            if (until.getAsBoolean()) {
                return true;
            }
            Thread.sleep(1);
        }
        return false;
    }

    /**
     * Draws the shot's window as the screen shows it now.
     */
    Bitmap drawPreview() {
        View window = previewWindow();
        if (window == null) {
            return null;
        }
        if (window.getWidth() == 0) {
            window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        }
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        return shot;
    }
}
