/*
 * Installs an APK through the platform PackageInstaller session API, one request at a time on a
 * handler thread. startInstall wraps the InstallParams and caller callback in an InstallerRunnable
 * and hands it to PluginInstallHandlerUtil; the runnable then creates a session, streams the APK
 * file into it, makes sure the shared InstallationReceiver is registered, registers the callback
 * for the session and commits. The final result comes back as a broadcast to InstallationReceiver,
 * while a per-runnable SessionCallback reports onStart when the matching session is created. One
 * singleton instance holds the context, PackageInstaller, handler and receiver that every runnable
 * shares; unregisterReceiver releases the receiver.
 */
package com.hihonor.aipluginengine.pdk.intelliupgrade.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallParams;
import com.hihonor.aipluginengine.pdk.intelliupgrade.install.data.InstallerCallback;
import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * apk安装类
 */
public class ApkInstaller {
    private static final String LOG_TAG = "ApkInstaller";

    /**
     * Looked up by reflection on the runtime class of SessionParams in setDoNotKillApp.
     */
    private static final String SET_DO_NOT_KILL_APP_METHOD_NAME = "setDontKillApp";

    // an byte array with size 64K for read apk file
    private static final int BYTE_ARRAY_SIZE = 1024 * 64;

    // file error when read data from file
    private static final int READ_FAIL = -1;

    /**
     * InputStream.read returns -1 at end of stream, which ends the copy loop in writeApkToSession.
     */
    private static final int INVALID_BYTE_INDEX = -1;

    /**
     * Created once in getInstance under the class lock.
     */
    private static volatile ApkInstaller apkInstaller;

    /**
     * Guards mReceiver so that concurrent installs and unregisterReceiver do not register or
     * unregister it twice.
     */
    static final Object LOCK = new Object();

    Context mContext;

    Handler mHandler;

    /**
     * A null context or PackageManager leaves mContext or mPackageInstaller null, and
     * isParamsValid then rejects every install instead of the constructor failing.
     */
    private ApkInstaller(Context context) {
        if (context == null) {
            RunLog.e(LOG_TAG, "context is null when new instance");
            return;
        }

        this.mContext = context;

        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            RunLog.e(LOG_TAG, "PackageManager is null when new instance");
            return;
        }

