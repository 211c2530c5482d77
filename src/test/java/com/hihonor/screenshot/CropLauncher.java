package com.hihonor.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.state.BaseMosaicState;

import host.FakeMediaProvider;
import host.LauncherOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * Starts the editor on the image given with -Dimage=... (as EditorLauncher does) and plays the crop
 * script given with -Dcrop=... on its crop screen, one command a line:
 * <pre>
 *   drag bottom-right -80 -60    a frame handle (top-left, top, top-right, left, right,
 *                                bottom-left, bottom, bottom-right) moved by dx dy view pixels
 *   shape oval                   free, rectangle, oval, heart or case
 *   lasso 40,120 200,120 40,300  a free-crop path through view points
 *   undo / redo
 *   save as / save cover
 * </pre>
 * Writes target/start/crop-N.png of the window after each command and, once the editor has written
 * it in full, the saved image as target/start/crop-saved.jpg or .png, printing each path (or that
 * nothing was saved).
 *
 * mvn -B -q test -Dtest=CropLauncher -Dimage=shot.png -Dcrop=crop.txt -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class CropLauncher {
    private PhotoEditorActivity activity;

    private void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(5);
        }
    }

    private BaseMosaicState state() {
        return (BaseMosaicState) activity.editorView.getCurrentState();
    }

    private void touch(int action, float x, float y) {
        EditorSupport.touch(activity, activity.editorView, action, x, y);
    }

    private void drag(String handle, float dx, float dy) {
        RectF frame = new RectF(state().getCropRect2());
        float x = handle.endsWith("left") ? frame.left : handle.endsWith("right") ? frame.right : frame.centerX();
        float y = handle.startsWith("top") ? frame.top : handle.startsWith("bottom") ? frame.bottom : frame.centerY();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static final String[] SHAPES = {"free", "rectangle", "oval", "heart"};

    private void run(String[] words) {
        switch (words[0]) {
            case "drag":
                drag(words[1], Float.parseFloat(words[2]), Float.parseFloat(words[3]));
                break;
            case "shape":
                Action[] actions = {Action.NORMAL, Action.RECTANGLE, Action.OVAL, Action.HEART};
                int index = java.util.Arrays.asList(SHAPES).indexOf(words[1]);
                state().onActionItemClick(index < 0 ? Action.CASE : actions[index]);
                break;
            case "lasso":
                Path path = new Path();
                for (int i = 1; i < words.length; i++) {
                    String[] xy = words[i].split(",");
                    if (i == 1) {
                        path.moveTo(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    } else {
                        path.lineTo(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                    }
                }
                path.close();
                state().cropByPath(path);
                break;
            case "undo":
                state().onActionItemClick(Action.UNDO);
                break;
            case "redo":
                state().onActionItemClick(Action.REDO);
                break;
            case "save":
                state().onActionItemClick(Action.SAVE);
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.getButton("cover".equals(words[1]) ? AlertDialog.BUTTON_NEGATIVE
                            : AlertDialog.BUTTON_POSITIVE).performClick();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown crop command: " + words[0]);
        }
    }

    @Test
    public void start() throws Exception {
        String image = System.getProperty("image");
        String script = System.getProperty("crop");
        if (image == null || !new File(image).isFile() || script == null || !new File(script).isFile()) {
            throw new IllegalArgumentException("give -Dimage=<file> and -Dcrop=<script file>");
        }
        FakeMediaProvider media = FakeMediaProvider.install();
        Uri source = EditorLauncher.insertImage(new File(image));
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(source, "image/*");
        activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        idle();
        File out = new File("target/start");
        out.mkdirs();
        int step = 0;
        File first = new File(out, "crop-0.png");
        EditorSupport.writeWindow(activity, first);
        LauncherOutput.print(first, "editor");
        for (String line : Files.readAllLines(new File(script).toPath())) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            run(line.trim().split("\\s+"));
            idle();
            step++;
            File png = new File(out, "crop-" + step + ".png");
            if (!activity.isFinishing()) {
                EditorSupport.writeWindow(activity, png);
                LauncherOutput.print(png, line.trim());
            }
        }
        // The editor's worker writes the image after the script's last step; the row stays pending
        // until the file is whole.
        List<Uri> before = Collections.singletonList(source);
        if (!EditorSupport.waitFor(1000, Duration.ofMillis(20), () -> EditorSupport.written(media, before) != null)) {
            System.out.println("nothing was saved");
            return;
        }
        Uri uri = EditorSupport.written(media, before);
        String mime = media.valuesOf(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        File saved = new File(out, "crop-saved" + ("image/png".equals(mime) ? ".png" : ".jpg"));
        Files.copy(media.fileOf(uri).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        LauncherOutput.print(saved, "saved image");
    }
}
