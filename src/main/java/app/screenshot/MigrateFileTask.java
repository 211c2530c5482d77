/*
 * Runs one file migration through the parallel space service on a worker thread. It connects first
 * if there is no service, then installs a fresh disconnectLatch, starts doMigrateFile and waits up
 * to one second for MigrateResultCallback to count the latch down. A failure to connect, or a
 * remote, interrupt or null error, sends result code 3.
 */
package app.screenshot;

import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.ScreenShotLog;

final class MigrateFileTask implements Runnable {
    final ParallelSpaceManager owner;

    MigrateFileTask(ParallelSpaceManager parallelSpaceManager) {
        this.owner = parallelSpaceManager;
    }

    @Override
    public final void run() {
        if (this.owner.service == null) {
            ParallelSpaceManager.connectWithRetry(this.owner);
            if (this.owner.service == null) {
                ParallelSpaceManager.sendResultMessage(this.owner, 3);
                return;
            }
        }
        // The latch must be new before doMigrateFile, so that a result arriving during the call
        // counts down this migration's latch rather than an old one.
        this.owner.disconnectLatch = new CountDownLatch(1);
        try {
            this.owner.service.doMigrateFile(this.owner.uris, this.owner.statusListener);
            // The uris are cleared only after a successful hand-off; after an exception they stay
            // in the list.
            this.owner.uris.clear();
            // On timeout the task counts the latch down itself, which makes a late result callback
            // drop its message; no result message is sent for the timeout here.
            if (!this.owner.disconnectLatch.await(1000, TimeUnit.MILLISECONDS)) {
                this.owner.disconnectLatch.countDown();
            }
        } catch (RemoteException | InterruptedException | NullPointerException e) {
            ScreenShotLog.logError("ParallelSpaceManager", "migrate file exception:" + e.getMessage());
            ParallelSpaceManager.sendResultMessage(this.owner, 3);
        }
        ScreenShotLog.logInfo("ParallelSpaceManager", "doMigrateFile finish");
    }
}
