package com.hihonor.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.ui.MosaicView;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;

import host.FakeMediaProvider;
import host.LauncherOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the editor on -Dimage=<file> and plays the paint script -Dstrokes=<file>, one command a
 * line ('#' starts a comment):
 * <pre>
 *   mosaic [style=0..8] [size=0..4] x,y x,y ...   a mosaic stroke through those points
 *   brush [color=0..8] [size=0..4] x,y ...         a brush stroke
 *   eraser [size=0..4] x,y ...                     an eraser stroke
 * (styles, colours and sizes are picked in the tool's bar)
 *   undo | redo | save
 * </pre>
 * Points are fractions (0..1) of the image as the editor shows it. Writes to target/start/ a PNG
 * of the editor window in the middle of each stroke (the bar and the loupe) and after it, and the
 * saved image, printing each path. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class PaintLauncher {
    private final File out = new File("target/start");
    private PhotoEditorActivity activity;
    private ScreenShotsEditorView editorView;
    private FakeMediaProvider media;
    private Uri source;
    private int step = 0;

    @Test
    public void run() throws Exception {
        String image = System.getProperty("image");
        String strokes = System.getProperty("strokes");
        if (image == null || strokes == null) {
            System.out.println("usage: -Dimage=<image file> -Dstrokes=<paint script>");
            return;
        }
        out.mkdirs();
        media = FakeMediaProvider.install();
        source = EditorSupport.insertImage(EditorSupport.imageValues(new File(image).getName(), "image/png"),
                Files.readAllBytes(new File(image).toPath()));
        activity = EditorSupport.startEditor(source);
        editorView = activity.editorView;
        await(() -> editorView.getCurrentState() instanceof BaseMosaicState && mosaicView() != null
                && editorView.getEditorModel().getFilteredImage() != null);
        window("start");

        for (String line : Files.readAllLines(new File(strokes).toPath())) {
            String command = line.replaceAll("#.*", "").trim();
            if (command.isEmpty()) {
                continue;
            }
            play(command.split("\\s+"));
        }
        window("end");
    }

    private void play(String[] words) throws Exception {
        BaseMosaicState state = (BaseMosaicState) editorView.getCurrentState();
        Bitmap shown = editorView.getEditorModel().getFilteredImage();
        switch (words[0]) {
            case "undo":
                state.onActionItemClick(Action.UNDO);
                rendered(shown);
                window("undo");
                return;
            case "redo":
                state.onActionItemClick(Action.REDO);
                rendered(shown);
                window("redo");
                return;
            case "save":
                save(state);
                return;
            case "mosaic":
                tool(R.id.editor_menu_mosaic);
                break;
            case "brush":
                tool(R.id.editor_menu_brush);
                break;
            case "eraser":
                tool(R.id.editor_menu_eraser);
                break;
            default:
                System.out.println("unknown command: " + String.join(" ", words));
                return;
        }
        float[] points = new float[0];
        for (int i = 1; i < words.length; i++) {
            String[] option = words[i].split("=");
            if (option.length == 2) {
                // Picked in the tool's bar, as a tap on its item and on a button of its sub menu.
                int value = Integer.parseInt(option[1]) + 1;
                if (option[0].equals("style")) {
                    pick(R.id.general_id_mosaic, id("menu_mosaic_" + value), words[0] + "-style-menu");
                } else if (option[0].equals("color")) {
                    pick(R.id.general_id_brush_color, id("menu_color_" + value), words[0] + "-colour-menu");
                } else if (words[0].equals("mosaic")) {
                    pick(R.id.general_id_mosaic_stroke, id("storke_level_" + value), words[0] + "-size-menu");
                } else if (words[0].equals("brush")) {
                    pick(R.id.general_id_brush_stroke, id("storke_level_" + value), words[0] + "-size-menu");
                } else {
                    activity.findViewById(id("storke_level_" + value)).performClick();
                }
            } else {
                String[] xy = words[i].split(",");
                points = java.util.Arrays.copyOf(points, points.length + 2);
                points[points.length - 2] = Float.parseFloat(xy[0]);
                points[points.length - 1] = Float.parseFloat(xy[1]);
            }
        }
        if (points.length >= 2) {
            stroke(words[0], points);
        }
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Opens a bar item's sub menu, draws the window, taps the button and closes the menu. */
    private void pick(int menuItemId, int buttonId, String name) throws Exception {
        activity.findViewById(menuItemId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(buttonId).performClick();
        window(name);
        activity.findViewById(menuItemId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private MosaicView mosaicView() {
        return activity.findViewById(R.id.screenshots_editor_mosiac);
    }

    private void tool(int menuId) throws InterruptedException {
        View item = activity.findViewById(menuId);
        if (item != null && !item.isSelected()) {
            // The foot bar takes one pick per 300 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            item.performClick();
        }
        settle();
        // A frame as the screen draws one, which lays the new tool's overlay out over the image.
        EditorSupport.drawFrame(activity.getWindow().getDecorView());
        settle();
    }

    /**
     * Down at the first point; after the press has paused, the rest as moves carrying their
     * samples, the window drawn halfway; then up.
     */
    private void stroke(String name, float[] points) throws Exception {
        MosaicView view = mosaicView();
        float left = view.getPaddingLeft();
        float top = view.getPaddingTop();
        float width = view.getWidth() - left - view.getPaddingRight();
        float height = view.getHeight() - top - view.getPaddingBottom();
        int count = points.length / 2;
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                left + points[0] * width, top + points[1] * height, 0);
        view.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float lastX = points[0];
        float lastY = points[1];
        for (int p = 1; p < count; p++) {
            float x = points[2 * p];
            float y = points[2 * p + 1];
            long now = SystemClock.uptimeMillis();
            MotionEvent move = MotionEvent.obtain(time, now, MotionEvent.ACTION_MOVE,
                    left + lastX * width, top + lastY * height, 0);
            int samples = 20;
            for (int s = 1; s <= samples; s++) {
                float f = (float) Math.min(s, samples - 1) / (samples - 1);
                move.addBatch(now + s, left + (lastX + (x - lastX) * f) * width,
                        top + (lastY + (y - lastY) * f) * height, 1f, 1f, 0);
            }
            view.dispatchTouchEvent(move);
            shadowOf(Looper.getMainLooper()).idle();
            lastX = x;
            lastY = y;
            if (p == (count + 1) / 2 || count == 2) {
                window(name + "-mid-stroke");
            }
        }
        MotionEvent up = MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                left + lastX * width, top + lastY * height, 0);
        Bitmap shown = editorView.getEditorModel().getFilteredImage();
        view.dispatchTouchEvent(up);
        rendered(shown);
        window(name);
    }

    private void save(BaseMosaicState state) throws Exception {
        List<Uri> before = media.uris();
        state.onActionItemClick(Action.SAVE);
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        await(() -> EditorSupport.written(media, before) != null);
        for (Uri uri : media.uris()) {
            if (!before.contains(uri)) {
                write("saved", EditorSupport.read(media, uri));
            }
        }
    }

    /** Waits until the editor shows a new render of its history. */
    private void rendered(Bitmap before) throws InterruptedException {
        await(() -> editorView.getEditorModel().getFilteredImage() != before);
        settle();
    }

    /** Lets the editor's worker and the main looper run for a while. */
    private void settle() {
        EditorSupport.run(30, Duration.ofMillis(20));
    }

    private static void await(BooleanSupplier condition) {
        if (!EditorSupport.waitFor(2000, Duration.ZERO, condition)) {
            System.out.println("timed out waiting for the editor");
        }
    }

    private void window(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        write("window-" + name, EditorSupport.drawFrame(activity.getWindow().getDecorView()));
    }

    private void write(String name, Bitmap bitmap) throws Exception {
        File file = new File(out, String.format("paint-%02d-%s.png", step++, name));
        LauncherOutput.writePng(bitmap, file);
        System.out.println(file.getAbsolutePath());
    }
}
