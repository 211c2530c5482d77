/*
 * Stands in for the vendor platform class com.hihonor.android.libcore.io.ExternalStorageFile: a File
 * on external storage; the platform's File does the work.
 */
package com.hihonor.android.libcore.io;

import java.io.File;

public class ExternalStorageFile extends File {
    public ExternalStorageFile(String path) {
        super(path);
    }

    public ExternalStorageFile(File parent, String child) {
        super(parent, child);
    }
}
