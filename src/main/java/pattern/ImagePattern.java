/*
 * Covers the stroke with a repeating tile drawn from a drawable resource, whatever the image
 * shows. The tile is made the first time it is needed.
 */
package pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import brush.BrushStyle;
import util.ScreenShotLog;

/**
 * The tile ignores the source, yet BrushPattern.draw still returns before asking for a shader when
 * the source is null or recycled.
 */
public final class ImagePattern extends BrushPattern {
    private static final int DEFAULT_TILE = 16;

    private final Context context;
    private final int drawableRes;
    private Bitmap tile;

    public ImagePattern(Context context, int drawableRes) {
        this.context = context;
        this.drawableRes = drawableRes;
    }

    @Override
    protected final Shader createShader(Bitmap source, int type, BrushStyle style) {
        // The tile is built again only if it is missing or was recycled; otherwise one bitmap
        // serves every stroke.
        if (tile == null || tile.isRecycled()) {
            Drawable drawable = context == null ? null : context.getDrawable(drawableRes);
            if (drawable == null) {
                ScreenShotLog.logError("ImagePattern", "no tile for " + drawableRes);
                // A null shader makes draw skip the stroke.
                return null;
            }
            // Drawables without an intrinsic size report -1, so they fall back to a 16 pixel tile.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_TILE;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_TILE;
            tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(tile));
        }
        // draw post-concatenates its matrix, so the tile repeats in image pixels and zooms with
        // the image.
        return new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }
}
