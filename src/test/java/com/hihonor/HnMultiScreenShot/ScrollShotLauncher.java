/*
 * README "Run": starts the long screenshot on a page image, as the editor's scroll-shot button
 * does, and writes what came out to target/start/: the saved JPEG and PNGs of the preview window
 * while it scrolls and when it finishes. -Dpage=<png> gives the page (1080 wide, taller than the
 * 2340-row display); without it a 4-screen page of numbered stripes is made and written first.
 * -Dcolumns=2 splits the screen into two apps side by side.
 */
package com.hihonor.HnMultiScreenShot;

import static host.LauncherOutput.print;
import static host.LauncherOutput.writePng;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-port-xxhdpi", shadows = ScreenInput.class)
public class ScrollShotLauncher {
    @Test
    public void run() throws Exception {
        File out = new File("target/start");
        out.mkdirs();
        String pagePath = System.getProperty("page");
        Bitmap page;
        if (pagePath == null || pagePath.isEmpty()) {
            page = ScrollShotDevice.stripes(ScrollShotDevice.WIDTH, ScrollShotDevice.HEIGHT * 4);
            print(writePng(page, new File(out, "page.png")), "page (generated)");
        } else {
            page = decode(new File(pagePath));
        }
        boolean twoColumns = "2".equals(System.getProperty("columns"));
        // The editor is where a finished shot goes when the AI screenshot thumbnail is off.
        SystemProperties.set("sys.config.aiScreenshot.switchOn", "false");
        ScrollShotDevice device = new ScrollShotDevice(page, twoColumns ? ScrollShotDevice.WIDTH / 2 : 0,
                new File(out, "media"));
        MultiScreenShotService service = device.start(new Intent("com.hihonor.HnMultiScreenShot.start"));
        device.runFrames(400);
        Bitmap scrolling = device.drawPreview();
        if (scrolling != null) {
            print(writePng(scrolling, new File(out, "preview_scrolling.png")), "preview window while scrolling");
        }
        boolean stopped = device.runFrames(20000);
        Bitmap finished = device.drawPreview();
        if (finished != null) {
            print(writePng(finished, new File(out, "preview_finished.png")), "preview window at the end");
        }
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri saved = editor == null ? null : editor.getData();
        File jpeg = saved == null ? null : device.mediaStore.fileOf(saved);
        if (jpeg != null && jpeg.exists()) {
            File copy = new File(out, "scrollshot.jpg");
            Files.copy(jpeg.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Bitmap result = decode(copy);
            print(copy, "saved long screenshot " + result.getWidth() + "x" + result.getHeight());
            print(writePng(result, new File(out, "scrollshot.png")), "the same, as PNG");
            System.out.println("editor intent: " + editor.getAction() + " " + saved);
        } else {
            System.out.println("no screenshot saved (service stopped: " + stopped + ")");
        }
    }

    private static Bitmap decode(File file) throws IOException {
        try (FileInputStream stream = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(stream);
        }
    }
}
