/*
 * Service that drives a floating thumbnail of a gesture-selected screen region. Each start intent
 * carries an action extra: show reads the gesture path and the app's package and activity names,
 * captures the screen if no capture is cached, clips the capture to the gesture, saves the clip as
 * a PNG and hands it to FloatView; screenshot runs a CaseInitTask asynchronously; hide asks
 * FloatView to remove itself, which also stops this service. The cached capture, gesture path and
 * names persist across commands until the service is destroyed, and a screen-off receiver lives
 * from onCreate to onDestroy.
 */
package com.hihonor.smartshot.floatmode;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.HnMultiScreenShot.R;

import util.ScreenShotLog;
import util.Utils;

import app.screenshot.ExceptionText;

import util.BitmapHelper;
import util.BitmapUtils;

import app.compat.StringUtils;

import task.CaseInitTask;

import java.util.concurrent.CompletableFuture;

public class FloatService extends Service {
    private static final String TAG = "FloatService";

    private static final String START_SHOW = "show";
    private static final String START_HIDE = "hide";
    private static final String START_SCREENSHOT = "screenshot";

    FloatView floatView;
    /**
     * Alias of this, set in onCreate; passed as the context for captures, media saving and the
     * failure toast.
     */
    private FloatService service;
    /**
     * Cached full-screen capture, reused by later show commands while it is not recycled, and
     * recycled in onDestroy.
     */
    private Bitmap screenshotBitmap;
    private String packageName;
    private String activityName;
    /**
     * Gesture outline from the last intent that carried one; an intent without the gesture extra
     * keeps the previous path.
     */
    private Path gesturePath;

    /**
     * Created at construction but registered only in onCreate, with the matching unregister in
     * onDestroy.
     */
    private BroadcastReceiver screenOffReceiver = new FloatServiceReceiver(this);

