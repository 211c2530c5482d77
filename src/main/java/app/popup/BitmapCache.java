/*
 * Renders an edit document: each history step's applyTo runs in turn over the source image, the
 * crop steps folding their rects into the render's bounds. renderBitmap gives the whole image for
 * the editor to show with its crop frame (getBounds); render gives the saved image, cut to the
 * crop through MasterImage.cropBitmap and, for a case crop, framed by CaseController. The last
 * preview render is kept until the next one, a clearCache or recycleBitmaps.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.hihonor.screenshot.editor.tools.EditorUtils;

import app.crop.MasterImage;
import app.editor.decor.CaseController;
import task.TaskExecutor;
import util.ScreenShotLog;

public final class BitmapCache {
    private final TaskExecutor executor;
    private MasterImage image = null;
    private Bitmap source = null;
    private Bitmap lastBitmap = null;

    public BitmapCache(TaskExecutor executor) {
        this.executor = executor;
    }

    public final void setImage(MasterImage masterImage) {
        this.image = masterImage;
    }

    public final void setSourceBitmap(Bitmap bitmap) {
        this.source = bitmap;
    }

    /**
     * Null when the service has stopped before the steps ran through.
     */
    private Bitmap apply(Bitmap bitmap, EditState state, RenderContext context) {
        Bitmap result = bitmap;
        for (action.EditState step : state.getActions()) {
            if (executor != null && executor.isShutdown()) {
                ScreenShotLog.logInfo("BitmapCache", "render stopped");
                return null;
            }
            Bitmap next = step.applyTo(result, context);
            if (next != result && result != bitmap && result != null && !result.isRecycled()) {
                result.recycle();
            }
            result = next;
        }
        return result;
    }

    private RenderContext newContext(Bitmap bitmap) {
        return new RenderContext(image != null ? image.getBitmapCache() : null, bitmap);
    }

    public final synchronized Bitmap renderBitmap(EditState state) {
        if (state == null || source == null || source.isRecycled()) {
            return null;
        }
        Bitmap result = apply(source, state, newContext(source));
        lastBitmap = result;
        return result;
    }

    /**
     * The crop bounds of the last crop step, or null when the document has none.
     */
    public final RectF getBounds(EditState state) {
        if (state == null) {
            return null;
        }
        RenderContext context = newContext(null);
        boolean cropped = false;
        for (action.EditState step : state.getActions()) {
            if (step instanceof action.CropState) {
                context.getTargetBounds().set(((action.CropState) step).getCropRect());
                cropped = true;
            }
        }
        return cropped ? context.getTargetBounds() : null;
    }

    public final void renderTask(ImageTask task) {
        if (task != null) {
            task.setBitmap(renderBitmap(task.getState()));
        }
    }

    /**
     * Returns the bitmap itself when no step changes it and there is no crop.
     */
    public final Bitmap render(Bitmap bitmap, EditState state) {
        if (bitmap == null || bitmap.isRecycled() || state == null) {
            return null;
        }
        Bitmap rendered = apply(bitmap, state, newContext(bitmap));
        if (rendered == null || image == null) {
            return rendered;
        }
        Bitmap cropped = image.cropBitmap(rendered);
        if (cropped != rendered && rendered != bitmap && !rendered.isRecycled()) {
            rendered.recycle();
        }
        if (EditorUtils.getCropMode() != EditorUtils.CropMode.CASE) {
            return cropped;
        }
        // A case crop is saved framed in the phone case; without a case frame it stays as it is.
        Bitmap framed = CaseController.applyCaseToBitmap(cropped);
        if (framed != cropped && cropped != bitmap && cropped != null && !cropped.isRecycled()) {
            cropped.recycle();
        }
        return framed;
    }

    public final synchronized void clearCache() {
        lastBitmap = null;
    }

    public final synchronized void recycleBitmaps() {
        if (lastBitmap != null && lastBitmap != source && !lastBitmap.isRecycled() && image != null) {
            image.releaseBitmap(lastBitmap);
        }
        lastBitmap = null;
    }
}
