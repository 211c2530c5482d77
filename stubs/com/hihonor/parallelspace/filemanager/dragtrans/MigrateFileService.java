/*
 * Stand-in for the parallel space app's MigrateFileService (com.hihonor.parallelspace), which
 * copies files from the main user into the parallel space user's storage. Its binder copies each
 * Uri's bytes into a folder that stands for that storage and answers onMigrateResult with
 * error_code 0, or 1 when a Uri can't be read. A launcher or test registers onBind's binder with
 * Robolectric for the service's component.
 */
package com.hihonor.parallelspace.filemanager.dragtrans;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class MigrateFileService extends Service {
    /**
     * The folder standing for the parallel space user's storage.
     */
    public static File getStorageDir(Context context) {
        return new File(context.getFilesDir(), "parallelspace/Pictures/Screenshots");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IMigrateFileManager$Stub() {
            @Override
            public void doMigrateFile(List<Uri> fileUris, IMigrateFileCallback callback) throws RemoteException {
                int errorCode = 0;
                for (Uri uri : fileUris) {
                    if (!copy(uri)) {
                        errorCode = 1;
                    }
                }
                Bundle result = new Bundle();
                result.putInt("error_code", errorCode);
                if (callback != null) {
                    callback.onMigrateResult(result);
                }
            }
        };
    }

    private boolean copy(Uri uri) {
        File dir = getStorageDir(this);
        dir.mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, displayName(uri)))) {
                in.transferTo(out);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri,
                new String[] {MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no name to be had: the last path segment is used
        }
        return uri.getLastPathSegment();
    }
}
