/*
 * The crop screen's view-matrix controller (RenderImageView's delegate). Beside placing and
 * drawing the image like GestureController, it keeps the crop screen's render state: the lock and
 * grid flags MosaicView sets while a frame edge is dragged, and the extra padding of curved
 * displays.
 */
package gesture;

import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import contract.EditorHost;
import w0.GestureController;

public final class TouchController extends GestureController {
    private boolean locked = false;
    private boolean gridVisible = false;
    private boolean editing = false;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;

    public TouchController(EditorHost editorHost, EditorState editorState) {
        super((BaseEditorView) editorHost, editorState);
    }

    /**
     * The insets kept free around the image: the tool layer's safe area plus the padding.
     */
    public final Rect getFitRect(boolean withToolbar, boolean withFootbar) {
        Rect insets = new Rect(margin);
        Rect padding = getPadding(withToolbar, withFootbar);
        if (padding != null) {
            insets.left += padding.left;
            insets.top += padding.top;
            insets.right += padding.right;
            insets.bottom += padding.bottom;
        }
        return insets;
    }

    /**
     * Where the image lands in the view.
     */
    public final Rect getContentRect() {
        updateRects();
        return new Rect(originRect);
    }

    /**
     * The part of the bitmap that is shown, in bitmap pixels.
     */
    public final Rect getClipRect() {
        return updateRects() ? new Rect(fitRect) : null;
    }

    public final Rect getOffsetRect() {
        updateRects();
        return new Rect(fitRect);
    }

    public final RectF getBoundsRect() {
        updateRects();
        return new RectF(originRect);
    }

    public final int getScreenWidth() {
        return getViewWidth();
    }

    public final int getScreenHeight() {
        return getViewHeight();
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        margin.set(left, top, right, bottom);
    }

    public final boolean isReady() {
        return updateRects();
    }

    public final void setFlags(boolean isLocked, boolean isGridVisible) {
        this.locked = isLocked;
        this.gridVisible = isGridVisible;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final boolean isGridVisible() {
        return gridVisible;
    }

    public final void setEditing(boolean isEditing) {
        this.editing = isEditing;
    }

    /**
     * End of a frame drag: the frame stops being edited; the crop itself is applied by the state
     * (onCropAction) when the gesture ends.
     */
    public final void commitCrop() {
        editing = false;
        editorView.invalidate();
    }

    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public final void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /**
     * Back to the fitted image with no flags, as for a new drawing.
     */
    public final void reset() {
        locked = false;
        gridVisible = false;
        editing = false;
        release();
    }

    public final void prepare() {
        reset();
        refresh();
    }
}
