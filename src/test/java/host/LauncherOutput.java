package host;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What the launchers do with what they show: write it to a PNG file and print where it went. */
public final class LauncherOutput {
    private LauncherOutput() {
    }

    public static File writePng(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    public static void print(File file, String what) {
        System.out.println(what + ": " + file.getAbsolutePath());
    }
}
