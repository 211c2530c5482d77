/*
 * Bitmap housekeeping for one editing session: history steps and the share buffer hand their
 * bitmaps back here to be recycled, and copies and working bitmaps are made here. The session's
 * original image is never recycled through it, since every render starts from that image.
 */
package p0;

import android.graphics.Bitmap;

import app.crop.MasterImage;

public final class EditContext {
    private final MasterImage image;

    public EditContext(MasterImage image) {
        this.image = image;
    }

    public final void recycleBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap == image.getOriginalBitmap()) {
            return;
        }
        bitmap.recycle();
    }

    public final Bitmap copyBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * A mutable working bitmap of the size of the given one, or null for none.
     */
    public final Bitmap process(Bitmap bitmap) {
        return copyBitmap(bitmap);
    }
}
