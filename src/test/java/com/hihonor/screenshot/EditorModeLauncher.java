/*
 * Builds the editor's EDIT intent in one of three launch shapes picked by the mode property,
 * starts PhotoEditorActivity with it under Robolectric, lets the editor run for a fixed spell,
 * then saves a frame of its window and copies out every image the fake media store holds. The
 * knuckle branch hands over the decoded bitmap and a gesture built by points() as extras and
 * stores the crop mode in shared preferences before the activity starts. The other two branches
 * insert the file through EditorLauncher.insertImage and pass its Uri. Any mode that is neither
 * knuckle nor smartshot takes the partial branch.
 */
package com.hihonor.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;

import com.hihonor.screenshot.editor.tools.EditorUtils;

import host.FakeMediaProvider;
import host.LauncherOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the screenshot editor the way the other launchers of the system do (-Dmode=...):
 * knuckle (the image given with -Dimage=... is the screenshot bitmap extra, -Dgesture=x,y;x,y;...
 * the knuckle's loop, -DcropMode=FREE|RECTANGLE|OVAL|HEART the shape last chosen in the editor),
 * smartshot (the image saved to the media store, -DcropMode and -DcropRect=l,t,r,b as the smart
 * shot sends them), or partial (SystemUI's partial screenshot). Writes a PNG of the editor window
 * to target/start/editor-<mode>.png and copies every image the media store holds afterwards to
 * target/start/, printing each path.
 *
 * mvn -B -q test -Dtest=EditorModeLauncher -Dimage=shot.png -Dmode=knuckle -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class EditorModeLauncher {
    @Test
    public void start() throws Exception {
        String image = System.getProperty("image");
        if (image == null || !new File(image).isFile()) {
            throw new IllegalArgumentException("give the image with -Dimage=<file>");
        }
        // Knuckle is the default when -Dmode is absent; an unrecognised value such as "foo" is
        // treated as partial.
        String mode = System.getProperty("mode", "knuckle");
        // The provider returned by install is kept so the images in the store can be listed after
        // the editor has run.
        FakeMediaProvider media = FakeMediaProvider.install();
        // Decoded for every mode, because width and height size the default gesture and the
        // default crop rectangle, so the file has to decode as an image.
        Bitmap bitmap = BitmapFactory.decodeFile(image);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        String cropMode = System.getProperty("cropMode");
        if ("knuckle".equals(mode)) {
            if (cropMode != null) {
                // Stored as the enum's ordinal. commit() writes synchronously, so the value is in
                // place before setup() creates the activity. A name outside CropMode makes valueOf
                // throw IllegalArgumentException.
                RuntimeEnvironment.getApplication().getSharedPreferences("editor_preferences", Context.MODE_PRIVATE)
                        .edit().putInt("crop_mode", EditorUtils.CropMode.valueOf(cropMode).ordinal()).commit();
            }
            intent.putExtra("StartFrom", "com.hihonor.featurelayer.systemservicefeature.HwGestureAction");
            intent.putExtra("ModeType", 10001);
            intent.putExtra("com.qeexo.syswideactions.screenshot.bitmap", bitmap);
            // points() gives a flat x,y list; EditorSupport.gesture joins each pair of neighbours
            // with eight samples.
            intent.putExtra("com.qeexo.syswideactions.gesture", EditorSupport.gesture(points(width, height)));
            intent.putExtra("com.qeexo.syswideactions.screenshot.packagename", "com.example.app");
        } else if ("smartshot".equals(mode)) {
            intent.setDataAndType(EditorLauncher.insertImage(new File(image)), "image/*");
            // Rect.unflattenFromString takes space-separated "l t r b", so "10,20,110,220" becomes
            // "10 20 110 220". Without -DcropRect the middle half is used: a 200x400 image gives
            // (50, 100, 150, 300).
            Rect rect = System.getProperty("cropRect") != null
                    ? Rect.unflattenFromString(System.getProperty("cropRect").replace(',', ' '))
                    : new Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4);
            // The rectangle's corners run clockwise from top-left, and the loop is left open.
            ArrayList<PointF> path = new ArrayList<>();
            path.add(new PointF(rect.left, rect.top));
            path.add(new PointF(rect.right, rect.top));
            path.add(new PointF(rect.right, rect.bottom));
            path.add(new PointF(rect.left, rect.bottom));
            intent.putExtra("StartFrom", "com.hihonor.smartshot");
            intent.putExtra("ModeType", 10003);
            // With no -DcropMode the ordinal of RECTANGLE is sent.
            intent.putExtra("crop_mode_from_smart_shot",
                    EditorUtils.CropMode.valueOf(cropMode != null ? cropMode : "RECTANGLE").ordinal());
            intent.putExtra("crop_rect_from_smart_shot", rect);
            intent.putParcelableArrayListExtra("path_from_smart_short", path);
        } else {
            intent.setDataAndType(EditorLauncher.insertImage(new File(image)), "image/*");
            intent.putExtra("StartFrom", "SystemUI:ShotSelectDialog:partialScreenshot");
            intent.putExtra("ModeType", 10006);
        }
        ActivityController<PhotoEditorActivity> controller =
                Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        // The condition is never met, so all 60 rounds run, each moving the main clock on 20 ms
        // and sleeping 10 ms: 1.2 s of looper time.
        EditorSupport.run(60, Duration.ofMillis(20));
        File out = new File("target/start");
        out.mkdirs();
        File png = new File(out, "editor-" + mode + ".png");
        EditorSupport.writeWindow(controller.get(), png);
        LauncherOutput.print(png, "editor window");
        // Every stored image is copied, including the one inserted for smartshot or partial, under
        // its DISPLAY_NAME. REPLACE_EXISTING lets repeated runs overwrite earlier copies.
        for (Uri uri : media.uris()) {
            File saved = new File(out, media.valuesOf(uri).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            Files.copy(media.fileOf(uri).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
            LauncherOutput.print(saved, "image in the media store");
        }
    }

    /** The knuckle's loop from -Dgesture, or a diamond around the middle of the screenshot. */
    private static float[] points(int width, int height) {
        String given = System.getProperty("gesture");
        if (given == null) {
            // The default is top, right, bottom, left, then top again to close the loop. For
            // 200x400 that is (100,100), (160,200), (100,300), (40,200), (100,100).
            return new float[] {width / 2f, height / 4f, width * 0.8f, height / 2f, width / 2f, height * 0.75f,
                width * 0.2f, height / 2f, width / 2f, height / 4f};
        }
        // Splitting on both separators flattens "x,y;x,y" into one x, y, x, y list. A non-numeric
        // part makes parseFloat throw NumberFormatException.
        String[] parts = given.split("[;,]");
        float[] points = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            points[i] = Float.parseFloat(parts[i].trim());
        }
        return points;
    }
}
