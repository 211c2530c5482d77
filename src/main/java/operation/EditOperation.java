/*
 * The strokes of the paint tools (brush, mosaic, eraser) as one edit item of tool type 9.
 * MosaicView feeds it touch points in image pixels: the first point of a stroke starts a
 * BrushSettings (type, colour and width from the tool's menus), later points extend its path, and
 * commit moves the finished stroke into the units. The paint state then records a copy of the
 * operation in a MosaicState and attaches the live operation again, which empties it for the next
 * stroke; a history step therefore holds the strokes of one touch. Each unit is drawn by the
 * BrushPattern of its type, the eraser's from the unedited image.
 */
package operation;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.GridSpec;

import java.util.ArrayList;

import t0.EditItem;
import util.Utils;

public final class EditOperation extends EditItem {
    /**
     * Points closer than this to the previous one, in image pixels, add nothing to the path.
     */
    private static final float MIN_STEP = 1.0f;

    private static final int FILTER_NORMAL = 0;

    private final Rect bounds = new Rect();
    private final ArrayList<BrushSettings> units = new ArrayList<BrushSettings>();
    private final ArrayList<FilterTouchPoint> points = new ArrayList<FilterTouchPoint>();

    /**
     * The stroke under the finger, null between strokes.
     */
    private BrushSettings current;
    /**
     * The tool's brush as the loupe rings it; made at the first point and kept between strokes.
     */
    private BrushSettings outline;
    private int pointsInStroke = 0;
    private float lastX;
    private float lastY;
    private boolean modified = false;
    private boolean applied = false;

    public EditOperation() {
        super(9, "MOSAIC");
    }

    /**
     * Starts a stroke when none is open, otherwise extends it. An eraser point with nothing to
     * erase starts nothing.
     */
    public final void addTouchPoint(FilterTouchPoint point, Matrix matrix) {
        if (point == null) {
            return;
        }
        if (current == null) {
            if (point.mode == 3 && !point.active) {
                return;
            }
            current = new BrushSettings(point.mode, strokeWidthFor(point, matrix));
            outline = new BrushSettings(current);
            current.getPath().moveTo(point.x, point.y);
            // A stroke of one point still draws a dot under the round cap.
            current.getPath().lineTo(point.x, point.y);
            pointsInStroke = 1;
        } else {
            current.getPath().lineTo(point.x, point.y);
            pointsInStroke++;
        }
        lastX = point.x;
        lastY = point.y;
        points.add(point);
    }

    /**
     * Stroke width in image pixels: the menu's stroke value in screen pixels divided by the scale
     * the image is shown at, the same size the loupe keeps from the edges. The brush and a normal
     * eraser take the value as the width, the mosaic and a full-draw eraser as the radius.
     */
    private float strokeWidthFor(FilterTouchPoint point, Matrix matrix) {
        GridSpec spec = EditorUtils.toolState;
        float size;
        switch (point.mode) {
            case 1:
                size = 2 * EditorUtils.getStrokeValue(spec.getSpanX());
                break;
            case 2:
                size = 2 * EditorUtils.getStrokeValue(2);
                break;
            case 3:
                size = EditorUtils.getStrokeValue(spec.getSpanY());
                break;
            default:
                size = EditorUtils.getStrokeValue(spec.getColumnCount());
                break;
        }
        if ((point.mode == 0 || point.mode == 3) && point.filterMode != FILTER_NORMAL) {
            size *= 2;
        }
        float scale = 1.0f;
        if (matrix != null && !bounds.isEmpty()) {
            float ratio = Math.min((float) Utils.getShorterEdge() / bounds.width(),
                    (float) Utils.getLongerEdge() / bounds.height());
            float mapped = matrix.mapRadius(ratio);
            if (mapped > 0) {
                scale = mapped;
            }
        }
        return size / scale;
    }

    /**
     * A point on top of the previous one adds nothing; a filled (estimated) point is kept unless
     * it repeats the previous one exactly. MosaicView asks only while a stroke is open.
     */
    public final boolean shouldSkipPoint(float x, float y, boolean isFill) {
        float distance = (float) Math.hypot(x - lastX, y - lastY);
        return isFill ? distance == 0 : distance < MIN_STEP;
    }

