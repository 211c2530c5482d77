/*
 * Stands in for the vendor platform class com.hihonor.android.content.ContextEx: starts and binds
 * services as another user through the hidden Context *AsUser calls.
 */
package com.hihonor.android.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

public final class ContextEx {
    private ContextEx() {
    }

    public static ComponentName startServiceAsUser(Context context, Intent service, UserHandle user) {
        return context.startServiceAsUser(service, user);
    }

    public static boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn, int flags,
            UserHandle user) {
        return context.bindServiceAsUser(service, conn, flags, user);
    }
}
