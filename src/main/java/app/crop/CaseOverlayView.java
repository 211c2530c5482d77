/*
 * Draws a device-case bitmap over the crop image in CASE crop mode, scaled so the case's opening
 * spans the crop rect's width and positioned so the opening's top-left meets the crop rect's.
 * updateCropRect feeds in the crop rect and records its size on the editor. onDraw caches the
 * scaled bitmap until the scale changes.
 */
package app.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.editor.decor.CaseController;

import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;

import util.ScreenShotLog;

final class CaseOverlayView extends View {
    /**
     * Last rect passed to updateCropRect; null until the first call.
     */
    private RectF baseRect;
    private Bitmap caseBitmap;
    private RectF cropRect = new RectF();
    final ImageCrop editor;
    private float scale;
    private RectF unitRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    public CaseOverlayView(ImageCrop imageCrop, Activity activity) {
        super(activity);
        this.editor = imageCrop;
    }

    public final void updateCropRect(Rect rect) {
        if (this.baseRect == null) {
            this.baseRect = new RectF(rect);
        }
        this.baseRect.set(rect);
        // A null result leaves cropRect and the editor's size unchanged.
        RectF transformRectF = ImageFitUtils.transformRectF(this.baseRect, this.unitRect);
        if (transformRectF == null) {
            return;
        }
        this.cropRect.set(transformRectF);
        ImageCrop imageCrop = this.editor;
        RectF rectF = this.baseRect;
        imageCrop.originalWidth = (int) rectF.width();
        this.editor.originalHeight = (int) rectF.height();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        ScreenShotLog.logInfo("ImageCrop", "onDraw start");
        if (EditorUtils.getCropMode() != CropMode.CASE) {
            ScreenShotLog.logInfo("ImageCrop", "onDraw, not case mode, return");
            return;
        }
        if (canvas == null || CaseController.caseRect == null) {
            ScreenShotLog.logError("ImageCrop", "onDraw stop cause null canvas");
            return;
        }
        // Scale that makes CaseController.caseRect as wide as cropRect. It needs a non-empty
        // caseRect, and CaseController.caseBitmap must be non-null whenever a rebuild runs.
        float width = this.cropRect.width() / CaseController.caseRect.width();
        Matrix matrix = new Matrix();
        matrix.postScale(width, width);
        ScreenShotLog.logInfo("ImageCrop", "onDraw end1");
        // rescale the case bitmap only when it is missing or the scale changed
        if (this.caseBitmap == null || Float.compare(width, this.scale) != 0) {
            this.scale = width;
            ScreenShotLog.logInfo("ImageCrop", new StringBuilder("onDraw mDeviceCaseBitmap size=").append(CaseController.caseBitmap.getWidth()).append("x").append(CaseController.caseBitmap.getHeight()).toString());
            Bitmap bitmap = CaseController.caseBitmap;
            this.caseBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), CaseController.caseBitmap.getHeight(), matrix, true);
        }
        ScreenShotLog.logInfo("ImageCrop", "onDraw end2");
        Rect caseRect = CaseController.caseRect;
        RectF rectF3 = new RectF(caseRect.left * width, caseRect.top * width, caseRect.right * width, caseRect.bottom * width);
        RectF rectF22 = this.cropRect;
        // Offsets the bitmap so the scaled caseRect corner lands on cropRect. For example,
        // caseRect left 40 at scale 0.5 is 20, so a cropRect left of 100 draws the bitmap at x 80.
        float f3 = rectF22.left - rectF3.left;
        float f22 = rectF22.top - rectF3.top;
        ScreenShotLog.logInfo("ImageCrop", "onDraw end3");
        canvas.drawBitmap(this.caseBitmap, f3, f22, null);
        ScreenShotLog.logInfo("ImageCrop", "onDraw end4");
    }
}
