/*
 * Runs the editor's base action mode, turning action-bar clicks (share, scrollshot, delete, save,
 * commit, undo, done) and cancel into saves, deletions, confirmation dialogs or leaving the
 * editor. Most save paths go through saveWithAction, which does nothing while the editor view
 * reports a save in progress. The save-method dialog is held in saveDialog so it can be dismissed
 * in onStop and rebuilt after a screen rotation. The discard dialog is guarded by
 * discardDialogShowing so repeated cancels do not stack dialogs. Each handled action also sends a
 * usage report through BigDataReporter.
 */
package com.hihonor.screenshot.editor.state;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.ImageSaver;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import app.dialog.DiscardDialogDismissListener;
import app.dialog.SaveDialogDismissListener;
import app.popup.EditorManager;
import app.popup.ScreenshotCache;
import app.screenshot.DisplayUtils;

import util.BigDataReporter;
import util.DeleteFileTask;
import util.ScreenShotLog;
import util.Utils;

import java.util.Arrays;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/** EditorState when in the base action mode. */
public abstract class BaseActionState extends EditorState {
    /**
     * True from when onCancel shows the discard dialog until clearDiscardDialogShowing resets it;
     * while true, further cancels open no second dialog.
     */
    private boolean discardDialogShowing = false;
    /**
     * Static, so it is shared by every instance; onAction overwrites it with each incoming action
     * before any filtering, and getCurrentAction returns it.
     */
    private static Action lastPendingAction;
    /**
     * Orientation recorded at construction; onConfigurationChanged compares against it to decide
     * whether an open save dialog must be rebuilt.
     */
    private int mScreenOrientation;
    /**
     * The save-method dialog currently or last shown, or null after onStop or a rebuild.
     */
    private AlertDialog saveDialog;

