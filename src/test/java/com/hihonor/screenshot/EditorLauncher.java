package com.hihonor.screenshot;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.state.EditorState;

import host.FakeMediaProvider;
import host.LauncherOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the screenshot editor the way the system does: the image file given with -Dimage=... is
 * saved into the media store as a screenshot is, and PhotoEditorActivity gets the EDIT intent with
 * its Uri (-DstartFrom=... sets the launch source). Writes a PNG of the editor window to
 * target/start/editor.png and prints its path.
 *
 * mvn -B -q test -Dtest=EditorLauncher -Dimage=shot.png -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class EditorLauncher {
    @Test
    public void start() throws Exception {
        String image = System.getProperty("image");
        if (image == null || !new File(image).isFile()) {
            throw new IllegalArgumentException("give the image with -Dimage=<file>");
        }
        FakeMediaProvider.install();
        Uri uri = insertImage(new File(image));
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(uri, "image/*");
        String startFrom = System.getProperty("startFrom");
        if (startFrom != null) {
            intent.putExtra("StartFrom", startFrom);
        }
        ActivityController<PhotoEditorActivity> controller =
                Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        // The editor renders on its worker: wait until its first paint state shows the image.
        PhotoEditorActivity activity = controller.get();
        EditorSupport.waitFor(2000, Duration.ZERO, () -> {
            EditorState state = activity.editorView == null ? null : activity.editorView.getCurrentState();
            return state instanceof BaseMosaicState && !((BaseMosaicState) state).getDisplayRect().isEmpty();
        });
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File("target/start");
        out.mkdirs();
        File png = new File(out, "editor.png");
        EditorSupport.writeWindow(controller.get(), png);
        LauncherOutput.print(png, "editor window");
    }

    static Uri insertImage(File file) throws Exception {
        ContentValues values = EditorSupport.imageValues(file.getName(), EditorSupport.mimeOf(file));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Screenshots");
        return EditorSupport.insertImage(values, Files.readAllBytes(file.toPath()));
    }
}
