package com.hihonor.screenshot;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.PatternMatcher;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.lens.WordSegmentActivity;
import com.hihonor.lens.provider.MagicTextContentProvider;

import host.FakeMediaProvider;
import host.LauncherOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the screenshot editor with magic text on: the lens app (com.hihonor.lens with its engine,
 * capability provider and word-segment screen, from stubs/) is installed and the capability property
 * set. The image given with -Dimage=... goes into the media store; -Dtext=... first writes that text
 * into its EXIF image description, which the lens stand-in recognises. Taps the magic-text icon,
 * select all and word segment, and writes a PNG of each window to target/start/, printing the paths.
 *
 * mvn -B -q test -Dtest=MagicTextLauncher -Dimage=shot.jpg -Dtext="Meeting at 10:30" -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MagicTextLauncher {
    static final String LENS = "com.hihonor.lens";

    @Test
    public void start() throws Exception {
        String image = System.getProperty("image");
        if (image == null || !new File(image).isFile()) {
            throw new IllegalArgumentException("give the image with -Dimage=<file>");
        }
        installLens();
        FakeMediaProvider.install();
        File file = new File(image);
        Uri uri = EditorSupport.insertImage(EditorSupport.imageValues(file.getName(), EditorSupport.mimeOf(file)),
                Files.readAllBytes(withText(file, System.getProperty("text")).toPath()));
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(uri, "image/*");
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
        File out = new File("target/start");
        out.mkdirs();
        settle(activity);
        tap(activity, R.id.magicicon_port);
        write(activity, new File(out, "magictext.png"));
        if (activity.findViewById(R.id.editor_foot_bar_magictext_port).getVisibility() == View.VISIBLE) {
            tap(activity, R.id.editor_foot_bar_magictext_textview_port);
            write(activity, new File(out, "magictext-selected.png"));
            tap(activity, R.id.editor_foot_bar_magictext_word_segment_port);
            Intent segment = shadowOf(activity).getNextStartedActivity();
            if (segment != null) {
                Activity lens = Robolectric.buildActivity(WordSegmentActivity.class, segment).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                write(lens, new File(out, "word-segment.png"));
            }
        }
    }

    /**
     * Installs the lens app as the device has it: the package under its own uid, with its code
     * folder (the engine class itself comes from stubs/ on the class path) and a resource-less apk,
     * so that createPackageContext and the editor's class loader work; the capability provider, the
     * word-segment screen, and the capability property on.
     */
    static void installLens() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File code = new File(app.getCacheDir(), LENS);
        code.mkdirs();
        File apk = new File(app.getCacheDir(), LENS + ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/"));
            zip.closeEntry();
        }
        PackageInfo info = new PackageInfo();
        info.packageName = LENS;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LENS;
        info.applicationInfo.uid = 10099;
        info.applicationInfo.sourceDir = code.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        ComponentName segment = new ComponentName(LENS, WordSegmentActivity.class.getName());
        packageManager.addActivityIfNotPresent(segment);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("hn");
        filter.addDataAuthority(LENS, null);
        filter.addDataPath("/word_segment", PatternMatcher.PATTERN_LITERAL);
        packageManager.addIntentFilterForActivity(segment, filter);
        Robolectric.setupContentProvider(MagicTextContentProvider.class, LENS + ".provider.MagicTextContentProvider");
        ShadowSystemProperties.override("msc.honorlens.magictext_capability", "true");
    }

    /** A copy of the image with the text in its EXIF image description (the image itself without text). */
    static File withText(File image, String text) throws Exception {
        if (text == null) {
            return image;
        }
        File copy = File.createTempFile("text", "_" + image.getName());
        Files.copy(image.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ExifInterface exif = new ExifInterface(copy.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, text);
        exif.saveAttributes();
        return copy;
    }

    /** Runs the editor's worker and main looper until quiet, and draws a frame (the crop rect reports on draw). */
    static void settle(Activity activity) throws InterruptedException {
        EditorSupport.run(30, Duration.ofMillis(100));
        EditorSupport.drawFrame(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** A tap, after the 500 ms (wall clock) in which the magic-text controls drop repeated taps. */
    static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(520);
        activity.findViewById(id).performClick();
        settle(activity);
    }

    private static void write(Activity activity, File png) throws Exception {
        EditorSupport.writeWindow(activity, png);
        LauncherOutput.print(png, "window");
    }
}
