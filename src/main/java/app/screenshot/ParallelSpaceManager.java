/*
 * Singleton that binds to a service as the user stored in the parallel_space_userid setting and
 * reports outcomes to a Handler. Callers set the context and Handler first, then queue Uris with
 * addUri and toggle saveFlag. setSaveFlag(true), resetSaveFlag and startMigrateFile each start a
 * new thread that runs ResetTask, VisibleTaskCheckTask or MigrateFileTask with this instance. The
 * static helpers take the instance as a parameter, so other classes of the package can reach its
 * state through them. connectWithRetry serializes bind attempts, and disconnect unbinds and resets
 * the connection state.
 */
package app.screenshot;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileCallback;
import com.hihonor.parallelspace.filemanager.dragtrans.IMigrateFileManager;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.ScreenShotLog;

public final class ParallelSpaceManager {
    private static volatile ParallelSpaceManager sInstance;
    private int bindTimes = 0;
    /**
     * Application context from setContext; bindService and isParallelSpaceEnabled dereference it,
     * so setContext must be called before either runs.
     */
    private Context context;
    CountDownLatch connectLatch;
    /**
     * When non-null, disconnect blocks without a timeout until this latch reaches zero, and only
     * then unbinds.
     */
    CountDownLatch disconnectLatch;
    private Handler handler;
    IMigrateFileManager service;
    boolean saveFlag;
    /**
     * Raw list of Uris queued by addUri; startMigrateFile does nothing while it is empty.
     */
    ArrayList uris = new ArrayList<Uri>();
    private final ServiceConnection serviceConnection = new ParallelServiceConnection(this);
    private boolean serviceBound;
    IMigrateFileCallback statusListener = new MigrateResultCallback(this);

    /**
     * Maps resultCode to a string resource id: 0 gives parallelspace_error_by_destory, 1 gives
     * parallelspace_error_by_close, 2 gives parallelspace_save_success and 3 gives
     * parallelspace_error_by_notready. Any other code is logged and dropped. The id travels in the
     * Bundle under "id" in a Message with what 103, and nothing is sent without a Handler.
     */
    static void sendResultMessage(ParallelSpaceManager parallelSpaceManager, int resultCode) {
        int dataid;
        if (parallelSpaceManager.handler != null) {
            Bundle bundle = new Bundle();
            if (resultCode != 0) {
                if (resultCode != 1) {
                    if (resultCode != 2) {
                        if (resultCode != 3) {
                            ScreenShotLog.logError("ParallelSpaceManager", "resNum error");
                            return;
                        }
                        dataid = R.string.parallelspace_error_by_notready;
                    } else {
                        dataid = R.string.parallelspace_save_success;
                    }
                } else {
                    dataid = R.string.parallelspace_error_by_close;
                }
            } else {
                dataid = R.string.parallelspace_error_by_destory;
            }
            bundle.putInt("id", dataid);
            Message message = new Message();
            message.setData(bundle);
            message.what = 103;
            parallelSpaceManager.handler.sendMessage(message);
            return;
        }
        ScreenShotLog.logError("ParallelSpaceManager", "mHandler is null");
    }

    /**
     * Holds the instance lock so bind attempts never overlap. bindTimes starts at 0, so the loop
     * makes at most four attempts (bindTimes 0, 1, 2, 3) and stops at the first one that
     * bindService reports as bound. A bound result with service still null is logged as an error
     * too, because bindService waits only a bounded time. bindTimes is reset afterwards so the
     * next call gets four tries again.
     */
    static void connectWithRetry(ParallelSpaceManager parallelSpaceManager) {
        synchronized (parallelSpaceManager) {
            ScreenShotLog.logInfo("ParallelSpaceManager", "connect start");
            boolean connected = false;
            while (!connected && parallelSpaceManager.bindTimes <= 3) {
                connected = parallelSpaceManager.bindService();
                parallelSpaceManager.bindTimes++;
            }
            if (!connected || parallelSpaceManager.service == null) {
                ScreenShotLog.logError("ParallelSpaceManager", "Bind service error, bind times is " + parallelSpaceManager.bindTimes);
            }
            parallelSpaceManager.bindTimes = 0;
        }
    }

    /**
     * Reads the setting for user 0 with a default of 0, so only a stored value of 1 counts as
     * enabled.
     */
    static boolean isParallelSpaceEnabled(ParallelSpaceManager parallelSpaceManager) {
        return SettingsEx.Secure.getIntForUser(parallelSpaceManager.context.getContentResolver(), "parallel_space_status", 0, 0) == 1;
    }

    static void enableSaveFlag(ParallelSpaceManager parallelSpaceManager) {
        parallelSpaceManager.saveFlag = true;
    }

