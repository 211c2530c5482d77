/*
 * The classic mosaic: the image in square blocks of one colour each.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

import brush.BrushStyle;

public final class PixelatePattern extends BrushPattern {
    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        Bitmap blocks = getProcessed(source, type, style);
        BitmapShader shader = new BitmapShader(blocks, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) source.getWidth() / blocks.getWidth(),
                (float) source.getHeight() / blocks.getHeight());
        shader.setLocalMatrix(matrix);
        return shader;
    }

    @Override
    protected final Bitmap process(Bitmap source) {
        int block = blockSize(source);
        return reduce(source, block, block, false);
    }
}
