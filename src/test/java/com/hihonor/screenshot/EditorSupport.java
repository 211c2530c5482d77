package com.hihonor.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;

import host.FakeMediaProvider;
import host.LauncherOutput;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the editor's tests and launchers do alike: put an image into the media store as a screenshot
 * is saved, run the editor's worker and main looper until it has rendered, draw frames of its
 * window, touch it, and read back the image it saved.
 */
final class EditorSupport {
    private EditorSupport() {
    }

    /** The media store row of an image file name and type. */
    static ContentValues imageValues(String name, String mime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        return values;
    }

    static String mimeOf(File file) {
        return file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
    }

    /** Inserts the row into the media store's images and writes the bytes to it. */
    static Uri insertImage(ContentValues values, byte[] bytes) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
        return uri;
    }

    /** The bitmap as PNG file bytes. */
    static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Runs the main looper, its clock moved on by tick each round (not at all when tick is zero),
     * and lets the editor's worker run 10 ms between rounds, until the condition holds or the rounds
     * are used up; false then.
     */
    static boolean waitFor(int rounds, Duration tick, BooleanSupplier condition) {
        for (int i = 0; i < rounds; i++) {
            if (tick.isZero()) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(tick);
            }
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** As waitFor, failing the test when the condition never holds. */
    static void await(int rounds, Duration tick, BooleanSupplier condition) {
        if (!waitFor(rounds, tick, condition)) {
            throw new AssertionError("timed out");
        }
    }

    /** Runs the editor's worker and the main looper for the given rounds. */
    static void run(int rounds, Duration tick) {
        waitFor(rounds, tick, () -> false);
    }

    /** The points (x, y, x, y, ...) joined as a finger draws them, eight samples to each side. */
    static Gesture gesture(float[] points) {
        ArrayList<GesturePoint> samples = new ArrayList<>();
        long time = 0;
        for (int i = 0; i + 3 < points.length; i += 2) {
            for (int step = 0; step < 8; step++) {
                samples.add(new GesturePoint(points[i] + (points[i + 2] - points[i]) * step / 8f,
                        points[i + 1] + (points[i + 3] - points[i + 1]) * step / 8f, time++));
            }
        }
        samples.add(new GesturePoint(points[points.length - 2], points[points.length - 1], time));
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(samples));
        return gesture;
    }

    /** Starts the editor as the system does: the EDIT intent on the image's Uri. */
    static PhotoEditorActivity startEditor(Uri image) {
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT", image);
        intent.setClassName(RuntimeEnvironment.getApplication(), PhotoEditorActivity.class.getName());
        return Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
    }

    /** The editor's state once the main looper has run, when it is one of its paint or crop states. */
    static BaseMosaicState mosaicState(ScreenShotsEditorView editorView) {
        shadowOf(Looper.getMainLooper()).idle();
        return editorView.getCurrentState() instanceof BaseMosaicState
                ? (BaseMosaicState) editorView.getCurrentState() : null;
    }

    /** A frame of the view between runs of the main looper, which places what reports on draw. */
    static void drawSettled(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        drawFrame(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame of the view, drawn as the screen draws it (which lays out what reports on draw). */
    static Bitmap drawFrame(View view) {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    /** Writes a frame of the activity's window to the PNG file. */
    static void writeWindow(Activity activity, File png) throws IOException {
        LauncherOutput.writePng(drawFrame(activity.getWindow().getDecorView()), png);
    }

    /** A touch on the window at a point of the view, as the screen delivers it. */
    static void touch(Activity activity, View view, int action, float x, float y) {
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + origin[0], y + origin[1], 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the image at uri has been written in full (its row is no longer pending). */
    static boolean isComplete(FakeMediaProvider media, Uri uri) {
        return Integer.valueOf(0).equals(media.valuesOf(uri).getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    /** The first image of the media store that is not among before and has been written in full. */
    static Uri written(FakeMediaProvider media, List<Uri> before) {
        for (Uri uri : media.uris()) {
            if (!before.contains(uri) && isComplete(media, uri)) {
                return uri;
            }
        }
        return null;
    }

    static Bitmap read(FakeMediaProvider media, Uri uri) {
        return BitmapFactory.decodeFile(media.fileOf(uri).getAbsolutePath());
    }
}
