package com.hihonor.screenshot;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.state.EditorState;

import host.FakeMediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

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
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            EditorState state = activity.editorView == null ? null : activity.editorView.getCurrentState();
            if (state instanceof BaseMosaicState && !((BaseMosaicState) state).getDisplayRect().isEmpty()) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        File out = new File("target/start");
        out.mkdirs();
        File png = new File(out, "editor.png");
        writeWindow(controller.get(), png);
        System.out.println("editor window: " + png.getAbsolutePath());
    }

    static Uri insertImage(File file) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Screenshots");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        return uri;
    }

    static void writeWindow(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
