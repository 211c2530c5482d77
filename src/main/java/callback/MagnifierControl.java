/*
 * Tracks a touch point in image coordinates and draws a circular magnified loupe above it.
 * attachImage must run first: it supplies the image size, the view size and the host, and until
 * then bounds checks fail and draw does nothing. moveWithScale, moveTo and clampPosition update
 * touchX/touchY and the inside flag, keeping the point within an edge margin and, in case crop
 * mode, inside rounded corners. draw maps that point through the host, renders the host's state
 * bitmap and painted bitmap scaled around it in a circle clipped above the finger, and outlines
 * the brush size. The host is cast to both BasePaintUiController and BaseMosaicUiController, so it
 * must be both.
 */
package callback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.tools.EditorUtils;

import app.editor.decor.BaseMosaicUiController;
import app.editor.decor.BasePaintUiController;
import operation.BrushSettings;
import operation.EditOperation;
import util.DrawableCache;
import util.ScreenShotLog;
import util.Utils;

/**
 * Controls the magnifier loupe functionality for the image editor.
 *
 * <p>This controller manages:
 * <ul>
 *   <li>Magnifier loupe positioning</li>
 *   <li>Touch point tracking and boundary constraints</li>
 *   <li>Drawing a magnified view of the editor content</li>
 * </ul>
 *
 * <p>The magnifier can be:
 * <ul>
 *   <li>Shown/hidden based on touch events</li>
 *   <li>Positioned with automatic boundary checking</li>
 * </ul>
 *
 */
public final class MagnifierControl {
    /**
     * Gap between the touch point and the loupe's lower edge; draw puts the loupe centre
     * verticalOffset + magnifierRadius above the touch.
     */
    public final static int verticalOffset = Utils.dpToPxInt(20);
    public final static int magnifierRadius = Utils.dpToPxInt(43);
    /**
     * Added to magnifierRadius on every side when sizing the border drawable around the loupe.
     */
    private final static int borderWidth = Utils.dpToPxInt(3);

    /**
     * Holds only the image size, always anchored at (0,0) by attachImage; all touch coordinates
     * are compared against it.
     */
    private Rect imageRect;
    private MagnifierHost source;
    private EditOperation editorState;

    /**
     * Border drawn around the loupe; it stays null when the constructor gets no view or the
     * resource is not a NinePatchDrawable.
     */
    private NinePatchDrawable erasingDrawable = null;

    /**
     * Whether the current point counts as within the image; draw needs both this and enabled to be
     * true.
     */
    private boolean inside = false;
    private boolean enabled = false;

    /**
     * Copy of the view bounds; its width converts the edge margin from view pixels to image pixels
     * in moveWithScale.
     */
    private Rect viewRect = new Rect();

    // Current touch position for the magnifier
    private float touchX = -1f;
    private float touchY = -1f;

    // Bit flags of the clamped edges: 0x01 left, 0x08 right, 0x04 top, 0x10 bottom
    private int marginStyle = 0;
    /**
     * Edge inset in image pixels, set only by moveWithScale; while it is zero, the whole image
     * counts as within bounds.
     */
    private float edgeMargin = 0f;

    /**
     * Circle of magnifierRadius centred on the origin, built once in the constructor and reused as
     * a translated copy by buildCirclePath.
     */
    private Path circlePath = null;

    /**
     * Corner radii in image pixels, each measured from its own image corner.
     */
    private float topLeftRadius = 0f, topRightRadius = 0f, bottomLeftRadius = 0f, bottomRightRadius = 0f;

    static {
        // The results of these conversions are discarded.
        Utils.dpToPxInt(20);
        Utils.dpToPxInt(2);
    }

    /**
     * With a null view, neither the cached circle nor the border is created, so every later
     * buildCirclePath call traces a fresh polyline.
     */
    public MagnifierControl(View view) {
        if (view != null) {
            // this.circlePath is still null at this point, so buildCirclePath takes the tracing
            // branch and traces around the origin.
            circlePath = buildCirclePath(0, 0, magnifierRadius);

            Drawable drawable = DrawableCache.getDrawable(view.getResources(), R.drawable.erasing);
            if (drawable instanceof NinePatchDrawable) {
                erasingDrawable = (NinePatchDrawable) drawable;
            }
        }
    }

