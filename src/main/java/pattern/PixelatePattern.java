/*
 * The classic mosaic: the image in square blocks of one colour each.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.Shader;

import brush.BrushStyle;

public final class PixelatePattern extends BrushPattern {
    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        return stretch(source, getProcessed(source, type, style));
    }

    @Override
    protected final Bitmap process(Bitmap source) {
        int block = blockSize(source);
        return reduce(source, block, block, false);
    }
}
