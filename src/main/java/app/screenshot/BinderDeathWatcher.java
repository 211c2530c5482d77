/*
 * Clears the parallel space manager's service reference when the remote binder dies, so the next
 * task sees null and reconnects.
 */
package app.screenshot;

import android.os.IBinder;

import util.ScreenShotLog;

final class BinderDeathWatcher implements IBinder.DeathRecipient {
    final ParallelServiceConnection owner;

    BinderDeathWatcher(ParallelServiceConnection connection) {
        this.owner = connection;
    }

    @Override
    public final void binderDied() {
        ScreenShotLog.logInfo("ParallelSpaceManager", "binder died!");
        this.owner.owner.service = null;
    }
}
