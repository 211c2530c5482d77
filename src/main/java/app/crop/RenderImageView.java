/*
 * Keeps the crop screen's view of the edited image. It holds the EditorState and a TouchController
 * built from it, and draws by handing the canvas to that controller. It also records the cropped
 * image size in pixels, so ImageCrop can tell when that size has changed. initDelegate must run
 * before any other method, because the size, bitmap and fit methods read editorState and onDraw
 * reads delegate. The fit methods scale ImageCrop's minimum crop size by the ratio between the
 * original image and the current crop, and updateBackgroundImage gives the overlay the part of the
 * paint bitmap inside the controller's clip rectangle.
 */
package app.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;

import util.ScreenShotLog;

import gesture.EditorHost;
import gesture.TouchController;

public final class RenderImageView extends View {
    final ImageCrop imageCrop;
    TouchController delegate;
    EditorState editorState;
    /**
     * Crop rectangle in image pixels; setCropRect copies values into this one instance, while
     * getCropRect returns the live object, so changing the returned RectF changes this state.
     */
    private RectF cropRect = new RectF();
    private Rect viewRect;
    /**
     * Pixel size of the cropped paint bitmap as last stored by updateImageSize; both stay -1 until
     * a paint bitmap and a crop rect are present together.
     */
    private int imageWidth;
    private int imageHeight;

    protected RenderImageView(ImageCrop imageCrop, Activity activity) {
        super(activity);
        this.imageCrop = imageCrop;
        new RectF();
        viewRect = new Rect();
        imageWidth = -1;
        imageHeight = -1;
    }

    /**
     * Order matters: editorState is assigned first because updateImageSize and the TouchController
     * constructor read it. The overlay background is then set from getBitmap rather than
     * getPaintBitmap.
     */
    static void initDelegate(RenderImageView renderImageView, EditorHost editorHost,
            EditorState editorState) {
        ScreenShotLog.logInfo("ImageCrop", "initDelegate");
        renderImageView.editorState = editorState;
        renderImageView.updateImageSize();
        renderImageView.delegate = new TouchController(editorHost, renderImageView.editorState);
        Bitmap bitmap = editorState.getBitmap();
        renderImageView.imageCrop.overlayView.setBackgroundImage(bitmap);
    }

    /**
     * Refreshes and returns the single shared viewRect from the current layout, so each call
     * overwrites what an earlier caller received.
     */
    static Rect getViewRect(RenderImageView renderImageView) {
        renderImageView.viewRect
                .set(renderImageView.getLeft(), renderImageView.getTop(), renderImageView.getRight(),
                        renderImageView.getBottom());
        return renderImageView.viewRect;
    }

    /**
     * Computes the cropped size the same way as updateImageSize, but without storing it, and
     * compares it with the stored size. For example, a 1000x2000 bitmap with a crop 0.5 wide and
     * 0.25 high gives 500x500. With either input null both values are -1, so a change is reported
     * only if a real size was stored earlier.
     */
    static boolean hasSizeChanged(RenderImageView renderImageView) {
        Bitmap bitmap = renderImageView.editorState.getPaintBitmap();
        RectF cropRect = renderImageView.editorState.getCropRect();
        int i = -1;
        int bitmapHeight =
                (bitmap == null || cropRect == null) ? -1 : (int) (bitmap.getHeight() * cropRect
                        .height());
        if (bitmap != null && cropRect != null) {
            i = (int) (bitmap.getWidth() * cropRect.width());
        }
        return bitmapHeight != renderImageView.imageHeight || i != renderImageView.imageWidth;
    }

    /**
     * Leaves the stored size untouched when either input is null, whereas hasSizeChanged compares
     * -1 against it in that case.
     */
    final void updateImageSize() {
        Bitmap bitmap = editorState.getPaintBitmap();
        RectF cropRect = editorState.getCropRect();
        if (bitmap != null && cropRect != null) {
            imageHeight = (int) (bitmap.getHeight() * cropRect.height());
            imageWidth = (int) (bitmap.getWidth() * cropRect.width());
        }
    }

