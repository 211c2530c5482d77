/*
 * Stands in for the vendor platform class
 * com.hihonor.android.libcore.io.ExternalStorageFileOutputStream: a FileOutputStream on external
 * storage; the platform's FileOutputStream does the work.
 */
package com.hihonor.android.libcore.io;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ExternalStorageFileOutputStream extends FileOutputStream {
    public ExternalStorageFileOutputStream(String name) throws FileNotFoundException {
        super(name);
    }
}
