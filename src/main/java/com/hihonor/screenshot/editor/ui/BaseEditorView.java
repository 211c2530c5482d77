/*
 * Abstract ViewGroup that hosts the editor. It owns an EditorManager and a GestureManager and
 * hands drawing, layout, actions and configuration changes to whichever EditorState is current.
 * changeState swaps states by hiding the old one and showing the new one, and showPreview swaps to
 * the preview state. A static lock guards the saving flag and progress dialog, and leaveEditor
 * tears down the session between EditorSession.begin and end. Several methods cast the host
 * listener to PhotoEditorActivity, so the host must be that activity.
 */
package com.hihonor.screenshot.editor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.gesture.GestureManager;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.PhotoEditorActivity;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.state.BasePreviewState;
import com.hihonor.screenshot.editor.state.EditorState;
import com.hihonor.screenshot.editor.state.PreviewState;
import com.hihonor.screenshot.editor.tools.EditorUtils.CropMode;

import app.screenshot.StringBuilderLogger;

import util.DotHandler;
import util.NavigationBarUtil;
import util.ScreenShotLog;
import util.Utils;

import app.editor.decor.EditorUiController;

import app.crop.MasterImage;

import app.popup.EditorSession;
import app.popup.EditorCallback;
import app.popup.EditorManager;

import callback.EditorListener;

import contract.EditorHost;

import util.MapCollector;

public abstract class BaseEditorView extends ViewGroup implements EditorCallback, EditorHost {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Static, so every editor view shares this one lock for the saving flag and dialog.
     */
    private static final Object lock = new Object();

    protected int editorMode;
    protected int orientation;
    private boolean inEditor;
    protected EditorListener host;
    protected Activity activity;
    protected EditorState editorState;
    protected PreviewState previewState;
    protected EditorManager editorController;
    protected RelativeLayout editorLayout;
    private GestureManager gestureHandler;
    private ProgressDialog savingDialog;
    private boolean saving;
    private int fallbackWidth;
    private int fallbackHeight;
    private String startFrom;
    private int startFromType;

    /**
     * The controller and gesture manager are created only when both arguments are non-null;
     * otherwise those fields stay null. The view starts INVISIBLE, with the orientation read from
     * the activity's configuration.
     */
    public BaseEditorView(EditorListener editActivity, Activity activityObj) {
        super(activityObj);
        this.editorMode = 0;
        this.orientation = Configuration.ORIENTATION_PORTRAIT;
        this.inEditor = false;
        this.startFrom = "UNKOWN";
        this.startFromType = 0;
        if (editActivity != null && activityObj != null) {
            this.host = editActivity;
            this.activity = activityObj;
            this.editorController = new EditorManager(activityObj, this);
            this.editorController.setCallback(this);
            this.gestureHandler = new GestureManager(activityObj, new EditorStateListener(this));
            Configuration config = activityObj.getResources().getConfiguration();
            this.orientation = config.orientation;
            this.setVisibility(View.INVISIBLE);
            this.setBackgroundColor(activityObj.getResources().getColor(R.color.default_background));
            DotHandler.apply(this.activity);
        }
        new Paint();
        new Rect();
    }

    /**
     * Used by getViewWidth and getViewHeight before the view has a measured size.
     */
    public final void setFallbackSize(int width, int height) {
        this.fallbackWidth = width;
        this.fallbackHeight = height;
    }

    public final void setStartFrom(String from) {
        // Null or empty values are ignored and the previous value is kept; the initial value is
        // UNKOWN.
        if (TextUtils.isEmpty(from)) {
            return;
        }
        this.startFrom = from;
        ScreenShotLog.logInfo("BaseEditorView", "BaseEditorView setEditorStartFrom:" + this.startFrom);
    }

    public final void setStartFromType(int startfrom) {
        // Zero is ignored, so once a non-zero type is set it cannot go back to 0.
        if (startfrom == 0) {
            return;
        }
        this.startFromType = startfrom;
        StringBuilder builder = new StringBuilder();
        builder.append("BaseEditorView setEditorStartFromType:");
        StringBuilderLogger.appendAndLog(builder, this.startFromType, "BaseEditorView");
    }

