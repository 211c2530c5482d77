/*
 * A crop worked out in pixels of the image it applies to, as CropUtil.computeCropResult leaves it.
 */
package app.crop;

import android.graphics.Rect;

public final class CropResult {
    final Rect bounds = new Rect();

}
