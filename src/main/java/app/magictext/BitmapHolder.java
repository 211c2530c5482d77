/*
 * BitmapProvider that always returns the single bitmap given to its constructor, which may be
 * null.
 */
package app.magictext;

import android.graphics.Bitmap;

import bitmapsource.BitmapProvider;

final class BitmapHolder extends BitmapProvider {

    final Bitmap bitmap;

    BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final Bitmap getBitmap() {
        return bitmap;
    }
}
