/*
 * Opens a screenshot in an editor view and serves the editor's callbacks, such as share, delete,
 * scroll capture and leaving. Each launch is first parsed into fields and shared static state:
 * onCreate and onNewIntent call initDataParam, which picks a parsing path from startFrom or
 * modeType. Gesture launches bring their own bitmap and outline. Smart-shot, dock-bar and portal
 * launches bring a path, crop mode, crop rect and image uri. Other launches only name an image.
 * createEditorView then builds an invisible editor, and onResume hands it sourceUri and enters it.
 * onDestroy removes the temporary images each source leaves behind and tears down registrations.
 */
package com.hihonor.screenshot;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.content.FileProvider;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.displayengine.DisplayEngineInterface;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.state.BaseActionState;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.ImageFitUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import callback.EditorListener;

import app.screenshot.ExceptionText;
import app.screenshot.LogHelper;
import app.screenshot.ParallelSpaceManager;
import app.screenshot.PermissionDialog;
import app.screenshot.ScreenshotData;

import app.editor.decor.ActionHandler;
import app.editor.decor.CaseController;
import app.editor.decor.ControllerListener;
import app.editor.decor.DragSessionState;
import app.editor.decor.EditorUiController;

import dialog.DeleteDialogDismissListener;

import loader.BitmapLoader;

import app.magictext.MagicTextController;

import util.MapCollector;

import app.popup.EditorBaseChecker;
import app.popup.EditorManager;
import app.popup.ScreenshotCache;

import util.BigDataReporter;
import util.BitmapHelper;
import util.BitmapUtils;
import util.DisplayHelper;
import util.NavigationBarUtil;
import util.ScreenShotLog;
import util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the editor listener and the controller listener; the controller hands its UI
 * controller back through onAttach, and the menu and prepare-menu callbacks forward to it.
 */
public class PhotoEditorActivity extends BaseActivity implements EditorListener, ControllerListener {
    public static final int FLAG_NONE = 0x00000000;

    /**
     * Easing for the 300 ms shared-element ChangeBounds transition set up in onCreate.
     */
    private static final PathInterpolator panelInterpolator = new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

