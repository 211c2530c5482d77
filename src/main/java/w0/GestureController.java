/*
 * Places the edited image in the editor view and draws it. The image shown is the state's paint
 * bitmap cut to the current crop (the whole bitmap for a centred crop, see ImageFitUtils), fitted
 * into the view less the tool layer's safe area and the margin, then moved by the matrix. Each draw
 * works out the image part shown (fit rect, bitmap pixels) and where it lands (origin rect, view
 * pixels), and tells the state through onCropChanged whenever these change.
 */
package w0;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;
import com.hihonor.screenshot.editor.tools.MatrixProvider;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

public class GestureController implements MatrixProvider {
    protected final BaseEditorView editorView;
    protected final EditorState editorState;
    protected final Matrix matrix = new Matrix();
    protected final Rect margin = new Rect();
    protected final Rect fitRect = new Rect();
    protected final Rect originRect = new Rect();
    private final Rect notifiedFitRect = new Rect();
    private final Rect notifiedOriginRect = new Rect();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean attached = true;

    public GestureController(BaseEditorView editorView, EditorState editorState) {
        this.editorView = editorView;
        this.editorState = editorState;
    }

    protected final Bitmap getBitmap() {
        return editorState == null ? null : editorState.getPaintBitmap();
    }

    /**
     * Works out fitRect and originRect for the current size, crop and matrix; false when there is
     * nothing to place.
     */
    protected final boolean updateRects() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled() || getViewWidth() <= 0 || getViewHeight() <= 0) {
            return false;
        }
        ImageFitUtils.fitWithOffset(this, fitRect, originRect);
        return fitRect.width() > 0 && fitRect.height() > 0 && originRect.width() > 0 && originRect.height() > 0;
    }

    public void draw(Canvas canvas) {
        if (canvas == null || !attached || !updateRects()) {
            return;
        }
        canvas.drawBitmap(getBitmap(), fitRect, originRect, bitmapPaint);
        if (!fitRect.equals(notifiedFitRect) || !originRect.equals(notifiedOriginRect)) {
            notifiedFitRect.set(fitRect);
            notifiedOriginRect.set(originRect);
            editorState.onCropChanged(new Rect(fitRect), new Rect(originRect));
        }
    }

    public void detach() {
        attached = false;
    }

    /**
     * Puts the image back to its fitted place, so the next draw reports it again.
     */
    public void release() {
        attached = true;
        matrix.reset();
        notifiedFitRect.setEmpty();
        notifiedOriginRect.setEmpty();
    }

    public void refresh() {
        notifiedFitRect.setEmpty();
        notifiedOriginRect.setEmpty();
        editorView.invalidate();
    }

    @Override
    public final Matrix getMatrix() {
        return matrix;
    }

    private RectF getCropFractions() {
        RectF cropRect = editorState == null ? null : editorState.getCropRect();
        return cropRect == null || cropRect.width() <= 0 || cropRect.height() <= 0
                ? new RectF(0.0f, 0.0f, 1.0f, 1.0f) : cropRect;
    }

    /**
     * Width of the cropped image in bitmap pixels.
     */
    public final int getWidth() {
        return (int) (getFullWidth() * getCropFractions().width());
    }

    public final int getHeight() {
        return (int) (getFullHeight() * getCropFractions().height());
    }

    public final int getFullWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public final int getFullHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public final int getViewWidth() {
        return editorView.getWidth();
    }

    public final int getViewHeight() {
        return editorView.getHeight();
    }

    /**
     * The insets the tool layer keeps free around the image; both flags ask for the same insets
     * here.
     */
    public final Rect getPadding(boolean withToolbar, boolean withFootbar) {
        return editorState == null ? null : editorState.getCropBounds();
    }

    public final Rect getMargin() {
        return margin;
    }

    /**
     * Left edge of the crop in bitmap pixels.
     */
    public final int getMarginLeft() {
        return (int) (getFullWidth() * getCropFractions().left);
    }

    public final int getMarginTop() {
        return (int) (getFullHeight() * getCropFractions().top);
    }

    public final boolean isPortrait() {
        return editorView.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
