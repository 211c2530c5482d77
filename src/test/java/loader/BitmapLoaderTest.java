/*
 * Builds small JPEG files in the app's cache folder, some tagged with an EXIF orientation, and
 * loads them through BitmapLoader.loadBitmapFromUri to check the bitmap comes back turned upright,
 * or null when there is no image.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor opens images turned upright as their EXIF orientation says.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a 40x20 bitmap as a JPEG at quality 90; only a non-null orientation is then written
     * into the file's EXIF tag, after the stream is closed so saveAttributes edits the finished
     * file.
     */
    private Uri jpeg(String name, String orientation) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return Uri.fromFile(file);
    }

    @Test
    public void turnsTheImageAsItsExifOrientationSays() throws Exception {
        Bitmap plain = BitmapLoader.loadBitmapFromUri(context, jpeg("plain.jpg", null));
        assertEquals(40, plain.getWidth());
        assertEquals(20, plain.getHeight());
        // ORIENTATION_ROTATE_90 asks for a quarter turn, so the 40x20 pixels come back as 20 wide
        // and 40 high.
        Bitmap turned = BitmapLoader.loadBitmapFromUri(context,
                jpeg("turned.jpg", String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)));
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void givesNullForAnImageThatIsNotThere() {
        // The file is never written, so loading yields null rather than throwing; a null uri gives
        // null too.
        assertNull(BitmapLoader.loadBitmapFromUri(context, Uri.fromFile(new File(context.getCacheDir(), "none.jpg"))));
        assertNull(BitmapLoader.loadBitmapFromUri(context, null));
    }
}
