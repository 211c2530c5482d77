/*
 * Stamps a saved screenshot's EXIF metadata with the current time and a device model. The changes
 * are written back through a read-write file descriptor opened by the ContentResolver. Failures
 * are only logged, so callers get no signal that the update did not happen.
 */
package util;

import android.content.ContentResolver;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.format.DateFormat;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 图片 EXIF 信息处理
 */
public final class ExifHelper {
    /**
     * Reports "UNKNOWN" only when ro.build.hide is true and config.rom_update is false. Otherwise
     * it returns Build.MODEL.
     */
    private static String getDeviceModel() {
        boolean hideModel = SystemPropertiesEx.getBoolean("ro.build.hide", false);
        boolean romUpdate = SystemPropertiesEx.getBoolean("config.rom_update", false);
        String device = ((hideModel && !romUpdate)) ? "UNKNOWN" : Build.MODEL;
        return device;
    }

    /**
     * 根据 Uri 获取相应的图片 EXIF 信息，并将时间修改为当前截图的时间
     *
     * @param resolver 内容提供者
     * @param uriForEdit Uri
     */
    public static void setExifDate(ContentResolver resolver, Uri uriForEdit) {
        if (resolver == null) {
            ScreenShotLog.logInfo("ExifHelper", "resolver or uri is null.");
            return;
        }
        ParcelFileDescriptor pfd = null;
        try {
            pfd = resolver.openFile(uriForEdit, "rw", null);
            if (pfd == null) {
                return;
            }
            FileDescriptor filedescriptor = pfd.getFileDescriptor();
            ExifInterface exifInterfaceForEdit = new ExifInterface(filedescriptor);
            // All three date tags receive this same current-time string in the colon-separated
            // EXIF form.
            String dateTime = DateFormat
                    .format("yyyy:MM:dd kk:mm:ss", System.currentTimeMillis()).toString();
            exifInterfaceForEdit.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
            exifInterfaceForEdit.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, dateTime);
            exifInterfaceForEdit.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, dateTime);
            // The make tag is overwritten with an empty string.
            exifInterfaceForEdit.setAttribute(ExifInterface.TAG_MAKE, "");
            exifInterfaceForEdit.setAttribute(ExifInterface.TAG_MODEL, getDeviceModel());
            // Nothing reaches the file before saveAttributes, so an exception before this line
            // leaves the image unchanged.
            exifInterfaceForEdit.saveAttributes();
        } catch (IOException e) {
            ScreenShotLog.logError("ExifHelper", "setExifData IOException");
        } catch (Exception e) {
            ScreenShotLog.logError("ExifHelper", "setExifData Exception:" + e.getClass());
        } finally {
            // The descriptor is closed whether or not saving succeeded.
            android.os.FileUtils.closeQuietly(pfd);
        }
    }
}