    public final void setEditorMode(int mode) {
        this.editorMode = mode;
    }

    /**
     * Casts host to PhotoEditorActivity. Window flag 4096 is added for FREE crop and cleared for
     * every other mode; nothing happens when there is no host.
     */
    public final void applyCropMode(CropMode mode) {
        EditorListener listener = this.host;
        if (listener != null) {
            Activity activity = (PhotoEditorActivity) listener;
            CropMode cropMode = CropMode.FREE;
            boolean isFree;
            if (mode == cropMode) {
                isFree = true;
            } else {
                isFree = false;
            }

            Window activityWindow = activity.getWindow();
            if (isFree) {
                activityWindow.addFlags(4096);
            } else {
                activityWindow.clearFlags(4096);
            }
        }
    }

    public final void attachTo(RelativeLayout layout) {
        this.editorLayout = layout;
        layout.addView(this);
        // previewState may not exist yet, so the container is passed on only when it does.
        BasePreviewState preview = this.previewState;
        if (preview != null) {
            preview.setContainer(layout);
        }
    }

    public final void setSourceUri(Uri uri) {
        this.editorController.setSource(uri);
    }

    /**
     * saving becomes true in every case, and a false argument stops there without any dialog. An
     * existing dialog is shown again rather than rebuilt, and a newly built one cannot be
     * cancelled by the user.
     */
    public final void showSavingProgress(boolean cancelable) {
        synchronized (lock) {
            this.saving = true;
            if (!cancelable) {
                return;
            }

            if (this.savingDialog != null) {
                this.savingDialog.show();
                return;
            }

            String message = this.activity.getString(R.string.editor_saving_image);
            this.savingDialog = new ProgressDialog(this.activity, R.style.EditorDarkDialogTheme);
            this.savingDialog.setMessage(message);
            this.savingDialog.setCancelable(false);
            this.savingDialog.setIndeterminate(true);
            this.savingDialog.show();
        }
    }

    public void onSavingChanged(boolean isSaving) {
    }

    /**
     * The old state is hidden before the new one is shown, and newState is dereferenced, so it
     * must not be null. requestLayout leads to onLayout, which forwards the bounds to the new
     * state.
     */
    public final void changeState(EditorState newState) {
        ScreenShotLog.logDebug("BaseEditorView", "change state from old " + editorState + " to new " + newState);
        EditorState oldState = this.editorState;
        if (oldState != null) {
            oldState.hide();
        }

        this.editorState = newState;
        newState.show();
        this.requestLayout();
    }

    public final void showPreview() {
        this.changeState(this.previewState);
    }

    public final void handleAction(Action action) {
        EditorState state = this.editorState;
        // Actions are dropped while the current state is a PreviewState or a subclass of it.
        if (state != null && !(state instanceof PreviewState)) {
            state.onAction(action);
        }

    }

    public final void confirmEdit() {
        EditorState state = this.editorState;
        if (state == null) {
            return;
        }

        // Unlike this view's handleAction (the state's onAction), this calls the state's
        // handleAction with OK and is sent even while the preview state is current.
        state.handleAction(Action.OK);
    }

    public final void undoAll() {
        this.editorController.startService();
    }

    /**
     * Stops the current state, releases the controller, then dismisses any saving dialog under the
     * lock.
     */
    public final void destroy() {
        if (this.editorState != null) {
            this.editorState.onStop();
        }

        this.editorController.release();
        ScreenShotLog.logDebug("BaseEditorView", " hide progress in destroy.");
        this.hideSavingProgress();
    }

    public void enterEditor() {
        ScreenShotLog.logInfo("BaseEditorView", "enterEditor BaseEditorView.");
        this.inEditor = true;
    }

