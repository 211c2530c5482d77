/*
 * Holds the Transform the editor shows and reads the crop from. A new image or Transform replaces
 * the old one, whose image goes back to its EditContext.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.RectF;

import p0.EditContext;

public final class ConsumerHolder {
    private Transform transform = null;

    public final synchronized Transform getTransform() {
        return transform;
    }

    public final synchronized void setBitmap(Bitmap bitmap, EditContext context) {
        setTransform(new Transform(bitmap, null, context), context);
    }

    public final synchronized void setTransform(Transform newTransform, EditContext context) {
        if (transform != null && transform != newTransform
                && (newTransform == null || transform.getBitmap() != newTransform.getBitmap())) {
            transform.release();
        }
        transform = newTransform;
    }

    /**
     * Swaps image and rect into the held Transform; without one there is nothing to swap into.
     */
    public final synchronized void setBitmapWithRect(Bitmap bitmap, RectF rectF) {
        if (transform != null) {
            transform.update(bitmap, rectF);
        }
    }

    public final synchronized void clear() {
        if (transform != null) {
            transform.release();
            transform = null;
        }
    }
}
