/*
 * Chooses which gallery package to use and keeps the choice in a static field for the rest of the
 * process. The first call with a context picks the Honor photos package if it is installed, and
 * the compat gallery package otherwise. Later calls return the cached name without another lookup.
 * A null context returns the compat name and caches nothing.
 */
package app.screenshot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import util.ScreenShotLog;

public final class GalleryPackage {
    private static final String GALLERY_PACKAGE_NAME_COMPAT = "com.android.gallery3d";
    private static final String GALLERY_PACKAGE_NAME_HONOR = "com.hihonor.photos";
    private static String sCallingPackage = "";

    public static String getGalleryPackageName(Context context) {
        String galleryPackageName = GALLERY_PACKAGE_NAME_COMPAT;
        boolean isPackageExist = false;
        if (context == null) {
            return galleryPackageName;
        }

        // Once a name is cached, a package installed or removed later is not noticed.
        if (!TextUtils.isEmpty(sCallingPackage)) {
            return sCallingPackage;
        }

        // Stays set only when the lookup did not end in a known state
        String reason = "package is not exist of NameNotFoundException: ";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                ScreenShotLog.logInfo("PackageUtils", "package manager invalid.");
                reason = null;
            } else if (packageManager.getPackageInfo(GALLERY_PACKAGE_NAME_HONOR, 0) != null) {
                ScreenShotLog.logInfo("PackageUtils", "package is exist, pkgName = ");
                isPackageExist = true;
                reason = null;
            } else {
                reason = "package is not exist: ";
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        catch (Exception exc) {
            // Other failures log the exception class and still fall back to the compat package
            // below.
            reason = ExceptionText.appendExceptionClass(exc, new StringBuilder("package() is not exist because of "));
        }

        if (reason != null) {
            ScreenShotLog.logInfo("PackageUtils", reason);
        }

        if (isPackageExist) {
            sCallingPackage = GALLERY_PACKAGE_NAME_HONOR;
        } else {
            sCallingPackage = GALLERY_PACKAGE_NAME_COMPAT;
        }
        ScreenShotLog.logInfo("PackageUtils", "getGalleryPackageName: " + sCallingPackage + " isPackageExist:" + isPackageExist);
        return sCallingPackage;
    }
}