    /**
     * Ends the open stroke and keeps it.
     */
    public final void commit() {
        if (current != null) {
            units.add(current);
            modified = true;
        }
        current = null;
        pointsInStroke = 0;
    }

    /**
     * Ends a stroke made after the press paused: a press that held still was a long press, not a
     * dot, so a stroke of one point is dropped.
     */
    public final void commitPaused() {
        if (pointsInStroke > 1) {
            commit();
        } else {
            finish();
        }
    }

    /**
     * Drops a stroke that is still open; the live layer is cleared after it.
     */
    public final void finish() {
        if (current != null && pointsInStroke > 0) {
            points.subList(points.size() - pointsInStroke, points.size()).clear();
        }
        current = null;
        pointsInStroke = 0;
    }

    /**
     * A copy holding the strokes committed so far, for the history.
     */
    public final EditItem toEditItem() {
        return copy();
    }

    public final EditItem acquire() {
        return copy();
    }

    /**
     * The outline ring of the tool; refresh takes the menus' current style and colour.
     */
    public final BrushSettings getPreviewLayer() {
        return outline;
    }

    public final BrushSettings getCurrentFilter() {
        return current;
    }

    public final BrushSettings getBrushSettings() {
        return current;
    }

    public final BrushSettings getOutlinePaint() {
        return outline;
    }

    public final Rect getContentRect() {
        return bounds;
    }

    public final void setBounds(Rect rect) {
        if (rect != null) {
            bounds.set(rect);
        }
    }

    /**
     * Forgets every stroke, committed or open.
     */
    public final void reset() {
        units.clear();
        points.clear();
        current = null;
        pointsInStroke = 0;
        modified = false;
    }

    /**
     * The recorded copy closes a stroke still open, as when save commits the pending edit.
     */
    public final void initialize() {
        commit();
    }

    /**
     * After its strokes went into the history, the live operation starts empty again.
     */
    public final void attach() {
        units.clear();
        points.clear();
    }

    public final void dispose() {
        reset();
        outline = null;
    }

    public final ArrayList<FilterTouchPoint> getPoints() {
        return points;
    }

    public final boolean isModified() {
        return modified;
    }

    public final ArrayList<BrushSettings> getUnits() {
        return units;
    }

    public final void setApplied(boolean applied) {
        this.applied = applied;
    }

    @Override
    public final EditItem copy() {
        EditOperation operation = new EditOperation();
        operation.bounds.set(bounds);
        for (BrushSettings unit : units) {
            operation.units.add(new BrushSettings(unit));
        }
        operation.points.addAll(points);
        operation.modified = modified;
        operation.applied = applied;
        if (outline != null) {
            operation.outline = new BrushSettings(outline);
        }
        return operation;
    }

    /**
     * Nothing left to draw once no stroke is kept.
     */
    @Override
    public final boolean isComplete() {
        return units.isEmpty();
    }

    @Override
    public final void release() {
        reset();
    }

    @Override
    public final void update(EditItem other) {
        if (other instanceof EditOperation && other != this) {
            EditOperation operation = (EditOperation) other;
            units.clear();
            for (BrushSettings unit : operation.units) {
                units.add(new BrushSettings(unit));
            }
            points.clear();
            points.addAll(operation.points);
        }
    }

    /**
     * Two operations are the same when they hold the same strokes over the same points.
     */
    @Override
    public final String getKey() {
        StringBuilder key = new StringBuilder(getName());
        for (BrushSettings unit : units) {
            key.append('|').append(unit.getType()).append(',').append(unit.getColor())
                    .append(',').append(unit.getStrokeWidth());
        }
        int hash = 1;
        for (FilterTouchPoint point : points) {
            hash = 31 * hash + Float.floatToIntBits(point.x);
            hash = 31 * hash + Float.floatToIntBits(point.y);
        }
        return key.append('#').append(points.size()).append('/').append(hash).toString();
    }
}
