/*
 * Runs the screenshot editor's entry and exit. Entering makes the view visible, creates a
 * PreviewState if none exists, forces free crop for partial screenshots, and switches to that
 * state. Leaving hides the saving progress and then acts on editorMode: it calls a host activity
 * action, finishes through the base class, or reloads a mosaic image. previewState is shared by
 * showPreviewState, enterEditor, onSavingChanged and onConfigurationChanged.
 */
package com.hihonor.screenshot.editor.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;

import app.editor.decor.DragSessionState;
import app.screenshot.StringBuilderLogger;
import callback.EditorListener;
import com.hihonor.screenshot.PhotoEditorActivity;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.state.PreviewState;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import util.MapCollector;
import util.ScreenShotLog;

/**
 * Specific Screenshot editor view enterEditor state.
 *
 */
public class ScreenShotsEditorView extends BaseEditorView {
    private static final String TAG = "ScreenShotsEditorView";

    /**
     * Constructor of ScreenShotsEditorView.
     * @param listener EditorListener.
     * @param activity Activity. activity.
     */
    public ScreenShotsEditorView(EditorListener listener, Activity activity) {
        super(listener, activity);
    }

    /**
     * Creates the preview state only on first use and rebuilds its preview states on every call.
     */
    public final void showPreviewState() {
        if (previewState == null) {
            ScreenShotLog.logInfo(TAG, "onServiceConnected ScreenShotsPreviewState.");
            previewState = new PreviewState(activity, editorLayout, this);
        }
        previewState.createPreviewStates();
    }

    @Override
    public final void onSavingChanged(boolean saving) {
        // previewState is used without a null check, so showPreviewState or enterEditor must have
        // run first.
        previewState.setPreviewMode(saving);
    }

    /**
     * enterEditor.
     */
    @Override
    public final void enterEditor() {
        ScreenShotLog.logInfo(TAG, "enterEditor ScreenShotsPreviewState.");
        setVisibility(VISIBLE);
        requestLayout();
        super.enterEditor();
        // This is the same creation as in showPreviewState, so either entry point can come first
        // and both share one instance.
        if (previewState == null) {
            ScreenShotLog.logInfo(TAG, "enterEditor ScreenShotsPreviewState.");
            previewState = new PreviewState(activity, editorLayout, this);
        }

        // A launch from the partial screenshot entry, matched by start string or by start type
        // 10006, switches to free crop before the state change. Any other launch keeps the current
        // crop mode.
        if (getStartFrom().equals("SystemUI:ShotSelectDialog:partialScreenshot")
            || getStartFromType() == 10006) {
            ScreenShotLog.logInfo(TAG, "change cropmode and state. currentCropMode : "
                    + EditorUtils.getCropMode());
            EditorUtils.setCropMode(EditorUtils.CropMode.FREE);
            EditorUtils.setFreeCrop();
        } else {
            ScreenShotLog.logInfo(TAG, "enterEditor ScreenShotsPreviewState call changeState.");
        }
        // Both branches reach the state change, and the crop mode is already settled by then.
        changeState(previewState);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Like onSavingChanged, this needs previewState to exist already. It forwards the new
        // configuration first, then the navigation bar change.
        previewState.onConfigurationChanged(newConfig);
        previewState.onNavigationBarChanged();
    }

    /**
     * leaveEditor.
     * @param imageUri imageUri.
     * @param isScrollShot isScrollShot.
     */
    @Override
    public final void leaveEditor(Uri imageUri, boolean isScrollShot) {
        hideSavingProgress();
        StringBuilderLogger.appendAndLog(new StringBuilder().append("leaveEditor mExitMode:"), editorMode, TAG);
        // Each exit mode maps to one action: 2 deletes, 1 edits, 3 runs a scroll shot, 0 does the
        // base leave and applies settings, and 4 reloads a mosaic image. Any other value does
        // nothing.
        switch (editorMode) {
            case 2:
                ((PhotoEditorActivity) host).deleteAction();
                break;

            case 1:
                // When no URI is passed, the controller's current image URI is used instead. For
                // example, null becomes editorController.getUri().
                Uri uri = imageUri == null ? editorController.getUri() : imageUri;
                ((PhotoEditorActivity) host).shareImage(uri);
                break;

            case 3:
                Uri uri1 = imageUri == null ? editorController.getUri() : imageUri;
                ((PhotoEditorActivity) host).scrollshotAction(uri1);
                break;

            case 0:
                super.leaveEditor(imageUri, isScrollShot);
                // Settings are applied only after the base leave has run, and a null settings
                // object is skipped.
                MapCollector settings = getSettings();
                if (settings != null) {
                    settings.apply();
                }
                break;

            case 4:
                // The reload of DragSessionState.pendingUri happens only when the current state is
                // a mosaic state.
                if (editorState instanceof BaseMosaicState) {
                    BaseMosaicState state = (BaseMosaicState) editorState;
                    state.loadImage(DragSessionState.pendingUri, true);
                }
                break;

            default:
                break;
        }
    }
}
