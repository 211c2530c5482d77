/*
 * What the history steps render with: the crop bounds the crop steps fold their rects into (0..1
 * fractions of the image, starting as the unit square) and the ToolContext the paint tools
 * sample. render draws a paint operation's strokes over a source; a source that is not the
 * render's own (immutable, or the original) is copied first.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hihonor.screenshot.editor.state.BaseMosaicState;

import operation.EditOperation;
import p0.ToolContext;
import t0.EditItem;

public final class RenderContext {
    private final RectF targetBounds = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
    private final ToolContext toolContext;
    private final Bitmap original;

    public RenderContext(ToolContext toolContext, Bitmap original) {
        this.toolContext = toolContext;
        this.original = original;
    }

    public final RectF getTargetBounds() {
        return targetBounds;
    }

    public final ToolContext getToolContext() {
        return toolContext;
    }

    public final Bitmap render(Bitmap source, EditItem item, BaseMosaicState mosaicState) {
        if (source == null || !(item instanceof EditOperation) || mosaicState == null) {
            return source;
        }
        Bitmap result = source;
        if (source == original || !source.isMutable()) {
            result = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        // Each kept stroke is drawn with its pattern, sampling the image as it stood before it.
        mosaicState.drawOperation(result, source, (EditOperation) item);
        return result;
    }
}
