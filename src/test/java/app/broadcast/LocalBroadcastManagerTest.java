/*
 * Checks two internals of LocalBroadcastManager through reflection. Unregistering a receiver marks
 * each of its records dead and removes its map entry. A BroadcastHandler message with what 1
 * empties the pending broadcast list once the main looper runs. The test writes straight into the
 * private receiverRecords and pendingBroadcasts collections, so it depends on those field names
 * and their generic types.
 */
package app.broadcast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalBroadcastManagerTest {
    /**
     * Looks the field up on LocalBroadcastManager itself, so owner must be an instance of that
     * class, and a renamed field fails here with NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = LocalBroadcastManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unregisterMarksEveryRecordDeadOnceAndHandlerFlushesQueue() throws Exception {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        ReceiverRecord first = new ReceiverRecord();
        ReceiverRecord second = new ReceiverRecord();
        HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> records =
                (HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>>) field(manager, "receiverRecords");
        // Two records under one receiver, put in directly rather than registered, so the test
        // knows exactly which records unregister must visit.
        records.put(receiver, new ArrayList<>(Arrays.asList(first, second)));

        manager.unregisterReceiver(receiver);
        assertTrue(first.dead && second.dead);
        assertFalse(records.containsKey(receiver));
        // A second unregister of a receiver that is no longer in the map must not throw; the test
        // passes this step just by reaching the next line.
        manager.unregisterReceiver(receiver);

        ArrayList<PendingBroadcast> pending = (ArrayList<PendingBroadcast>) field(manager, "pendingBroadcasts");
        pending.add(new PendingBroadcast());
        pending.add(new PendingBroadcast());
        new BroadcastHandler(manager, Looper.getMainLooper()).sendEmptyMessage(1);
        // The message is only handled once the main looper is idled, so the emptiness check has to
        // come after this call.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(pending.isEmpty());
    }
}
