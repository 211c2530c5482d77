/*
 * Keeps a singleton link to the system UI thumbnail service over Messenger IPC. bindThumbService
 * starts the connection, and ThumbServiceConnection fills in serviceMessenger and bound, then
 * sends a what-2 pre-remove message. showThumb sends what 1 with the scaled bitmap and its Uri,
 * with replyMessenger attached, so the service can answer with what 101 to ThumbRemoveHandler.
 * Binding and unbinding are skipped when the system property turns the feature off.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.screenshot.ScreenshotApplication;

import app.screenshot.ParallelSpaceManager;
import util.ScreenShotLog;

public final class ThumbShowManager {
    /**
     * Read once at class load; it defaults to true when the property is unset.
     */
    public static final boolean aiScreenshotEnabled;
    private static ThumbShowManager instance = new ThumbShowManager();
    boolean bound;
    /**
     * Its handler runs on the main looper, so replies from the service are handled there.
     */
    private final Messenger replyMessenger = new Messenger(new ThumbRemoveHandler(Looper.getMainLooper()));
    private final ServiceConnection serviceConnection = new ThumbServiceConnection(this);
    Messenger serviceMessenger;
    
    private ThumbShowManager() {
        super();
    }

    static {
        aiScreenshotEnabled = SystemPropertiesEx.getBoolean("sys.config.aiScreenshot.switchOn",
            true);
    }

    /**
     * Sends a what-2 message with no payload. When not bound, or when sending fails, it only logs
     * an error.
     */
    static void sendPreRemoveThumb(ThumbShowManager thumbShowManager) {
        String str;
        if (!thumbShowManager.bound) {
            str = "showThumb, pre remove thumb, not bound";
        } else {
            Message obtain = Message.obtain(null, 2, 0, 0);
            try {
                thumbShowManager.serviceMessenger.send(obtain);
                ScreenShotLog.logInfo("ThumbShowManager", "showThumb, pre remove thumb");
                return;
            } catch (Exception error) {
                str = "showThumb, pre remove thumb, " + error.getMessage();
            }
        }
        ScreenShotLog.logError("ThumbShowManager", str);
    }

    public static ThumbShowManager getInstance() {
        return instance;
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed. Binding is asynchronous, so bound stays false
     * until onServiceConnected runs.
     */
    public final void bindThumbService() {
        if (!aiScreenshotEnabled) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.systemui",
                    "com.android.systemui.screenshot.HnMultiScreenShotService");
            ScreenshotApplication.getAppContext().bindService(intent, this.serviceConnection,
                    Context.BIND_AUTO_CREATE);
            ScreenShotLog.logInfo("ThumbShowManager", "showThumb, bind");
        } catch (Exception error) {
            ScreenShotLog.logError("ThumbShowManager", "showThumb, bind failed, " + error.getMessage());
        }
    }

    /**
     * Hands a ScreenshotHandler on the main looper to ParallelSpaceManager before starting the
     * file migration, then stops the given service when there is one.
     */
    public final void dismiss(MultiScreenShotService capturePanelService) {
        ParallelSpaceManager parallelSpaceManager = ParallelSpaceManager.getInstance();
        parallelSpaceManager.setHandler(new ScreenshotHandler(this, Looper.getMainLooper()));
        parallelSpaceManager.startMigrateFile();
        if (capturePanelService != null) {
            capturePanelService.stopSelf();
        }
    }

    /**
     * Silently logs instead of sending when the bitmap or Uri is null, when not bound, or when the
     * send fails.
     */
    public final void showThumb(Bitmap bitmap, Uri uri) {
        String str;
        if (bitmap == null || uri == null) {
            str = "showThumb, showThubm failed, bitmap = " + bitmap + ", uri = " + uri;
        } else if (!this.bound) {
            str = "showThumb, not bound";
        } else {
            Message obtain = Message.obtain(null, 1, 0, 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("scaleBitmap", bitmap);
            bundle.putParcelable("bitmapUri", uri);
            obtain.obj = bundle;
            // Lets the service reply to this app, where ThumbRemoveHandler handles what 101.
            obtain.replyTo = this.replyMessenger;
            try {
                this.serviceMessenger.send(obtain);
                ScreenShotLog.logInfo("ThumbShowManager", "showThumb, send to start ui");
                return;
            } catch (Exception error) {
                str = "showThumb, start ui failed, " + error.getMessage();
            }
        }
        ScreenShotLog.logError("ThumbShowManager", str);
    }

    public final void unbindThumbService() {
        if (!aiScreenshotEnabled) {
            return;
        }
        try {
            ScreenshotApplication.getAppContext().unbindService(this.serviceConnection);
            // Cleared here directly because onServiceDisconnected is not called for a deliberate
            // unbind.
            this.bound = false;
            ScreenShotLog.logInfo("ThumbShowManager", "showThumb, unbind");
        } catch (Exception error) {
            ScreenShotLog.logError("ThumbShowManager", "showThumb, unbind failed, " + error.getMessage());
        }
    }
}
