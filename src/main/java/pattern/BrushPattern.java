/*
 * Draws one paint stroke (a BrushSettings in image pixels) on a canvas. A stroke with a colour
 * (the brush) is drawn in it; any other stroke is filled from the shader the pattern makes of the
 * source image, so the band shows the processed image at the same place. matrix maps image pixels
 * to the canvas. Patterns that process the whole image first keep the result in the BrushStyle
 * under the stroke's type and make it again once the source changes.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import brush.BrushStyle;
import operation.BrushSettings;

public abstract class BrushPattern {
    private Bitmap lastSource;
    private int lastGeneration;
    private Bitmap lastProcessed;

    public void draw(Bitmap source, Canvas canvas, Matrix matrix, BrushSettings settings, BrushStyle style) {
        if (canvas == null || settings == null || settings.getPath().isEmpty()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        Path path = new Path(settings.getPath());
        float width = settings.getStrokeWidth();
        if (matrix != null) {
            path.transform(matrix);
            width = matrix.mapRadius(width);
        }
        paint.setStrokeWidth(width);
        if (settings.getColor() != 0) {
            paint.setColor(settings.getColor());
        } else {
            if (source == null || source.isRecycled()) {
                return;
            }
            Shader shader = createShader(source, settings.getType(), style);
            if (shader == null) {
                return;
            }
            if (matrix != null) {
                Matrix local = new Matrix();
                shader.getLocalMatrix(local);
                local.postConcat(matrix);
                shader.setLocalMatrix(local);
            }
            paint.setShader(shader);
            paint.setFilterBitmap(isFiltered());
        }
        canvas.drawPath(path, paint);
    }

    /**
     * The shader that fills the stroke, in image pixels.
     */
    protected abstract Shader createShader(Bitmap source, int type, BrushStyle style);

    /**
     * Whether the shader's bitmap is sampled smoothly; block patterns keep hard edges.
     */
    protected boolean isFiltered() {
        return false;
    }

    /**
     * The processed image for this source, from the cache when it was made from the same source
     * as it stands now.
     */
    protected final Bitmap getProcessed(Bitmap source, int type, BrushStyle style) {
        if (style != null && source == lastSource && source.getGenerationId() == lastGeneration
                && lastProcessed != null && style.get(type) == lastProcessed) {
            return lastProcessed;
        }
        Bitmap processed = process(source);
        if (style != null && processed != null) {
            style.put(type, processed);
            lastSource = source;
            lastGeneration = source.getGenerationId();
            lastProcessed = processed;
        }
        return processed;
    }

    /**
     * Makes the processed image of a pattern that needs one.
     */
    protected Bitmap process(Bitmap source) {
        return null;
    }

    /**
     * Side of the square blocks for an image of this size: about a fortieth of its short side.
     */
    static int blockSize(Bitmap source) {
        return Math.max(4, Math.min(source.getWidth(), source.getHeight()) / 40);
    }

    /**
     * A shader of a reduced image stretched back over the whole source, in image pixels.
     */
    static Shader stretch(Bitmap source, Bitmap reduced) {
        BitmapShader shader = new BitmapShader(reduced, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) source.getWidth() / reduced.getWidth(),
                (float) source.getHeight() / reduced.getHeight());
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /**
     * The image reduced by block in each direction that has a block size above 1.
     */
    static Bitmap reduce(Bitmap source, int blockX, int blockY, boolean filter) {
        int width = Math.max(1, (source.getWidth() + blockX - 1) / blockX);
        int height = Math.max(1, (source.getHeight() + blockY - 1) / blockY);
        return Bitmap.createScaledBitmap(source, width, height, filter);
    }
}
