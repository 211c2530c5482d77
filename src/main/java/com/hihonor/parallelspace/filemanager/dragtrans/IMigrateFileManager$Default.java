/*
 * No-op fallback for the migrate-file interface: doMigrateFile ignores its arguments and asBinder
 * returns null.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.net.Uri;
import android.os.IBinder;

import java.util.List;

public class IMigrateFileManager$Default implements IMigrateFileManager {
    @Override
    public void doMigrateFile(List<Uri> fileUris, IMigrateFileCallback callback) {

    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
