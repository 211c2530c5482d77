/*
 * While a crop edge is being dragged, draws an enlarged slice of the background bitmap into
 * backgroundRect and shades the part that will be cut away. The state comes from the editor:
 * cropView supplies the moveEdges bit mask, its ratioRect and the move position, renderView
 * supplies the minimum size, and the delegate supplies screen size, margins and the offset rect.
 * onDraw picks a source rect in bitmap pixels for the dragged edge, shifts it by the delegate
 * offset and draws it scaled into backgroundRect. From that it derives highlightRect and draws the
 * mask rectangles from getMaskRect inside it.
 */
package app.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;

import util.DisplayHelper;
import util.NavigationBarUtil;
import util.ScreenShotLog;
import util.Utils;
import app.screenshot.LogHelper;

/**
 * backgroundRect, highlightRect and the mask rects are in view pixels, and source rects are in
 * bitmap pixels. cropView's ratioRect and move position share one space and are compared directly
 * with backgroundRect.
 */
final class CropBackgroundView extends View {
    /**
     * Read only inside onDraw's non-null, non-recycled branch, which is what guards the unchecked
     * uses in getMinSection and computeBackgroundDrawRect.
     */
    private Bitmap backgroundBitmap;
    /**
     * Destination of the bitmap in view pixels; seeded from resources in the constructor and
     * replaced whenever updateBackgroundRect runs.
     */
    private Rect backgroundRect = new Rect();
    /**
     * Shared by every mask fill; its color is set again before each drawRect, so no fill depends
     * on the previous one.
     */
    private Paint maskPaint = new Paint();
    /**
     * Scratch rect, reassigned each frame to the intersection of the bitmap bounds and the drawn
     * source rect.
     */
    private Rect sourceRect = new Rect();
    /**
     * View area actually covered by bitmap pixels, padded by 2px on each side. It persists across
     * frames, so a frame with an empty source rect masks with the previous value.
     */
    private Rect highlightRect = new Rect();
    final ImageCrop editor;

