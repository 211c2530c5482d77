/*
 * Applies two-finger pinch and pan gestures to a Matrix supplied by the caller, remembering the
 * previous pair of touch points between calls. The first updateZoom call after construction or
 * reset() only records the points. Each later call scales the matrix by a factor taken from the
 * change in finger spacing, then translates it by how far the midpoint between the fingers moved.
 * When a host has been set, the translation first passes through its computeEdgeOffset. Call
 * reset() when a gesture ends so the next gesture starts from a fresh baseline.
 */
package callback;

import android.graphics.Matrix;

import app.editor.decor.BasePaintUiController;
import util.Utils;

public final class MagnifierTransform {
    /**
     * Reference length for the zoom formula, where zoom = 1 + spacingChange / (2 * defaultSize); a
     * spacing change of twice defaultSize doubles the scale.
     */
    private final static int defaultSize = Utils.dpToPxInt(90);

    private ListenerCallback source;

    private Matrix matrix = null;
    /**
     * A negative value in any of these four marks that no baseline touch pair has been recorded
     * yet.
     */
    private float prevX1 = -1f;
    private float prevY1 = -1f;
    private float prevX2 = -1f;
    private float prevY2 = -1f;

    /**
     * Keeps the first non-null host and ignores later ones; updateZoom casts the host to
     * BasePaintUiController, so it must also be one.
     */
    public void setSource(MagnifierHost cb) {
        if (source == null) {
            source = cb;
        }
    }

    public void setMatrix(Matrix mat) {
        matrix = mat;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void reset() {
        prevX1 = -1f;
        prevY1 = -1f;
        prevX2 = -1f;
        prevY2 = -1f;
    }

    /**
     * Updates the magnifier's zoom level and position based on two-finger gestures.
     *
     * <p>This method handles simultaneous zoom and pan transformations:
     * <ul>
     *   <li>Zoom: Based on distance change between two fingers</li>
     *   <li>Pan: Based on center point movement</li>
     *   <li>Keeps the scale between 0.5 and 10</li>
     * </ul>
     *
     * <p>The zoom factor is the default magnifier size plus half of the change
     * in finger distance, divided by the default magnifier size.
     *
     * @param curTouch1X Current X coordinate of first touch point (in pixels)
     * @param curTouch1Y Current Y coordinate of first touch point (in pixels)
     * @param curTouch2X Current X coordinate of second touch point (in pixels)
     * @param curTouch2Y Current Y coordinate of second touch point (in pixels)
     * @param onlyReduce Whether only zoom factors below 1 are applied
     */
    public void updateZoom(float curTouch1X, float curTouch1Y,
        float curTouch2X, float curTouch2Y, boolean onlyReduce) {
        // With no baseline yet, only store the points so the next call can measure deltas; the
        // matrix is not touched.
        if (prevX1 < 0 || prevY1 < 0 || prevX2 < 0 || prevY2 < 0) {
            prevX1 = curTouch1X;
            prevY1 = curTouch1Y;
            prevX2 = curTouch2X;
            prevY2 = curTouch2Y;
            return;
        }

        if (matrix != null) {
            float deltaX = prevX1 - prevX2;
            float deltaY = prevY1 - prevY2;
            float prevDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            deltaX = curTouch1X - curTouch2X;
            deltaY = curTouch1Y - curTouch2Y;
            float curDistance = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            float offsetX = (curTouch1X + curTouch2X) / 2 - (prevX1 + prevX2) / 2;
            float offsetY = (curTouch1Y + curTouch2Y) / 2 - (prevY1 + prevY2) / 2;
            // Example: with defaultSize at 270 px and fingers moving from 200 px to 260 px apart,
            // zoom = (270 + 30) / 270 ≈ 1.11.
            float zoom = ((defaultSize + (curDistance - prevDistance) / 2)) / defaultSize;

            // Check if the new zoom level is within acceptable range
            float[] values = new float[9];
            matrix.getValues(values);
            float postX = values[Matrix.MSCALE_X] * zoom;
            float postY = values[Matrix.MSCALE_Y] * zoom;

            // The scale entries after scaling must stay strictly between 0.5 and 10; when they
            // would not, scaling is skipped but the pan below is still applied.
            boolean scaleValid = postX < 10 && postX > 0.5 && postY < 10 && postY > 0.5;
            // With onlyReduce set, only factors that shrink the content (zoom < 1) are applied.
            if (scaleValid && (!onlyReduce || zoom < 1f)) {
                matrix.postScale(zoom, zoom);
            }

            // Let the source adjust the translation if one is set
            if (source != null) {
                float[] constrainedOffset = ((BasePaintUiController) source).computeEdgeOffset(offsetX, offsetY);
                matrix.postTranslate(constrainedOffset[0], constrainedOffset[1]);
            } else {
                matrix.postTranslate(offsetX, offsetY);
            }
        }

        // The baseline advances on every call, even when the matrix is null, so deltas are always
        // measured from the previous event.
        prevX1 = curTouch1X;
        prevY1 = curTouch1Y;
        prevX2 = curTouch2X;
        prevY2 = curTouch2Y;
    }
}
