/*
 * Receives bind callbacks for the parallel space service and keeps the manager's service reference
 * in step with the binding. On connect it registers a BinderDeathWatcher, stores the service
 * interface and releases connectLatch. On disconnect it clears the reference.
 */
package app.screenshot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager$Stub;

import util.ScreenShotLog;

final class ParallelServiceConnection implements ServiceConnection {
    final ParallelSpaceManager owner;

    ParallelServiceConnection(ParallelSpaceManager parallelSpaceManager) {
        this.owner = parallelSpaceManager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ScreenShotLog.logInfo("ParallelSpaceManager", "service connected!");
        // A null binder leaves the service unset and the latch untouched.
        if (iBinder != null) {
            try {
                iBinder.linkToDeath(new BinderDeathWatcher(this), 0);
            } catch (RemoteException e) {
                ScreenShotLog.logError("ParallelSpaceManager", "linkToDeath bind fail!");
            }
            this.owner.service = IMigrateFileManager$Stub.asInterface(iBinder);
            // Counting down after the assignment means a thread released by the latch already sees
            // the new service.
            this.owner.connectLatch.countDown();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ScreenShotLog.logInfo("ParallelSpaceManager", "service disconnected!");
        this.owner.service = null;
    }
}