    protected CropBackgroundView(ImageCrop imageCrop, Activity activity) {
        super(activity);
        this.editor = imageCrop;
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        int dimensionPixelSize2 = activity.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        int dimensionPixelSize3 = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int dimensionPixelSize4 = activity.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_height);
        int dimensionPixelSize5 = activity.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_height);
        // In portrait without a navigation bar, the bottom reserve grows by a further 16dp margin.
        if (DisplayHelper.isPortraitWithoutNavBar(activity)) {
            dimensionPixelSize2 += activity.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        }
        int navigationBarHeight = NavigationBarUtil.getNavBarHeight();
        // Initial target: full shorter-edge width, top below the top margin plus action bar, and
        // bottom above the bottom margin, menu bar, sub-menu bar and navigation bar, all measured
        // along the longer edge.
        this.backgroundRect.set(0, dimensionPixelSize + dimensionPixelSize3, Utils.getShorterEdge(), (Utils.getLongerEdge() - (dimensionPixelSize2 + dimensionPixelSize4)) - dimensionPixelSize5 - navigationBarHeight);
        ScreenShotLog.logInfo("ImageCrop", "initBackgroundRect mBackgroundRect:" + this.backgroundRect);
    }

    /**
     * Fallback source rect: ratioRect is a fraction of the bitmap, scaled to pixels and then
     * trimmed along one axis so its aspect matches backgroundRect. For example, a 1000x2000 target
     * and a 500x500 source centred at (250,250) give scales 2 and 4; the larger wins, so the width
     * becomes 1000/4 = 250, spanning 125..375.
     */
    private Rect computeBackgroundDrawRect() {
        RectF ratioRect = this.editor.getCropScreenRect();
        RectF rectF = new RectF();
        // No crop rect yet yields an empty source, so nothing visible is drawn.
        if (ratioRect == null) {
            return new Rect();
        }
        rectF.left = this.backgroundBitmap.getWidth() * ratioRect.left;
        rectF.right = this.backgroundBitmap.getWidth() * ratioRect.right;
        rectF.top = this.backgroundBitmap.getHeight() * ratioRect.top;
        rectF.bottom = this.backgroundBitmap.getHeight() * ratioRect.bottom;
        ScreenShotLog.logInfo("ImageCrop", new StringBuilder("BackgroundImageView draw background bitmap, mBackgroundRect:").append(this.backgroundRect).append(" ratioRect:").append(ratioRect).append(" srcRect:").append(rectF).append(" mBackgroundImage getWidth:").append(this.backgroundBitmap.getWidth()).append(" getHeight:").append(this.backgroundBitmap.getHeight()).toString());
        Rect rect = new Rect();
        rectF.round(rect);
        // An empty source would make the scale divisions below divide by zero, so it is returned
        // as rounded.
        if (rectF.isEmpty()) {
            return rect;
        }
        float width = this.backgroundRect.width() / rectF.width();
        float height = this.backgroundRect.height() / rectF.height();
        Rect rect2 = this.backgroundRect;
        // Only the axis with slack is recentred; the other keeps the rounded rectF edges, so the
        // source is cropped, never widened.
        if (width < height) {
            float width2 = (rect2.width() / height) / 2.0f;
            rect.left = (int) (rectF.centerX() - width2);
            rect.right = (int) (rectF.centerX() + width2);
        } else {
            float height2 = (rect2.height() / width) / 2.0f;
            rect.top = (int) (rectF.centerY() - height2);
            rect.bottom = (int) (rectF.centerY() + height2);
        }
        return rect;
    }

    /**
     * Clamps the horizontal drag position into [ratioRect.left, ratioRect.right]; for example,
     * with 100..500, a moveX of 50 gives 100, 700 gives 500 and 300 stays 300.
     */
    private float clampPosX() {
        float moveX = this.editor.cropView.getLastTouchX();
        RectF ratioRect = this.editor.cropView.getBaseRect();
        float f = ratioRect.left;
        if (f >= moveX) {
            return f;
        }
        float f2 = ratioRect.right;
        return f2 <= moveX ? f2 : moveX;
    }

    /**
     * Vertical counterpart of clampPosX, clamping moveY into [ratioRect.top, ratioRect.bottom].
     */
    private float clampPosY() {
        float moveY = this.editor.cropView.getLastTouchY();
        RectF ratioRect = this.editor.cropView.getBaseRect();
        float f = ratioRect.top;
        if (f >= moveY) {
            return f;
        }
        float f2 = ratioRect.bottom;
        return f2 <= moveY ? f2 : moveY;
    }

    /**
     * Returns the backgroundRect area beyond the dragged edge. Bottom takes priority over top,
     * then left, then right, so a corner drag gets its vertical band here and onDraw adds the
     * horizontal part. Zero yields an empty rect.
     */
    private Rect getMaskRect() {
        int i;
        Rect rect = new Rect();
        // edge bits: 1 left, 2 top, 4 right, 8 bottom
        int moveEdges = this.editor.cropView.getMoveFlags();
        if (moveEdges == 0) {
            return rect;
        }
        if ((moveEdges & 8) != 0) {
            Rect rect2 = new Rect();
            int clampPosY = (int) clampPosY();
            int minSection = getMinSection();
            RectF ratioRect = this.editor.cropView.getBaseRect();
            Rect rect3 = this.backgroundRect;
            rect2.left = rect3.left;
            rect2.right = rect3.right;
            // The mask may not start closer than minSection below the crop top. For example, top
            // 200, minSection 50 and moveY 220 give a mask from 250 down to backgroundRect.bottom.
            i = (int) (ratioRect.top + minSection);
            if (i < clampPosY) {
                i = clampPosY;
            }
            rect2.top = i;
            rect2.bottom = rect3.bottom;
            ScreenShotLog.logInfo("ImageCrop", "getMoveBottomMaskRect maskRect:" + rect2 + " minSection:" + minSection + " movePosY:" + clampPosY + " baseLine:" + ratioRect);
            return rect2;
        } else if ((moveEdges & 2) != 0) {
            Rect rect4 = new Rect();
            Rect rect5 = this.backgroundRect;
            rect4.left = rect5.left;
            rect4.right = rect5.right;
            rect4.top = rect5.top;
            int clampPosY2 = (int) clampPosY();
            int minSection2 = getMinSection();
            RectF ratioRect2 = this.editor.cropView.getBaseRect();
            // Mirror of the bottom case: the mask ends no nearer than minSection above the crop
            // bottom and never below the clamped drag position.
            int i2 = (int) (ratioRect2.bottom - minSection2);
            if (i2 > clampPosY2) {
                i2 = clampPosY2;
            }
            rect4.bottom = i2;
            ScreenShotLog.logInfo("ImageCrop", "getMoveTopMaskRect maskRect:" + rect4 + " minSection:" + minSection2 + " movePosY:" + clampPosY2 + " baseLine:" + ratioRect2);
            return rect4;
        } else if ((moveEdges & 1) != 0) {
            Rect rect6 = new Rect();
            int clampPosX = (int) clampPosX();
            RectF ratioRect3 = this.editor.cropView.getBaseRect();
            if (ratioRect3 != null && !ratioRect3.isEmpty()) {
                // Maps crop-frame distances onto backgroundRect. For example, backgroundRect
                // 0..1000 and ratioRect 100..600 give scale 2, so a drag to 300 puts the mask's
                // right edge at 400.
                float width = this.backgroundRect.width() / ratioRect3.width();
                float f = (clampPosX - ratioRect3.left) * width;
                int minSize = this.editor.renderView.getFitWidth();
                Rect rect7 = this.backgroundRect;
                rect6.left = rect7.left;
                // The cap keeps minSize (scaled) uncovered at the right. With minSize 400 and
                // scale 2, the limit is 1000-800 = 200, so the right edge becomes 200 instead of
                // 400.
                rect6.right = (int) Math.min(f + rect6.left, rect7.right - (minSize * width));
                Rect rect8 = this.backgroundRect;
                rect6.top = rect8.top;
                rect6.bottom = rect8.bottom;
                ScreenShotLog.logInfo("ImageCrop", "getMoveLeftMaskRect maskRect:" + rect6 + " movePosX:" + clampPosX);
            }
            return rect6;
        } else if ((moveEdges & 4) != 0) {
            Rect rect9 = new Rect();
            int clampPosX2 = (int) clampPosX();
            RectF ratioRect4 = this.editor.cropView.getBaseRect();
            if (ratioRect4 != null && !ratioRect4.isEmpty()) {
                float width2 = this.backgroundRect.width() / ratioRect4.width();
                // The left edge is the drag position mapped from the right, but never less than
                // backgroundRect.left plus the scaled minSize.
                float max = Math.max(this.backgroundRect.right - (ratioRect4.right - clampPosX2) * width2, this.backgroundRect.left + (this.editor.renderView.getFitWidth() * width2));
                rect9.left = (int) max;
                Rect rect10 = this.backgroundRect;
                rect9.right = rect10.right;
                rect9.top = rect10.top;
                rect9.bottom = rect10.bottom;
                ScreenShotLog.logInfo("ImageCrop", "getMoveRightMaskRect maskRect:" + rect9 + " movePosX:" + clampPosX2);
            }
            return rect9;
        } else {
            return computeBackgroundDrawRect();
        }
    }

    /**
     * Converts ImageCrop.boundOffset from bitmap pixels into ratioRect units and truncates. For
     * example, ratioRect width 540, bitmap width 1080 and boundOffset 100 give 50. A null or empty
     * rect, or a zero-width bitmap, uses boundOffset unscaled.
     */
    private int getMinSection() {
        float width;
        RectF ratioRect = this.editor.cropView.getBaseRect();
        int width2 = this.backgroundBitmap.getWidth();
        if (ratioRect == null || ratioRect.isEmpty() || width2 <= 0) {
            width = ImageCrop.boundOffset;
        } else {
            width = (ratioRect.width() / width2) * ImageCrop.boundOffset;
        }
        return (int) width;
    }

    public final void setBackgroundImage(Bitmap bitmap) {
        ScreenShotLog.logInfo("ImageCrop", "updateBackgroundImage enter");
        // A null or recycled argument is ignored and the previous bitmap stays, so this cannot
        // clear the image.
        if (bitmap != null && !bitmap.isRecycled()) {
            this.backgroundBitmap = bitmap;
            ScreenShotLog.logInfo("ImageCrop", new StringBuilder("updateBackgroundImage done, getWidth:").append(this.backgroundBitmap.getWidth()).append(" getHeight:").append(this.backgroundBitmap.getHeight()).toString());
        }
    }

    /**
     * Recomputes the target from the delegate's screen size and margins. Top and bottom margins
     * always apply; left and right margins apply only in landscape.
     */
    public final void updateBackgroundRect() {
        int i;
        int i2;
        Rect margin = this.editor.getDelegate().getMargin();
        int screenWidth = this.editor.getDelegate().getScreenWidth();
        int screenHeight = this.editor.getDelegate().getScreenHeight();
        int i3 = margin.top;
        int i4 = screenHeight - margin.bottom;
        if (!DisplayHelper.isPortrait(getContext())) {
            i = margin.left;
            i2 = screenWidth - margin.right;
        } else {
            i = 0;
            i2 = screenWidth;
        }
        this.backgroundRect.set(i, i3, i2, i4);
        ScreenShotLog.logInfo("ImageCrop", "updateBackgroundRect margin:" + margin + " width:" + screenWidth + " height:" + screenHeight + " mBackgroundRect:" + this.backgroundRect);
    }

    /**
     * Draws only when the editor is ready and an edge is moving. The outer save/restore pair
     * brackets all drawing, and each mask branch nests its own pair to undo its DIFFERENCE clip.
     * With no usable bitmap, only the save/restore runs.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        String str;
        String str2;
        ScreenShotLog.logInfo("ImageCrop", "BackgroundImageView onDraw enter");
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        if (!this.editor.isEditorReady()) {
            str = "ImageCrop";
            str2 = "no need show backgroud.";
        } else if (this.editor.cropView.getMoveFlags() == 0) {
            str = "ImageCrop";
            str2 = "no moving edge, no need background image.";
        } else {
            // beginDraw is called before any background pixels are drawn.
            this.editor.renderView.updateBackgroundImage();
            canvas.save();
            Bitmap bitmap = this.backgroundBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                Rect rect3;
                int moveEdges = this.editor.cropView.getMoveFlags();
                if (moveEdges != 0) {
                    LogHelper.logWithValue("getBackgroundDrawRect moveEdges:", moveEdges, "ImageCrop");
                    // Bottom drag: max is the clamped Y kept at least one boundOffset (in
                    // ratioRect units) below the crop top. width is the crop-top-to-drag distance
                    // in bitmap rows at crop scale, and width2 the same distance from
                    // backgroundRect.top at target scale. The source starts at width-width2 so the
                    // drag line shows the row it shows in the crop frame, and its height keeps the
                    // target aspect.
                    if ((moveEdges & 8) != 0) {
                        RectF ratioRect = this.editor.cropView.getBaseRect();
                        float clampPosY = clampPosY();
                        Rect rect16 = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                        float f = ImageCrop.boundOffset;
                        float max = Math.max(clampPosY, ratioRect.top + ((ratioRect.width() * f) / this.backgroundBitmap.getWidth()));
                        float width = ((max - ratioRect.top) * rect16.width()) / ratioRect.width();
                        float width2 = ((max - this.backgroundRect.top) * rect16.width()) / this.backgroundRect.width();
                        rect3 = new Rect(this.backgroundRect);
                        rect3.left = 0;
                        rect3.right = this.backgroundBitmap.getWidth();
                        rect3.top = (int) (width - width2);
                        // Example: bitmap and target both 1080 wide, target rows 200..2200,
                        // ratioRect width 540 with top 300, and max 400. Then width=200,
                        // width2=200, top=0 and bottom=1800+200=2000, so target y 400 shows bitmap
                        // row 200, matching the crop frame at scale 2.
                        rect3.bottom = (int) ((((this.backgroundRect.bottom - max) * rect16.width()) / this.backgroundRect.width()) + width);
                        ScreenShotLog.logInfo("ImageCrop", "getMoveBottomDrawRect draw background bitmap, bottomDrawRect:" + rect3 + " srcRect:" + rect16 + " baseRectLine:" + ratioRect + " movePosY:" + max);
                    } else if ((moveEdges & 2) != 0) {
                        RectF ratioRect2 = this.editor.cropView.getBaseRect();
                        float clampPosY2 = clampPosY();
                        Rect rect17 = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                        float f2 = ImageCrop.boundOffset;
                        // Top drag mirrors the bottom case, keeping the line at least one
                        // boundOffset above the crop bottom.
                        float min = Math.min(clampPosY2, ratioRect2.bottom - ((ratioRect2.width() * f2) / this.backgroundBitmap.getWidth()));
                        float width3 = ((min - ratioRect2.top) * rect17.width()) / ratioRect2.width();
                        float width4 = ((min - this.backgroundRect.top) * rect17.width()) / this.backgroundRect.width();
                        rect3 = new Rect(this.backgroundRect);
                        rect3.left = 0;
                        rect3.right = this.backgroundBitmap.getWidth();
                        rect3.top = (int) (width3 - width4);
                        rect3.bottom = (int) ((((this.backgroundRect.bottom - min) * rect17.width()) / this.backgroundRect.width()) + width3);
                        ScreenShotLog.logInfo("ImageCrop", "getMoveTopDrawRect draw background bitmap, drawRect:" + rect3 + " srcRect:" + rect17 + " baseLine:" + ratioRect2 + " movePosY:" + min);
                    } else if ((moveEdges & 1) != 0) {
                        RectF ratioRect3 = this.editor.cropView.getBaseRect();
                        float clampPosY3 = clampPosY();
                        Rect rect18 = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                        float width5 = ((clampPosY3 - ratioRect3.top) * rect18.width()) / ratioRect3.width();
                        float width6 = ((clampPosY3 - this.backgroundRect.top) * rect18.width()) / this.backgroundRect.width();
                        rect3 = new Rect(rect18);
                        rect3.left = 0;
                        rect3.right = this.backgroundBitmap.getWidth();
                        rect3.top = (int) (width5 - width6);
                        rect3.bottom = (int) ((((this.backgroundRect.bottom - clampPosY3) * rect18.width()) / this.backgroundRect.width()) + width5);
                        ScreenShotLog.logInfo("ImageCrop", "getMoveLeftDrawRect draw background bitmap, leftDrawRect:" + rect3 + " srcRect:" + rect18 + " baseLine:" + ratioRect3 + " movePosY:" + clampPosY3);
                    } else if ((moveEdges & 4) != 0) {
                        RectF ratioRect4 = this.editor.cropView.getBaseRect();
                        float clampPosY4 = clampPosY();
                        Rect rect19 = new Rect(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                        float width7 = ((clampPosY4 - ratioRect4.top) * rect19.width()) / ratioRect4.width();
                        float width8 = ((clampPosY4 - this.backgroundRect.top) * rect19.width()) / this.backgroundRect.width();
                        rect3 = new Rect(rect19);
                        rect3.left = 0;
                        rect3.right = this.backgroundBitmap.getWidth();
                        rect3.top = (int) (width7 - width8);
                        rect3.bottom = (int) ((((this.backgroundRect.bottom - clampPosY4) * rect19.width()) / this.backgroundRect.width()) + width7);
                        ScreenShotLog.logInfo("ImageCrop", "getMoveRightDrawRect draw background bitmap, rightDrawRect:" + rect3 + " srcRect:" + rect19 + " baseLineRect:" + ratioRect4 + " movePosY:" + clampPosY4);
                    } else {
                        rect3 = computeBackgroundDrawRect();
                    }
                } else {
                    rect3 = computeBackgroundDrawRect();
                }
                // When the offset rect is shorter than the bitmap, the computed rows are relative
                // to its top, so the source is shifted down by offsetRect.top.
                Rect offsetRect = this.editor.getDelegate().getOffsetRect();
                if (offsetRect.height() < this.backgroundBitmap.getHeight()) {
                    int i = offsetRect.top;
                    rect3.top += i;
                    rect3.bottom += i;
                    ScreenShotLog.logInfo("ImageCrop", new StringBuilder("BackgroundImageView mBackgroundImage.getHeight():").append(this.backgroundBitmap.getHeight()).append(" srcRect:").append(offsetRect).append(" offset:").append(i).append(" drawRect:").append(rect3).toString());
                } else {
                    ScreenShotLog.logInfo("ImageCrop", "BackgroundImageView draw background bitmap, drawRect:" + rect3);
                }
                canvas.drawBitmap(this.backgroundBitmap, rect3, this.backgroundRect, (Paint) null);
                // The positive-size check keeps the divisions below from dividing by zero;
                // otherwise highlightRect keeps its last value.
                if (this.backgroundBitmap != null && rect3.width() > 0 && rect3.height() > 0) {
                    this.sourceRect.set(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
                    this.sourceRect = ImageFitUtils.intersectRect(this.sourceRect, rect3);
                    // Maps the in-bitmap part of the source back to view pixels, minus 2px. For
                    // example, a source top of -200 with height 2000 clipped to row 0, and a
                    // target 200..2200, gives 200/2000*2000+200-2 = 398.
                    int round = Math.round((this.sourceRect.left - rect3.left) * 1.0f / rect3.width() * this.backgroundRect.width() + this.backgroundRect.left - 2.0f);
                    int round2 = Math.round((this.sourceRect.top - rect3.top) * 1.0f / rect3.height() * this.backgroundRect.height() + this.backgroundRect.top - 2.0f);
                    int round3 = Math.round((((this.sourceRect.width() * 1.0f) / rect3.width()) * this.backgroundRect.width()) + round + 4.0f);
                    int round4 = Math.round((((this.sourceRect.height() * 1.0f) / rect3.height()) * this.backgroundRect.height()) + round2 + 4.0f);
                    this.highlightRect.set(round, round2, round3, round4);
                }
                int moveEdges2 = this.editor.cropView.getMoveFlags();
                if (moveEdges2 != 0) {
                    // Bottom-left corner: first the bottom band, then a strip from the highlight's
                    // left edge to the drag X above that band, capped so scaled minSize stays
                    // open. The remaining strip to its right gets the second color, clipped to
                    // exclude cropView's ratioRect.
                    if ((moveEdges2 & 8) != 0 && (moveEdges2 & 1) != 0) {
                        ScreenShotLog.logInfo("ImageCrop", "drawMoveBottomLeftMask enter");
                        RectF ratioRect5 = this.editor.cropView.getBaseRect();
                        if (ratioRect5 != null && !ratioRect5.isEmpty()) {
                            canvas.save();
                            Rect intersectRect2 = ImageFitUtils.intersectRect(getMaskRect(), this.highlightRect);
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(intersectRect2, this.maskPaint);
                            int clampPosX = (int) clampPosX();
                            // Horizontal scale from crop-frame units to highlightRect pixels, used
                            // for both the strip edge and the minSize cap.
                            float width9 = this.highlightRect.width() / ratioRect5.width();
                            float f3 = (clampPosX - ratioRect5.left) * width9;
                            Rect rect15 = new Rect();
                            Rect rect21 = this.highlightRect;
                            rect15.left = rect21.left;
                            rect15.right = (int) (f3 + rect21.left);
                            int minSize = this.editor.renderView.getFitWidth();
                            rect15.right = (int) Math.min(rect15.right, this.highlightRect.right - (minSize * width9));
                            rect15.top = this.highlightRect.top;
                            // The strip stops where the bottom band begins, so the two fills do
                            // not overlap.
                            rect15.bottom = intersectRect2.top;
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(rect15, this.maskPaint);
                            Rect rect22 = new Rect(rect15.right, rect15.top, this.highlightRect.right, rect15.bottom);
                            canvas.clipRect(this.editor.cropView.getBaseRect(), Region.Op.DIFFERENCE);
                            this.maskPaint.setColor(1716342093);
                            canvas.drawRect(rect22, this.maskPaint);
                            canvas.restore();
                        }
                    } else if ((moveEdges2 & 8) != 0 && (moveEdges2 & 4) != 0) {
                        ScreenShotLog.logInfo("ImageCrop", "drawMoveBottomRightMask enter");
                        RectF ratioRect6 = this.editor.cropView.getBaseRect();
                        if (ratioRect6 != null && !ratioRect6.isEmpty()) {
                            canvas.save();
                            Rect intersectRect3 = ImageFitUtils.intersectRect(getMaskRect(), this.highlightRect);
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(intersectRect3, this.maskPaint);
                            int clampPosX2 = (int) clampPosX();
                            float width10 = this.highlightRect.width() / ratioRect6.width();
                            float f4 = ratioRect6.right;
                            float f5 = this.highlightRect.right - ((f4 - clampPosX2) * width10);
                            Rect rect23 = new Rect();
                            rect23.left = (int) f5;
                            int minSize2 = this.editor.renderView.getFitWidth();
                            rect23.left = (int) Math.max(rect23.left, this.backgroundRect.left + (minSize2 * width10));
                            Rect rect24 = this.highlightRect;
                            rect23.right = rect24.right;
                            rect23.top = rect24.top;
                            rect23.bottom = intersectRect3.top;
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(rect23, this.maskPaint);
                            Rect rect25 = new Rect(this.highlightRect.left, this.highlightRect.top, rect23.left, rect23.bottom);
                            canvas.clipRect(this.editor.cropView.getBaseRect(), Region.Op.DIFFERENCE);
                            this.maskPaint.setColor(1716342093);
                            canvas.drawRect(rect25, this.maskPaint);
                            canvas.restore();
                        }
                    } else if ((moveEdges2 & 2) != 0 && (moveEdges2 & 1) != 0) {
                        ScreenShotLog.logInfo("ImageCrop", "drawMoveTopLeftMask enter");
                        RectF ratioRect7 = this.editor.cropView.getBaseRect();
                        if (ratioRect7 != null && !ratioRect7.isEmpty()) {
                            canvas.save();
                            Rect intersectRect4 = ImageFitUtils.intersectRect(getMaskRect(), this.highlightRect);
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(intersectRect4, this.maskPaint);
                            int clampPosX3 = (int) clampPosX();
                            float width11 = this.highlightRect.width() / ratioRect7.width();
                            float f6 = (clampPosX3 - ratioRect7.left) * width11;
                            Rect rect26 = new Rect();
                            Rect rect27 = this.highlightRect;
                            rect26.left = rect27.left;
                            rect26.right = (int) (f6 + rect27.left);
                            int minSize3 = this.editor.renderView.getFitWidth();
                            rect26.right = (int) Math.min(rect26.right, this.backgroundRect.right - (minSize3 * width11));
                            rect26.top = intersectRect4.bottom;
                            rect26.bottom = this.highlightRect.bottom;
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(rect26, this.maskPaint);
                            Rect rect28 = new Rect(rect26.right, rect26.top, this.highlightRect.right, this.highlightRect.bottom);
                            canvas.clipRect(this.editor.cropView.getBaseRect(), Region.Op.DIFFERENCE);
                            this.maskPaint.setColor(1716342093);
                            canvas.drawRect(rect28, this.maskPaint);
                            canvas.restore();
                        }
                    } else if ((moveEdges2 & 2) != 0 && (moveEdges2 & 4) != 0) {
                        ScreenShotLog.logInfo("ImageCrop", "drawMoveTopRightMask enter");
                        RectF ratioRect8 = this.editor.cropView.getBaseRect();
                        if (ratioRect8 != null && !ratioRect8.isEmpty()) {
                            canvas.save();
                            Rect intersectRect5 = ImageFitUtils.intersectRect(getMaskRect(), this.highlightRect);
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(intersectRect5, this.maskPaint);
                            int clampPosX4 = (int) clampPosX();
                            float width12 = this.highlightRect.width() / ratioRect8.width();
                            float f7 = ratioRect8.right;
                            float f8 = this.highlightRect.right - ((f7 - clampPosX4) * width12);
                            Rect rect29 = new Rect();
                            rect29.left = (int) f8;
                            int minSize4 = this.editor.renderView.getFitWidth();
                            rect29.left = (int) Math.max(rect29.left, this.backgroundRect.left + (minSize4 * width12));
                            Rect rect30 = this.highlightRect;
                            rect29.right = rect30.right;
                            rect29.top = intersectRect5.bottom;
                            rect29.bottom = rect30.bottom;
                            this.maskPaint.setColor(-1722987187);
                            canvas.drawRect(rect29, this.maskPaint);
                            Rect rect31 = new Rect(this.highlightRect.left, rect29.top, rect29.left, this.highlightRect.bottom);
                            canvas.clipRect(this.editor.cropView.getBaseRect(), Region.Op.DIFFERENCE);
                            this.maskPaint.setColor(1716342093);
                            canvas.drawRect(rect31, this.maskPaint);
                            canvas.restore();
                        }
                    } else {
                        canvas.save();
                        Rect intersectRect6 = ImageFitUtils.intersectRect(getMaskRect(), this.highlightRect);
                        this.maskPaint.setColor(-1722987187);
                        canvas.drawRect(intersectRect6, this.maskPaint);
                        Rect rect32 = new Rect(this.highlightRect);
                        canvas.clipRect(intersectRect6, Region.Op.DIFFERENCE);
                        this.maskPaint.setColor(1716342093);
                        canvas.drawRect(rect32, this.maskPaint);
                        canvas.restore();
                    }
                }
            }
            canvas.restore();
            return;
        }
        // Reached only on the two early exits; the drawing path returns before logging.
        ScreenShotLog.logInfo(str, str2);
    }
}
