/*
 * Works out where an image sits in a gesture view and which part of it shows, with rectangles and
 * a matrix kept in static fields. Each fit method calls initFromSource to copy padding, margin and
 * matrix and set contentRect, then layoutFitRect to place the fitted, transformed image in
 * mappedRect, then mapRectToBounds to turn the visible part into screen and image rectangles.
 * Other helpers clamp, crop to an aspect or proportionally shift a fitted pair. Results live in
 * shared fields, so calls must run one at a time.
 */
package com.hihonor.screenshot.editor.tools;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import w0.GestureController;

public final class ImageFitUtils {
    /**
     * Copied in place of a null padding or margin, so later subtractions see zero insets.
     */
    private static final Rect emptyRect = new Rect(0, 0, 0, 0);
    /**
     * Used when the provider has no matrix, giving a scale of 1 and no translation.
     */
    private static final Matrix identityMatrix = new Matrix();
    /**
     * View bounds minus padding, set by initFromSource and read by layoutFitRect and
     * mapRectToBounds.
     */
    private static Rect contentRect = new Rect();
    private static RectF contentRectF = new RectF();
    private static Rect visibleRect = new Rect();
    private static Rect insetRect = new Rect();
    /**
     * Screen position of the fitted image from layoutFitRect; mappedRectF holds the same edges
     * unrounded.
     */
    private static Rect mappedRect = new Rect();
    private static RectF mappedRectF = new RectF();
    /**
     * Returned by intersectRect and reused inside mapRectToBounds and cropRectToAspect, so a
     * caller must copy it before its next call into this class.
     */
    private static Rect scratchRect = new Rect();
    private static RectF scratchRectF = new RectF();
    private static RectF srcRectF = new RectF();
    private static RectF dstRectF = new RectF();
    private static Rect padRect = new Rect();
    /**
     * Margin from the last initFromSource call; clampRectToView reads it without refreshing it.
     */
    private static Rect marginRect = new Rect();
    private static Matrix drawMatrix = new Matrix();
    /**
     * Indices 0 and 4 receive the x and y scale, and indices 2 and 5 the x and y translation.
     */
    private static float[] matrixValues = new float[9];

    /**
     * Scales the image by the smaller of its width and height ratios so it fits contentRect less
     * the margins in rect, multiplies by the matrix scale and centres it on contentRect's centre
     * moved by the matrix translation. For example, with 1080x2000 content, no margins, a
     * 1080x2400 image and an identity matrix, the ratios are 1 and about 0.833, so the image draws
     * 900x2000 around (540, 1000) and mappedRect is (90, 0, 990, 2000).
     */
    private static void layoutFitRect(int logicalWidth, int logicalHeight, Rect rect, Matrix drawMatrix) {
        float scaleW;
        float scaleH;
        float matDrawW;
        float matDrawH;
        float centerY;
        int contentW = contentRect.width();
        int contentH = contentRect.height();
        float maxFitW = contentW - rect.left - rect.right;
        float maxFitH = contentH - rect.top - rect.bottom;
        // A zero or negative size keeps a ratio of 1, so nothing divides by zero.
        if (logicalWidth > 0) {
            scaleW = maxFitW / logicalWidth;
        } else {
            scaleW = 1.0f;
        }
        if (logicalHeight > 0) {
            scaleH = maxFitH / logicalHeight;
        } else {
            scaleH = 1.0f;
        }
        float scale = scaleW;
        if (scaleW >= scaleH) {
            scale = scaleH;
        }
        float drawW = logicalWidth * scale;
        float drawH = logicalHeight * scale;
        drawMatrix.getValues(matrixValues);
        float drawW2 = drawW * matrixValues[0];
        float drawH2 = drawH * matrixValues[4];
        float centerX2 = (contentRect.width() / 2.0f) + contentRect.left + matrixValues[2];
        float centerY2 = (contentRect.height() / 2.0f) + contentRect.top + matrixValues[5];
        float halfW = drawW2 / 2.0f;
        matDrawW = centerX2 - halfW;
        float halfH = drawH2 / 2.0f;
        matDrawH = centerY2 - halfH;
        float right = halfW + centerX2;
        centerY = halfH + centerY2;
        mappedRectF.set(matDrawW, matDrawH, right, centerY);
        mappedRect.set(Math.round(matDrawW), Math.round(matDrawH), Math.round(right), Math.round(centerY));
    }

