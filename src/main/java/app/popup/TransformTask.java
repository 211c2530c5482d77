/*
 * Preview worker output; bounds default to the unit rectangle.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.RectF;

final class TransformTask implements Result {
    Bitmap bitmap;
    EditState state;
    Transform crop;
    RectF bounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
}
