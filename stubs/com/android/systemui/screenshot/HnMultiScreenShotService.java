/*
 * Stand-in for systemui's screenshot thumbnail service (another app). It takes what=1 with
 * {scaleBitmap, bitmapUri}, keeps the thumbnail it would show, and answers 101 ("thumbnail
 * window removed") to the sender; what=2 removes a shown thumbnail. The launcher binds it for
 * com.android.systemui/.screenshot.HnMultiScreenShotService.
 */
package com.android.systemui.screenshot;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class HnMultiScreenShotService extends Service {
    private static Bitmap sShownThumb;
    private static Uri sShownUri;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                sShownThumb = bundle.getParcelable("scaleBitmap");
                sShownUri = bundle.getParcelable("bitmapUri");
                if (msg.replyTo != null) {
                    try {
                        msg.replyTo.send(Message.obtain(null, 101));
                    } catch (RemoteException e) {
                        sShownThumb = null;
                    }
                }
            } else if (msg.what == 2) {
                sShownThumb = null;
                sShownUri = null;
            }
        }
    });

    public static Uri getShownUri() {
        return sShownUri;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
