/*
 * Geometry and sizing helpers for freehand selection paths and thumbnails. trimPath resamples a
 * path into 100 points and cuts it at a self-crossing, or where an extended end segment meets the
 * other end, using segmentsIntersect and buildPath. smoothPath closes a path with a curve,
 * calculateInSampleSize maps a scale to a decode sample size, and scaleThumbnail fits a bitmap to
 * the display height.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.screenshot.LogHelper;

import com.hihonor.screenshot.ScreenshotApplication;

public final class BitmapUtils {

    /**
     * Turns a scale into a sample size from floor(1/scale). Results up to 1 give 1, covering any
     * scale from 0.5 upward or below zero. Values 2 to 8 drop to a power of two, e.g. scale 0.15
     * gives 6 and then 4. Larger values drop to a multiple of 8, e.g. scale 0.04 gives 25 and then
     * 24. A scale of 0 turns the infinite quotient into Integer.MAX_VALUE and then 2147483640.
     */
    public static int calculateInSampleSize(float scale) {
        int sampleSize = (int) Math.floor(1.0f / scale);
        if (sampleSize <= 1) {
            return 1;
        }
        if (sampleSize <= 8) {
            boolean magicLiteEnabled = Utils.magicLiteEnabled;
            return sampleSize <= 0 ? 0 : Integer.highestOneBit(sampleSize);
        }
        return sampleSize / 8 * 8;
    }

    // Closes the path with a cubic curve from its end back to its start
    public static Path smoothPath(Path path) {
        if (path == null) {
            return path;
        }
        Path closedPath = new Path(path);
        PathMeasure pathMeasure = new PathMeasure(closedPath, false);
        float[] endPos = new float[2];
        float[] startPos = new float[2];
        float[] endTan = new float[2];
        float[] startTan = new float[2];
        float length = pathMeasure.getLength();
        pathMeasure.getPosTan(0.0f, startPos, null);
        pathMeasure.getPosTan(length, endPos, endTan);
        float dx = startPos[0] - endPos[0];
        float dy = startPos[1] - endPos[1];
        // The handle length is a quarter of the gap between end and start; e.g. end (0,0) and
        // start (40,30) are 50 apart, so each control point sits 12.5 away.
        float handleLength = ((float) Math.sqrt((dy * dy) + (dx * dx))) / 4.0f;
        // The start tangent is read 10 units into the path rather than at its very start;
        // PathMeasure pins the distance to the length, so a shorter path uses its end tangent
        // here.
        pathMeasure.getPosTan(10.0f, null, startTan);
        float[] control1 = new float[2];
        float[] control2 = new float[2];
        // control1 continues forward along the end direction and control2 backs away from the
        // start against the start direction, so the closing curve leaves the end and meets the
        // start with matching tangents.
        control1[0] = (endTan[0] * handleLength) + endPos[0];
        control1[1] = (endTan[1] * handleLength) + endPos[1];
        control2[0] = startPos[0] - (startTan[0] * handleLength);
        control2[1] = startPos[1] - (handleLength * startTan[1]);
        // The curve is added to the copy as a new contour starting at the end point; the input
        // path is left unchanged.
        closedPath.moveTo(endPos[0], endPos[1]);
        closedPath.cubicTo(control1[0], control1[1], control2[0], control2[1], startPos[0], startPos[1]);
        closedPath.close();
        return closedPath;
    }

    /**
     * Cuts a freehand path where it crosses itself or nearly closes. The path is resampled into
     * 100 points spaced length/100 apart, with points[0] at the start and points[99] at 99% of the
     * length. Three checks then run in order; the first to find a match wins, and the input is
     * returned unchanged if none does.
     */
    public static Path trimPath(Path path) {
        if (path == null) {
            return null;
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        PointF[] points = new PointF[100];
        float length = pathMeasure.getLength() / 100.0f;
        float[] current = new float[2];
        float[] previous = new float[2];
        Path trimmed = null;
        for (int i = 1; i < 100; i++) {
            pathMeasure.getPosTan((i - 1) * length, previous, null);
            pathMeasure.getPosTan(i * length, current, null);
            if (i == 1) {
                points[0] = new PointF(previous[0], previous[1]);
            }
            points[i] = new PointF(current[0], current[1]);
            // Phase one, from sample 76 on: the newest segment is tested against early segments j
            // to j+1 with j below 0.75i-3, e.g. i 80 checks j 0 to 56. Every hit overwrites
            // trimmed, so the last match across all i decides, and the kept loop runs from
            // points[j+1] to points[i-1].
            if (i > 75.0f) {
                int j = 0;
                while (j < (i * 0.75f) - 3.0f) {
                    int next = j + 1;
                    if (segmentsIntersect(new PointPair(points[j], points[next], 1), new PointPair(new PointF(previous[0], previous[1]), new PointF(current[0], current[1]), 1))) {
                        trimmed = buildPath(points, next, i - 1);
                    }
                    j = next;
                }
            }
        }
        if (trimmed != null) {
            return trimmed;
        }
        // Phase two: the segment between points[0] and points[1], with type 10 so its parameter
        // may reach ten times its length, is tested against tail segments from k 99 down to 76;
        // the first hit keeps points 0 to k.
        PointF second = points[1];
        PointF first = points[0];
        int k = 99;
        while (true) {
            if (k <= 75.0f) {
                break;
            }
            int prev = k - 1;
            if (segmentsIntersect(new PointPair(second, first, 10), new PointPair(points[prev], points[k], 1))) {
                trimmed = buildPath(points, 0, k);
                break;
            }
            k = prev;
        }
        if (trimmed != null) {
            return trimmed;
        }
        // Phase three: the segment between points[98] and points[99], also type 10, is tested
        // against head segments m-1 to m for m from 1 to 24; the first hit keeps points m to 99.
        PointF last = points[99];
        PointF beforeLast = points[98];
        int m = 1;
        while (true) {
            if (m >= 25.0f) {
                break;
            }
            int prev = m - 1;
            if (segmentsIntersect(new PointPair(last, beforeLast, 10), new PointPair(points[prev], points[m], 1))) {
                trimmed = buildPath(points, m, 99);
                break;
            }
            m++;
        }
        return trimmed == null ? path : trimmed;
    }

    // Each segment's intersection parameter must stay below the other pair's bound
    private static boolean segmentsIntersect(PointPair first, PointPair second) {
        PointF firstEnd = first.end;
        PointF firstStart = first.start;
        PointF firstDir = new PointF(firstEnd.x - firstStart.x, firstEnd.y - firstStart.y);
        PointF secondEnd = second.end;
        PointF secondStart = second.start;
        PointF secondDir = new PointF(secondEnd.x - secondStart.x, secondEnd.y - secondStart.y);
        PointF offset = new PointF(secondStart.x - firstStart.x, secondStart.y - firstStart.y);
        float firstDx = firstDir.x;
        float secondDy = secondDir.y;
        float firstDy = firstDir.y;
        float secondDx = secondDir.x;
        float cross = (firstDx * secondDy) - (firstDy * secondDx);
        float offsetX = offset.x;
        float offsetY = offset.y;
        float secondNumerator = (firstDy * offsetX) - (firstDx * offsetY);
        float firstNumerator = (offsetX * secondDy) - (offsetY * secondDx);
        if (isNearZero(cross) && isNearZero(secondNumerator)) {
            // Collinear: project the second segment onto the first
            float dirX = firstDir.x;
            float lengthSquared = (dirX * dirX) + (firstDir.y * firstDir.y);
            // A zero-length first segment cannot be projected onto, so it never matches.
            if (lengthSquared <= 0.0f) {
                return false;
            }
            // startT and endT are the second segment's ends as fractions along the first. It
            // counts only when it lies fully inside 0 to 1, e.g. 0.2 to 0.6 passes and 0.8 to 1.2
            // fails.
            float startDot = (offset.x * dirX) + (offset.y * firstDir.y);
            float spanT = ((secondDir.x * dirX) + (secondDir.y * firstDir.y)) / lengthSquared;
            float startT = startDot / lengthSquared;
            float endT = startT + spanT;
            if (endT < startT) {
                float swap = startT;
                startT = endT;
                endT = swap;
            }
            return startT >= 0.0f && endT <= 1.0f;
        }
        // Parallel lines that are not collinear never meet.
        if (isNearZero(cross) && !isNearZero(secondNumerator)) {
            return false;
        }
        return secondNumerator / cross >= 0.0f && secondNumerator / cross < second.type && firstNumerator / cross >= 0.0f && firstNumerator / cross < first.type;
    }

    /**
     * A fixed absolute tolerance of 1e-8 on cross products, independent of segment length.
     */
    private static boolean isNearZero(float value) {
        return Math.abs(value) < 1.0E-8f;
    }

    /**
     * Returns an empty path if from or to is out of bounds. Otherwise it moves to points[from] and
     * draws lines through points[from] to points[to], e.g. 3 and 5 give p3, p3, p4, p5; from
     * greater than to leaves only the move.
     */
    private static Path buildPath(PointF[] points, int from, int to) {
        Path path = new Path();
        int length = points.length;
        if (from >= 0 && from < length && to >= 0 && to < length) {
            path.moveTo(points[from].x, points[from].y);
            while (from <= to) {
                path.lineTo(points[from].x, points[from].y);
                from++;
            }
        }
        return path;
    }

    /**
     * Returns bitmap itself when it is no taller than the real display height, system bars
     * included. Taller bitmaps are scaled to the display height with width
     * screenWidth*screenHeight/bitmapHeight; e.g. a 1080x2400 display and a 7200-tall bitmap give
     * 360x2400. The original is not recycled, and bitmap must be non-null.
     */
    public static Bitmap scaleThumbnail(Bitmap bitmap) {
        Display defaultDisplay = ((WindowManager) ScreenshotApplication.getInstance().getSystemService("window")).getDefaultDisplay();
        DisplayMetrics widthMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(widthMetrics);
        int screenWidth = widthMetrics.widthPixels;
        Display heightDisplay = ((WindowManager) ScreenshotApplication.getInstance().getSystemService("window")).getDefaultDisplay();
        DisplayMetrics heightMetrics = new DisplayMetrics();
        heightDisplay.getRealMetrics(heightMetrics);
        int screenHeight = heightMetrics.heightPixels;
        int height = bitmap.getHeight();
        if (screenHeight >= height) {
            LogHelper.logWithValue("showThumb, scale, h = ", height, "BitmapUtils");
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (screenWidth * screenHeight) / height, screenHeight, false);
        StringBuilder builder = new StringBuilder();
        builder.append("showThumb, scale, origin: w1 = ");
        builder.append(bitmap.getWidth());
        builder.append(", h1 = ");
        builder.append(bitmap.getHeight());
        builder.append(", result: w2 = ");
        builder.append(scaled.getWidth());
        builder.append(", h2 = ");
        builder.append(scaled.getHeight());
        ScreenShotLog.logInfo("BitmapUtils", builder.toString());
        return scaled;
    }
}
