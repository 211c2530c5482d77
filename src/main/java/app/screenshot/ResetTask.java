/*
 * Reconnects the manager to the parallel space service on a worker thread by calling
 * connectWithRetry.
 */
package app.screenshot;

final class ResetTask implements Runnable {
    final ParallelSpaceManager owner;

    ResetTask(ParallelSpaceManager parallelSpaceManager) {
        this.owner = parallelSpaceManager;
    }

    @Override
    public final void run() {
        ParallelSpaceManager.connectWithRetry(this.owner);
    }
}
