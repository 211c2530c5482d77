/*
 * Builds rectangle outlines with rounded corners, either through Path.addRoundRect or as a
 * smoother shape made of three cubic curves per corner. Which shape is built depends on roundType
 * and on the anti argument; roundType is loaded once from an integer resource of another package.
 * Both public entry points skip empty rectangles, load the type, then call buildRoundPath.
 */
package app.roundcorner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.RectF;

public final class RoundCornerPaths {
    /**
     * 0 means not yet loaded; loadRoundType replaces it with the resource value, or with 1 when
     * that resource is not found.
     */
    private static int roundType = 0;

    /**
     * Reuses the given path after a reset, or makes a new one when it is null. Width and height
     * are truncated to int. The smooth shape is drawn from origin 0,0 and then offset only when
     * left or top is nonzero.
     */
    private static Path buildRoundPath(Path path, int anti, float left, float top, float right, float bottom, float radius) {
        int width = (int) (right - left);
        int height = (int) (bottom - top);
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        if (Float.compare(radius, 0.0f) <= 0) {
            path.addRect(left, top, right, bottom, Path.Direction.CW);
            return path;
        }
        float diameter = 2.0f * radius;
        // The smooth shape needs roundType 1 and anti 1. A square whose diameter reaches its
        // width, such as 100 by 100 with radius 50, falls through to addRoundRect.
        if (roundType == 1 && anti == 1 && (width != height || Float.compare(diameter, width) < 0)) {
            float halfWidth = width / 2.0f;
            float halfHeight = height / 2.0f;
            if (diameter > width || diameter > height) {
                radius = Math.min(halfWidth, halfHeight);
            }
            // min uses the diameter from before the clamp and is capped at 1.16, and below 1 only
            // points[0] is raised to 1. For 200 by 100 with radius 20, min is 2.5, is capped to
            // 1.16 and scales to 23.2. For 60 by 40 with radius 30, the diameter of 60 exceeds 40,
            // so radius becomes 20 and min is about 0.667, which makes points[0] 20.
            float min = Math.min(height / diameter, width / diameter);
            if (!(min < 1.16f)) {
                min = 1.16f;
            }
            // Control point factors of the smooth corner curve, scaled by the radius
            float[] points = {min, 0.836f, 0.674f, 0.046f, 0.511f, 0.133f, 0.348f, 0.22f};
            if (min < 1.0f) {
                points[0] = 1.0f;
            }
            for (int i = 0; i < 8; i++) {
                points[i] = points[i] * radius;
            }
            // Starts on the left edge and runs clockwise with three cubics per corner. A straight
            // edge is added only where the two corner insets of points[0] leave room. In the 60 by
            // 40 case the top edge runs from 20 to 40, while the right edge gets no line because
            // 20 is not less than 40 - 20.
            path.moveTo(0.0f, points[0]);
            path.cubicTo(0.0f, points[1], points[3], points[2], points[5], points[4]);
            float topLeft7 = points[7];
            float topLeft6 = points[6];
            path.cubicTo(topLeft7, topLeft6, topLeft6, topLeft7, points[4], points[5]);
            path.cubicTo(points[2], points[3], points[1], 0.0f, points[0], 0.0f);
            float topInset = points[0];
            if (topInset < width - topInset) {
                path.lineTo(width - topInset, 0.0f);
            }
            path.cubicTo(width - points[1], 0.0f, width - points[2], points[3], width - points[4], points[5]);
            float topRight6 = points[6];
            float topRight7 = points[7];
            path.cubicTo(width - topRight6, topRight7, width - topRight7, topRight6, width - points[5], points[4]);
            path.cubicTo(width - points[3], points[2], width, points[1], width, points[0]);
            float rightInset = points[0];
            if (rightInset < height - rightInset) {
                path.lineTo(width, height - rightInset);
            }
            path.cubicTo(width, height - points[1], width - points[3], height - points[2], width - points[5], height - points[4]);
            float bottomRight7 = points[7];
            float bottomRight6 = points[6];
            path.cubicTo(width - bottomRight7, height - bottomRight6, width - bottomRight6, height - bottomRight7, width - points[4], height - points[5]);
            path.cubicTo(width - points[2], height - points[3], width - points[1], height, width - points[0], height);
            float bottomEnd = width - points[0];
            float bottomInset = points[0];
            if (bottomEnd > bottomInset) {
                path.lineTo(bottomInset, height);
            }
            path.cubicTo(points[1], height, points[2], height - points[3], points[4], height - points[5]);
            float bottomLeft6 = points[6];
            float bottomLeft7 = points[7];
            path.cubicTo(bottomLeft6, height - bottomLeft7, bottomLeft7, height - bottomLeft6, points[5], height - points[4]);
            path.cubicTo(points[3], height - points[2], 0.0f, height - points[1], 0.0f, height - points[0]);
            path.close();
            if (left != 0.0f || top != 0.0f) {
                path.offset(left, top);
            }
        } else {
            path.addRoundRect(left, top, right, bottom, radius, radius, Path.Direction.CW);
        }
        return path;
    }

    private static void loadRoundType(Context context) {
        int type;
        if (context == null) {
            return;
        }
        if (roundType == 0) {
            Resources resources = context.getResources();
            if (resources != null && roundType == 0) {
                int identifier = resources.getIdentifier("hn_uikit_round_type", "integer", "androidhnext");
                if (identifier > 0) {
                    type = resources.getInteger(identifier);
                } else {
                    type = 1;
                }
                roundType = type;
            }
        }
    }

    @Deprecated
    public static Path createRoundPath(Context context, RectF rect, float radius) {
        // An empty rectangle gives a new empty path; otherwise a new Path is built with anti 1.
        if (rect.isEmpty()) {
            return new Path();
        }
        loadRoundType(context);
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        loadRoundType(context);
        return buildRoundPath(null, 1, left, top, right, bottom, radius);
    }

    public static void fillRoundPath(Context context, Path path, int anti, RectF rectF, float radius) {
        // A null or empty rectangle leaves the caller's path unchanged.
        if (rectF != null && !rectF.isEmpty()) {
            loadRoundType(context);
            buildRoundPath(path, anti, rectF.left, rectF.top, rectF.right, rectF.bottom, radius);
            return;
        }
        new Path();
    }
}
