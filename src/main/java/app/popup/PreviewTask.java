/*
 * Background preview stage: each run takes the latest edit state from the session's PendingState,
 * renders it through a BitmapCache and delivers bitmap, bounds and an optional Transform to the
 * session's share buffer. refreshPreview submits a run only after setLargeBitmap has supplied a
 * source and sets host status 0; deliverResult sets it back to 1. A refresh that could not be
 * submitted leaves dirty set, and the next deliverResult retries it.
 */
package app.popup;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.crop.MasterImage;
import task.TaskExecutor;
import util.ScreenShotLog;

public final class PreviewTask extends BaseTask {
    private BitmapCache cache = null;
    private boolean dirty = false;
    private boolean bitmapSet = false;
    private MasterImage editor = null;
    public PreviewTask(TaskExecutor executor) {
        this.cache = new BitmapCache(executor);
    }

    @Override
    public final Result execute(Request request) {
        ScreenShotLog.logInfo("UpdatePreviewTask", "doInBackground");
        TransformTask result = new TransformTask();
        // Without an attached editor an empty result with null state and bitmap is returned.
        if (this.editor == null) {
            return result;
        }
        // Returns current when nothing new was set, so repeat runs re-render the same state; null
        // when no state was ever set or after clearAll.
        EditState state = this.editor.getShareHolder().consumePending();
        if (state != null) {
            result.bitmap = this.cache.renderBitmap(state);
            RectF rect = this.cache.getBounds(state);
            // A null rect from the cache falls back to the full unit rectangle, so bounds is never
            // null in the result.
            if (rect == null) {
                result.bounds.set(0.0f, 0.0f, 1.0f, 1.0f);
            } else {
                result.bounds.set(rect);
            }
        }
        result.state = state;
        if (result.bitmap != null) {
            // A Transform is built only when the session reports its share buffer not ready for
            // this bitmap and bounds; otherwise crop stays null.
            if (!this.editor.isShareReady(result.bitmap, result.bounds)) {
                result.crop = new Transform(result.bitmap, result.bounds, this.editor.getBitmapProcessor());
            }
        }
        return result;
    }

    @Override
    public final void deliverResult(Result result) {
        if (!(result instanceof TransformTask)) {
            return;
        }
        if (this.editor == null) {
            return;
        }
        TransformTask taskResult = (TransformTask) result;
        this.editor.updateShareBuffer(taskResult.state, taskResult.crop, taskResult.bitmap, taskResult.bounds);
        Bitmap bitmap = taskResult.bitmap;
        // Status 1 is set after the share buffer is updated, undoing the 0 set by refreshPreview.
        this.editor.setHostStatus(1);
        if (this.dirty) {
            refreshPreview();
        }
    }

    public final void clear() {
        this.dirty = false;
        this.cache.clearCache();
        this.cache.recycleBitmaps();
    }

    public final void attachEditor(MasterImage session) {
        this.editor = session;
        this.cache.setImage(session);
    }

    public final void setLargeBitmap(Bitmap bitmap) {
        this.cache.setSourceBitmap(bitmap);
        this.bitmapSet = true;
    }

    // Stays dirty when the request could not be submitted, so it is retried after the next result.
    public final void refreshPreview() {
        // Without a source bitmap nothing is submitted and dirty keeps its previous value.
        if (!this.bitmapSet) {
            return;
        }
        this.dirty = !submit(null);
        if (this.editor != null) {
            this.editor.setHostStatus(0);
        }
    }
}
