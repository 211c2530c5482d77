/*
 * Blocks like the classic mosaic, outlined by a light grid; the variant (0 to 2) makes the blocks
 * one, two or three times the base size.
 */
package pattern;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import brush.BrushStyle;

/**
 * Blocks with a grid over them, made once per source and cached in the BrushStyle under the
 * stroke's type; isFiltered stays false, so the blocks keep hard edges.
 */
public final class GridPattern extends BrushPattern {
    private final int variant;

    public GridPattern(int variant) {
        this.variant = variant;
    }

    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        return new BitmapShader(getProcessed(source, type, style), Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
    }

    @Override
    protected final Bitmap process(Bitmap source) {
        // Block side grows with the variant: a 1080 by 2400 image gives max(4, 1080 / 40) = 27, so
        // variant 1 gives 54.
        int block = blockSize(source) * (variant + 1);
        Bitmap blocks = reduce(source, block, block, false);
        Bitmap grid = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grid);
        // Each reduced pixel fills one block; with 2400 / 54 rounded up to 45 rows the target is
        // 2430 high, and the part past the bitmap is clipped.
        canvas.drawBitmap(blocks, null, new Rect(0, 0, blocks.getWidth() * block, blocks.getHeight() * block), null);
        blocks.recycle();
        Paint line = new Paint();
        line.setColor(Color.argb(96, 255, 255, 255));
        // Lines are an eighth of a block thick and at least 1 pixel, so 6 pixels for a block of
        // 54.
        line.setStrokeWidth(Math.max(1, block / 8));
        for (int x = block; x < grid.getWidth(); x += block) {
            canvas.drawLine(x, 0, x, grid.getHeight(), line);
        }
        for (int y = block; y < grid.getHeight(); y += block) {
            canvas.drawLine(0, y, grid.getWidth(), y, line);
        }
        return grid;
    }
}