    /**
     * Pure range check: true for 100 through 119 inclusive, so 119 passes and 120 does not.
     */
    static boolean isErrorCodeRange(ParallelSpaceManager parallelSpaceManager, int res) {
        return res >= 100 && res < 120;
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ParallelSpaceManager getInstance() {
        if (sInstance == null) {
            synchronized (ParallelSpaceManager.class) {
                if (sInstance == null) {
                    sInstance = new ParallelSpaceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns whether bindServiceAsUser accepted the request, not whether the connection arrived,
     * so service can still be null afterwards.
     */
    private boolean bindService() {
        CountDownLatch countDownLatch;
        ScreenShotLog.logInfo("ParallelSpaceManager", "Start to bind service.");
        if (this.service != null && this.service.asBinder() != null) {
            ScreenShotLog.logInfo("ParallelSpaceManager", "The service has been connected.");
            return true;
        }
        // Drops a proxy whose binder is gone and arms a fresh one-count latch before binding, so
        // the wait below only reflects this attempt.
        this.service = null;
        this.connectLatch = new CountDownLatch(1);
        Intent intent = new Intent();
        intent.setPackage("com.hihonor.parallelspace");
        intent.setClassName("com.hihonor.parallelspace", "com.hihonor.parallelspace.filemanager.dragtrans.MigrateFileService");
        // -10000 means no parallel space user is set
        int intForUser = SettingsEx.Secure.getIntForUser(this.context.getContentResolver(), "parallel_space_userid", -10000, 0);
        UserHandle userHandle = intForUser == -10000 ? null : UserHandleEx.getUserHandle(intForUser);
        if (userHandle == null) {
            ScreenShotLog.logError("ParallelSpaceManager", "userHandle is null.");
            return false;
        }
        boolean bound = false;
        try {
            // A SecurityException leaves bound false, and the retry loop counts that as a failed
            // attempt.
            bound = ContextEx.bindServiceAsUser(this.context, intent, this.serviceConnection, 1, userHandle);
            this.serviceBound = this.serviceBound || bound;
        } catch (SecurityException e) {
            ScreenShotLog.logError("ParallelSpaceManager", "Failed to connect to the service.");
        }
        try {
            boolean awaitResult;
            // Waits up to 3000 ms when the request was accepted and 1000 ms otherwise. The await
            // result is only logged, and an interrupt is logged and swallowed.
            if (bound) {
                countDownLatch = this.connectLatch;
                TimeUnit timeUnit = TimeUnit.MILLISECONDS;
                awaitResult = countDownLatch.await(3000L, timeUnit);
            } else {
                countDownLatch = this.connectLatch;
                TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
                awaitResult = countDownLatch.await(1000L, timeUnit2);
            }
            ScreenShotLog.logInfo("ParallelSpaceManager", "latch own result is " + awaitResult);
        } catch (InterruptedException e) {
            ScreenShotLog.logError("ParallelSpaceManager", "CountDownLatch InterruptedException.");
        }
        return bound;
    }

    /**
     * Null Uris are logged and not queued, while duplicates are kept.
     */
    public final void addUri(Uri uri) {
        if (uri == null) {
            ScreenShotLog.logError("ParallelSpaceManager", "uri is null");
            return;
        }
        ScreenShotLog.logInfo("ParallelSpaceManager", new StringBuilder("add uri:").append(uri.toString()).toString());
        this.uris.add(uri);
    }

    /**
     * Unbinds only when a context is set and service is non-null or a bind was accepted, and
     * otherwise only logs or does nothing. Clearing service and bindTimes lets the next
     * connectWithRetry bind from scratch.
     */
    public final void disconnect() {
        if (this.context == null) {
            ScreenShotLog.logError("ParallelSpaceManager", "mContext null");
        } else if (this.service != null || this.serviceBound) {
            try {
                CountDownLatch countDownLatch = this.disconnectLatch;
                if (countDownLatch != null) {
                    countDownLatch.await();
                }
            } catch (InterruptedException e) {
                ScreenShotLog.logError("ParallelSpaceManager", "InterruptedException error");
            }
            this.context.unbindService(this.serviceConnection);
            this.serviceBound = false;
            this.service = null;
            this.bindTimes = 0;
            ScreenShotLog.logInfo("ParallelSpaceManager", "disconnect");
        }
    }

    /**
     * Migration starts only while saving is on and at least one Uri is queued. It runs on a new
     * thread, so the caller is not blocked.
     */
    public final void startMigrateFile() {
        if (this.saveFlag && this.uris.size() != 0) {
            if (this.context != null) {
                ScreenShotLog.logInfo("ParallelSpaceManager", "doMigrateFile start");
                new Thread(new MigrateFileTask(this)).start();
            } else {
                ScreenShotLog.logError("ParallelSpaceManager", "mContext or mHandler is null.");
            }
        }
    }

    public final boolean isSaving() {
        return this.saveFlag;
    }

    public final void resetSaveFlag() {
        if (this.context == null) {
            ScreenShotLog.logError("ParallelSpaceManager", "Context is null.");
        } else {
            this.saveFlag = false;
            new Thread(new VisibleTaskCheckTask(this)).start();
        }
    }

    /**
     * Stores the application context instead of the given one; a null argument throws
     * NullPointerException.
     */
    public final void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The flag is stored even without a context, and only the ResetTask thread start is skipped
     * then. Passing false starts no thread.
     */
    public final void setSaveFlag(boolean saveFlag) {
        ScreenShotLog.logInfo("ParallelSpaceManager", "set save flag:" + saveFlag);
        this.saveFlag = saveFlag;
        if (saveFlag) {
            if (this.context == null) {
                ScreenShotLog.logError("ParallelSpaceManager", "mContext is null.");
            } else {
                new Thread(new ResetTask(this)).start();
            }
        }
    }
}
