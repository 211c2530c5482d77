/*
 * Background stage that renders queued ImageTasks through a BitmapCache and hands each finished
 * task back for delivery. enqueue drops tasks until setSourceBitmap has enabled the stage, so
 * nothing is submitted before a source image exists. execute renders only active tasks (status 1)
 * and always returns a TaskResult, and deliverResult then calls releaseBitmap on its task.
 */
package app.popup;

import android.graphics.Bitmap;

import app.crop.MasterImage;
import task.TaskExecutor;

public final class TaskCache extends BaseTask {
    private BitmapCache cache = null;
    private boolean enabled = false;

    public TaskCache(TaskExecutor executor) {
        this.cache = new BitmapCache(executor);
    }

    @Override
    public final Result execute(Request request) {
        ImageTask task = null;
        if (request instanceof TaskRequest) {
            task = ((TaskRequest) request).task;
            // Inactive tasks pass through unrendered, so their releaseBitmap call forwards
            // nothing.
            if (task.getStatus() == 1) {
                this.cache.renderTask(task);
            }
        }
        TaskResult result = new TaskResult();
        result.task = task;
        return result;
    }

    // Task id in the upper 16 bits, task status in the lower bits.
    @Override
    public final int keyOf(Request request) {
        if (request instanceof TaskRequest) {
            ImageTask task = ((TaskRequest) request).task;
            // Example: an active task with taskId 3 gives 1 | (3 << 16) = 196609.
            return (task.getStatus()) | (taskId << 16);
        }
        // Requests that are not TaskRequest get zero status bits, so they all share one key for
        // this taskId.
        return taskId << 16;
    }

    @Override
    public final boolean isReady(Request request) {
        if (!(request instanceof TaskRequest)) {
            return false;
        }
        ImageTask task = ((TaskRequest) request).task;
        return task.getStatus() == 1;
    }

    @Override
    public final void deliverResult(Result result) {
        if (result == null) {
            return;
        }
        if (result instanceof TaskResult) {
            TaskResult taskResult = (TaskResult) result;
            taskResult.task.releaseBitmap();
        }
    }

    public final void clear() {
        this.cache.clearCache();
        this.cache.recycleBitmaps();
    }

    public final void enqueue(ImageTask task) {
        if (!this.enabled) {
            return;
        }
        TaskRequest request = new TaskRequest();
        request.task = task;
        request.priority = 0;
        submit(request);
    }

    public final void attachSession(MasterImage session) {
        this.cache.setImage(session);
    }

    public final void setSourceBitmap(Bitmap bitmap) {
        // The enabled flag is raised only here, so enqueue accepts tasks only after the cache has
        // a source bitmap.
        this.cache.setSourceBitmap(bitmap);
        this.enabled = true;
    }
}