    /**
     * Sets originRect to the visible part on screen, the overlap of contentRect and mappedRect,
     * and fitRect to that same part in image coordinates. For example, a 2x zoom of a 1080x2400
     * image in 1080x2000 content gives mappedRect (-360, -1000, 1440, 3000) and an overlap of (0,
     * 0, 1080, 2000). Its fractions of mappedRect are 0.2, 0.25, 0.8 and 0.75, so fitRect becomes
     * (216, 600, 864, 1800).
     */
    private static void mapRectToBounds(int logicalWidth, int logicalHeight, Rect fitRect, Rect originRect) {
        if (originRect != null) {
            originRect.set(intersectRect(contentRect, mappedRect));
            // With no overlap the whole content area is used, so originRect is never empty or
            // inverted.
            if (originRect.left >= originRect.right || originRect.top >= originRect.bottom) {
                originRect.set(contentRect);
            }
        }
        // fitRect is filled only when originRect is also given, because the fractions come from
        // it.
        if (fitRect != null && originRect != null) {
            scratchRect.set(0, 0, logicalWidth, logicalHeight);
            Rect logicalRect = scratchRect;
            Rect dst = mappedRect;
            RectF tf = null;
            if (dst == null) {
                tf = scratchRectF;
            } else {
                srcRectF.set(originRect);
                dstRectF.set(dst);
                float dstW = dstRectF.width();
                float dstH = dstRectF.height();
                RectF src = srcRectF;
                RectF dst2 = dstRectF;
                if (src != null && dst2 != null) {
                    // Visible part expressed as fractions of the mapped image
                    float left = (src.left - dst2.left) / dstW;
                    float top = (srcRectF.top - dstRectF.top) / dstH;
                    float right = 1.0f - ((dstRectF.right - srcRectF.right) / dstW);
                    float bottom = 1.0f - ((dstRectF.bottom - srcRectF.bottom) / dstH);
                    scratchRectF.set(left, top, right, bottom);
                }
                tf = scratchRectF;
            }
            srcRectF.set(logicalRect);
            RectF dstRect = transformRectF(srcRectF, tf);
            if (dstRect != null) {
                fitRect.set(Math.round(dstRect.left), Math.round(dstRect.top), Math.round(dstRect.right), Math.round(dstRect.bottom));
            }
        }
    }

    /**
     * Passes fitRect as the originRect argument of mapRectToBounds, so the caller gets the visible
     * rectangle on screen. The full image size is used when EditorUtils.isFullCrop() is true. A
     * null provider leaves fitRect unchanged.
     */
    public static void fitRectFromView(MatrixProvider matrixProvider, Rect fitRect) {
        int w;
        int h;
        if (matrixProvider == null) {
            return;
        }
        initFromSource(matrixProvider);
        if (EditorUtils.isFullCrop()) {
            w = ((GestureController) matrixProvider).getFullWidth();
        } else {
            w = ((GestureController) matrixProvider).getWidth();
        }
        if (EditorUtils.isFullCrop()) {
            h = ((GestureController) matrixProvider).getFullHeight();
        } else {
            h = ((GestureController) matrixProvider).getHeight();
        }
        layoutFitRect(w, h, marginRect, drawMatrix);
        mapRectToBounds(w, h, null, fitRect);
    }

    /**
     * Follows the same steps as fitRectFromView but always uses the plain width and height.
     * originRect receives the screen rectangle and fitRect the image rectangle.
     */
    public static void updateFitRect(MatrixProvider matrixProvider, Rect fitRect, Rect originRect) {
        if (matrixProvider != null) {
            initFromSource(matrixProvider);
            GestureController g = (GestureController) matrixProvider;
            layoutFitRect(g.getWidth(), g.getHeight(), marginRect, drawMatrix);
            mapRectToBounds(g.getWidth(), g.getHeight(), fitRect, originRect);
        }
    }

    /**
     * Like updateFitRect, but it uses the full size when EditorUtils.isFullCrop() is true and then
     * moves the image rectangle by the left and top margins, or by nothing in full crop. fitRect
     * must be non-null, because its edges are shifted directly: (216, 600, 864, 1800) with margins
     * 24 and 48 becomes (240, 648, 888, 1848).
     */
    public static void fitWithOffset(MatrixProvider matrixProvider, Rect fitRect, Rect originRect) {
        int w;
        int h;
        int offsetX;
        int offsetY;
        if (matrixProvider == null) {
            return;
        }
        initFromSource(matrixProvider);
        if (EditorUtils.isFullCrop()) {
            w = ((GestureController) matrixProvider).getFullWidth();
        } else {
            w = ((GestureController) matrixProvider).getWidth();
        }
        if (EditorUtils.isFullCrop()) {
            h = ((GestureController) matrixProvider).getFullHeight();
        } else {
            h = ((GestureController) matrixProvider).getHeight();
        }
        layoutFitRect(w, h, marginRect, drawMatrix);
        mapRectToBounds(w, h, fitRect, originRect);
        if (EditorUtils.isFullCrop()) {
            offsetX = 0;
        } else {
            offsetX = ((GestureController) matrixProvider).getMarginLeft();
        }
        if (EditorUtils.isFullCrop()) {
            offsetY = 0;
        } else {
            offsetY = ((GestureController) matrixProvider).getMarginTop();
        }
        fitRect.left += offsetX;
        fitRect.right += offsetX;
        fitRect.top += offsetY;
        fitRect.bottom += offsetY;
    }