    /**
     * Stores a fresh capture in the cache; a failed capture (null) leaves any earlier bitmap in
     * place.
     */
    public static void captureScreenshot(FloatService service) {
        Bitmap bitmap = service.getScreenshotBitmap(service);
        ScreenShotLog.logInfo(TAG, "start float service screenshot runnable");
        if (bitmap != null) {
            service.screenshotBitmap = bitmap;
            ScreenShotLog.logInfo(TAG, "start float service screenshot set bitmap success");
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Stays 0 when there is no view; hideFloatView also resets the view's value to 0.
        int lastOrientation = 0;
        if (floatView != null) {
            lastOrientation = floatView.getLastOrientation();
        }
        ScreenShotLog.logInfo(TAG, "onConfigurationChanged new orientation:"
                + newConfig.orientation + " lastOrientation:" + lastOrientation);
        // The view was shown in another orientation, e.g. recorded 1 (portrait) and now 2
        // (landscape), so it is hidden, which also stops the service. With lastOrientation 0, any
        // defined orientation differs, so hideFloatView runs as well.
        if (lastOrientation != newConfig.orientation && floatView != null) {
            floatView.hideFloatView();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        ScreenShotLog.logInfo(TAG, "start float service onCreate");
        super.onCreate();
        floatView = new FloatView(this);
        service = this;
        IntentFilter offFilter = new IntentFilter();
        offFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The permission argument limits delivery to senders that hold it.
        registerReceiver(screenOffReceiver, offFilter, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null,
            Context.RECEIVER_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        ScreenShotLog.logInfo(TAG, "float service onDestroy");
        // Recycles the cached capture before unregistering, so its pixel memory is freed when the
        // service ends.
        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        ScreenShotLog.logInfo(TAG, "start float service onStartCommond");
        if (intent == null) {
            ScreenShotLog.logInfo(TAG, "start float service intent is invalid");
            return START_NOT_STICKY;
        }

        // A false result ends with START_NOT_STICKY; a thrown exception is only logged and, like
        // success, falls through to the superclass result.
        try {
            if (!startWithIntent(intent)) {
                return START_NOT_STICKY;
            }
        } catch (BadParcelableException parcelError) {
            ScreenShotLog.logError(TAG, "startWithIntent BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError(TAG, "startWithIntent  Exception:" + getClass());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns false only for an unknown action or invalid show parameters; true means the command
     * was handled, even when show stopped early without displaying anything.
     */
    private boolean startWithIntent(Intent intent) {
        String startAction;
        // An unreadable extras bundle yields an empty action, which matches none of the three
        // actions and ends in the false branch at the bottom.
        try {
            startAction = intent.getStringExtra("com.hihonor.smartshot.floatmode.start");
        } catch (BadParcelableException parcelError) {
            ScreenShotLog.logError(TAG, "startWithIntent BadParcelableException.");
            startAction = "";
        } catch (Exception e) {
            ScreenShotLog.logInfo(TAG, "startWithIntent Exception:" + e.getClass());
            startAction = "";
        }

        if (START_SHOW.equals(startAction)) {
            boolean checkParamValid;
            if (intent == null) {
                ScreenShotLog.logError(TAG, "launch intent is null");
                checkParamValid = false;
            } else {
                // readIntentData fails on a null gesture or an empty name extra; any exception
                // escaping it also counts as invalid here.
                try {
                    checkParamValid = readIntentData(intent);
                } catch (BadParcelableException parcelError) {
                    ScreenShotLog.logError(TAG, "checkReadIntentData BadParcelableException.");
                    checkParamValid = false;
                } catch (Exception e) {
                    ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e,
                            new StringBuilder("checkReadIntentData Exception:")));
                    checkParamValid = false;
                }
            }
            if (!checkParamValid) {
                ScreenShotLog.logInfo(TAG, "start float service intent param invalid");
                return false;
            }
            ScreenShotLog.logInfo(TAG, "start float service onStartCommond show");

            // No gesture has been received yet, so there is nothing to clip; the command still
            // counts as handled.
            if (gesturePath == null) {
                ScreenShotLog.logInfo(TAG, "start float service showFloatView gesture path invalid");
                return true;
            }

            // Captures now only when the cache is empty or recycled; otherwise the earlier capture
            // is clipped even if the screen has changed since.
            if (screenshotBitmap == null || screenshotBitmap.isRecycled()) {
                ScreenShotLog.logInfo(TAG, "showFloatView screen bitmap is null or recycled, "
                        + "get screenshot bitmap again");
                screenshotBitmap = getScreenshotBitmap(service);
            }

            // Bounds are computed exactly and rounded edge by edge, e.g. a left of 10.4 and a
            // right of 200.6 give an integer rect from 10 to 201; clipBitmap gets both the float
            // and the integer bounds.
            RectF rectF = new RectF();
            gesturePath.computeBounds(rectF, true);
            Rect rect = new Rect();
            rectF.round(rect);
            if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                Bitmap bitmap = BitmapHelper.clipBitmap(screenshotBitmap, gesturePath, rectF, rect);
                if (bitmap == null || bitmap.isRecycled()) {
                    ScreenShotLog.logInfo(TAG, "start float service showFloatView crop bitmap invalid");
                    return true;
                }
                // The clip is saved as a PNG named from the package and activity names before the
                // overlay permission is checked, so it is saved even when nothing is shown.
                Uri imageUri = BitmapHelper.saveMediaImage(service, bitmap,
                        BitmapHelper.buildFileName(packageName, activityName), "image/png", null);
                // Without overlay permission FloatView's TYPE_APPLICATION_OVERLAY window cannot be
                // added, so the settings screen for this package is opened instead and the view is
                // not shown for this command.
                if (!Settings.canDrawOverlays(this)) {
                    ScreenShotLog.logInfo(TAG, "start float service startActivity for permission");
                    try {
                        Uri uri = Uri.parse("package:" + getPackageName());
                        if (uri == null) {
                            ScreenShotLog.logError(TAG, "showFloatView startActivity with null uri");
                        }
                        Intent filePermissionIntent =
                                new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                        // The new-task flag is needed because the activity is started from a
                        // service rather than an activity context.
                        filePermissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(filePermissionIntent);
                    } catch (ActivityNotFoundException activityError) {
                        ScreenShotLog.logInfo(TAG, "start float service startActivity ActivityNotFoundException");
                    } catch (Exception e) {
                        ScreenShotLog.logInfo(TAG, ExceptionText.appendExceptionClass(e,
                                new StringBuilder("start float service startActivity Exception:")));
                    }
                    return true;
                }

                ScreenShotLog.logInfo(TAG, "start show float view");
                if (floatView != null) {
                    floatView.showFloatView(bitmap, imageUri);
                }
            } else {
                ScreenShotLog.logInfo(TAG, "showFloatView screen bitmap again is null or recycled, return");
            }

            return true;
        }
        if (START_SCREENSHOT.equals(startAction)) {
            ScreenShotLog.logInfo(TAG, "start float service onStartCommond screenshot");
            // Runs on a background thread; this method returns before the task finishes.
            CompletableFuture.runAsync(new CaseInitTask(2, this));
            return true;
        }
        if (START_HIDE.equals(startAction)) {
            ScreenShotLog.logInfo(TAG, "start float service onStartCommond hide");
            if (floatView != null) {
                floatView.hideFloatView();
            }
            return true;
        }
        ScreenShotLog.logInfo(TAG, StringUtils.concat("start float service onStartCommond with unkown action param:",
                startAction));
        return false;
    }

    /**
     * 获取启动进程的intent数据
     *
     * @param intent 启动进程的intent
     * @return 是否读取成功并能继续执行截屏操作
     */
    private boolean readIntentData(Intent intent) {
        // Each extra is optional: a missing extra leaves the earlier field value, and an exception
        // in one block is logged without skipping the next block or failing the read.
        try {
            if (intent.hasExtra("com.qeexo.syswideactions.gesture")) {
                Gesture mGesture = intent.getParcelableExtra("com.qeexo.syswideactions.gesture");
                if (mGesture == null) {
                    ScreenShotLog.logError(TAG, "get gesture error, gesture is null, return");
                    return false;
                }
                // Trimmed and then smoothed, in that order, before being kept for clipping.
                gesturePath = mGesture.toPath();
                gesturePath = BitmapUtils.trimPath(gesturePath);
                gesturePath = BitmapUtils.smoothPath(gesturePath);
                ScreenShotLog.logInfo(TAG, "get gesture path from intent success");
            }
        } catch (BadParcelableException parcelError) {
                ScreenShotLog.logError(TAG, "getParcelableExtra. BadParcelableException. ");
        } catch (Exception e) {
            ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e,
                    new StringBuilder("getParcelableExtra. Exception:")));
        }

        try {
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.packagename")) {
                String name = intent.getStringExtra("com.qeexo.syswideactions.screenshot.packagename");
                // A present but empty name stops the read with false, which makes the show command
                // invalid.
                if (TextUtils.isEmpty(name)) {
                    ScreenShotLog.logError(TAG, "get package name from intent "
                            + "error, return");
                    return false;
                } else {
                    ScreenShotLog.logInfo(TAG, "current screenshot package name is: ");
                    packageName = name;
                }
            }
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.activityname")) {
                String name = intent.getStringExtra("com.qeexo.syswideactions.screenshot.activityname");
                if (TextUtils.isEmpty(name)) {
                    ScreenShotLog.logError(TAG, "get activity name from "
                            + "intent error, return");
                    return false;
                } else {
                    ScreenShotLog.logInfo(TAG, "current screenshot activity name is: ");
                    activityName = name;
                }
            }
        } catch (BadParcelableException parcelError) {
                ScreenShotLog.logError(TAG, "getStringExtra. BadParcelableException. ");
        } catch (Exception e) {
            ScreenShotLog.logError(TAG, ExceptionText.appendExceptionClass(e,
                    new StringBuilder("getStringExtra. Exception:")));
        }
        // Also reached after caught exceptions, so a malformed extra does not by itself invalidate
        // the command.
        return true;
    }

    private Bitmap getScreenshotBitmap(Context context) {
        if (context == null) {
            ScreenShotLog.logInfo(TAG, "getScreenshotBitmap input param invalid");
            return null;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            ScreenShotLog.logInfo(TAG, "getScreenshotBitmap getSystemService WindowManager failed");
            return null;
        }
        // Real metrics cover the whole physical display including system bars, so the capture size
        // matches the full screen; the current rotation is passed along with it.
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        Bitmap bmp = BitmapHelper.getScreenshotBitmap(realDisplayMetrics.widthPixels,
                realDisplayMetrics.heightPixels,
                display.getRotation()
        );
        if (bmp == null || bmp.isRecycled()) {
            // The failure toast uses the service alias, not the context argument; the null or
            // recycled bitmap is still returned to the caller.
            Utils.showToast(service, R.string.screenshot_failed_to_capture_text);
        }
        return bmp;
    }
}