    public final int getActionBarHeight() {
        return ((PhotoEditorActivity) this.host).getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    }

    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Also invalidates each direct child, not only this view.
     */
    public final void invalidate() {
        ScreenShotLog.logInfo("BaseEditorView", " invalidate");
        super.invalidate();
        int childCount = this.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = this.getChildAt(index);
            if (child != null) {
                child.invalidate();
            }
        }

    }

    public final EditorState getCurrentState() {
        return this.editorState;
    }

    public final EditorManager getEditorController() {
        return this.editorController;
    }

    public final String getStartFrom() {
        return this.startFrom;
    }

    public final int getStartFromType() {
        return this.startFromType;
    }

    /**
     * Null when there is no host; otherwise taken from the host activity's gesture image URI.
     */
    public final Uri getSourceUri() {
        EditorListener listener = this.host;
        Uri sourceUri;
        if (listener != null) {
            sourceUri = ((PhotoEditorActivity) listener).getGestureImageUri();
        } else {
            sourceUri = null;
        }

        return sourceUri;
    }

    public final MasterImage getEditorModel() {
        return this.editorController.getSession();
    }

    public final MapCollector getSettings() {
        return ((PhotoEditorActivity) this.host).getStateHolder();
    }

    /**
     * The new orientation is stored before the null-state check, so it stays current even when no
     * state is active. When a state exists, it receives the configuration and a navigation bar
     * update, and EditorUiController is told whether the orientation actually changed.
     */
    public void onConfigurationChanged(Configuration configuration) {
        boolean orientationChanged = true;
        if (this.orientation == configuration.orientation) {
            orientationChanged = false;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("onConfigurationChanged. mOrientation:");
        builder.append(this.orientation);
        builder.append("config.orientation:");
        StringBuilderLogger.appendAndLog(builder, configuration.orientation, "BaseEditorView");
        this.orientation = configuration.orientation;
        if (this.editorState == null) {
            return;
        }

        DotHandler.apply(this.activity);
        this.editorState.onConfigurationChanged(configuration);
        this.editorState.onNavigationBarChanged();
        EditorState state = this.editorState;
        state.getClass();
        EditorUiController.setOrientationChanged(orientationChanged);
    }

    /**
     * All drawing comes from the current state's overlay; nothing is drawn when there is no state.
     */
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        EditorState mCurrentState = this.editorState;
        if (mCurrentState == null) {
            return;
        }
        mCurrentState.drawOverlay(canvas);
    }

    /**
     * No children are positioned here; the current state receives the bounds instead.
     */
    protected final void onLayout(boolean isChangeSize, int left, int top, int right, int bottom) {
        EditorState mCurrentState = this.editorState;

        StringBuilder builder = new StringBuilder();
        builder.append(" isChangeSize:");
        builder.append(isChangeSize);
        builder.append(" left:");
        builder.append(left);
        builder.append(" top:");
        builder.append(top);
        builder.append(" right:");
        builder.append(right);
        builder.append(" bottom:");
        builder.append(bottom);
        builder.append(" mCurrentState:");
        builder.append(this.editorState);
        ScreenShotLog.logInfo("BaseEditorView", builder.toString());
        if (mCurrentState != null) {
            mCurrentState.onLayoutChanged(isChangeSize, left, top, right, bottom);
        }

    }

    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Stops ancestors from intercepting the rest of the gesture. Every event goes to the
        // gesture manager, and returning true means this view consumes every touch sequence.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        // While magic text holds the image, editing is suspended and touches go nowhere.
        MasterImage model = this.getEditorModel();
        if (model != null && model.getEditState().isSuspended()) {
            return true;
        }
        EditorState state = this.editorState;
        if (state != null) {
            state.getClass();
        }

        GestureManager gestures = this.gestureHandler;
        gestures.dispatchTouchEvent(motionEvent);
        return true;
    }

    public final int getViewHeight() {
        // Example: before the first measure pass getMeasuredHeight() returns 0, so the height
        // given to setFallbackSize is returned.
        int measuredHeight = this.getMeasuredHeight();
        int height;
        if (measuredHeight <= 0) {
            height = this.fallbackHeight;
        } else {
            height = measuredHeight;
        }

        return height;
    }

    public final int getViewWidth() {
        int measuredWidth = this.getMeasuredWidth();
        int width;
        if (measuredWidth <= 0) {
            width = this.fallbackWidth;
        } else {
            width = measuredWidth;
        }

        return width;
    }

    public final void hideSavingProgress() {
        synchronized (lock) {
            ScreenShotLog.logDebug("BaseEditorView", "hideSavingProgress mSavingProgressDialog = " + this.savingDialog);
            this.saving = false;
            if (this.savingDialog != null) {
                Utils.dismissDialog(this.savingDialog);
                this.savingDialog = null;
            }

        }
    }

    public final boolean isVisible() {
        boolean visible;
        if (this.getVisibility() == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }

        return visible;
    }

    public final boolean isPortrait() {
        boolean portrait;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        } else {
            portrait = false;
        }

        return portrait;
    }

    public final boolean isSaving() {
        return this.saving;
    }

    public final boolean shouldShowBackground() {
        boolean showBackground;
        // True when started from the string com.hihonor.HnMultiScreenShot or when the start type
        // is 10002; the defaults UNKOWN and 0 give false.
        if (!"com.hihonor.HnMultiScreenShot".equals(this.startFrom) && 10002 != this.startFromType) {
            showBackground = false;
        } else {
            showBackground = true;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("BaseEditorView isShowBackground:");
        builder.append(showBackground);
        builder.append(" mStartFrom:");
        builder.append(this.startFrom);
        ScreenShotLog.logInfo("BaseEditorView", builder.toString());
        return showBackground;
    }

    /**
     * Only logs an error unless enterEditor ran first. The teardown runs between
     * EditorSession.begin and end, with end in finally so it runs even if a step throws. inEditor
     * is cleared only when that block completes without throwing.
     */
    public void leaveEditor(Uri uri, boolean isLeaveWithoutSave) {
        if (this.inEditor) {
            this.host.getClass();
            ScreenShotLog.logDebug("BaseEditorView", "leaveEditor uri = " + uri);
            EditorSession.begin();
            try {
                ((PhotoEditorActivity) this.host).onLeaveEditorMode();
                this.hideSavingProgress();
                Rect cropRect = (Rect) this.getSettings().get("key-quit-rect-for-editor");
                // Resets the session model and notifies the controller, then clears the settings
                // holder and the editor mode.
                this.getEditorModel().clearHistory();
                this.editorController.onLeaveEditor();
                MapCollector settings = this.getSettings();
                if (settings != null) {
                    settings.clear();
                }

                this.editorMode = 0;
                if (this.editorLayout != null) {
                    // The window is adjusted only for views other than ScreenShotsEditorView that
                    // are attached to a layout; in portrait one flag bit is cleared, otherwise
                    // DotHandler is applied to the activity again.
                    if (!(this instanceof ScreenShotsEditorView)) {
                        Activity hostActivity = this.activity;
                        if (hostActivity != null) {
                            boolean portrait;
                            if (NavigationBarUtil.isPortrait()) {
                                portrait = true;
                            } else {
                                portrait = false;
                            }

                            if (portrait) {
                                // clear FLAG_FULLSCREEN
                                Window mWindow = hostActivity.getWindow();
                                WindowManager.LayoutParams attributes = mWindow.getAttributes();
                                // -1025 equals ~1024, so the AND clears only bit 1024 and keeps
                                // every other flag.
                                attributes.flags &= -1025;
                                mWindow.setAttributes(attributes);
                            } else {
                                DotHandler.apply(hostActivity);
                            }
                        }
                    }
                }
            } finally {
                EditorSession.end();
            }

            this.inEditor = false;
            return;
        } else {
            ScreenShotLog.logError("BaseEditorView", "current not in editor, no need to leave editor!");
        }
    }

    public final void refreshState() {
        EditorState state = this.editorState;
        if (state == null) {
            return;
        }

        state.refresh();
    }

    public final void applyPreviewOptions(boolean first, boolean second, boolean third) {
        // Forwards the first two flags to previewState, which must already be set.
        this.previewState.applyPreviewFlags(first, second);
    }
}
