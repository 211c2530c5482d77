package com.hihonor.parallelspace.filemanager.dragtrans;

import android.os.Bundle;
import android.os.IBinder;

/**
 * No-op implementation: onMigrateResult does nothing and asBinder returns null.
 */
public class IMigrateFileCallback$Default implements IMigrateFileCallback {
    @Override
    public void onMigrateResult(Bundle result) {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