    /**
     * Widens fitRect, an image rectangle, to the image area that would fill the view less padding
     * and marginRect, clipped to the full image, and moves originRect, its screen counterpart, to
     * match. It then trims originRect to the padded view and shrinks fitRect in step. It relies on
     * marginRect from an earlier fit call, and both rects need a non-zero width and height because
     * they are divisors.
     */
    public static void clampRectToView(GestureController gestureController, Rect fitRect, Rect originRect) {
        Rect padding1;
        Rect padding2;
        if (gestureController == null || fitRect == null || originRect == null) {
            return;
        }
        int viewWidth = gestureController.getViewWidth();
        int viewHeight = gestureController.getViewHeight();
        Rect padding = new Rect();
        if (gestureController.getPadding(false, false) == null) {
            padding1 = emptyRect;
        } else {
            padding1 = gestureController.getPadding(false, false);
        }
        padding.set(padding1);
        visibleRect.set(padding.left + marginRect.left, padding.top + marginRect.top, (viewWidth - padding.right) - marginRect.right, (viewHeight - padding.bottom) - marginRect.bottom);
        float fitCenterY = fitRect.centerY();
        int fitHeight = fitRect.height();
        // Screen and image are linked through the two centres, with a scale of fit size over
        // origin size. For example, a fitRect centre x of 200 and width of 200, an originRect
        // centre x of 200 and width of 400, and visible x from 0 to 800 give left 100 and right
        // 500.
        float top = fitCenterY - (float) ((originRect.centerY() - visibleRect.top) * fitHeight) / originRect.height();
        float fitCenterX = fitRect.centerX();
        int fitWidth = fitRect.width();
        float left = fitCenterX - (float) ((originRect.centerX() - visibleRect.left) * fitWidth) / originRect.width();
        float bottom = (float) ((visibleRect.bottom - originRect.centerY()) * fitHeight) / originRect.height() + fitCenterY;
        float right = (float) ((visibleRect.right - originRect.centerX()) * fitWidth) / originRect.width() + fitCenterX;
        // Edges are clamped to the image, 0 up to the full width and height, so with a full width
        // of 400 the right edge 500 becomes 400.
        if (top < 0.0f) {
            top = 0.0f;
        }
        if (left < 0.0f) {
            left = 0.0f;
        }
        if (right > gestureController.getFullWidth()) {
            right = gestureController.getFullWidth();
        }
        if (bottom > gestureController.getFullHeight()) {
            bottom = gestureController.getFullHeight();
        }
        // The clamped edges map back to the screen through the same centres, so the right edge 400
        // gives 200 + 200 x 400 / 200 = 600.
        float originTop = originRect.centerY() - (((fitRect.centerY() - top) * originRect.height()) / fitRect.height());
        float originLeft = originRect.centerX() - (((fitRect.centerX() - left) * originRect.width()) / fitRect.width());
        float originRight = originRect.centerX() + (((right - fitRect.centerX()) * originRect.width()) / fitRect.width());
        float originBottom = originRect.centerY() + (((bottom - fitRect.centerY()) * originRect.height()) / fitRect.height());
        fitRect.set((int) left, (int) top, (int) right, (int) bottom);
        originRect.set((int) originLeft, (int) originTop, (int) originRight, (int) originBottom);
        if (gestureController.isPortrait()) {
            if (gestureController.getPadding(false, true) == null) {
                padding2 = emptyRect;
            } else {
                padding2 = gestureController.getPadding(false, true);
            }
        } else if (gestureController.getPadding(false, false) == null) {
            padding2 = emptyRect;
        } else {
            padding2 = gestureController.getPadding(false, false);
        }
        padRect.set(padding2);
        insetRect.set(padRect.left, padRect.top, gestureController.getViewWidth() - padRect.right, gestureController.getViewHeight() - padRect.bottom);
        // newasp is the shared scratchRect; it is read by mapRectProportionally and copied into
        // originRect before anything can overwrite it.
        Rect newasp = intersectRect(originRect, insetRect);
        mapRectProportionally(fitRect, originRect, newasp);
        originRect.set(newasp);
    }

