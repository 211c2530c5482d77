/*
 * Stand-in for systemui's screenshot thumbnail service (another app). It takes what=1 with
 * {scaleBitmap, bitmapUri} and, showing no thumbnail window of its own, answers 101 ("thumbnail
 * window removed") to the sender at once; what=2 (remove the thumbnail) finds nothing shown. The
 * launcher binds it for com.android.systemui/.screenshot.HnMultiScreenShotService.
 */
package com.android.systemui.screenshot;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class HnMultiScreenShotService extends Service {
    private static final String TAG = "HnMultiScreenShotService";

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj instanceof Bundle && msg.replyTo != null) {
                try {
                    msg.replyTo.send(Message.obtain(null, 101));
                } catch (RemoteException e) {
                    Log.w(TAG, "thumbnail removal not sent: " + e.getMessage());
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