    public BaseActionState(Context context, ViewGroup topPanel, BaseEditorView editorView) {
        super(context, topPanel, editorView);
        mScreenOrientation = editorView.getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Static entry point for code outside the instance to re-enable the discard dialog; without
     * this call onCancel would never show the dialog again for this state.
     */
    public static void clearDiscardDialogShowing(BaseActionState state) {
        state.discardDialogShowing = false;
    }

    /**
     * Starts a plain save (no follow-up action) with the given free-texture flag, going through
     * the same in-progress guard as every other save.
     */
    static void startSave(BaseActionState state, boolean isFreeTexture) {
        state.saveWithAction(null, isFreeTexture);
    }

    /**
     * Deletes the URI held by ScreenshotCache as the last screenshot, not the canvas image URI;
     * with no cached URI nothing is deleted.
     */
    final void deleteCurrent() {
        if (ScreenshotCache.getLastScreenshotUri() != null) {
            new DeleteFileTask(this.context).execute(Arrays.asList(ScreenshotCache.getLastScreenshotUri()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only when orientation really changed and a save dialog is on screen is the dialog
        // dismissed and shown again, so it is laid out for the new orientation; the stored
        // orientation is updated only in this case.
        if (mScreenOrientation != newConfig.orientation) {
            AlertDialog alertDialog = this.saveDialog;
            if (alertDialog != null && alertDialog.isShowing()) {
                mScreenOrientation = newConfig.orientation;
                this.saveDialog.dismiss();
                // Cleared before showSaveConfirmDialog, because that method builds nothing while
                // saveDialog is still showing.
                this.saveDialog = null;
                showSaveConfirmDialog();
            }
        }
    }

    @Override
    public void onActionItemClick(Action action) {
        // Recorded even for actions that the repeated-action checks below then ignore.
        lastPendingAction = action;
        switch (action.ordinal()) {
            case 4:
                ScreenShotLog.logInfo("BaseActionState", "onActionItemClick share:" + action);
                // Edited images and certain launch sources or start types must be saved first;
                // otherwise the editor leaves with the source URI when present, else the canvas
                // image URI.
                if (getEditorCanvas().hasModifications() || this.editorView.getStartFrom().equals("SystemUI:ShotSelectDialog:partialScreenshot") || this.editorView.getStartFrom().equals("com.hihonor.hnmagicportal") || this.editorView.getStartFrom().equals("com.hihonor.smartshot") || this.editorView.getStartFromType() == 10003 || this.editorView.getStartFromType() == 10006) {
                    saveWithAction(null, false);
                } else {
                    this.editorView.leaveEditor(this.editorView.getSourceUri() != null ? this.editorView.getSourceUri() : getEditorCanvas().getImageUri(), true);
                }
                BigDataReporter.report(this.context, 18);
                return;
            case 5:
                // Scrollshot and delete drop a click judged a repeat by DisplayUtils, so a double
                // tap does not run them twice.
                if (DisplayUtils.isRepeatedAction(action)) {
                    return;
                }
                ScreenShotLog.logInfo("BaseActionState", "onActionItemClick scrollshot:" + action);
                if (getEditorCanvas().hasModifications()) {
                    // An edited image triggers a confirmation dialog first; an unedited one leaves
                    // the editor at once.
                    showScrollshotTips();
                } else {
                    this.editorView.leaveEditor(getEditorCanvas().getImageUri(), true);
                }
                BigDataReporter.report(this.context, 19);
                return;
            case 6:
                if (DisplayUtils.isRepeatedAction(action)) {
                    return;
                }
                ScreenShotLog.logInfo("BaseActionState", "onActionItemClick delete:" + action);
                // The delete request is started before leaving the editor; leaveEditor still
                // receives the canvas image URI.
                deleteCurrent();
                this.editorView.leaveEditor(getEditorCanvas().getImageUri(), true);
                BigDataReporter.report(this.context, 16);
                return;
            case 7:
                ScreenShotLog.logInfo("BaseActionState", "onActionItemClick save:" + action);
                // Edited images open the save-method dialog with free texture off; unedited ones
                // from certain sources or start types are saved directly; any other unedited image
                // is saved only when its URI cannot be read, then the editor is left in both
                // cases.
                if (getEditorCanvas().hasModifications()) {
                    EditorManager editorManager = this.editorView.getEditorController();
                    if (editorManager != null) {
                        editorManager.setFreeTexture(false);
                    }
                    showSaveConfirmDialog();
                } else if (this.editorView.getStartFrom().equals("SystemUI:ShotSelectDialog:partialScreenshot") || this.editorView.getStartFrom().equals("com.hihonor.smartshot") || this.editorView.getStartFrom().equals("com.hihonor.hndockbar") || this.editorView.getStartFrom().equals("com.hihonor.hnmagicportal") || this.editorView.getStartFromType() == 10006 || this.editorView.getStartFromType() == 10003 || this.editorView.getStartFromType() == 10004) {
                    saveWithAction(null, false);
                } else {
                    if (!Utils.isUriReadable(this.context, getEditorCanvas().getImageUri())) {
                        saveWithAction(null, false);
                    }
                    this.editorView.leaveEditor(getEditorCanvas().getImageUri(), true);
                }
                // Runs after every save branch above, so the save report is sent whether or not a
                // dialog was shown; for example crop mode CASE gives the message
                // {"IS_ADD_CASE":1}, anything else {"IS_ADD_CASE":0}.
                int isAddCase = 0;
                if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
                    isAddCase = 1;
                }
                Context caseContext = this.context;
                try {
                    JSONObject object = new JSONObject();
                    object.put("IS_ADD_CASE", isAddCase);
                    ScreenShotLog.logInfo("BigDataReport", "reportSaveAction EventId:17 msg:" + object.toString());
                    BigDataReporter.reportWithMessage(17, caseContext, object.toString());
                    return;
                } catch (JSONException e) {
                    ScreenShotLog.logError("BigDataReport", "reportSaveAction catch JSONException !");
                    return;
                }
            case 8:
                this.editorView.getEditorController().commit();
                BigDataReporter.report(this.context, 14);
                return;
            case 9:
                this.editorView.getEditorController().undo();
                BigDataReporter.report(this.context, 15);
                return;
            case 14:
                // Done uses the Action.DONE path of saveWithAction, which passes the action to
                // ImageSaver and shows no saving progress.
                saveWithAction(Action.DONE, false);
                return;
            default:
                return;
        }
    }

    @Override
    public void onStop() {
        // Dismisses and forgets any save dialog so it does not outlive the stopped state.
        if (this.saveDialog != null) {
            ScreenShotLog.logInfo("BaseActionState", "destroy");
            this.saveDialog.dismiss();
            this.saveDialog = null;
        }
    }

    public static Action getCurrentAction() {
        return lastPendingAction;
    }

    private void saveWithAction(Action action, boolean isFreeTexture) {
        // Guard shared by every save path: a second request while saving is logged and dropped,
        // not queued.
        if (this.editorView.isSaving()) {
            ScreenShotLog.logWarn("BaseActionState", "Saving is doing, ignore this");
            return;
        }
        // The DONE path skips resetting the free-texture flag and showing progress, leaving both
        // to whatever the editor controller already holds.
        if (action == Action.DONE) {
            ImageSaver.saveImage(getEditorCanvas().getCurrentState(), this.editorView.getEditorController(), action);
            return;
        }
        EditorManager editorManager = this.editorView.getEditorController();
        if (editorManager != null) {
            editorManager.setFreeTexture(isFreeTexture);
        }
        // The controller may be null here and is passed on as is; progress is then shown with the
        // crop-mode-CASE flag.
        ImageSaver.saveImage(getEditorCanvas().getCurrentState(), editorManager, null);
        this.editorView.showSavingProgress(EditorUtils.getCropMode() == EditorUtils.CropMode.CASE);
    }

    private void showScrollshotTips() {
        ScreenShotLog.logInfo("BaseActionState", "showScrollshotTips enter");
        AlertDialog.Builder builder = new AlertDialog.Builder(this.editorView.getContext());
        builder.setMessage(R.string.editor_scrollshot_confirm_msg);
        builder.setPositiveButton(R.string.editor_scrollshot_continue, new ScrollshotTipsListener(this));
        builder.setNegativeButton(R.string.editor_scrollshot_cancel, new CancelScrollshotListener());
        AlertDialog dialog = builder.create();
        dialog.show();
        // -2 is AlertDialog.BUTTON_NEGATIVE; the cancel button is tinted with the warning colour,
        // but only when the button and resources exist.
        TextView button = dialog.getButton(-2);
        Resources resources = this.editorView.getContext().getResources();
        if (button != null && resources != null) {
            button.setTextColor(resources.getColor(R.color.system_warning, null));
        }
    }

    private void showSaveConfirmDialog() {
        AlertDialog alertDialog = this.saveDialog;
        // Re-entry while the dialog is already visible does nothing, which keeps one save dialog
        // at a time.
        if (alertDialog == null || !alertDialog.isShowing()) {
            ScreenShotLog.logInfo("BaseActionState", "showSaveConfirmDialog enter");
            ActionStateHolder holder = new ActionStateHolder(this);
            Optional<AlertDialog> optionalDialog;
            if (this.editorView != null) {
                EditorManager editorManager = this.editorView.getEditorController();
                if (editorManager != null) {
                    editorManager.setFreeTexture(false);
                }
                // Positive chooses save-as, negative chooses cover, and neutral cancels; both save
                // choices share one ActionStateHolder wrapping this state.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.editorView.getContext(),
                        R.style.EditorDarkDialogThreeButton);
                builder.setTitle(R.string.screenshot_select_save_method);
                builder.setMessage(R.string.screenshot_save_confirm_content);
                builder.setPositiveButton(R.string.screenshot_save_as, new ActionStateDismissListener(holder));
                builder.setNeutralButton(R.string.editor_scrollshot_cancel, new NoOpClickListener());
                builder.setNegativeButton(R.string.screenshot_cover, new ActionStateConfirmListener(holder));
                optionalDialog = Optional.ofNullable(builder.create());
            } else {
                ScreenShotLog.logWarn("BaseActionState", "getSaveDialog mEditorView or dialogCallback is null");
                optionalDialog = Optional.empty();
            }
            // A null editor view leaves saveDialog null, so nothing is shown or tinted below.
            this.saveDialog = optionalDialog.orElse(null);
            AlertDialog alertDialog2 = this.saveDialog;
            if (alertDialog2 != null) {
                alertDialog2.setOnDismissListener(new SaveDialogDismissListener());
                this.saveDialog.show();
                // Buttons exist only after show(), so tinting comes after it; -1, -2 and -3 are
                // the positive, negative and neutral buttons.
                this.saveDialog.getButton(-1).setTextColor(this.context.getColor(R.color.magic_functional_blue_dark));
                this.saveDialog.getButton(-2).setTextColor(this.context.getColor(R.color.magic_functional_blue_dark));
                this.saveDialog.getButton(-3).setTextColor(this.context.getColor(R.color.magic_functional_blue_dark));
            }
        }
    }

    @Override
    public final void onCancel() {
        // Mode is reset to 0 before any branch, so it happens even when only a dialog is shown.
        this.editorView.setEditorMode(0);
        if (getEditorCanvas().hasModifications()) {
            if (!this.discardDialogShowing) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.editorView.getContext(),
                        R.style.EditorDarkDialogWarning);
                builder.setMessage(R.string.photoeditor_discard_Confirm_Msg);
                builder.setPositiveButton(R.string.editor_confirm_discard, new LeaveEditorListener(this));
                builder.setNegativeButton(R.string.editor_scrollshot_cancel, new NoOpDismissListener());
                AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DiscardDialogDismissListener(this));
                dialog.show();
                this.discardDialogShowing = true;
            }
        } else if (this.editorView.getStartFrom().equals("com.hihonor.smartshot") || this.editorView.getStartFrom().equals("com.hihonor.hnmagicportal") || this.editorView.getStartFromType() == 10003) {
            saveWithAction(null, false);
        } else {
            ScreenShotLog.logDebug("BaseEditorView", "leaveEditor");
            this.editorView.leaveEditor(null, true);
        }
        // Reported in every branch, including when the discard dialog was already showing.
        BigDataReporter.report(this.context, 13);
    }
}