    /**
     * Without a paint bitmap, falls back to ImageCrop.originalHeight, which is -1 until
     * ImageCrop.onResume fills it.
     */
    public final int getBitmapHeight() {
        Bitmap bitmap = editorState.getPaintBitmap();
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        ScreenShotLog.logInfo("ImageCrop",
                new StringBuilder("default height is: ").append(imageCrop.originalHeight).append(".").toString());
        return imageCrop.originalHeight;
    }

    /**
     * Same fallback as getBitmapHeight, here to originalWidth.
     */
    public final int getBitmapWidth() {
        Bitmap bitmap = editorState.getPaintBitmap();
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        ScreenShotLog.logInfo("ImageCrop",
                new StringBuilder("default width is: ").append(imageCrop.originalWidth).append(".").toString());
        return imageCrop.originalWidth;
    }

    /**
     * Scales minHeight by the height the crop takes when fitted into the original frame, over its
     * real height. When the crop is wider in aspect (f < f2), it fits by width, so its fitted
     * height is originalWidth / f2. Example: original 1000x2000 (f 0.5) and crop 800x400 (f2 2)
     * give a fitted height of 500; with minHeight 100 the result is 100*500/400 = 125. Without a
     * stored height, minHeight is returned unscaled.
     */
    protected final int getFitHeight() {
        int i = imageCrop.originalHeight;
        if (imageWidth > 0 && imageHeight > 0 && imageCrop.originalWidth > 0 && imageCrop.originalHeight > 0) {
            float f = (float) imageCrop.originalWidth / (float) imageCrop.originalHeight;
            float f2 = (float) imageWidth / (float) imageHeight;
            if (f < f2) {
                i = (int) (imageCrop.originalWidth / f2);
            }
        }
        if (imageHeight > 0) {
            return (imageCrop.minHeight * i) / imageHeight;
        }
        return imageCrop.minHeight;
    }

    /**
     * Mirror of getFitHeight. When the original is wider in aspect than the crop (f > f2), the
     * crop fits by height, giving a width of originalHeight * f2. Example: original 2000x1000 (f
     * 2) and crop 400x800 (f2 0.5) give a fitted width of 500; minWidth 100 then yields
     * 100*500/400 = 125.
     */
    protected final int getFitWidth() {
        int i = imageCrop.originalWidth;
        if (imageWidth > 0 && imageHeight > 0 && imageCrop.originalWidth > 0 && imageCrop.originalHeight > 0) {
            float f = (float) imageCrop.originalWidth / (float) imageCrop.originalHeight;
            float f2 = (float) imageWidth / (float) imageHeight;
            if (f > f2) {
                i = (int) (imageCrop.originalHeight * f2);
            }
        }
        if (imageWidth > 0) {
            return (imageCrop.minWidth * i) / imageWidth;
        }
        return imageCrop.minWidth;
    }

    public final RectF getCropRect() {
        return cropRect;
    }

    public final void setCropRect(RectF rectF) {
        cropRect.set(rectF);
    }

    /**
     * Does nothing before initDelegate. The clip rect is first intersected with the bitmap bounds
     * so Bitmap.createBitmap receives a region inside the source; an empty intersection would give
     * zero width or height, which createBitmap rejects with an exception.
     */
    protected final void updateBackgroundImage() {
        if (editorState != null && delegate != null) {
            ScreenShotLog.logInfo("ImageCrop", "RenderImageView updateBackgroundImage");
            Rect clipRect = delegate.getClipRect();
            Bitmap bitmap = editorState.getPaintBitmap();
            if (bitmap != null && clipRect != null) {
                Rect intersectRect = ImageFitUtils
                        .intersectRect(clipRect, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                Bitmap createBitmap = Bitmap
                        .createBitmap(bitmap, intersectRect.left, intersectRect.top, intersectRect.width(),
                                intersectRect.height());
                imageCrop.overlayView.setBackgroundImage(createBitmap);
            }
        }
    }

    /**
     * All drawing is delegated, so this needs initDelegate to have run first.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        delegate.draw(canvas);
    }
}