        mPackageInstaller = pm.getPackageInstaller();
        // An empty Optional gives a null handler; installs still run, but InstallerRunnable then
        // skips registering its SessionCallback, so onStart is never reported.
        mHandler = (Handler) PluginInstallHandlerUtil.getInstance().genNewHandler().orElse(null);
    }

    /**
     * Each stream is closed in its own try, so a failure closing the input still lets the output
     * be closed; close errors are only logged.
     */
    private void closeStream(InputStream inputStream, OutputStream outputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                RunLog.e(LOG_TAG, "InputStream closeStream IOException", e);
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                RunLog.e(LOG_TAG, "OutputStream closeStream IOException", e);
            }
        }
    }

    /**
     * getInstance
     *
     * @param context context
     *
     * @return ApkInstaller ApkInstaller
     */
    public static ApkInstaller getInstance(Context context) {
        // The context is used only on the first call; later contexts are ignored once the instance
        // exists.
        synchronized (ApkInstaller.class) {
            if (apkInstaller == null) {
                apkInstaller = new ApkInstaller(context);
            }
            return apkInstaller;
        }
    }

    /**
     * Every failure reported from here uses code 1; a null callback makes the failure only visible
     * in the log.
     */
    final void notifyError(InstallerCallback installerCallback, String message) {
        if (installerCallback == null) {
            RunLog.e(LOG_TAG, "notifyError: callback is null");
            return;
        }

        installerCallback.onFailure(1, message);
    }

    /**
     * A null path or a file that cannot be opened gives an empty Optional, which writeApkToSession
     * turns into an IOException.
     */
    private Optional openInputStream(String apkPath) {
        if (apkPath != null) {
            File apkFile = new File(apkPath);
            try {
                return Optional.of(new FileInputStream(apkFile));
            } catch (FileNotFoundException e) {
                RunLog.e(LOG_TAG, "openInputStream FileNotFoundException", e);
            }
        } else {
            RunLog.e(LOG_TAG, "openInputStream, apkPath is null");
        }
        return Optional.empty();
    }

    /**
     * 设置安装参数，是否重启安装包
     *
     * @param sessionParams sessionParams
     * @param processKept boolean
     *
     * @return boolean
     */
    final boolean setDoNotKillApp(PackageInstaller.SessionParams sessionParams,
                                  boolean processKept) {
        // Any reflective failure returns false, and install treats that as fatal before any
        // session is created.
        try {
            Method method = sessionParams.getClass()
                    .getDeclaredMethod(SET_DO_NOT_KILL_APP_METHOD_NAME, Boolean.TYPE);
            method.invoke(sessionParams, processKept);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            RunLog.e(LOG_TAG, "setDoNotKillApp exception: " + e.getClass().getSimpleName(), e);
        }
        return false;
    }

    final void writeApkToSession(String apkName, String apkPath,
                                  PackageInstaller.Session session, byte[] buffer)
            throws IOException {
        Optional optionalInputStream = openInputStream(apkPath);
        // This throws, so install stops before it registers and commits the session.
        if (!optionalInputStream.isPresent()) {
            RunLog.e(LOG_TAG, "writeApkToSession: inputStream of apk file is null");
            throw new IOException("inputStream of apk file is null");
        }

        OutputStream out = null;
        try {
            // The APK name becomes the entry name inside the session, written from offset 0.
            out = session.openWrite(apkName, 0, READ_FAIL);
            int c;
            // Copies up to one buffer, 64K, per read; for example, a 150K file takes three reads
            // of 64K, 64K and 22K, then a fourth that returns -1.
            while ((c = ((InputStream) optionalInputStream.get()).read(buffer))
                    != INVALID_BYTE_INDEX) {
                out.write(buffer, 0, c);
            }

            // Flushes the written bytes to storage before the caller commits the session.
            session.fsync(out);
        } finally {
            // Runs even when the copy throws, and the IOException still propagates to install,
            // which abandons the session.
            closeStream(((InputStream) optionalInputStream.get()), out);
        }
    }

    /**
     * Null when the context or PackageManager was missing at construction.
     */
    PackageInstaller mPackageInstaller;

    /**
     * One runnable per install request; it copies the request fields, and mSessionId is filled in
     * only once install creates the session.
     */
    class InstallerRunnable implements Runnable {
        private String mApkName;

        private String mApkPath;

        private String mPackageName;

        private boolean mIsProcessKept;

        private int mInstallMode;

        InstallerCallback mInstallerCallback;

        int mSessionId;

        PackageInstaller.SessionCallback mSessionCallback;

        /**
         * The SessionCallback object is always created; with a null bundle the callback also stays
         * null, so the later parameter failure is only logged.
         */
        InstallerRunnable(InstallParams bundle, InstallerCallback installerCallback) {
            mSessionCallback = new SessionCallback();

            if (bundle == null) {
                RunLog.e(LOG_TAG, "InstallerRunnable return, bundle is null");
                return;
            }

            mApkPath = bundle.getApkPath();
            mPackageName = bundle.getPackageName();
            // A mode of 0 falls back to MODE_INHERIT_EXISTING; any other value is passed to
            // SessionParams unchanged.
            mInstallMode = bundle.getInstallMode() != 0
                    ? bundle.getInstallMode() : PackageInstaller.SessionParams.MODE_INHERIT_EXISTING;
            mIsProcessKept = bundle.isProcessKept();
            mApkName = bundle.getApkName();
            mInstallerCallback = installerCallback;

            if (mPackageInstaller == null) {
                RunLog.e(LOG_TAG, "InstallerRunnable, mPackageInstaller is null");
                return;
            }

            if (mHandler == null) {
                RunLog.e(LOG_TAG, "InstallerRunnable, mHandler is null");
                return;
            }

            // Registered before install creates the session, so the onCreated event for it can be
            // seen; events are delivered on mHandler.
            mPackageInstaller.registerSessionCallback(mSessionCallback, mHandler);
        }

        /**
         * getPendingIntent
         *
         * @return PendingIntent PendingIntent
         */
        private PendingIntent getPendingIntent() {
            // The action is the app's own package name plus the suffix, for example
            // com.example.app.SESSION_API_PACKAGE_INSTALLED_ACTION, the same action the receiver
            // filters on.
            Intent intent = new Intent(
                    mContext.getPackageName() + InstallationReceiver.PACKAGE_INSTALLED_ACTION_SUFFIX);
            // Limits delivery of the result broadcast to this app's package.
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(InstallationReceiver.INSTALL_PACKAGE_NAME, mPackageName);
            intent.putExtra(InstallationReceiver.INSTALL_APK_NAME, mApkName);
            // These extras let InstallationReceiver rebuild the callback key from package name and
            // session id.
            intent.putExtra(InstallationReceiver.SESSION_ID, mSessionId);

            // Using the session id as request code keeps the PendingIntents of concurrent sessions
            // apart; FLAG_UPDATE_CURRENT refreshes the extras if an id is reused.
            return PendingIntent.getBroadcast(mContext, mSessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        /**
         * The steps run in a fixed order: validate, build params, set the keep-process flag,
         * create and open the session, write the APK, register the receiver, register the
         * callback, then commit.
         */
        private void install() {
            if (!isParamsValid()) {
                notifyError(mInstallerCallback, "init error of error params");
                return;
            }
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(mInstallMode);
            RunLog.i(LOG_TAG, "install mode: " + mInstallMode + " pkgName: " + mPackageName);
            params.setAppPackageName(mPackageName);
            if (!setDoNotKillApp(params, mIsProcessKept)) {
                RunLog.e(LOG_TAG, "setDoNotKillApp failed");
                notifyError(mInstallerCallback, "error when set do not kill app by processKept");
                return;
            }

            PackageInstaller.Session session = null;

            try {
                // createSession and openSession can throw IOException, handled below like a write
                // failure.
                mSessionId = mPackageInstaller.createSession(params);
                RunLog.i(LOG_TAG, "create install session Id: " + mSessionId);
                session = mPackageInstaller.openSession(mSessionId);

                byte[] buffer = new byte[BYTE_ARRAY_SIZE];

                writeApkToSession(mApkName, mApkPath, session, buffer);

                // One receiver is shared by all installs and registered only on first use, or
                // again after unregisterReceiver cleared it; only senders holding
                // APK_INSTALLER_PERMISSION can reach it.
                synchronized (LOCK) {
                    if (mReceiver == null) {
                        RunLog.i(LOG_TAG, "install, register receiver");
                        mReceiver = new InstallationReceiver();

                        final IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(
                                mContext.getPackageName() + InstallationReceiver.PACKAGE_INSTALLED_ACTION_SUFFIX);
                        mContext.registerReceiver(mReceiver, intentFilter,
                                InstallationReceiver.APK_INSTALLER_PERMISSION, null);
                    }
                }

                PendingIntent pendingIntent = getPendingIntent();

                if (pendingIntent != null) {
                    // The callback must be in the map before commit, because the result broadcast
                    // looks it up by this same package name and session id.
                    InstallationReceiver.registerCallback(mPackageName, mSessionId,
                            mInstallerCallback);
                    session.commit(pendingIntent.getIntentSender());
                } else {
                    RunLog.e(LOG_TAG, "install, pendingIntent is null");
                    // The session is not committed here and is only closed in the finally block.
                    notifyError(mInstallerCallback, "pendingIntent is null for install receiver");
                }

            } catch (IOException e) {
                RunLog.e(LOG_TAG, "install IOException", e);
                if (session != null) {
                    // Discards the data staged in this session so it is not left pending.
                    session.abandon();
                }
                notifyError(mInstallerCallback, "IOException when install");
            } finally {
                // Closing after commit only releases this handle. After an IOException before
                // commit, the session is abandoned and then closed.
                if (session != null) {
                    session.close();
                }
            }
        }

        /**
         * 检验全局变量是否正常初始化
         */
        private boolean isParamsValid() {
            // mPackageName may be empty but not null, while mApkName must be non-empty. mApkPath
            // is not checked here; a null or unreadable path fails the install in writeApkToSession.
            String errorMessage;
            // Checks run in order and only the first failing check's message is logged.
            if (mContext == null) {
                errorMessage = "isParamsValid, context is null";
            } else if (mPackageInstaller == null) {
                errorMessage = " isParamsValid, mPackageInstaller is null";
            } else if (mPackageName == null) {
                errorMessage = "isParamsValid, mPackageName is null";
            } else if (TextUtils.isEmpty(mApkName)) {
                errorMessage = "isParamsValid, mApkName is empty";
            } else {
                return true;
            }

            RunLog.e(LOG_TAG, errorMessage);
            return false;
        }

        @Override
        public void run() {
            // Runs the whole install synchronously on whatever thread executes the posted
            // runnable.
            install();
        }

        /**
         * Reacts to session events from the installer; only onCreated filters by this runnable's
         * session id, the other methods log.
         */
        class SessionCallback extends PackageInstaller.SessionCallback {
            @Override
            public void onFinished(int i, boolean b) {
                RunLog.i(LOG_TAG, "onFinished, sessionId " + i + " isSuccessful " + b);
                if (mPackageInstaller == null) {
                    RunLog.e(LOG_TAG, "onFinished, mPackageInstaller is null");
                    return;
                }

                // Unregisters this runnable's callback so it stops receiving events.
                mPackageInstaller.unregisterSessionCallback(mSessionCallback);
            }

            @Override
            public void onActiveChanged(int i, boolean b) {
                RunLog.i(LOG_TAG, "onActiveChanged, sessionId " + i + " isChanged " + b);
            }

            @Override
            public void onCreated(int i) {
                RunLog.i(LOG_TAG, "onCreated, sessionId " + i);
                // Ignores creation of other sessions, so onStart fires only for the session this
                // runnable created.
                if (i != mSessionId) {
                    return;
                }
                if (mInstallerCallback == null) {
                    RunLog.e(LOG_TAG, "onCreated, mInstallerCallback is null");
                    return;
                }
                mInstallerCallback.onStart(i);
            }

            @Override
            public void onBadgingChanged(int i) {
                RunLog.i(LOG_TAG, "onBadgingChanged, sessionId " + i);
            }

            @Override
            public void onProgressChanged(int i, float v) {
                RunLog.i(LOG_TAG, "onProgressChanged, sessionId " + i + " progress " + v);
            }
        }
    }

    /**
     * 开始安装apk
     *
     * @param bundle bundle
     *
     * @param installerCallback installerCallback
     */
    public void startInstall(InstallParams bundle, InstallerCallback installerCallback) {
        // A null bundle is dropped with no callback call; otherwise the runnable is built on the
        // caller's thread, registering its SessionCallback there, and then queued.
        if (bundle == null) {
            RunLog.e(LOG_TAG, "startInstall: installParams is null");
            return;
        }

        PluginInstallHandlerUtil.getInstance()
                .sendMsg(new InstallerRunnable(bundle, installerCallback));
    }

    /**
     * Shared result receiver, null until the first install registers it; reads and writes happen
     * under LOCK.
     */
    BroadcastReceiver mReceiver;

    /**
     * unregisterReceiver
     */
    public void unregisterReceiver() {
        synchronized (LOCK) {
            if (mContext != null && mReceiver != null) {
                mContext.unregisterReceiver(mReceiver);
                // Clearing the field lets the next install register a fresh receiver.
                mReceiver = null;
            }
        }
    }

}
