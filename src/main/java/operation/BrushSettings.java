/*
 * One stroke of a paint tool in image pixels: its brush type (the index of the BrushPattern that
 * draws it), colour, path and stroke width. A stroke with a colour (the brush) is drawn in it;
 * every other stroke is filled from its pattern. The type follows the tool: the brush is 0, the
 * mosaic styles are 0 (pixelate) and 7 to 14 (the image tiles), and the eraser is 5, which
 * BaseMosaicState draws from the unedited image. Where the pen kit's stroke estimate runs, the
 * crop view also draws a brush stroke as a custom path, so estimated points show at once.
 */
package operation;

import android.graphics.Path;

import app.pen.estimate.StrokeEstimate;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.GridSpec;

public final class BrushSettings {
    static final int TYPE_ERASER = 5;

    /**
     * The first image tile type; mosaic style i (1 to 8) draws with type IMAGE_BASE + i.
     */
    private static final int IMAGE_BASE = 6;

    private final int mode;
    private int type;
    private int color;
    private final float strokeWidth;
    private final Path path = new Path();
    private final boolean customPath;

    BrushSettings(int mode, float strokeWidth) {
        this.mode = mode;
        this.customPath = mode == 0 && StrokeEstimate.isFeatureEnable();
        this.strokeWidth = strokeWidth;
        refresh();
    }

    BrushSettings(BrushSettings other) {
        mode = other.mode;
        type = other.type;
        color = other.color;
        strokeWidth = other.strokeWidth;
        customPath = other.customPath;
        path.set(other.path);
    }

    /**
     * Takes the type and colour the menus hold now: the mosaic style from rowCount and the brush
     * colour from offsetY.
     */
    public final void refresh() {
        GridSpec spec = EditorUtils.toolState;
        if (mode == 0) {
            type = 0;
            color = EditorUtils.getBrushColor(spec.getOffsetY());
        } else if (mode == 3) {
            type = TYPE_ERASER;
        } else {
            int style = spec.getRowCount();
            type = style <= 0 || style > 8 ? 0 : IMAGE_BASE + style;
        }
    }

    public final int getType() {
        return type;
    }

    public final int getColor() {
        return color;
    }

    public final Path getPath() {
        return path;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final float getRadius() {
        return strokeWidth / 2;
    }

    public final boolean isCustomPath() {
        return customPath;
    }
}