    /**
     * Takes the larger left and top and the smaller right and bottom. Rects that do not overlap
     * give an inverted result, which callers must check, as mapRectToBounds does. The result is
     * the shared scratchRect.
     */
    public static Rect intersectRect(Rect rect1, Rect rect2) {
        int newLeft;
        int newRight;
        int newTop;
        int newBottom;
        if (rect1.left <= rect2.left) {
            newLeft = rect2.left;
        } else {
            newLeft = rect1.left;
        }
        if (rect1.right > rect2.right) {
            newRight = rect2.right;
        } else {
            newRight = rect1.right;
        }
        if (rect1.top <= rect2.top) {
            newTop = rect2.top;
        } else {
            newTop = rect1.top;
        }
        if (rect1.bottom > rect2.bottom) {
            newBottom = rect2.bottom;
        } else {
            newBottom = rect1.bottom;
        }
        scratchRect.set(newLeft, newTop, newRight, newBottom);
        return scratchRect;
    }

    /**
     * Uses a divisor of 1 on both axes; the result is the shared scratchRectF.
     */
    public static RectF transformRectF(RectF srcRect, RectF transform) {
        return transformRectFScaled(srcRect, transform, 1.0f, 1.0f);
    }

    // transform holds fractional edges relative to srcRect
    public static RectF transformRectFScaled(RectF srcRect, RectF transform, float horizontal, float vertical) {
        // A null srcRect or transform returns null and leaves scratchRectF untouched.
        if (srcRect == null) {
            return srcRect;
        }
        if (transform == null) {
            return transform;
        }
        // Each edge moves in from srcRect by its fraction of the size and is then divided by
        // horizontal or vertical. For example, fractions 0.2, 0.25, 0.8 and 0.75 of (0, 0, 1080,
        // 2400) give (216, 600, 864, 1800).
        float newLeft = ((transform.left * srcRect.width()) + srcRect.left) / horizontal;
        float newTop = ((transform.top * srcRect.height()) + srcRect.top) / vertical;
        float newRight = (srcRect.right - (srcRect.width() * (1.0f - transform.right))) / horizontal;
        float newBottom = (srcRect.bottom - (srcRect.height() * (1.0f - transform.bottom))) / vertical;
        // All four edges are computed before scratchRectF is written, so transform may itself be
        // scratchRectF, as it is when mapRectToBounds calls.
        scratchRectF.set(newLeft, newTop, newRight, newBottom);
        return scratchRectF;
    }

    /**
     * Copies padding, margin and matrix into the shared fields, using empty insets or the identity
     * matrix for nulls, and sets contentRect to the view less padding.
     */
    private static void initFromSource(MatrixProvider matrixProvider) {
        if (matrixProvider == null) {
            return;
        }
        GestureController gc = (GestureController) matrixProvider;
        int viewWidth = gc.getViewWidth();
        int viewHeight = gc.getViewHeight();
        int width = gc.getWidth();
        int height = gc.getHeight();
        // If any size is zero, nothing is written, and later steps use the values left by the
        // previous call.
        if (viewWidth == 0 || viewHeight == 0 || width == 0 || height == 0) {
            return;
        }
        padRect.set(gc.getPadding(true, true) == null ? emptyRect : gc.getPadding(true, true));
        marginRect.set(gc.getMargin() == null ? emptyRect : gc.getMargin());
        drawMatrix.set(matrixProvider.getMatrix() == null ? identityMatrix : matrixProvider.getMatrix());
        Rect rect = padRect;
        contentRect.set(rect.left, rect.top, viewWidth - rect.right, viewHeight - rect.bottom);
        RectF rectF = contentRectF;
        Rect rect2 = padRect;
        rectF.set(rect2.left, rect2.top, viewWidth - rect2.right, viewHeight - rect2.bottom);
    }

