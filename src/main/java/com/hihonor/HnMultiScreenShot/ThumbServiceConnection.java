/*
 * Tracks the binder connection to the thumbnail service for ThumbShowManager, setting its
 * messenger and bound flag that showThumb checks.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import util.ScreenShotLog;

final class ThumbServiceConnection implements ServiceConnection {
    final ThumbShowManager owner;

    ThumbServiceConnection(ThumbShowManager thumbShowManager) {
        super();
        this.owner = thumbShowManager;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Marks the owner as bound before sending, because sendPreRemoveThumb does nothing unless
        // bound is true.
        this.owner.serviceMessenger = new Messenger(iBinder);
        this.owner.bound = true;
        ThumbShowManager.sendPreRemoveThumb(this.owner);
        ScreenShotLog.logInfo("ThumbShowManager", "showThumb, service connect, service = " +
                iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        ScreenShotLog.logInfo("ThumbShowManager", "showThumb, disconnect unexpectedly");
        // Clears the messenger so later showThumb calls log "not bound" instead of sending.
        this.owner.serviceMessenger = null;
        this.owner.bound = false;
    }
}
