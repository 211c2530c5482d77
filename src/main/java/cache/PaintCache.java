/*
 * Output cache of the mosaic brushes: the stroke layers already drawn, under their brush type.
 * MasterImage clears it with the session.
 */
package cache;

import android.graphics.Bitmap;
import android.util.SparseArray;

public final class PaintCache {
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