    /**
     * Always returns a new Path: it traces a polyline while no cached circle exists, and otherwise
     * copies the cached circle shifted to (x, y).
     */
    private Path buildCirclePath(int x, int y, int radius) {
        Path circlePath = new Path();
        if (this.circlePath == null) {
            circlePath.moveTo(x - radius, y);

            // Trace the lower half of the circle, left to right
            for (int i = x - radius; i <= x + radius; i++) {
                // h is the half-chord height at column i; for example, radius 10 and i = x - 6
                // give sqrt(100 - 36) = 8, so the points are at y + 8 and later at y - 8.
                float h = (float) Math.sqrt(radius * radius - Math.abs(x - i) * Math.abs(x - i));
                circlePath.lineTo(i, y + h);
            }

            // Trace the upper half of the circle, right to left
            for (int i = x + radius; i >= x - radius; i--) {
                float h = (float) Math.sqrt(radius * radius - Math.abs(x - i) * Math.abs(x - i));
                circlePath.lineTo(i, y - h);
            }
            // Closes back at the leftmost point where tracing began.
            circlePath.lineTo(x - radius, y);
        } else {
            Matrix matrix = new Matrix();
            matrix.setTranslate(x, y);
            circlePath.addPath(this.circlePath, matrix);
        }

        return circlePath;
    }

    /**
     * Updates the magnifier position based on touch coordinates.
     *
     * <p>This method handles several scenarios:
     * <ul>
     *   <li>Converting the edge margin to image pixels</li>
     *   <li>Limiting the margin to half of the image size</li>
     *   <li>Boundary constraint handling</li>
     * </ul>
     *
     * @param x The x-coordinate of the touch position
     * @param y The y-coordinate of the touch position
     * @param px Distance to keep from the edges, in view pixels
     */
    public void moveWithScale(float x, float y, float px) {
        // The margin is recomputed only when the host has a state bitmap; otherwise the previous
        // edgeMargin is kept.
        if (source != null && ((BaseMosaicUiController) source).getStateBitmap() != null) {
            // An empty view width, as before attachImage, would divide by zero below.
            if (viewRect.width() == 0) {
                return;
            }
            // Get boundaries based on current image scale
            float dp = px * imageRect.width() / viewRect.width();
            edgeMargin = dp;
            // The margin is capped at half the width and half the height so the margined rectangle
            // never gets negative size; an image 100 tall with margin 80 is capped to 50.
            if (edgeMargin > imageRect.width() / 2f) {
                edgeMargin = imageRect.width() / 2f;
            }
            if (edgeMargin > imageRect.height() / 2f) {
                edgeMargin = imageRect.height() / 2f;
            }
        }

        // inside is judged on the raw point against the full image, before any margin clamping,
        // and clampPosition leaves this value in place on this path.
        inside = false;
        if (imageRect != null) {
            Rect imageBounds = new Rect(0, 0,
                    imageRect.width(),
                    imageRect.height());
            inside = imageBounds.contains((int) x, (int) y);
        }
        if (isWithinBounds(x, y)) {
            touchX = x;
            touchY = y;
        } else {
            clampPosition(x, y);
        }
    }

