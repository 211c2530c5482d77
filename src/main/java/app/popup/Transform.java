/*
 * A rendered image of the edit document with its crop bounds (0..1 fractions of the image) and
 * the document it was rendered from. Replacing the image hands the old one to the EditContext,
 * which recycles it unless it is the session's original.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.RectF;

import p0.EditContext;

public final class Transform {
    private Bitmap bitmap;
    private final RectF rect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    private final EditContext context;
    private EditState state = null;

    public Transform(Bitmap bitmap, RectF rectF, EditContext editContext) {
        this.bitmap = bitmap;
        this.context = editContext;
        if (rectF != null) {
            rect.set(rectF);
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final RectF getRect() {
        return rect;
    }

    public final EditState getState() {
        return state;
    }

    public final void setState(EditState editState) {
        this.state = editState;
    }

    /**
     * True when the held image has the size of the given one, so it can be swapped in place.
     */
    public final boolean isReady(Bitmap other, RectF rectF) {
        return bitmap != null && other != null && !bitmap.isRecycled()
                && bitmap.getWidth() == other.getWidth() && bitmap.getHeight() == other.getHeight();
    }

    final void update(Bitmap other, RectF rectF) {
        if (other != bitmap) {
            release();
        }
        bitmap = other;
        if (rectF != null) {
            rect.set(rectF);
        }
    }

    final void release() {
        if (context != null) {
            context.recycleBitmap(bitmap);
        }
        bitmap = null;
    }
}
