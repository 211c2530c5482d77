/*
 * Input cache of the mosaic brushes: a pattern that has to process the whole image first (the
 * pixelated or blurred copy) keeps the result here under its brush type, so a stroke does not
 * redo it. MasterImage clears it with the session. PaintCache, the output cache, is the same
 * store.
 */
package brush;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class BrushStyle {
    private final SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();

    public final synchronized Bitmap get(int type) {
        Bitmap bitmap = bitmaps.get(type);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public final synchronized void put(int type, Bitmap bitmap) {
        Bitmap old = bitmaps.get(type);
        if (old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
        bitmaps.put(type, bitmap);
    }

    public final synchronized void clear() {
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.valueAt(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