    /**
     * Ensures the magnifier stays within valid image boundaries.
     *
     * <p>A point outside the area inset by the edge margin is moved onto
     * that area's border. In case crop mode, a point outside the arc of a
     * rounded corner is projected onto that arc.
     *
     * @param x The x-coordinate to constrain
     * @param y The y-coordinate to constrain
     */
    public void clampPosition(float x, float y) {
        // Corner projection is considered only in case crop mode with all four radii positive;
        // otherwise the outer else branch does plain edge clamping.
        if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE
                && bottomLeftRadius > 0 && bottomRightRadius > 0 && topLeftRadius > 0 && topRightRadius > 0) {
            boolean shouldProject = false;
            // Each corner first checks that the point lies in that corner's radius-sized square,
            // then whether it is farther than the radius from the arc's centre. Example:
            // topLeftRadius 20 and point (2, 2) give dx = dy = -18, and 648 > 400, so it is
            // projected.
            if (imageRect != null) {
                if (x <= topLeftRadius && y <= topLeftRadius) {
                    float dx = x - topLeftRadius;
                    float dy = y - topLeftRadius;
                    shouldProject = dx * dx + dy * dy > topLeftRadius * topLeftRadius;
                } else if (x >= imageRect.width() - topRightRadius && y <= topRightRadius) {
                    float dx = x - (imageRect.width() - topRightRadius);
                    float dy = y - topRightRadius;
                    shouldProject = dx * dx + dy * dy > topRightRadius * topRightRadius;
                } else if (x <= bottomLeftRadius && y >= imageRect.height() - bottomLeftRadius) {
                    float dx = x - bottomLeftRadius;
                    float dy = y - (imageRect.height() - bottomLeftRadius);
                    shouldProject = dx * dx + dy * dy > bottomLeftRadius * bottomLeftRadius;
                } else if (x >= imageRect.width() - bottomRightRadius && y >= imageRect.height() - bottomRightRadius) {
                    float dx = x - (imageRect.width() - bottomRightRadius);
                    float dy = y - (imageRect.height() - bottomRightRadius);
                    shouldProject = dx * dx + dy * dy > bottomRightRadius * bottomRightRadius;
                }
            }
            // A projected point is used as is and is not checked again against edgeMargin or
            // marginStyle.
            if (shouldProject) {
                float[] point = projectPointToCorner(x, y);
                x = point[0];
                y = point[1];
            } else if (!isWithinBounds(x, y)) {
                // Rebuilt on every clamp, because shouldShow reads it afterwards and a value left
                // from an earlier clamp must not survive.
                marginStyle = 0;
                float newX = x;
                float newY = y;
                // Example: margin 50 in a 400x300 image and point (-10, 320) set bits 0x01 and
                // 0x10, and the point becomes (50, 250).
                if (edgeMargin >= x) {
                    marginStyle |= 0x01;
                } else if (imageRect.width() - edgeMargin <= x) {
                    marginStyle |= 0x08;
                } else {
                    ScreenShotLog.logInfo("MagnifierControl", " getMarginStyle no need marginX style");
                }
                if (edgeMargin >= y) {
                    marginStyle |= 0x04;
                } else if (imageRect.height() - edgeMargin <= y) {
                    marginStyle |= 0x10;
                } else {
                    ScreenShotLog.logInfo("MagnifierControl", " getMarginStyle no need marginY style");
                }
                // Each flagged axis snaps to its margin line and an unflagged axis keeps its
                // value, so a point past one edge slides along that edge.
                if ((marginStyle & 0x01) != 0) {
                    newX = edgeMargin;
                    if ((marginStyle & 0x04) != 0) {
                        newY = edgeMargin;
                    } else if ((marginStyle & 0x10) != 0) {
                        newY = imageRect.height() - edgeMargin;
                    }
                } else if ((marginStyle & 0x08) != 0) {
                    newX = imageRect.width() - edgeMargin;
                    if ((marginStyle & 0x04) != 0) {
                        newY = edgeMargin;
                    } else if ((marginStyle & 0x10) != 0) {
                        newY = imageRect.height() - edgeMargin;
                    }
                } else if ((marginStyle & 0x04) != 0) {
                    newY = edgeMargin;
                } else if ((marginStyle & 0x10) != 0) {
                    newY = imageRect.height() - edgeMargin;
                }
                x = newX;
                y = newY;
            } else {
                // Reached only when the point already passed isWithinBounds, for example when this
                // method is called directly.
                inside = true;
            }
        } else {
            // Same edge clamping as in case crop mode, without any corner projection.
            if (!isWithinBounds(x, y)) {
                marginStyle = 0;
                float newX = x;
                float newY = y;

                if (edgeMargin >= x) {
                    marginStyle |= 0x01;
                } else if (imageRect.width() - edgeMargin <= x) {
                    marginStyle |= 0x08;
                } else {
                    ScreenShotLog.logInfo("MagnifierControl", " getMarginStyle no need marginX style");
                }
                if (edgeMargin >= y) {
                    marginStyle |= 0x04;
                } else if (imageRect.height() - edgeMargin <= y) {
                    marginStyle |= 0x10;
                } else {
                    ScreenShotLog.logInfo("MagnifierControl", " getMarginStyle no need marginY style");
                }

                if ((marginStyle & 0x01) != 0) {
                    newX = edgeMargin;
                    if ((marginStyle & 0x04) != 0) {
                        newY = edgeMargin;
                    } else if ((marginStyle & 0x10) != 0) {
                        newY = imageRect.height() - edgeMargin;
                    }
                } else if ((marginStyle & 0x08) != 0) {
                    newX = imageRect.width() - edgeMargin;
                    if ((marginStyle & 0x04) != 0) {
                        newY = edgeMargin;
                    } else if ((marginStyle & 0x10) != 0) {
                        newY = imageRect.height() - edgeMargin;
                    }
                } else if ((marginStyle & 0x04) != 0) {
                    newY = edgeMargin;
                } else if ((marginStyle & 0x10) != 0) {
                    newY = imageRect.height() - edgeMargin;
                }
                x = newX;
                y = newY;
            } else {
                inside = true;
            }
        }
        // The stored position is always overwritten with the point, whether it was adjusted or
        // not.
        touchX = x;
        touchY = y;
    }

    /**
     * Projects a point lying outside a rounded corner's arc onto that arc.
     */
    private float[] projectPointToCorner(float x, float y) {
        // Without an image size there are no corners to project onto, so the point is returned
        // unchanged.
        if (imageRect == null) {
            return new float[]{x, y};
        }
        // Moves the point along the line from the arc's centre until its distance equals the
        // radius. Example: radius 20 and point (2, 2) give centre (20, 20) and distance ≈ 25.46,
        // so the result is ≈ (5.86, 5.86). Corners are tested in the same order as in
        // clampPosition, and the first match wins.
        if (x <= topLeftRadius && y <= topLeftRadius) {
            float dx = x - topLeftRadius;
            float dy = y - topLeftRadius;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            if (dist > topLeftRadius) {
                x = dx / dist * topLeftRadius + topLeftRadius;
                y = dy / dist * topLeftRadius + topLeftRadius;
            }
        } else if (x >= imageRect.width() - topRightRadius && y <= topRightRadius) {
            float dx = x - (imageRect.width() - topRightRadius);
            float dy = y - topRightRadius;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            if (dist > topRightRadius) {
                x = dx / dist * topRightRadius + (imageRect.width() - topRightRadius);
                y = dy / dist * topRightRadius + topRightRadius;
            }
        } else if (x <= bottomLeftRadius && y >= imageRect.height() - bottomLeftRadius) {
            float dx = x - bottomLeftRadius;
            float dy = y - (imageRect.height() - bottomLeftRadius);
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            if (dist > bottomLeftRadius) {
                x = dx / dist * bottomLeftRadius + bottomLeftRadius;
                y = imageRect.height() - bottomLeftRadius + dy / dist * bottomLeftRadius;
            }
        } else if (x >= imageRect.width() - bottomRightRadius && y >= imageRect.height() - bottomRightRadius) {
            float dx = x - (imageRect.width() - bottomRightRadius);
            float dy = y - (imageRect.height() - bottomRightRadius);
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            if (dist > bottomRightRadius) {
                x = imageRect.width() - bottomRightRadius + dx / dist * bottomRightRadius;
                y = imageRect.height() - bottomRightRadius + dy / dist * bottomRightRadius;
                ScreenShotLog.logInfo("MagnifierControl", "projectPointToCorner project true");
            }
        }
        return new float[]{x, y};
    }

    /**
     * Marks the touch position as outside the image.
     */
    public void hide() {
        inside = false;
    }

    /**
     * Resets the magnifier to its initial state.
     *
     * <p>This method:
     * <ul>
     *   <li>Marks the touch position as outside the image</li>
     *   <li>Resets position to default (-1, -1)</li>
     * </ul>
     */
    public void reset() {
        // marginStyle and edgeMargin are left as they are, so shouldShow can still return true
        // after a reset.
        inside = false;
        touchX = -1f;
        touchY = -1f;
    }

    /**
     * Draws the magnifier loupe on the canvas with magnified view of the editor content.
     *
     * <p>This method:
     * <ul>
     *   <li>Calculates the magnified view position and scale</li>
     *   <li>Applies necessary transformations to the source bitmap</li>
     *   <li>Creates a circular clipping region for the loupe</li>
     *   <li>Applies the magnification effect while maintaining center focus</li>
     *   <li>Draws the loupe border and the brush outline</li>
     * </ul>
     *
     * @param canvas The canvas to draw the magnifier on
     * @param editorSettings Current brush settings
     * @param colorImageMatrix Matrix whose mapped radius scales the magnified content; may be null
     */
    public void draw(Canvas canvas, BrushSettings editorSettings, Matrix colorImageMatrix) {
        // Nothing is drawn without a host or canvas; the loupe also needs enabled, inside and
        // non-null brush settings.
        if (source == null || canvas == null) {
            return;
        }

        // Maps the touch point through the host into the coordinate space of the state bitmap,
        // which the loupe centres on.
        float[] maskCenterPoint = ((BasePaintUiController) source).mapPoints(touchX, touchY);

        if (enabled && inside && editorSettings != null) {
            // mapRadius(1.5f) returns 1.5 times the matrix's mean scale, so the loupe shows 1.5x
            // the colour image's current zoom; without a matrix the factor is 1.
            float mosaicScale = colorImageMatrix != null ? colorImageMatrix.mapRadius(1.5f) : 1f;

            int mapMaskX = (int) maskCenterPoint[0];
            int mapMaskY = (int) maskCenterPoint[1];
            // Example: matrix scale 2 gives mosaicScale 3, and a state scale of 0.5 then gives
            // curScale 1.5.
            float curScale = mosaicScale * ((BaseMosaicUiController) source).getStateScale();

            int magnifierX = (int) touchX;
            // The centre sits above the finger by the radius plus verticalOffset, so the circle's
            // lower edge is verticalOffset above the touch.
            int magnifierY = (int) touchY - verticalOffset - magnifierRadius;

            // Draw normal content
            Bitmap mosaicBitmap = ((BaseMosaicUiController) source).getStateBitmap();
            // Returns before any clipping, so the canvas is left untouched when there is no state
            // bitmap.
            if (mosaicBitmap == null) {
                return;
            }

            // Moves the mapped point to the origin, scales by curScale, then moves it to the loupe
            // centre. Example: mapped (100, 200), curScale 2 and loupe (300, 150) send (100, 200)
            // to (300, 150) and (110, 200) to (320, 150).
            Matrix mosaicMatrix = new Matrix();
            mosaicMatrix.postTranslate(-mapMaskX, -mapMaskY);
            mosaicMatrix.postScale(curScale, curScale);
            mosaicMatrix.postTranslate(magnifierX, magnifierY);

            // Set clip region and apply transformations
            canvas.clipPath(buildCirclePath(magnifierX, magnifierY, magnifierRadius));
            // Black shows wherever the bitmap does not cover the circle, such as past the image
            // edge.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(mosaicBitmap, mosaicMatrix, null);

            // Draw painted content
            Bitmap tmpBitmap = ((BaseMosaicUiController) source).renderBitmap(editorState.getBrushSettings());
            if (tmpBitmap != null) {
                // The painted bitmap has its own coordinate space, so the touch is mapped
                // separately with transformPoint, then goes through the same translate, scale and
                // centre steps.
                float[] surfacePoint = ((BaseMosaicUiController) source).transformPoint(touchX, touchY);
                int mapSurfaceX = (int) surfacePoint[0];
                int mapSurfaceY = (int) surfacePoint[1];

                Matrix itemMatrix = new Matrix();
                itemMatrix.postTranslate(-mapSurfaceX, -mapSurfaceY);
                itemMatrix.postScale(curScale, curScale);
                itemMatrix.postTranslate(magnifierX, magnifierY);

                canvas.drawBitmap(tmpBitmap, itemMatrix, null);
            }

            // Draw border and cursor
            Paint curPaint = new Paint();
            // The border drawable spans the radius plus borderWidth on each side of the loupe
            // centre.
            int wBorder = magnifierRadius + borderWidth;
            if (erasingDrawable != null) {
                erasingDrawable.setBounds(
                        magnifierX - wBorder, magnifierY - wBorder,
                        magnifierX + wBorder, magnifierY + wBorder);
                erasingDrawable.draw(canvas);
            }

            curPaint.setColor(Color.WHITE);
            curPaint.setStyle(Paint.Style.STROKE);
            curPaint.setStrokeWidth(2f);

            // The brush radius is scaled by curScale so the outline matches the magnified content.
            canvas.drawCircle(magnifierX, magnifierY, editorSettings.getRadius() * curScale, curPaint);
        }
    }

    /**
     * Moves the magnifier loupe to a new position.
     *
     * <p>A position inside the margined area is taken as is and marks the
     * touch as inside; any other position is constrained to the image
     * boundaries.
     *
     * @param newX The new x-coordinate for the magnifier
     * @param newY The new y-coordinate for the magnifier
     */
    public void moveTo(float newX, float newY) {
        // Unlike moveWithScale, inside here follows the margined test, and edgeMargin is not
        // recomputed.
        if (isWithinBounds(newX, newY)) {
            inside = true;
            touchX = newX;
            touchY = newY;
        } else {
            inside = false;
            clampPosition(newX, newY);
        }
    }

    /**
     * Returns whether the touch position is inside the image.
     */
    public boolean isInside() {
        return inside;
    }

    /**
     * Returns the x-coordinate of the magnifier's current position.
     */
    public float getTouchX() {
        return touchX;
    }

    /**
     * Returns the y-coordinate of the magnifier's current position.
     */
    public float getTouchY() {
        return touchY;
    }

    /**
     * Checks if current position is within valid boundaries.
     * Only includes edge margin detection logic.
     */
    public boolean isWithinBounds(float curX, float curY) {
        // Returns false until attachImage has supplied an image size.
        if (imageRect == null) {
            return false;
        }

        // Bounds and tested coordinates are truncated to int, and Rect.contains includes left/top
        // but excludes right/bottom. Example: margin 50 in a 400x300 image gives x in [50, 350)
        // and y in [50, 250), so (349.9, 100) truncates to 349 and counts as within.
        Rect marginedRect = new Rect(
                (int) edgeMargin,
                (int) edgeMargin,
                (int) (imageRect.width() - edgeMargin),
                (int) (imageRect.height() - edgeMargin));

        // Check if current position is within the margined rectangle
        return marginedRect.contains((int) curX, (int) curY);
    }

    /**
     * Returns whether the magnifier should be shown.
     */
    public boolean shouldShow() {
        // Also true when the last clamp flagged no edge; marginStyle starts at 0 and is rebuilt
        // only by clampPosition.
        return inside || marginStyle == 0;
    }

    /**
     * Corner projection needs all four radii positive; a single zero disables it for every corner.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomLeftRadius = bottomLeft;
        bottomRightRadius = bottomRight;
    }

    public void setEditorState(EditOperation editorState) {
        this.editorState = editorState;
    }

    /**
     * The call is ignored unless all three arguments are non-null, and only the size of imgRect is
     * kept, rebased to (0,0).
     */
    public void attachImage(Rect imgRect, Rect viewRect, MagnifierHost cb) {
        if (imgRect != null && viewRect != null && cb != null) {
            Rect newRect = new Rect(0, 0, imgRect.width(), imgRect.height());
            if (this.imageRect == null) {
                this.imageRect = new Rect(newRect);
            } else {
                // Ratio of new to old image width; for example, an old width of 1000 and a new
                // width of 500 give 0.5.
                float scale = ((float) newRect.width()) / this.imageRect.width();
                this.imageRect.set(newRect);
                if (!Float.isNaN(touchX) && !Float.isNaN(touchY)) {
                    touchX = touchX * scale;
                    touchY = touchY * scale;
                }
            }

            // The view bounds are copied, so later changes to the caller's Rect do not affect
            // moveWithScale.
            this.viewRect.set(viewRect);

            // Keeps the first host given and ignores later ones.
            if (source == null) {
                source = cb;
            }
        }
    }

    public void setEnabled(boolean state) {
        enabled = state;
    }
}
