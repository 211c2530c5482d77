/*
 * Frosted glass: the image reduced and drawn back smoothly, so detail under the stroke blurs.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;

import brush.BrushStyle;

public final class BlurPattern extends BrushPattern {
    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        Bitmap reduced = getProcessed(source, type, style);
        BitmapShader shader = new BitmapShader(reduced, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) source.getWidth() / reduced.getWidth(),
                (float) source.getHeight() / reduced.getHeight());
        shader.setLocalMatrix(matrix);
        return shader;
    }

    @Override
    protected final boolean isFiltered() {
        return true;
    }

    @Override
    protected final Bitmap process(Bitmap source) {
        int block = blockSize(source);
        // Reducing in two steps averages more of the pixels than one large step would.
        Bitmap half = reduce(source, 2, 2, true);
        Bitmap reduced = reduce(half, block, block, true);
        if (half != source && half != reduced) {
            half.recycle();
        }
        return reduced;
    }
}