    /**
     * Moves fitRect's edges by how aspectRect differs from originRect. If the result touches or
     * crosses a view edge, it is resized to aspectRect's ratio within the view and slid back
     * inside.
     */
    public static void cropRectToAspect(Rect fitRect, Rect originRect, Rect aspectRect, int viewWidth, int viewHeight) {
        mapRectProportionally(fitRect, originRect, aspectRect);
        if (fitRect == null || aspectRect == null || viewWidth <= 0 || aspectRect.width() <= 0) {
            return;
        }
        if (fitRect.left > 0 && fitRect.top > 0 && fitRect.right < viewWidth && fitRect.bottom < viewHeight) {
            return;
        }
        // asp is height over width. When the view is taller in ratio than the aspect, width is the
        // limit, capped at fitRect's width, and height follows from it; otherwise height limits
        // and width follows.
        float aspViewRatio = (viewHeight * 1.0f) / viewWidth;
        float asp = (aspectRect.height() * 1.0f) / aspectRect.width();
        int newAspWidth = viewWidth;
        int newAspHeight = viewHeight;
        if (aspViewRatio > asp) {
            if (viewWidth > fitRect.width()) {
                newAspWidth = fitRect.width();
            }
            newAspHeight = (int) (newAspWidth * asp);
        } else {
            if (viewHeight > fitRect.height()) {
                newAspHeight = fitRect.height();
            }
            newAspWidth = (int) (newAspHeight / asp);
        }
        scratchRect.set(fitRect);
        Rect newasp = scratchRect;
        // An edge that crosses the view is pinned to it, and the opposite edge is reset to the new
        // size.
        if (newasp.left < 0) {
            newasp.left = 0;
            newasp.right = newAspWidth;
        }
        if (newasp.top < 0) {
            newasp.top = 0;
            newasp.bottom = newAspHeight;
        }
        if (newasp.right > viewWidth) {
            newasp.right = viewWidth;
            newasp.left = viewWidth - newAspWidth;
        }
        if (newasp.bottom > viewHeight) {
            newasp.bottom = viewHeight;
            newasp.top = viewHeight - newAspHeight;
        }
        // A rect that spans the full width is recentred vertically on fitRect's centre with height
        // viewWidth x asp and then kept within 0 and viewHeight. For example, a 1000x2000 view, a
        // square aspect and fitRect (-100, 500, 900, 1500) give (0, 500, 1000, 1500).
        if (newasp.width() == viewWidth) {
            int centerY = fitRect.centerY();
            int halfHeight = (int) (viewWidth * asp) / 2;
            int newAspTop = centerY - halfHeight;
            int newAspBottom = centerY + halfHeight;
            if (newAspTop < 0) {
                fitRect.set(newasp.left, 0, newasp.right, newAspBottom - newAspTop);
                return;
            } else if (newAspBottom > viewHeight) {
                fitRect.set(newasp.left, (newAspTop - newAspBottom) + viewHeight, newasp.right, viewHeight);
                return;
            } else {
                fitRect.set(newasp.left, newAspTop, newasp.right, newAspBottom);
                return;
            }
        }
        if (newasp.height() == viewHeight) {
            int centerX = fitRect.centerX();
            int halfWidth = (int) (viewHeight / asp) / 2;
            int newAspLeft = centerX - halfWidth;
            int newAspRight = centerX + halfWidth;
            if (newAspLeft < 0) {
                fitRect.set(0, newasp.top, newAspRight - newAspLeft, newasp.bottom);
                return;
            } else if (newAspRight > viewWidth) {
                fitRect.set((newAspLeft - newAspRight) + viewWidth, newasp.top, viewWidth, newasp.bottom);
                return;
            } else {
                fitRect.set(newAspLeft, newasp.top, newAspRight, newasp.bottom);
                return;
            }
        }
        fitRect.set(newasp);
    }

    // Moves the edges of fitRect in proportion to how resultRect differs from originRect
    public static void mapRectProportionally(Rect fitRect, Rect originRect, Rect resultRect) {
        // Each edge moves by the matching change from originRect to resultRect, scaled by
        // fitRect's size over originRect's size, and all values are read before fitRect is set.
        // For example, fitRect (0, 0, 1000, 1000), originRect (0, 0, 500, 500) and resultRect (50,
        // 0, 500, 400) give (100, 0, 1000, 800). Null rects or an empty originRect leave fitRect
        // unchanged.
        if (fitRect != null && originRect != null && resultRect != null && originRect.width() > 0 && originRect.height() > 0) {
            float top = fitRect.top;
            int height = fitRect.height();
            int round = Math.round((float) ((resultRect.top - originRect.top) * height) / originRect.height() + top);
            float left = fitRect.left;
            int width = fitRect.width();
            int round2 = Math.round((float) ((resultRect.left - originRect.left) * width) / originRect.width() + left);
            float right = fitRect.right;
            int width2 = fitRect.width();
            int round3 = Math.round((float) ((resultRect.right - originRect.right) * width2) / originRect.width() + right);
            float bottom = fitRect.bottom;
            int height2 = fitRect.height();
            fitRect.set(round2, round, round3, Math.round((float) ((resultRect.bottom - originRect.bottom) * height2) / originRect.height() + bottom));
        }
    }
}
