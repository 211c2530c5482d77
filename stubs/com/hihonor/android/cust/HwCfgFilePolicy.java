/*
 * Stands in for the vendor platform class com.hihonor.android.cust.HwCfgFilePolicy, which finds
 * customisation config files. Here the config folders are the Java system property "hwcfg.dir"
 * (folders separated by File.pathSeparator, the last one winning), which a launcher or a test sets;
 * without it the device has no config files.
 */
package com.hihonor.android.cust;

import java.io.File;

public final class HwCfgFilePolicy {
    private static final String CFG_DIR_PROPERTY = "hwcfg.dir";

    private HwCfgFilePolicy() {
    }

    /**
     * The highest-priority existing file at relativePath, or null.
     */
    public static File getCfgFile(String relativePath, int type) {
        String dirs = System.getProperty(CFG_DIR_PROPERTY, "");
        if (dirs.isEmpty()) {
            return null;
        }
        String[] cfgDirs = dirs.split(File.pathSeparator);
        for (int i = cfgDirs.length - 1; i >= 0; i--) {
            File file = new File(cfgDirs[i], relativePath);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /**
     * The downloaded config file as {path, version}, the version being the file's modification
     * time; null when no config folder holds it.
     */
    public static String[] getDownloadCfgFile(String cfgDir, String relativePath) {
        File file = getCfgFile(relativePath, 0);
        if (file == null) {
            return null;
        }
        return new String[] {file.getPath(), String.valueOf(file.lastModified())};
    }
}
