/*
 * Animates a bitmap between two screen rectangles and draws it at the current step. The base class
 * stores the interpolated fraction in progress, and the center and size getters blend startRect
 * into endRect by it. draw picks one of three paths: a plain scaled placeholder when bitmapRect
 * doesn't match the bitmap, a rotated or mirrored drawing that restores the full bitmap around a
 * crop and blacks out the rest of the view, or a direct draw of the cropped part. setRects must
 * precede draw and the getters.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.animation.AccelerateInterpolator;

import com.hihonor.screenshot.editor.tools.EditorUtils.Mirror;
import com.hihonor.screenshot.editor.tools.EditorUtils.Rotation;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import contract.EditorHost;

public final class BitmapAnimation extends InterpolatedAnimation {
    private EditorHost host;
    private Rotation rotation = Rotation.ZERO;
    private Mirror mirror = Mirror.NONE;
    private float rotationOffset = 0.0f;
    private Paint paint = new Paint();
    private Rect tempRect = new Rect();
    private RectF tempRectF = new RectF();
    private RectF bitmapRectF = new RectF();

    protected Rect endRect;
    /**
     * Crop area as fractions of the bitmap on each side, read by both cropped drawing paths.
     */
    protected RectF normalizedRect;
    /**
     * Last fraction passed in by advance: 0 places the bitmap at startRect and 1 at endRect.
     */
    protected float progress;
    protected Rect startRect;
    /**
     * Expected bitmap size. draw falls back to the placeholder when the bitmap's width or height
     * differs from it.
     */
    protected Rect bitmapRect;

    /**
     * Defaults to an accelerating curve with factor 2 and a 300 ms duration.
     */
    public BitmapAnimation() {
        this(new AccelerateInterpolator(2.0f));
    }

    public BitmapAnimation(AccelerateInterpolator accelerateInterpolator) {
        this.interpolator = accelerateInterpolator;
        this.duration = 300;
    }

    /**
     * Draws the whole bitmap scaled to the current size. The destination is built around the
     * origin after translating to the current center, and integer halving makes a width of 101
     * span -50 to 50.
     */
    private void drawPlaceholder(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            PointF center = getCenter();
            canvas.save();
            canvas.translate(center.x, center.y);
            int currentWidth = getCurrentWidth();
            int currentHeight = getCurrentHeight();
            this.paint.reset();
            this.tempRect.set((-currentWidth) / 2, (-currentHeight) / 2, currentWidth / 2, currentHeight / 2);
            canvas.drawBitmap(bitmap, (Rect) null, this.tempRect, this.paint);
            canvas.restore();
        }
    }

    @Override // animation.InterpolatedAnimation
    protected final void applyProgress(float f) {
        this.progress = f;
    }

    /**
     * Linear blend of the two rectangle centers. For example, start centerX 100, end 300 and
     * progress 0.25 give 150.
     */
    public final PointF getCenter() {
        return new PointF(this.startRect.centerX() + ((this.endRect.centerX() - this.startRect.centerX()) * this.progress), this.startRect.centerY() + ((this.endRect.centerY() - this.startRect.centerY()) * this.progress));
    }

    /**
     * Blends heights the same way and truncates the result toward zero.
     */
    public final int getCurrentHeight() {
        return (int) (this.startRect.height() + ((this.endRect.height() - this.startRect.height()) * this.progress));
    }

    public final int getCurrentWidth() {
        return (int) (this.startRect.width() + ((this.endRect.width() - this.startRect.width()) * this.progress));
    }

    public final void setRects(Rect rect, Rect rect2) {
        this.startRect = rect;
        this.endRect = rect2;
    }

    public final void draw(Canvas canvas, Bitmap bitmap) {
        if (canvas != null && bitmap != null && !bitmap.isRecycled()) {
            // A missing bitmapRect or any size mismatch skips cropping and transforms entirely.
            if (this.bitmapRect == null || this.bitmapRect.width() != bitmap.getWidth() || this.bitmapRect.height() != bitmap.getHeight()) {
                drawPlaceholder(canvas, bitmap);
            } else if ((this.rotation == Rotation.ZERO && this.mirror == Mirror.NONE && this.rotationOffset == 0.0f) ? false : true) {
                RectF rectF = this.normalizedRect;
                canvas.save();
                PointF center = getCenter();
                Rotation rotation = this.rotation;
                canvas.translate(center.x, center.y);
                canvas.rotate(this.rotation.getDegrees() + this.rotationOffset);
                // Mirroring is chosen by enum ordinal: 1 flips vertically, 2 flips horizontally, 3
                // flips both, and any other ordinal applies no flip.
                int i = this.mirror.ordinal();
                if (i != 1) {
                    if (i == 2) {
                        canvas.scale(-1.0f, 1.0f);
                    } else if (i == 3) {
                        canvas.scale(-1.0f, -1.0f);
                    }
                } else {
                    canvas.scale(1.0f, -1.0f);
                }
                // Translating back makes the rotation and flips pivot on the current center rather
                // than on the canvas origin.
                canvas.translate(-center.x, -center.y);
                int currentWidth = getCurrentWidth();
                int currentHeight = getCurrentHeight();
                if (rectF == null) {
                    drawPlaceholder(canvas, bitmap);
                } else {
                    // At a quarter or three-quarter turn the rotated canvas swaps axes, so width
                    // and height are exchanged for the destination.
                    if (rotation == Rotation.NINETY || rotation == Rotation.TWO_SEVENTY) {
                        this.tempRectF.set(center.x - (currentHeight / 2.0f), center.y - (currentWidth / 2.0f), center.x + (currentHeight / 2.0f), center.y + (currentWidth / 2.0f));
                    } else {
                        this.tempRectF.set(center.x - (currentWidth / 2.0f), center.y - (currentHeight / 2.0f), center.x + (currentWidth / 2.0f), center.y + (currentHeight / 2.0f));
                    }
                    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    float f = this.tempRectF.left;
                    float f2 = this.tempRectF.top;
                    float f3 = this.tempRectF.right;
                    float f4 = this.tempRectF.bottom;
                    // Expand the on-screen crop area back to the bounds of the whole bitmap
                    RectF rectF2;
                    // A crop with zero width or height gives an empty destination, so no bitmap is
                    // drawn.
                    if (EditorUtils.floatEquals(rectF.left, rectF.right) || EditorUtils.floatEquals(rectF.top, rectF.bottom)) {
                        rectF2 = new RectF();
                    } else {
                        float left;
                        float right;
                        // The on-screen crop edges f and f3 lie at fractions left and right of the
                        // full bitmap span, so that span is solved from them. For example, left
                        // 0.25, right 0.75, f 100 and f3 300 give a span of 0 to 400. An edge at 0
                        // or 1 coincides with the screen edge directly, which avoids dividing by
                        // zero.
                        if (EditorUtils.floatEquals(rectF.left, 0.0f)) {
                            left = f;
                            right = (f3 - (f * (1.0f - rectF.right))) / rectF.right;
                        } else if (EditorUtils.floatEquals(rectF.right, 1.0f)) {
                            right = f3;
                            left = (f - (f3 * rectF.left)) / (1.0f - rectF.left);
                        } else {
                            left = ((f * rectF.right) - (f3 * rectF.left)) / (rectF.right - rectF.left);
                            right = (f - ((1.0f - rectF.left) * left)) / rectF.left;
                        }
                        float top;
                        float bottom;
                        // The vertical extent is solved from the crop's top and bottom fractions
                        // in the same way.
                        if (EditorUtils.floatEquals(rectF.top, 0.0f)) {
                            top = f2;
                            bottom = (f4 - (f2 * (1.0f - rectF.bottom))) / rectF.bottom;
                        } else if (EditorUtils.floatEquals(rectF.bottom, 1.0f)) {
                            bottom = f4;
                            top = (f2 - (f4 * rectF.top)) / (1.0f - rectF.top);
                        } else {
                            top = ((f2 * rectF.bottom) - (f4 * rectF.top)) / (rectF.bottom - rectF.top);
                            bottom = (f2 - ((1.0f - rectF.top) * top)) / rectF.top;
                        }
                        rectF2 = new RectF(left, top, right, bottom);
                    }
                    // The source is the full bitmap, so its cropped part lands exactly on the
                    // on-screen area.
                    canvas.drawBitmap(bitmap, rect, rectF2, this.paint);
                    canvas.restore();
                    canvas.save();
                    PointF center2 = getCenter();
                    int currentWidth2 = getCurrentWidth();
                    int currentHeight2 = getCurrentHeight();
                    // The mask rectangle uses the unrotated, unswapped current size, because the
                    // transform was restored before it.
                    this.tempRectF.set(center2.x - (currentWidth2 / 2.0f), center2.y - (currentHeight2 / 2.0f), center2.x + (currentWidth2 / 2.0f), center2.y + (currentHeight2 / 2.0f));
                    this.paint.setStrokeWidth(3.0f);
                    this.paint.setColor(0);
                    this.paint.setStyle(Paint.Style.FILL);
                    this.tempRect.set((int) this.tempRectF.left, (int) this.tempRectF.top, (int) this.tempRectF.right, (int) this.tempRectF.bottom);
                    canvas.save();
                    canvas.drawRect(this.tempRect, this.paint);
                    // Black out everything outside the current image area
                    canvas.clipRect(this.tempRect, Region.Op.DIFFERENCE);
                    // host is cast to BaseEditorView without a check, so it must be one. Without a
                    // host, no black fill is drawn.
                    if (this.host != null) {
                        this.paint.setColor(Color.argb(255, 0, 0, 0));
                        this.tempRect.set(0, 0, ((BaseEditorView) this.host).getViewWidth(), ((BaseEditorView) this.host).getViewHeight());
                        canvas.drawRect(this.tempRect, this.paint);
                    }
                    canvas.restore();
                }
                // Balances the save taken before the transform; the inner saves are each restored
                // above.
                canvas.restore();
            } else if (this.normalizedRect == null || bitmap.isRecycled()) {
            } else {
                // Without a transform, the crop fractions are scaled to bitmap pixels and that
                // part is stretched onto the current rectangle. For example, fractions 0.1 to 0.9
                // across a 1000-pixel width take source pixels 100 to 900.
                PointF center3 = getCenter();
                int currentWidth3 = getCurrentWidth();
                int currentHeight3 = getCurrentHeight();
                this.bitmapRectF.set(this.normalizedRect.left * bitmap.getWidth(), this.normalizedRect.top * bitmap.getHeight(), this.normalizedRect.right * bitmap.getWidth(), this.normalizedRect.bottom * bitmap.getHeight());
                this.tempRectF.set(center3.x - (currentWidth3 / 2.0f), center3.y - (currentHeight3 / 2.0f), center3.x + (currentWidth3 / 2.0f), center3.y + (currentHeight3 / 2.0f));
                this.paint.reset();
                this.tempRect.set((int) this.bitmapRectF.left, (int) this.bitmapRectF.top, (int) this.bitmapRectF.right, (int) this.bitmapRectF.bottom);
                canvas.drawBitmap(bitmap, this.tempRect, this.tempRectF, this.paint);
            }
        }
    }

    public final void setBitmapRect(Rect rect) {
        this.bitmapRect = rect;
    }

    public final void setHost(EditorHost editorHost) {
        this.host = editorHost;
    }

    public final void setNormalizedRect(RectF rectF) {
        this.normalizedRect = rectF;
    }

    /**
     * Each null argument keeps the current value, so callers can change rotation, mirror or offset
     * alone.
     */
    public final void setTransform(Rotation rotation, Mirror mirror, Float f) {
        if (rotation != null) {
            this.rotation = rotation;
        }
        if (mirror != null) {
            this.mirror = mirror;
        }
        if (f != null) {
            this.rotationOffset = f;
        }
    }
}
