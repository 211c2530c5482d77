/*
 * Main-looper handler of the local broadcast manager: message 1 asks it to flush the pending
 * broadcasts.
 */
package app.broadcast;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BroadcastHandler extends Handler {
    private final LocalBroadcastManager manager;

    BroadcastHandler(LocalBroadcastManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1) {
            super.handleMessage(msg);
            return;
        }
        this.manager.flushPending();
    }
}
