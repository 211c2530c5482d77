/*
 * Turns the remote migration result into a result message for the manager and wakes the
 * MigrateFileTask waiting on disconnectLatch. An error_code of 0 maps to result code 2; any other
 * code, or a null bundle, maps to 3.
 */
package app.screenshot;

import android.os.Bundle;
import android.os.IBinder;

import com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback$Stub;

import util.ScreenShotLog;

final class MigrateResultCallback extends IMigrateFileCallback$Stub {
    final ParallelSpaceManager owner;

    MigrateResultCallback(ParallelSpaceManager parallelSpaceManager) {
        this.owner = parallelSpaceManager;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final void onMigrateResult(Bundle bundle) {
        int resultCode;
        ParallelSpaceManager parallelSpaceManager;
        // A count of 0 means the waiting task already gave up after its timeout and counted the
        // latch down itself, so a late result is dropped without a message.
        if (this.owner.disconnectLatch.getCount() == 0) {
            ScreenShotLog.logError("ParallelSpaceManager", "migrate file timeout");
            return;
        }
        if (bundle == null) {
            ScreenShotLog.logError("ParallelSpaceManager", "result is null");
            parallelSpaceManager = this.owner;
            resultCode = 3;
        } else {
            // Bundle.getInt returns 0 for a missing key, so a bundle without error_code counts as
            // success.
            int errorCode = bundle.getInt("error_code");
            LogHelper.logWithValue("errCode:", errorCode, "ParallelSpaceManager");
            if (errorCode == 0) {
                parallelSpaceManager = this.owner;
                resultCode = 2;
            } else {
                parallelSpaceManager = this.owner;
                resultCode = 3;
            }
        }
        ParallelSpaceManager.sendResultMessage(parallelSpaceManager, resultCode);
        // Counting down after the message releases MigrateFileTask early and makes any later
        // callback on this latch be ignored.
        this.owner.disconnectLatch.countDown();
    }
}
