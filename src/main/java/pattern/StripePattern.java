/*
 * Bands of the image: each band as high as a block repeats one row of it, which streaks the image
 * sideways. With 0 bands the source is drawn as it is, which is how the eraser puts the unedited
 * image back under its stroke.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;

import brush.BrushStyle;

public final class StripePattern extends BrushPattern {
    private final int bands;

    public StripePattern(int bands) {
        this.bands = bands;
    }

    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        if (bands == 0) {
            return new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        // The rows keep the source's width, so only the height is stretched.
        return stretch(source, getProcessed(source, type, style));
    }

    @Override
    protected final Bitmap process(Bitmap source) {
        return reduce(source, 1, blockSize(source) * bands, false);
    }
}
