/*
 * Keeps one shared record of a screenshot being handed to a calling package. setSourceFromIntent
 * records that package only when it is an installed system app. saveBitmap writes the image to one
 * fixed JPEG under the app's files directory. startShareActivity gives the intent's package read
 * access to that file's URI and launches the intent. The two fields live in the single instance,
 * so calls must run in order: setSourceFromIntent, then saveBitmap, then buildPreviewIntent or
 * startShareActivity. No method synchronizes, so callers must not interleave these calls across
 * threads.
 */
package app.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import util.ScreenShotLog;

public final class ShareManager {
    // 唯一实例 单例
    private static final ShareManager INSTANCE = new ShareManager();

    /**
     * Package accepted by setSourceFromIntent. While it is null or empty, buildPreviewIntent
     * returns null and startShareActivity does nothing.
     */
    private String sourcePackage;

    /**
     * File picked by the last saveBitmap call. It is null when the folder or the old file could
     * not be handled, and clear resets it.
     */
    private File shareFile;

    private ShareManager() {
    }

    /**
     * 以单例的方式获取实例。
     *
     * @return 该实例。
     */
    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false for null arguments, a non-system or unknown package, or any exception. It
     * returns true after recording a system-app source, and also true when the intent names no
     * source at all, in which case any earlier source is left unchanged.
     */
    public boolean setSourceFromIntent(Context context, Intent intent) {
        if ((context == null) || (intent == null)) {
            return false;
        }
        try {
            String sourcePkgName = intent.getStringExtra("sourcePackage");
            if (TextUtils.isEmpty(sourcePkgName)) {
                return true;
            }
            // 仅接受系统应用作为来源
            boolean isSystemShare = false;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    // A package without the FLAG_SYSTEM bit, or one that throws
                    // NameNotFoundException, leaves isSystemShare false and is rejected below
                    // without changing sourcePackage.
                    isSystemShare = (packageManager.getApplicationInfo(sourcePkgName, 0).flags
                            & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (PackageManager.NameNotFoundException e) {
                    ScreenShotLog.logError("PackageUtils", "pacakge not found !");
                }
            }
            if (!isSystemShare) {
                return false;
            }
            ScreenShotLog.logInfo("ShareManager", "sourcePackage " + sourcePkgName + " calling !");
            sourcePackage = sourcePkgName;
            return true;
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("ShareManager", "setSourceIntent BadParcelableException");
        } catch (Exception e) {
            ScreenShotLog.logError("ShareManager", "setSourceIntent  Exception:" + ShareManager.class);
        }
        return false;
    }

    public boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null context or a null or recycled bitmap returns false before shareFile is touched.
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        // Every call uses the same folder and file name, so each save replaces the previous image.
        File fileDir = new File(context.getFilesDir(), "outter_pic");
        if (!fileDir.exists() && !fileDir.mkdirs()) {
            ScreenShotLog.logError("ShareManager", "create share folder failed!");
            shareFile = null;
        } else {
            File file = new File(fileDir, "tempShare.jpg");
            // If the old file cannot be deleted, shareFile becomes null and the method returns
            // false instead of writing over it.
            if (file.exists() && !file.delete()) {
                ScreenShotLog.logInfo("ShareManager", "delete old file failed");
                shareFile = null;
            } else {
                shareFile = file;
            }
        }

        if (shareFile == null) {
            return false;
        }
        try (FileOutputStream fileOut = new FileOutputStream(shareFile)) {
            // Quality 100 is the highest JPEG quality. Try-with-resources closes the stream even
            // if compress throws.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
        } catch (FileNotFoundException e1) {
            ScreenShotLog.logError("ShareManager", "file not found!");
        } catch (IOException e2) {
            ScreenShotLog.logError("ShareManager", "io exception!");
        }
        return false;
    }

    /**
     * 可预览的intent，用于启动外分区
     *
     * @return 可预览的intent
     */
    public Intent buildPreviewIntent() {
        Intent previewIntent = null;
        // Returns null when no source is recorded, so callers must check the result. Otherwise
        // setPackage limits the action to that package.
        if (hasSourcePackage()) {
            previewIntent = new Intent("com.hihonor.HnMultiScreenShot.action.START_OUTTER_PREVIEW");
            previewIntent.setPackage(sourcePackage);
        }
        return previewIntent;
    }

    /**
     * 判断是否存在sourcePackage
     *
     * @return 是否存在sourcePackage
     */
    public boolean hasSourcePackage() {
        return !TextUtils.isEmpty(sourcePackage);
    }

    /**
     * 清理预览的全部信息
     */
    public void clear() {
        sourcePackage = null;
        shareFile = null;
    }

    /**
     * 启动专用预览activity
     *
     * @param context 用于启动activity的上下文
     * @param intent  启动intent
     */
    public void startShareActivity(Context context, Intent intent) {
        if (context == null || intent == null || !hasSourcePackage()) {
            return;
        }
        // Logs and stops when the saved file is missing, for example after clear or after a failed
        // saveBitmap.
        if (shareFile == null || !shareFile.exists()) {
            ScreenShotLog.logError("ShareManager", "shared file not exist!");
            return;
        }
        ScreenShotLog.logInfo("ShareManager", "file exists and start activity!");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile);
        String type = null;
        try {
            // A failed MIME lookup is logged and leaves type null, so the intent is still sent
            // with the URI and a null type.
            type = context.getContentResolver().getType(uri);
        } catch (SQLException | IllegalStateException | OperationCanceledException e) {
            ScreenShotLog.logError("ShareManager", "startShareActivity getType catch " + e.getClass());
        } catch (Exception e) {
            ScreenShotLog.logError("ShareManager", "startShareActivity catch " + e.getClass());
        }
        intent.setDataAndType(uri, type);
        // Read permission goes to the package already set on the intent, not to sourcePackage, so
        // the caller must set the target package before this call.
        context.grantUriPermission(intent.getPackage(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is needed because the context passed in may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ScreenShotLog.logError("ShareManager", "start share activity error ");
        }
        // Runs even when the launch fails, so another share needs a new setSourceFromIntent and
        // saveBitmap.
        clear();
    }
}