    /**
     * Easing for the 200 ms alpha fade that startAlphaAnimation runs on the photo container.
     */
    private static final PathInterpolator fadeInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);

    /**
     * Launch source read from the intent by initStartFrom; it is static, so
     * isMultiScreenShotSource and the static helpers see the latest launch; "UNKOWN" is the reset
     * value, spelled as it stands.
     */
    static String startFrom = "UNKOWN";

    /**
     * Numeric launch source; 0 means none was given. Most source checks accept either a startFrom
     * string or one of the codes from 10001 to 10007 alongside it.
     */
    static int modeType = 0;

    /**
     * Uri of the image the editor opens; initDataParam sets it per source, and a null value there
     * makes the activity finish.
     */
    Uri sourceUri;

    private ViewGroup photoContainer;

    /**
     * Created invisible by createEditorView and entered by onResume; isInEditorMode tests its
     * visibility.
     */
    ScreenShotsEditorView editorView;

    HwImageView maskImage;

    /**
     * Layout params of maskImage captured in onCreate and rewritten by
     * startShareElementEnterTransition2; they stay null when the mask view is not found.
     */
    private RelativeLayout.LayoutParams maskLayoutParams;

    /**
     * FileProvider uri of the private copy of sourceUri made by shareImage; it is reused while
     * lastSharedUri still equals sourceUri.
     */
    private Uri sharedCopyUri;

    /**
     * sourceUri as it was at the last share; shareImage compares it to decide whether
     * sharedCopyUri can be reused.
     */
    private Uri lastSharedUri;

    private AlertDialog deleteDialog;

    /**
     * While true, dispatchTouchEvent swallows every touch before any view receives it.
     */
    private boolean consumeTouch = false;

    /**
     * Lets undoAll run only on the first createEditorView after creation or after the last
     * onNewIntent, which resets it.
     */
    private boolean editorInitialized = false;

    /**
     * Keeps deleteAction from building a second dialog; the dismiss listener clears it through
     * clearDeleteDialogShowing.
     */
    private boolean deleteDialogShowing = false;

    private ActionHandler actionHandler;

    private MapCollector stateHolder = new MapCollector();

    CaseController editorController;

    /**
     * Set by scrollshotAction just before finish; onDestroy then starts the scroll-screenshot
     * service and clears it.
     */
    private boolean scrollshotPending = false;

    MagicTextController scrollshotHelper;

    /**
     * True from onPause until the next onResume.
     */
    boolean paused = false;

    ValueAnimator alphaAnimator;

    /**
     * Decoded screenshot pixels for gesture and smart-shot style launches; saveCroppedImage and
     * createGestureImage cut their output from it and return early when it is null or recycled.
     */
    private Bitmap fullScreenshot = null;

    /**
     * Uri of the cropped image written by saveCroppedImage; for smart-shot style launches
     * onDestroy deletes it when the editor never finished loading.
     */
    Uri gestureImageUri;

    /**
     * Uri taken from the smart-shot extra and mirrored into ScreenshotCache, which onDestroy reads
     * back.
     */
    Uri cropImageUri;

    /**
     * Gesture outline in screenshot pixel coordinates, also set in EditorUtils as the brush path.
     */
    private Path gesturePath = null;

    private String packageName = null;

    private String activityName = null;

    /**
     * Crop rectangle from the smart-shot extra, held as a new Rect copied from the parcelled one.
     */
    private Rect cropRect = null;

    private OnBackInvokedCallback backInvokedCallback;

    /**
     * The handler is built with this activity. Messages 101 and 102 are posted with delays during
     * intent parsing, and onDestroy removes every pending message.
     */
    Handler handler = new EditorHandler(this);

    private DialogInterface.OnClickListener dialogClickListener = new DialogClickListener(this);

    private BroadcastReceiver closeDialogReceiver = new CloseDialogReceiver(this);

    /**
     * The gesture-style key wins over "ScreenshotPackageName"; only a non-empty name is published
     * to ScreenshotData. A failed read is logged and leaves packageName as it was.
     */
    private void initPackageName(Intent intent) {
        try {
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.packagename")) {
                packageName = intent.getStringExtra("com.qeexo.syswideactions.screenshot.packagename");
            } else if (intent.hasExtra("ScreenshotPackageName")) {
                packageName = intent.getStringExtra("ScreenshotPackageName");
            }
            if (!TextUtils.isEmpty(packageName)) {
                ScreenshotData.setPackageName(packageName);
            }
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentScreenShot BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentScreenShot Exception!");
        }
    }

    /**
     * True only when the editor view exists and is VISIBLE; a view just made by createEditorView
     * is INVISIBLE, so it does not count yet.
     */
    final boolean isInEditorMode() {
        ScreenShotLog.logInfo("PhotoEditorActivity", "inEditorMode.");
        return editorView != null && editorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the crop mode as an enum ordinal from the extra, with a default of 1. Any failure
     * falls back to RECTANGLE, including an ordinal outside the enum, whose index error lands in
     * the generic catch.
     */
    private static void initCropMode(Intent intent) {
        EditorUtils.CropMode mode;
        try {
            mode = EditorUtils.CropMode.values()[intent.getIntExtra("crop_mode_from_smart_shot", 1)];
        } catch (BadParcelableException e) {
            mode = EditorUtils.CropMode.RECTANGLE;
            ScreenShotLog.logError("PhotoEditorActivity", "initCropModeForSmartShot catch BadParcelableException.");
        } catch (Exception e) {
            mode = EditorUtils.CropMode.RECTANGLE;
            ScreenShotLog.logError("PhotoEditorActivity", ExceptionText.appendExceptionClass(e,
                    new StringBuilder("initCropModeForSmartShot catch ")));
        }
        EditorUtils.setCropMode(mode);
    }

    /**
     * Accepts the extra only when it is a Rect. A missing value, another type or a read failure
     * returns early and leaves cropRect as it was, so it is not cleared.
     */
    private void initCropRect(Intent intent) {
        Rect rect;
        try {
            rect = intent.getParcelableExtra("crop_rect_from_smart_shot") instanceof Rect
                    ? intent.getParcelableExtra("crop_rect_from_smart_shot") : null;
        } catch (BadParcelableException e) {
            rect = null;
            ScreenShotLog.logError("PhotoEditorActivity", "initGesturePathForSmartShot catch BadParcelableException.");
        } catch (Exception e) {
            rect = null;
            ScreenShotLog.logError("PhotoEditorActivity", ExceptionText.appendExceptionClass(e,
                    new StringBuilder("initGesturePathForSmartShot catch ")));
        }
        if (rect == null) {
            return;
        }
        cropRect = new Rect(rect);
    }

    /**
     * Turns the Gesture parcel into a Path, trims and smooths it, and sets it as the brush path.
     * The crop mode is then restored from the "crop_mode" preference that onPause writes, with
     * ordinal 1 when nothing was saved. With no gesture the method returns before touching the
     * crop mode.
     */
    private void initGesture(Intent intent) {
        Gesture gesture = null;
        try {
            if (intent.getParcelableExtra("com.qeexo.syswideactions.gesture") instanceof Gesture) {
                gesture = intent.getParcelableExtra("com.qeexo.syswideactions.gesture");
            }
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentGesture catch BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", ExceptionText.appendExceptionClass(e,
                    new StringBuilder("initIntentGesture catch ")));
        }
        if (gesture == null) {
            return;
        }
        // gesturePath is reassigned at each step, so the brush path gets the trimmed and smoothed
        // result rather than the raw stroke.
        gesturePath = new Path(gesture.toPath());
        gesturePath = BitmapUtils.trimPath(gesturePath);
        gesturePath = BitmapUtils.smoothPath(gesturePath);
        EditorUtils.setBrushPath(gesturePath);
        String cropModePreferenceKey = "crop_mode";
        int mode = 1;
        if (!TextUtils.isEmpty(cropModePreferenceKey)) {
            SharedPreferences preferences = getSharedPreferences("editor_preferences",
                    Context.MODE_PRIVATE);
            mode = preferences.getInt(cropModePreferenceKey, 1);
        }
        EditorUtils.setCropMode(EditorUtils.CropMode.values()[mode]);
    }

    /**
     * Reads the bitmap extra, converts its colour space for gallery captures, undoes the display
     * rotation, and saves the result as a JPEG media image. That image becomes sourceUri, and
     * message 101 is posted after 300 ms. A missing or recycled bitmap stops the method before
     * anything is saved.
     */
    private void initScreenshotBitmap(Intent intent) {
        try {
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.bitmap")) {
                fullScreenshot = intent.getParcelableExtra("com.qeexo.syswideactions.screenshot.bitmap");
            }
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentScreenShot BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentScreenShot Exception!");
        }
        if (fullScreenshot == null || fullScreenshot.isRecycled()) {
            ScreenShotLog.logError("PhotoEditorActivity", "screenshot is null or recycled");
            return;
        }
        // The display-engine conversion runs only when the captured package name contains one of
        // the two gallery package strings.
        if (packageName != null
                && (packageName.contains("com.hihonor.photos") || packageName.contains("com.android.gallery3d"))) {
            Bitmap processedBitmap = null;
            if (fullScreenshot != null && !fullScreenshot.isRecycled()) {
                // Convert the color space through the display engine when it supports it
                try {
                    DisplayEngineInterface displayEngineInterface = new DisplayEngineInterface();
                    Bitmap inBitmap = fullScreenshot;
                    HashMap<String, Object> data = new HashMap<>();
                    // The engine lists its commands under "getSupportCmd"; anything other than a
                    // List containing "transformColorspace" skips the conversion and keeps the
                    // original bitmap.
                    Object supportedCmds = displayEngineInterface.imageProcess("getSupportCmd", data);
                    boolean isSupported = false;
                    if (supportedCmds == null) {
                        ScreenShotLog.logInfo("PhotoEditorActivity", "transformColorSpace supportedCmd is null invalid.");
                    } else if (!(supportedCmds instanceof List)) {
                        ScreenShotLog.logInfo("PhotoEditorActivity", "transformColorSpace supportedCmd get failed.");
                    } else {
                        isSupported = ((List) supportedCmds).contains("transformColorspace");
                        if (isSupported) {
                            // A mutable ARGB_8888 copy is made before the input is recycled. The
                            // engine receives the same bitmap as both input and output, so it
                            // converts in place.
                            processedBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            inBitmap.recycle();
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("inBitmap", processedBitmap);
                            params.put("outBitmap", processedBitmap);
                            displayEngineInterface.imageProcess("transformColorspace", params);
                            fullScreenshot = processedBitmap;
                        } else {
                            ScreenShotLog.logInfo("PhotoEditorActivity", " transformColorSpace " + "transformColorspace isSupported:"
                                    + isSupported);
                        }
                    }
                } catch (ClassCastException e) {
                    ScreenShotLog.logError("PhotoEditorActivity", "supportedCmds Cast failed.");
                    // After a failure, a copy that already exists replaces fullScreenshot, because
                    // the original may already be recycled at that point; without a copy the
                    // original stays.
                    fullScreenshot = processedBitmap != null ? processedBitmap : fullScreenshot;
                } catch (UnsupportedOperationException e) {
                    ScreenShotLog.logError("PhotoEditorActivity", "display engine throws UnsupportedOperationException");
                    fullScreenshot = processedBitmap != null ? processedBitmap : fullScreenshot;
                } catch (IllegalArgumentException e) {
                    ScreenShotLog.logError("PhotoEditorActivity", "inBitmap.copy throws IllegalArgumentException");
                    fullScreenshot = processedBitmap != null ? processedBitmap : fullScreenshot;
                } catch (Exception e) {
                    ScreenShotLog.logError("PhotoEditorActivity", "display engine process failed.");
                    fullScreenshot = processedBitmap != null ? processedBitmap : fullScreenshot;
                }
            } else {
                ScreenShotLog.logError("PhotoEditorActivity", "transformColorSpace inBitmap is invalid.");
            }
        }
        if (fullScreenshot != null) {
            WindowManager windowManager = getSystemService(WindowManager.class);
            if (windowManager == null) {
                ScreenShotLog.logInfo("PhotoEditorActivity", "WindowManager is null");
            } else {
                // Rotates by the negative of the display rotation; ROTATION_90 gives -90, so a
                // 1080x2400 capture becomes a 2400x1080 bitmap. An unknown value is logged and
                // rotates by 0, which still builds a new bitmap.
                int orientation = windowManager.getDefaultDisplay().getRotation();
                int rotateDegree = 0;
                if (orientation != Surface.ROTATION_0) {
                    if (orientation == Surface.ROTATION_90) {
                        rotateDegree = -90;
                    } else if (orientation == Surface.ROTATION_270) {
                        rotateDegree = -270;
                    } else if (orientation == Surface.ROTATION_180) {
                        rotateDegree = -180;
                    } else {
                        LogHelper.logWithValue("invalid orientation : ", orientation, "PhotoEditorActivity");
                    }
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotateDegree);
                    fullScreenshot = Bitmap.createBitmap(fullScreenshot,
                            0, 0,
                            fullScreenshot.getWidth(), fullScreenshot.getHeight(),
                            matrix, false);
                }
            }
        }
        if (fullScreenshot == null) {
            return;
        }
        // The file name uses packageName and activityName, so initDataParam must read both before
        // this runs. If the save leaves sourceUri null, initDataParam finishes the activity.
        String fileName = BitmapHelper.buildFileName(packageName, activityName);
        sourceUri = BitmapHelper.saveMediaImage(this, fullScreenshot, fileName,
                "image/jpeg", null);
        handler.sendEmptyMessageDelayed(101, 300L);
        ScreenShotLog.logInfo("PhotoEditorActivity", "ScreenShot Width = " + fullScreenshot.getWidth()
                + " ScreenShot Height = " + fullScreenshot.getHeight());
    }

    /**
     * Only a non-empty string is parsed. The parsed uri is kept in the field and in
     * ScreenshotCache, which onDestroy reads to delete the crop image.
     */
    private void initCropImageUri(Intent intent) {
        try {
            if (intent.hasExtra("gesture_image_uri_from_smart_short")) {
                String gestureImageUriString = intent.getStringExtra("gesture_image_uri_from_smart_short");
                if (!TextUtils.isEmpty(gestureImageUriString)) {
                    cropImageUri = Uri.parse(gestureImageUriString);
                    ScreenshotCache.setCropImageUri(cropImageUri);
                }
            }
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initCropImageUriForSmartShot catch BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", ExceptionText.appendExceptionClass(e,
                    new StringBuilder("initCropImageUriForSmartShot catch ")));
        }
    }

    /**
     * Builds a closed polygon: a move to the first point, a line to each later point, and a close.
     * For example (0,0), (100,0), (100,50) gives a triangle. An empty list sets an empty path,
     * which createGestureImage then skips, and a null list leaves gesturePath untouched.
     */
    private void initGesturePath(Intent intent) {
        ArrayList<PointF> path;
        try {
            path = intent.getParcelableArrayListExtra("path_from_smart_short");
        } catch (BadParcelableException e) {
            path = null;
            ScreenShotLog.logError("PhotoEditorActivity", "initPathForSmartShot catch BadParcelableException.");
        } catch (Exception e) {
            path = null;
            ScreenShotLog.logError("PhotoEditorActivity", ExceptionText.appendExceptionClass(e,
                    new StringBuilder("initPathForSmartShot catch ")));
        }
        if (path == null) {
            return;
        }
        Path insetPath = new Path();
        if (!path.isEmpty()) {
            PointF firstPoint = path.get(0);
            insetPath.moveTo(firstPoint.x, firstPoint.y);
            for (int i = 1; i < path.size(); i++) {
                PointF newPoint = path.get(i);
                insetPath.lineTo(newPoint.x, newPoint.y);
            }
            insetPath.close();
        }
        gesturePath = new Path(insetPath);
        EditorUtils.setBrushPath(gesturePath);
    }

    /**
     * The save-to-parallel-space flag can come from an extra and from a "is_save_to_ps" query
     * parameter on the data uri. The query parameter is applied second, so it wins when both are
     * present.
     */
    private void initSaveToPs(Intent intent) {
        Uri uri = intent.getData();
        ScreenShotLog.logInfo("PhotoEditorActivity", "photo editor initSaveToPs");
        if (intent.hasExtra("IsSaveToPS")) {
            boolean isSaveToPS = intent.getBooleanExtra("IsSaveToPS", false);
            ScreenShotLog.logInfo("PhotoEditorActivity", "photo editor isSaveToPS 1 : " + isSaveToPS);
            ParallelSpaceManager.getInstance().setContext(this);
            ParallelSpaceManager.getInstance().setSaveFlag(isSaveToPS);
        }
        if (uri != null && uri.getQueryParameter("is_save_to_ps") != null) {
            boolean isSaveToPS = uri.getBooleanQueryParameter("is_save_to_ps", false);
            ScreenShotLog.logInfo("PhotoEditorActivity", "photo editor isSaveToPS 2 : " + isSaveToPS);
            ParallelSpaceManager.getInstance().setContext(this);
            ParallelSpaceManager.getInstance().setSaveFlag(isSaveToPS);
        }
    }

    /**
     * Reads only the static launch state, so the answer reflects the most recent launch: true for
     * the multi-screenshot package string or for modeType 10002.
     */
    public static boolean isMultiScreenShotSource() {
        return (!TextUtils.isEmpty(startFrom) && "com.hihonor.HnMultiScreenShot".equals(startFrom))
                || (10002 == modeType);
    }

    /**
     * Extras are read first, then a "start_from" query parameter on the data uri overrides
     * StartFrom. ModeType's default of 10005 is used only when the extra is present but does not
     * hold an int, because hasExtra guards the read.
     */
    private void initStartFrom(Intent intent) {
        Uri uri = intent.getData();
        // Both are static and outlive one launch: a launch that names no source must not take
        // the source of the launch before it.
        startFrom = "UNKOWN";
        modeType = 0;
        if (intent.hasExtra("StartFrom")) {
            startFrom = intent.getStringExtra("StartFrom");
        }
        if (intent.hasExtra("ModeType")) {
            modeType = intent.getIntExtra("ModeType", 10005);
        }
        if (uri != null && uri.getQueryParameter("start_from") != null) {
            startFrom = uri.getQueryParameter("start_from");
        }
        // startFrom is reset to a non-null value above, so event 47 is reported on each launch
        // unless a StartFrom extra supplied null and modeType is not positive.
        if (startFrom != null || modeType > 0) {
            ScreenShotLog.logInfo("PhotoEditorActivity", "photo editor start from:" + startFrom);
            // Report where the editor was started from
            Context context = getApplicationContext();
            String source = startFrom;
            int type = modeType;
            try {
                JSONObject object = new JSONObject();
                object.put("Source", source);
                object.put("Type", type);
                ScreenShotLog.logInfo("MultiScreenShotBigDataReport",
                        "reportPhotoEditorStartFrom->" + object.toString());
                BigDataReporter.reportEventWithData(47, context, object.toString());
            } catch (JSONException e) {
                ScreenShotLog.logError("MultiScreenShotBigDataReport", "JSONException !");
            }
        }
    }

    /**
     * Cuts the crop image out of fullScreenshot by crop mode. OVAL clips an oval inside cropRectF,
     * HEART uses the EditorUtils outline path and bounds, and FREE uses the given path; these are
     * saved as PNG. Other modes copy the field cropRect directly as JPEG. The result is recorded
     * as the last screenshot uri.
     */
    private void saveCroppedImage(Path cropPath, RectF cropRectF, Rect cropRect) {
        if (cropRect == null || cropPath == null) {
            return;
        }
        if (fullScreenshot == null || fullScreenshot.isRecycled()) {
            return;
        }
        Bitmap tempBitmap = null;
        Path mClipPath = new Path();
        String fileExtension = "image/png";
        if (EditorUtils.getCropMode() == EditorUtils.CropMode.OVAL) {
            mClipPath.addOval(cropRectF, Path.Direction.CW);
            tempBitmap = BitmapHelper.clipBitmap(fullScreenshot, mClipPath, cropRectF,
                    cropRect);
        } else if (EditorUtils.getCropMode() == EditorUtils.CropMode.HEART) {
            // HEART overwrites the caller's cropRectF with the outline bounds, so the caller's
            // RectF is changed too.
            cropRectF.set(EditorUtils.getOutlineBounds());
            tempBitmap = BitmapHelper.clipBitmap(fullScreenshot, EditorUtils.getOutlinePath(),
                    cropRectF, cropRect);
        } else if (EditorUtils.getCropMode() == EditorUtils.CropMode.FREE) {
            tempBitmap = BitmapHelper.clipBitmap(fullScreenshot, cropPath, cropRectF,
                    cropRect);
        } else if (this.cropRect != null) {
            // The rectangle must fit the bitmap; on 1080x2400, (0,100,1080,900) is cut, while a
            // right edge of 1200 is rejected and no image is saved.
            if (this.cropRect.left >= 0 && this.cropRect.top >= 0 && this.cropRect.right <= fullScreenshot.getWidth()
                    && this.cropRect.bottom <= fullScreenshot.getHeight()) {
                tempBitmap = Bitmap.createBitmap(fullScreenshot, this.cropRect.left, this.cropRect.top,
                        this.cropRect.width(), this.cropRect.height());
                fileExtension = "image/jpeg";
            }
        }
        if (tempBitmap != null) {
            gestureImageUri = BitmapHelper.saveMediaImage(this,
                    tempBitmap,
                    BitmapHelper.buildFileName(
                            ScreenshotData.getPackageName(),
                            ScreenshotData.getActivityName()),
                    fileExtension,
                    null);
            if (gestureImageUri != null) {
                ScreenShotLog.logInfo("PhotoEditorActivity", "create gesture image uri:" + gestureImageUri.toString());
                ScreenshotCache.setLastScreenshotUri(gestureImageUri);
            }
        }
    }

    /**
     * Parsing order matters. The package and activity names come first because
     * initScreenshotBitmap builds its file name from them, and initStartFrom comes before the
     * branch that depends on the source. Every exception is logged, which can leave sourceUri
     * unset without finishing.
     */
    private void initDataParam() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                ScreenShotLog.logWarn("PhotoEditorActivity", "getIntent is invalid.");
                return;
            }
            initPackageName(intent);
            initActivityName(intent);
            initStartFrom(intent);
            initSaveToPs(intent);

            // The helper is created in onCreate before this runs; it is reset and suspended for
            // multi-screenshot launches.
            if (scrollshotHelper != null) {
                scrollshotHelper.resetToEditor();
                scrollshotHelper.setSuspended("com.hihonor.HnMultiScreenShot".equals(startFrom)
                        || (10002 == modeType));
            }
            // For gesture launches, initGesture runs first so its restored crop mode is in place,
            // then the bitmap is saved. Message 102 is posted after 500 ms and event 38 is
            // reported.
            if ("com.hihonor.featurelayer.systemservicefeature.HwGestureAction".equals(startFrom)
                    || (10001 == modeType)) {
                initGesture(intent);
                initScreenshotBitmap(intent);
                handler.sendEmptyMessageDelayed(102, 500L);
                BigDataReporter.reportEvent(this, 38);
            } else if ("com.hihonor.smartshot".equals(startFrom) || (10003 == modeType)
                    || "com.hihonor.hndockbar".equals(startFrom) || (10004 == modeType)
                    || "com.hihonor.hnmagicportal".equals(startFrom)) {
                // For smart-shot, dock-bar and portal launches, path, mode, rect and crop uri come
                // from extras. The image is decoded from the intent data, and message 101 is
                // posted only when decoding succeeds.
                initGesturePath(intent);
                initCropMode(intent);
                initCropRect(intent);
                initCropImageUri(intent);
                sourceUri = intent.getData();
                fullScreenshot = BitmapLoader.loadBitmapFromUri(this, sourceUri);
                if (fullScreenshot != null) {
                    ScreenShotLog.logInfo("PhotoEditorActivity", "ScreenShot Width = " + fullScreenshot.getWidth()
                            + " ScreenShot Height = " + fullScreenshot.getHeight());
                    handler.sendEmptyMessageDelayed(101, 300L);
                } else {
                    ScreenShotLog.logError("PhotoEditorActivity", "updateIntentParam, get null mFullScreenShot");
                }
            } else {
                // Any other source opens the intent data directly, unless it carries a
                // "src_image_uri" query parameter, which redirects to that uri.
                sourceUri = intent.getData();
                if (sourceUri != null && sourceUri.getQueryParameter("src_image_uri") != null) {
                    sourceUri = Uri.parse(sourceUri.getQueryParameter("src_image_uri"));
                }
            }
            // finish only schedules the close; onCreate still runs createEditorView and the rest
            // of its setup after this.
            if (sourceUri == null) {
                ScreenShotLog.logWarn("PhotoEditorActivity", "image url is invalid.");
                finish();
            } else {
                ScreenShotLog.logInfo("PhotoEditorActivity", "mImageUri:" + sourceUri.toString());
            }
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initDataParam BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", ExceptionText.appendExceptionClass(e,
                    new StringBuilder("initDataParam Exception:")));
        }
    }

    /**
     * Static setter used by the delete dialog's dismiss listener so deleteAction can show the
     * dialog again.
     */
    public static void clearDeleteDialogShowing(PhotoEditorActivity photoEditor) {
        photoEditor.deleteDialogShowing = false;
    }

    /**
     * Fades photoContainer from 0 to 1 over 200 ms and keeps the animator in alphaAnimator;
     * photoContainer must be non-null when frames arrive.
     */
    static void startAlphaAnimation(PhotoEditorActivity photoEditor) {
        photoEditor.alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        photoEditor.alphaAnimator.setDuration(200L);
        photoEditor.alphaAnimator.setInterpolator(fadeInterpolator);
        photoEditor.alphaAnimator.addUpdateListener(animation -> {
            Object animatedValue = animation.getAnimatedValue();
            if (animatedValue != null) {
                float alpha = (Float) animatedValue;
                photoEditor.photoContainer.setAlpha(alpha);
            }
        });
        photoEditor.alphaAnimator.start();
    }

    /**
     * Asks the editor view to leave the editor with a null argument and true; it does nothing when
     * no view exists.
     */
    static void leaveSimpleEditor(PhotoEditorActivity photoEditor) {
        ScreenShotLog.logInfo("PhotoEditorActivity", "leaveSimpleEditor.");
        ScreenShotsEditorView view = photoEditor.editorView;
        if (view != null) {
            ScreenShotLog.logDebug("BaseEditorView", "leaveEditor");
            view.leaveEditor(null, true);
        }
    }

    /**
     * Writes the crop image for a gesture. It needs a live bitmap and a non-empty path. RECTANGLE
     * mode saves cropRect if one exists and stops there. Otherwise the path bounds are rounded,
     * intersected with the screen, and saved through saveCroppedImage.
     */
    static void createGestureImage(PhotoEditorActivity photoEditor) {
        Bitmap screenshot = photoEditor.fullScreenshot;
        if (screenshot == null || screenshot.isRecycled()) {
            return;
        }
        Path path = photoEditor.gesturePath;
        if (path == null || path.isEmpty()) {
            return;
        }
        if (EditorUtils.getCropMode() == EditorUtils.CropMode.RECTANGLE) {
            if (photoEditor.cropRect != null) {
                photoEditor.saveCroppedImage(photoEditor.gesturePath, new RectF(photoEditor.cropRect),
                        photoEditor.cropRect);
            }
            return;
        }
        RectF gestureBounds = new RectF();
        photoEditor.gesturePath.computeBounds(gestureBounds, true);
        ScreenShotLog.logInfo("PhotoEditorActivity", " GesturePath Rect is: " + gestureBounds);
        Rect roundedBounds = new Rect();
        gestureBounds.round(roundedBounds);
        Rect screenBounds = new Rect(0, 0, photoEditor.fullScreenshot.getWidth(),
                photoEditor.fullScreenshot.getHeight());
        Rect clipBounds = new Rect(ImageFitUtils.intersectRect(roundedBounds, screenBounds));
        // An intersection with a negative origin or zero width or height means the gesture misses
        // the screenshot, so no image is written.
        if (clipBounds.left < 0 || clipBounds.top < 0 || clipBounds.left >= clipBounds.right
                || clipBounds.top >= clipBounds.bottom) {
            return;
        }
        Path clipPath = new Path(photoEditor.gesturePath);
        if (photoEditor.cropRect != null && ("com.hihonor.smartshot".equals(startFrom) || 10003 == modeType
                || "com.hihonor.hndockbar".equals(startFrom) || 10004 == modeType
                || "com.hihonor.hnmagicportal".equals(startFrom)) && screenBounds.contains(photoEditor.cropRect)) {
            // Map the gesture path onto the crop rect passed in by the caller
            float scaleX = photoEditor.cropRect.width() * 1.0f / clipBounds.width();
            float scaleY = photoEditor.cropRect.height() * 1.0f / clipBounds.height();
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, clipBounds.centerX(), clipBounds.centerY());
            matrix.postTranslate(photoEditor.cropRect.centerX() - clipBounds.centerX(),
                    photoEditor.cropRect.centerY() - clipBounds.centerY());
            photoEditor.gesturePath.transform(matrix, clipPath);
            clipBounds.set(photoEditor.cropRect);
        }
        gestureBounds.set(clipBounds);
        photoEditor.saveCroppedImage(clipPath, gestureBounds, clipBounds);
    }

    /**
     * Builds the editor view inside the photo_editor container, which is looked up again here
     * because onNewIntent clears the field. It passes in the launch source and the container size.
     * The view is added invisible, and onResume later enters it.
     */
    private void createEditorView() {
        ScreenShotLog.logInfo("PhotoEditorActivity", "createEditorView.");
        photoContainer = (ViewGroup) findViewById(R.id.photo_editor);
        if (photoContainer == null) {
            return;
        }
        if (isInEditorMode()) {
            ScreenShotLog.logWarn("PhotoEditorActivity", "createEditorView We are in editor already.");
            return;
        }
        int flag = BaseEditorView.DEFAULT_FLAG;
        // Constructs the view while holding the BaseEditorView class lock.
        synchronized (BaseEditorView.class) {
            editorView = new ScreenShotsEditorView(this, this);
        }
        ScreenShotLog.logInfo("PhotoEditorActivity", "createEditorView setEditorStartFrom:" + startFrom);
        editorView.setStartFrom(startFrom);
        editorView.setStartFromType(modeType);
        editorView.setFallbackSize(photoContainer.getWidth(),
                photoContainer.getHeight());

        // undoAll runs once per editorInitialized cycle; onNewIntent clears the flag so a rebuilt
        // editor is reset again.
        if (!editorInitialized) {
            editorView.undoAll();
            editorInitialized = true;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        editorView.setLayoutParams(params);
        // The view is attached only when the container is a RelativeLayout; otherwise it is built
        // but never added.
        if (photoContainer instanceof RelativeLayout) {
            editorView.attachTo((RelativeLayout) photoContainer);
        }
        if (scrollshotHelper != null) {
            scrollshotHelper.setEditorView(editorView);
        }
        // INVISIBLE keeps isInEditorMode false, so onResume goes on to call enterEditor.
        editorView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when the resolver reports exactly one deleted row. A null uri, zero rows,
     * or any caught exception returns false after logging.
     */
    final boolean deleteImage(Uri imgUri) {
        if (imgUri == null) {
            ScreenShotLog.logError("PhotoEditorActivity", "deleteImage failed imagePath is null");
            return false;
        }
        ScreenShotLog.logInfo("PhotoEditorActivity", "deleteImage: imgUri:" + imgUri.toString());
        int count = 0;
        try {
            count = getContentResolver().delete(imgUri, null, null);
        } catch (IllegalArgumentException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "deleteImage IllegalArgumentException.");
        } catch (SQLException | IllegalStateException | OperationCanceledException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "deleteImage delete catch " + e.getClass());
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", "deleteImage catch " + e.getClass());
        }
        boolean ret = (count == 1);
        ScreenShotLog.logInfo("PhotoEditorActivity", "deleteImage: count:" + count + " result:" + ret);
        return ret;
    }

    /**
     * Mirrors initPackageName for the activity name: the gesture-style key wins, and only a
     * non-empty value is stored in ScreenshotData.
     */
    private void initActivityName(Intent intent) {
        try {
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.activityname")) {
                activityName = intent.getStringExtra("com.qeexo.syswideactions.screenshot.activityname");
            } else if (intent.hasExtra("ScreenshotActivityName")) {
                activityName = intent.getStringExtra("ScreenshotActivityName");
            }
            if (!TextUtils.isEmpty(activityName)) {
                ScreenshotData.setActivityName(activityName);
            }
        } catch (BadParcelableException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentScreenShot BadParcelableException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", "initIntentScreenShot Exception!");
        }
    }

    public final MagicTextController getScrollshotHelper() {
        return scrollshotHelper;
    }

    public final MapCollector getStateHolder() {
        return stateHolder;
    }

    /**
     * Starts the parallel-space file migration, releases the case controller, and closes the
     * activity.
     */
    public final void onLeaveEditorMode() {
        ScreenShotLog.logInfo("PhotoEditorActivity", "onLeaveEditorMode.");
        ParallelSpaceManager.getInstance().startMigrateFile();
        if (editorController != null) {
            editorController.release();
        }
        finish();
    }

    /**
     * Only marks the scroll capture and finishes; the service is started later in onDestroy. A
     * null uri, or a device that Utils.isLargeScreenDevice rejects (which also shows a toast),
     * returns false.
     */
    public final boolean scrollshotAction(Uri currentUri) {
        if (currentUri == null) {
            return false;
        }
        if (!Utils.isLargeScreenDevice(getApplicationContext())) {
            Utils.showToast(this, R.string.multi_screenshot_not_support_Horizontal);
            ScreenShotLog.logInfo("PhotoEditorActivity", "scrollshotAction not support horizontal.");
            return false;
        }
        ScreenShotLog.logInfo("PhotoEditorActivity", "scrollshotAction finish and start scrollshot.");
        scrollshotPending = true;
        finish();
        return true;
    }

    public final void setConsumeTouch(boolean isConsume) {
        consumeTouch = isConsume;
    }

    /**
     * Sharing the open source image sends a FileProvider copy in the app's files/images folder;
     * any other uri is shared as given. The copy is reused while lastSharedUri equals sourceUri.
     * The source uri is also written to the system setting "imageuri" before the chooser starts.
     */
    public final boolean shareImage(Uri imageUri) {
        Uri shareUri = imageUri;
        if (sourceUri.toString().equals(imageUri.toString())) {
            // A new copy is made when none exists, no share has happened yet, or the source
            // changed since the last share.
            if (sharedCopyUri == null || lastSharedUri == null || !lastSharedUri.equals(sourceUri)) {
                Context context = getApplicationContext();
                Uri originalFileUri = sourceUri;
                Uri resultUri = null;
                Cursor cursor = null;
                String displayName = null, mimeType = null;
                String[] projection = new String[] {MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.MIME_TYPE};

                try {
                    // Display name and MIME type come from the media row. A SecurityException or
                    // an empty cursor leaves them null, which skips the copy and leaves resultUri
                    // null.
                    cursor = context.getContentResolver().query(originalFileUri, projection,
                                null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int displayNameIndex = cursor.getColumnIndex(
                                    MediaStore.Images.ImageColumns.DISPLAY_NAME);
                        int mimeTypeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
                        displayName = cursor.getString(displayNameIndex);
                        mimeType = cursor.getString(mimeTypeIndex);
                    }
                } catch (SecurityException ex) {
                    // ignore error.
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                if (displayName != null && mimeType != null) {
                    // The folder is emptied first, so it only ever holds the latest copy.
                    File imagesDir = new File(context.getFilesDir(), "images");
                    if (imagesDir.exists() || imagesDir.mkdirs()) {
                        File[] listFiles = imagesDir.listFiles();
                        if (listFiles != null) {
                            for (File file : listFiles) {
                                if (file != null) {
                                    file.delete();
                                }
                            }
                        }
                        File destFile = new File(imagesDir, displayName);
                        try {
                            // The display name must resolve to a direct child of the images
                            // folder; a name such as "../x.jpg" fails this check, nothing is
                            // copied, and the error is logged.
                            File canonicalDir = imagesDir.getCanonicalFile();
                            if (!canonicalDir.equals(destFile.getCanonicalFile().getParentFile())) {
                                throw new IOException("display name is not a plain file name");
                            }
                            try (InputStream in = context.getContentResolver().openInputStream(originalFileUri);
                                    FileOutputStream out = new FileOutputStream(destFile)) {
                                if (in != null) {
                                    byte[] buffer = new byte[4096];
                                    int bytesRead;
                                    while ((bytesRead = in.read(buffer)) != -1) {
                                        out.write(buffer, 0, bytesRead);
                                    }
                                    // The authority is the app's package name plus
                                    // ".fileprovider"; it must match a provider declared for these
                                    // files.
                                    resultUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", destFile);
                                    ScreenShotLog.logInfo("PhotoEditorActivity", "copy image destUri：" + resultUri.toString());
                                }
                            }
                        } catch (IOException e) {
                            ScreenShotLog.logErrorWithException("PhotoEditorActivity", "copy file fail", e);
                        }
                    }
                }
                // Any failure above stores null in both, so the next share of the same source goes
                // through the reuse branch and gets null.
                shareUri = resultUri;
                sharedCopyUri = resultUri;
            } else {
                shareUri = sharedCopyUri;
            }
        }
        if (!Utils.isUriReadable(this, shareUri)) {
            return false;
        }
        Settings.System.putString(this.getContentResolver(), "imageuri", sourceUri.toString());
        ScreenShotLog.logInfo("PhotoEditorActivity", "share sourceUri：" + sourceUri.toString());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.putExtra("SHARE_FROM", "screenshot");
        Intent intentChooser = Intent.createChooser(intent, getString(R.string.multi_screenshot_share));
        // Recorded before the chooser starts, so a failed start still counts as the last share.
        this.lastSharedUri = sourceUri;
        try {
            startActivity(intentChooser);
        } catch (ActivityNotFoundException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "shareAction ActivityNotFoundException.");
            return false;
        }
        return true;
    }

    /**
     * Moves the mask view onto the given rect so the shared-element transition starts there, then
     * resumes the transition postponed in onCreate. In RTL layouts the alignment switches from
     * parent-right to parent-left. maskLayoutParams must have been captured in onCreate.
     */
    public final void startShareElementEnterTransition2(Rect recentRect) {
        if (recentRect == null) {
            return;
        }
        ScreenShotLog.logInfo("PhotoEditorActivity", "enter startShareElementEnterTransition(),"
                + " rect not null,rect is:" + recentRect);
        if (DisplayHelper.isRtlLayout()) {
            maskLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            maskLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        maskLayoutParams.leftMargin = recentRect.left;
        maskLayoutParams.topMargin = recentRect.top;
        maskLayoutParams.width = recentRect.width();
        maskLayoutParams.height = recentRect.height();
        maskImage.setLayoutParams(maskLayoutParams);
        startPostponedEnterTransition();
    }

    @Override
    public final void onAttach(EditorUiController controller) {
        this.actionHandler = controller;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return this.consumeTouch || super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onBackPressed() {
        ScreenShotLog.logWarn("PhotoEditorActivity", "onBackPressed.");
        if (isInEditorMode()) {
            editorView.refreshState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        ScreenShotLog.logInfo("PhotoEditorActivity", "onConfigurationChanged.");
        super.onConfigurationChanged(config);
        if (editorView != null) {
            editorView.onConfigurationChanged(config);
        }
        if (DisplayHelper.isPortrait(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.editor_appbar_background));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color_default));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        ScreenShotLog.logInfo("PhotoEditorActivity", "onCreate.");
        super.onCreate(savedInstanceState);
        // The enter transition waits until startShareElementEnterTransition2 places the mask and
        // calls startPostponedEnterTransition.
        postponeEnterTransition();
        Window window = getWindow();
        // Window features must be requested before setContentView, so the window setup comes
        // first.
        window.requestFeature(13);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(params);
        // The extended params wrap the same attributes object, which is written back to the window
        // with the added private flag.
        paramsEx.addHnPrivateFlags(536870912);
        getWindow().setAttributes(params);
        setContentView(R.layout.activity_photo_editor);

        Intent intent = getIntent();
        // Partial-screenshot launches from the selection dialog use a fade instead of the default
        // transition.
        if (intent != null && intent.hasExtra("StartFrom")
                && "SystemUI:ShotSelectDialog:partialScreenshot".equals(intent.getStringExtra("StartFrom"))) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        if (MagicTextController.isMagicTextEnabled(this)) {
            scrollshotHelper = new MagicTextController(this);
        }

        DisplayHelper.initFoldDisplays(this);
        editorController = new CaseController(this);

        // Cleared before parsing, because initCropImageUri and saveCroppedImage write into this
        // cache.
        ScreenshotCache.clear();

        try {
            // Failures of the close-system-dialogs broadcast are only logged and do not stop
            // creation.
            sendBroadcastAsUser(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                    UserHandleEx.getUserHandle(-1), "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM");
        } catch (IllegalStateException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "hideNotificationDrawer sendBroadcast IllegalStateException.");
        } catch (SecurityException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "hideNotificationDrawer sendBroadcast SecurityException.");
        } catch (Exception e) {
            ScreenShotLog.logError("PhotoEditorActivity", "hideNotificationDrawer sendBroadcast Exception.");
        }

        ScreenShotLog.logInfo("PhotoEditorActivity", "initDataParam.");
        NavigationBarUtil.setContext(getApplicationContext());
        Utils.initScreenMetrics(getApplicationContext());
        // Resets the editor's static state before parsing writes the brush path and crop mode into
        // it.
        EditorUtils.resetState();
        initDataParam();
        createEditorView();

        ScreenShotLog.logInfo("PhotoEditorActivity", "createShareElement.");
        maskImage = (HwImageView) findViewById(R.id.photo_editor_mask);
        if (maskImage == null) {
            ScreenShotLog.logWarn("PhotoEditorActivity", "mImageMask is an empty value" + maskImage);
        } else {
            maskLayoutParams = (RelativeLayout.LayoutParams) maskImage.getLayoutParams();
            // The mask shows the image at sourceUri, which initDataParam has set just before.
            Bitmap maskBmp = BitmapLoader.loadBitmapFromUri(this, sourceUri);
            maskImage.setImageBitmap(maskBmp);
            maskImage.setTransitionName("screenshot_preview_image");
            Transition cutTransition = new ChangeBounds();
            cutTransition.setDuration(300L);
            cutTransition.setInterpolator(panelInterpolator);
            getWindow().setSharedElementEnterTransition(cutTransition);
            Transition enterTransition = getWindow().getSharedElementEnterTransition();
            if (enterTransition != null) {
                enterTransition.addListener(new ShareTransitionListener(this));
            } else {
                ScreenShotLog.logWarn("PhotoEditorActivity", "enterTransition is an empty value");
            }
        }

        if ("com.hihonor.featurelayer.systemservicefeature.HwGestureAction".equals(startFrom) || (10001 == modeType)
                || "com.hihonor.smartshot".equals(startFrom) || (10003 == modeType)
                || "com.hihonor.hndockbar".equals(startFrom) || (10004 == modeType)
                || "com.hihonor.hnmagicportal".equals(startFrom)) {
            // Requires a live bitmap and a non-empty gesture path; otherwise the editor keeps the
            // crop bounds left by resetState.
            if (fullScreenshot != null && !fullScreenshot.isRecycled() && gesturePath != null && !gesturePath.isEmpty()) {
                int deviceWidth = fullScreenshot.getWidth();
                int deviceHeight = fullScreenshot.getHeight();
                RectF deviceScreenRectF = new RectF(0, 0, deviceWidth, deviceHeight);
                RectF boundOfGesture = new RectF();
                // Smart-shot style sources with a crop rect use that rect as the bounds; every
                // other case uses the path's bounds.
                if (cropRect != null) {
                    if ("com.hihonor.smartshot".equals(startFrom) || "com.hihonor.hndockbar".equals(startFrom)
                            || (10003 == modeType) || (10004 == modeType)
                            || "com.hihonor.hnmagicportal".equals(startFrom)) {
                        boundOfGesture.set(cropRect);
                    } else {
                        gesturePath.computeBounds(boundOfGesture, true);
                    }
                } else {
                    gesturePath.computeBounds(boundOfGesture, true);
                }
                RectF cropInfo = new RectF();
                // Each edge becomes a fraction of the screen. On 1080x2400 with bounds
                // (108,240,540,1200), top is 0.1, bottom is 1 - 1200/2400 = 0.5, left is 0.1 and
                // right is 1 - 540/1080 = 0.5.
                cropInfo.top = (boundOfGesture.top - deviceScreenRectF.top) / deviceScreenRectF.height();
                cropInfo.bottom = 1.0f - (deviceScreenRectF.bottom - boundOfGesture.bottom) / deviceScreenRectF.height();
                cropInfo.left = (boundOfGesture.left - deviceScreenRectF.left) / deviceScreenRectF.width();
                cropInfo.right = 1.0f - (deviceScreenRectF.right - boundOfGesture.right) / deviceScreenRectF.width();
                EditorUtils.setCropRectFrom(cropInfo);
                EditorUtils.setCropBounds(cropInfo);
            }
        }

        // The back-invoked callback exists from API 33 onward and is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback = new BackInvokedCallback(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
        }
        if (DisplayHelper.isPortrait(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.editor_appbar_background));
        }
        IntentFilter closeFilter = new IntentFilter();
        closeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The receiver only accepts broadcasts from senders holding the named permission;
        // onDestroy unregisters it.
        registerReceiver(closeDialogReceiver, closeFilter, "android.permission.INJECT_EVENTS", null,
                Context.RECEIVER_EXPORTED);
        EditorUtils.setCropListener(new CropModeListener(this));
        EditorUtils.CropMode type = EditorUtils.getCropMode();
        // Maps the crop mode to the report label: FREE is "free", OVAL is "circle", HEART is
        // "cordiform", and any other mode is "regular".
        String stPattern = type == EditorUtils.CropMode.FREE ? "free"
                : ((type == EditorUtils.CropMode.OVAL) ? "circle"
                : ((type == EditorUtils.CropMode.HEART) ? "cordiform"
                : "regular"));
        BigDataReporter.reportCropMode(this, stPattern);
        if (scrollshotHelper != null) {
            scrollshotHelper.createListeners();
        }
        // Clears the drag state that a previous editor session may have left.
        DragSessionState.pendingUri = null;
        DragSessionState.pendingEditorData = null;
        // Hands the activity's handler to the parallel-space manager so it can post back to this
        // screen.
        ParallelSpaceManager.getInstance().setHandler(handler);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor_toolbar, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        ScreenShotLog.logWarn("PhotoEditorActivity", "onDestroy.");
        unregisterReceiver(closeDialogReceiver);
        ScreenshotCache.clear();

        if (scrollshotHelper != null) {
            scrollshotHelper.release();
        }

        // For the system screenshot source (or modeType 10007), the original image is deleted
        // before the scroll-screenshot service is started.
        if (scrollshotPending) {
            ScreenShotLog.logInfo("PhotoEditorActivity", "startScrollshot on destroy");
            ScreenShotLog.logInfo("PhotoEditorActivity", "startScrollshot");
            // delete old image
            if ("com.android.systemui:screenshot".equals(startFrom) || (10007 == modeType)) {
                ScreenShotLog.logInfo("PhotoEditorActivity", "start from system screenshot, scrollshot delete old image");
                deleteImage(sourceUri);
            }
            // start scrollshot
            Intent intent = new Intent();
            intent.setAction("com.hihonor.HnMultiScreenShot.start");
            intent.setClassName("com.hihonor.HnMultiScreenShot", "com.hihonor.HnMultiScreenShot.MultiScreenShotService");
            try {
                startService(intent);
            } catch (SecurityException e) {
                ScreenShotLog.logError("PhotoEditorActivity", "scrollshotAction SecurityException.");
            } catch (IllegalStateException e) {
                ScreenShotLog.logError("PhotoEditorActivity", "scrollshotAction IllegalStateException.");
            }
            scrollshotPending = false;
        }
        // Gesture launches created sourceUri themselves in initScreenshotBitmap, so it is deleted
        // here.
        if ("com.hihonor.featurelayer.systemservicefeature.HwGestureAction".equals(startFrom) || (10001 == modeType)) {
            deleteImage(sourceUri);
        }
        if ("com.hihonor.smartshot".equals(startFrom) || (10003 == modeType)) {
            deleteImage(sourceUri);
            // The crop image from ScreenshotCache survives only when the last editor action was
            // SAVE.
            if (BaseActionState.getCurrentAction() != Action.SAVE) {
                deleteImage(ScreenshotCache.getCropImageUri());
            }
        }
        // Stays false when the editor view or its manager is missing, which leads to deleting
        // gestureImageUri for smart-shot style sources.
        boolean isLoadCompleted = false;
        if (editorView != null) {
            EditorManager editorManager = editorView.getEditorController();
            if (editorManager != null) {
                isLoadCompleted = editorManager.isLoadCompleted();
            }
        }
        if ("com.hihonor.smartshot".equals(startFrom) || (10003 == modeType)
                || "com.hihonor.hndockbar".equals(startFrom) || (10004 == modeType)
                || "com.hihonor.hnmagicportal".equals(startFrom)) {
            if (!isLoadCompleted) {
                deleteImage(gestureImageUri);
            }
        }

        if (editorView != null) {
            editorView.destroy();
        }
        editorView = null;
        // The drag bitmap is recycled and cleared only when it is still live.
        if (DragSessionState.pendingBitmap != null && !DragSessionState.pendingBitmap.isRecycled()) {
            DragSessionState.pendingBitmap.recycle();
            DragSessionState.pendingBitmap = null;
        }
        if (backInvokedCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
        }
        super.onDestroy();
        try {
            // Dismiss runs after super.onDestroy, and an IllegalArgumentException from it is
            // logged and ignored.
            if (deleteDialog != null) {
                deleteDialog.dismiss();
                deleteDialog = null;
            }
        } catch (IllegalArgumentException e) {
            ScreenShotLog.logError("PhotoEditorActivity", "onDestroy dismiss IllegalArgumentException");
        }

        ParallelSpaceManager manager = ParallelSpaceManager.getInstance();
        // The parallel-space connection is dropped only while a save is in progress.
        if (manager.isSaving()) {
            manager.disconnect();
        }

        // Removes all pending messages, including the delayed 101 and 102 posted during parsing,
        // so none reach the handler after destruction.
        handler.removeCallbacksAndMessages(null);
        ScreenshotData.restoreFreeform();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        ScreenShotLog.logInfo("PhotoEditorActivity", "onNewIntent.");
        super.onNewIntent(intent);
        setIntent(intent);
        EditorUtils.resetState();
        ScreenshotCache.clear();

        if (photoContainer != null) {
            photoContainer.removeAllViews();
            photoContainer = null;
        }
        if (editorView != null) {
            editorView.destroy();
            editorView = null;
        }
        // These are cleared so the new launch does not undo, delete or reuse images from the
        // previous one.
        editorInitialized = false;
        gestureImageUri = null;
        cropImageUri = null;
        initDataParam();
        createEditorView();
        if (editorView != null && editorView.getEditorModel() != null) {
            // The new editor's model gets host status 1; a fresh activity does not set this.
            editorView.getEditorModel().setHostStatus(1);
        }
        DragSessionState.pendingUri = null;
        DragSessionState.pendingEditorData = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((EditorUiController) actionHandler).onNoAction();
                return true;
            case R.id.undo_action:
                ((EditorUiController) actionHandler).onUndoAction();
                return true;
            case R.id.redo_action:
                ((EditorUiController) actionHandler).onRedoAction();
                return true;
            case R.id.save_action:
                ((EditorUiController) actionHandler).onAcceptAction();
                return true;
            case R.id.delete_action:
                ((EditorUiController) actionHandler).onDeleteAction();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onPause() {
        ScreenShotLog.logInfo("PhotoEditorActivity", "onPause.");
        super.onPause();
        paused = true;

        if (EditorUtils.getCropMode() != EditorUtils.CropMode.CASE) {
            int mode = EditorUtils.getCropMode().ordinal();
            String cropModePreferenceKey = "crop_mode";
            if (!TextUtils.isEmpty(cropModePreferenceKey)) {
                SharedPreferences preferences = getSharedPreferences(
                        "editor_preferences",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(cropModePreferenceKey, mode);
                editor.apply();
            }
        }

        PermissionDialog.dismissDialog();

        if (scrollshotHelper != null && isFinishing()) {
            scrollshotHelper.cancelOcr();
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        ActionHandler controller = actionHandler;
        if (controller != null) {
            ((EditorUiController) controller).flushPendingState();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected final void onResume() {
        ScreenShotLog.logInfo("PhotoEditorActivity", "onResume.");
        super.onResume();
        paused = false;
        ScreenShotLog.logInfo("PhotoEditorActivity", "enterSimpleEditor.");
        if (!EditorBaseChecker.isLoaded) {
            ScreenShotLog.logWarn("PhotoEditorActivity", "Image editor base so missing, disable to enter editor mode.");
        } else if (isInEditorMode()) {
            ScreenShotLog.logWarn("PhotoEditorActivity", "enterSimpleEditor We are in editor already.");
        } else {
            if (sourceUri != null) {
                editorView.setSourceUri(sourceUri);
                // For partial-screenshot launches (or modeType 10006), the source image is deleted
                // right after it is handed to the editor and before enterEditor runs.
                if (startFrom != null && startFrom.equals("SystemUI:ShotSelectDialog:partialScreenshot")) {
                    deleteImage(sourceUri);
                }
                if (10006 == modeType) {
                    deleteImage(sourceUri);
                }
                editorView.enterEditor();
                editorView.requestLayout();
                ScreenShotLog.logInfo("PhotoEditorActivity", "enterSimpleEditor setEditorStartFrom:" + startFrom);
                editorView.setStartFrom(startFrom);
                editorView.setStartFromType(modeType);
            } else {
                ScreenShotLog.logWarn("PhotoEditorActivity", "enterSimpleEditor image url is invalid.");
            }
        }

        // The permission dialog is shown only on API 30 exactly, and onPause dismisses it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            PermissionDialog.showPermissionDialog(this);
        }

        Context context = getApplicationContext();
        String midLabel = context.getResources().getString(R.string.editor_title_name);
        if ("SystemUI:ShotSelectDialog:partialScreenshot".equals(startFrom) || (10006 == modeType)) {
            // The screen-reader state comes from the secure setting
            // "accessibility_screenreader_enabled", where 1 means on.
            boolean isAccessibilityEnabled = (Settings.Secure.getInt(context.getContentResolver(),
                    "accessibility_screenreader_enabled", 0)
                    == 1);
            if (isAccessibilityEnabled && (editorView.getEditorController().getSessionCount() <= 0)) {
                String tips = context.getResources().getString(R.string.free_graphics_floating_display);
                setTitle(context.getString(R.string.description_concat_format, midLabel, tips));
                return;
            }
        }
        setTitle(midLabel);
    }

    public final boolean deleteAction() {
        // Returns true whenever sourceUri is set, even when the dialog is already showing. Both
        // buttons go to dialogClickListener, and the dismiss listener clears deleteDialogShowing.
        if (sourceUri == null) {
            return false;
        }
        ScreenShotLog.logInfo("PhotoEditorActivity", "deleteAction");
        if (!deleteDialogShowing) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(editorView.getContext(),
                    R.style.EditorDarkDialogWarning);
            builder.setMessage(R.string.multi_screenshot_is_delete);
            builder.setPositiveButton(R.string.multi_screenshot_delete_comfirm, dialogClickListener);
            builder.setNegativeButton(R.string.multi_screenshot_delete_cancle, dialogClickListener);
            deleteDialog = builder.create();
            deleteDialog.setOnDismissListener(new DeleteDialogDismissListener(this));
            // The dialog has just been created, so this check passes and it is always shown here.
            if (!deleteDialog.isShowing()) {
                deleteDialog.show();
            }
            deleteDialogShowing = true;
        }
        return true;
    }

    public final CaseController getEditorController() {
        return editorController;
    }

    /**
     * Uri of the last cropped image written by saveCroppedImage, or null before one exists or
     * after onNewIntent.
     */
    public final Uri getGestureImageUri() {
        return gestureImageUri;
    }
}
