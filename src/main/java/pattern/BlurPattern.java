/*
 * Frosted glass: the image reduced and drawn back smoothly, so detail under the stroke blurs.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.Shader;

import brush.BrushStyle;

public final class BlurPattern extends BrushPattern {
    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        return stretch(source, getProcessed(source, type, style));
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
