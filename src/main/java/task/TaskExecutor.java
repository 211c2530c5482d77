/*
 * The editor service's worker: one background thread runs the tasks' execute calls in order, and
 * their results are delivered on the main thread. A key that is queued or running is refused until
 * its result has been delivered. After shutdown nothing is taken and no result is delivered.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import app.popup.BaseTask;
import app.popup.Request;
import app.popup.Result;
import util.ScreenShotLog;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final String TAG = "TaskExecutor";

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> busyKeys = new HashSet<Integer>();
    private int nextId = 1;
    private volatile boolean shutdown = false;

    public final synchronized void register(BaseTask task) {
        task.attach(this, nextId++);
    }

    public final boolean submit(final BaseTask task, final Request request) {
        if (shutdown || !task.isReady(request)) {
            return false;
        }
        final int key = task.keyOf(request);
        synchronized (this) {
            if (!busyKeys.add(key)) {
                return false;
            }
        }
        worker.execute(() -> {
            Result result = null;
            try {
                if (!shutdown) {
                    result = task.execute(request);
                }
            } catch (RuntimeException e) {
                ScreenShotLog.logError(TAG, "execute failed: " + e.getMessage());
            }
            final Result done = result;
            mainHandler.post(() -> {
                synchronized (TaskExecutor.this) {
                    busyKeys.remove(key);
                }
                if (!shutdown) {
                    task.deliverResult(done);
                }
            });
        });
        return true;
    }

    /**
     * Runs a job on the worker thread after the queued tasks, then the follow-up on the main
     * thread.
     */
    public final void run(final Runnable job, final Runnable followUp) {
        if (shutdown) {
            return;
        }
        worker.execute(() -> {
            job.run();
            mainHandler.post(() -> {
                if (!shutdown) {
                    followUp.run();
                }
            });
        });
    }

    public final boolean isShutdown() {
        return shutdown;
    }

    public final void shutdown() {
        shutdown = true;
        worker.shutdown();
    }
}
