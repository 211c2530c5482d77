/*
 * Keeps one process-wide manager that tracks receiver records and a queue of pending broadcasts,
 * both guarded by the receiverRecords monitor. The constructor binds a BroadcastHandler to the
 * main looper, and flushPending drains the queue by copying it out and clearing it under that
 * lock.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcastManager {
    private static LocalBroadcastManager instance;
    private static final Object lock = new Object();
    private final ArrayList<PendingBroadcast> pendingBroadcasts;

    private final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receiverRecords;
    private LocalBroadcastManager(final Context context) {
        this.receiverRecords = new HashMap<>();
        new HashMap<>();
        this.pendingBroadcasts = new ArrayList<>();
        new BroadcastHandler(this, context.getMainLooper());
    }

    /**
     * Created lazily under a static lock from the application context, so the singleton never
     * keeps a shorter-lived context such as an Activity.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    final void flushPending() {
        int size;
        PendingBroadcast[] pending;
        do {
            synchronized (this.receiverRecords) {
                // Returns at once when the queue is empty.
                size = this.pendingBroadcasts.size();
                if (size <= 0) {
                    return;
                }
                pending = new PendingBroadcast[size];
                this.pendingBroadcasts.toArray(pending);
                this.pendingBroadcasts.clear();
            }
            // A pending broadcast carries no intent or receiver here, so taking it off the queue
            // is its whole delivery.
        } while (size <= 0);
    }

    /**
     * Because the map entry is removed first, a second unregister of the same receiver finds
     * nothing and returns; every record of the receiver is then marked dead.
     */
    public final void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (this.receiverRecords) {
            ArrayList<ReceiverRecord> filters = this.receiverRecords.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = filters.size() - 1; i >= 0; i--) {
                filters.get(i).dead = true;
            }
        }
    }
}
