/*
 * A Binder that hands a bitmap to another app in the same process group: the word-segment screen
 * gets it from the intent's bundle and asks for the bitmap.
 */
package bitmapsource;

import android.graphics.Bitmap;
import android.os.Binder;

public abstract class BitmapProvider extends Binder {
    public abstract Bitmap getBitmap();
}
