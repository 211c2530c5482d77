/*
 * A stage of the editor service. submit queues a request on the TaskExecutor the task is
 * registered with: execute runs on the worker thread and deliverResult on the main thread. A
 * request whose key is still queued or running is not taken again, so submit returns false for it
 * and the caller can retry after the result arrives.
 */
package app.popup;

import task.TaskExecutor;

public abstract class BaseTask {
    /**
     * Given by the executor on register; keyOf puts it in the upper 16 bits.
     */
    protected int taskId = 0;
    private TaskExecutor executor = null;

    public abstract Result execute(Request request);

    public abstract void deliverResult(Result result);

    public int keyOf(Request request) {
        return taskId << 16;
    }

    public boolean isReady(Request request) {
        return true;
    }

    public final void attach(TaskExecutor taskExecutor, int id) {
        this.executor = taskExecutor;
        this.taskId = id;
    }

    protected final boolean submit(Request request) {
        if (executor == null) {
            return false;
        }
        return executor.submit(this, request);
    }
}
