/*
 * Shared behaviour for the paint-style editing states, layered on BaseMosaicState; each subclass
 * only supplies its mosaic UI controller. show wraps the current edit operation in a fresh
 * MosaicState and bounds it to the original bitmap. addEditor commits that operation in one of two
 * ways: as a new MosaicState pushed through the action controller, or, when mosaic data already
 * exists, by committing and snapshotting the canvas history. onActionItemClick routes toolbar
 * actions: save and share commit the pending edit before delegating, the shape actions switch the
 * crop mode unless a case frame is active, and the case action toggles the case frame only when
 * the crop matches a fold display size.
 */
package com.hihonor.screenshot.editor.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.ui.BaseEditorView;

import action.MosaicState;
import util.BigDataReporter;
import util.DisplayHelper;
import util.ScreenShotLog;
import operation.EditOperation;
import app.crop.MasterImage;

public abstract class BasePaintState extends BaseMosaicState {
    public BasePaintState(Context context, ViewGroup viewContainer, BaseEditorView baseEditorView) {
        super(context, viewContainer, baseEditorView);
    }

    @Override
    public final void hide() {
        // The base hide tears down the tool layer, detaches the overlay and clears shown before
        // the overlay is refreshed and the pending operation disposed.
        super.hide();
        refreshOverlay();
        EditOperation editOperation = this.currentOperation;
        // currentOperation may be unset, so it is disposed only when present.
        if (editOperation != null) {
            editOperation.dispose();
        }
    }

    @Override
    protected final void afterConfigurationChanged() {
    }

    @Override
    protected final void releaseOverlay() {
        // Replaces the base release so that EditorState.show, which calls releaseOverlay, leaves
        // this state's touch controller in place; the call only reads the field.
        this.touchController.getClass();
    }

    @Override
    public final void show() {
        super.show();
        // A new MosaicState is built on every show, linked back to this state and marked applied
        // before the bounds are set.
        MosaicState mosaicState = new MosaicState();
        this.mosaicAction = mosaicState;
        mosaicState.setMosaicState(this);
        this.mosaicAction.setApplied(true);
        MasterImage editorCanvas = getEditorCanvas();
        Bitmap originalBitmap = editorCanvas.getOriginalBitmap();
        // A missing or recycled bitmap is only logged, so the operation keeps whatever bounds it
        // had before.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            ScreenShotLog.logInfo("BasePaintState", "get original bitmap large is invalid.");
        } else {
            // Bounds span the whole original bitmap; for example, a 1080x2400 bitmap gives Rect(0,
            // 0, 1080, 2400).
            this.currentOperation.setBounds(new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()));
        }
    }

    @Override
    public final void addEditor(EditOperation editOperation) {
        // A null operation commits nothing and is not attached.
        if (editOperation == null) {
            return;
        }
        // The operation is initialized before either commit path so that it is ready when
        // recorded.
        editOperation.initialize();
        // With no mosaic data yet, the operation becomes the single item of a new applied
        // MosaicState recorded through the action controller; otherwise the canvas commits its
        // state and then snapshots history, in that order.
        if (!hasMosaicData()) {
            MosaicState mosaicState = new MosaicState();
            mosaicState.setApplied(true);
            mosaicState.setMosaicState(this);
            mosaicState.replaceItem(editOperation);
            getActionController().applyOperation(mosaicState);
        } else {
            getEditorCanvas().commitState();
            getEditorCanvas().snapshotHistory();
        }
        EditOperation editOperation2 = this.currentOperation;
        // Attach runs after the commit, and only when there is a current operation.
        if (editOperation2 != null) {
            editOperation2.attach();
        }
    }

    /**
     * Whether the tool has something to act on: for the eraser, a stroke in the history.
     */
    public final boolean isEnabled() {
        return hasChanges();
    }

    @Override
    protected final Bitmap getSourceBitmap() {
        return getEditorCanvas().getOriginalBitmap();
    }

    @Override
    public final void onActionItemClick(Action action) {
        if (action == null) {
            return;
        }
        // Cases are matched by the action's ordinal; ordinals not listed fall through to the base
        // handling.
        switch (action.ordinal()) {
            case 1:
            case 7:
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick save:" + action);
                // Ordinals 1 and 7 both set mode 0, commit the pending edit, and are then
                // forwarded as SAVE.
                this.editorView.setEditorMode(0);
                addEditor(this.currentOperation);
                super.onActionItemClick(Action.SAVE);
                break;
            case 2:
                // Cancel leaves the pending edit uncommitted and goes through onCancel.
                this.editorView.setEditorMode(0);
                onCancel();
                ScreenShotLog.logVerbose("BasePaintState", "onclick in paintState");
                break;
            case 4:
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick share:" + action);
                // Share also commits the pending edit before delegating, but sets mode 1.
                this.editorView.setEditorMode(1);
                addEditor(this.currentOperation);
                super.onActionItemClick(Action.SHARE);
                break;
            case 5:
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick scrollshot:" + action);
                // Scrollshot and delete set their modes and delegate without committing the
                // pending edit.
                this.editorView.setEditorMode(3);
                super.onActionItemClick(Action.SCROLLSHOT);
                break;
            case 6:
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick delete:" + action);
                this.editorView.setEditorMode(2);
                super.onActionItemClick(Action.DEL);
                break;
            case 10:
                // While the case frame is active, every shape change is refused with tip 2 and the
                // crop mode stays the same.
                if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
                    getCropTool().showCaseTip(2);
                    break;
                }
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick normal shape:" + action);
                setCropMode(EditorUtils.CropMode.FREE);
                this.editorView.announceForAccessibility(this.context.getResources().getString(R.string.free_graphics_floating_display));
                BigDataReporter.reportEvent(this.context, "free");
                break;
            case 11:
                if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
                    getCropTool().showCaseTip(2);
                    break;
                }
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick rectangle shape:" + action);
                setCropMode(EditorUtils.CropMode.RECTANGLE);
                this.editorView.announceForAccessibility(this.context.getResources().getString(R.string.global_screenshot_rectangle));
                BigDataReporter.reportEvent(this.context, "regular");
                break;
            case 12:
                if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
                    getCropTool().showCaseTip(2);
                    break;
                }
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick oval shape:" + action);
                setCropMode(EditorUtils.CropMode.OVAL);
                this.editorView.announceForAccessibility(this.context.getResources().getString(R.string.global_screenshot_oval));
                BigDataReporter.reportEvent(this.context, "circle");
                break;
            case 13:
                if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE) {
                    getCropTool().showCaseTip(2);
                    break;
                }
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick heart shape:" + action);
                setCropMode(EditorUtils.CropMode.HEART);
                this.editorView.announceForAccessibility(this.context.getResources().getString(R.string.global_screenshot_heart));
                BigDataReporter.reportEvent(this.context, "cordiform");
                break;
            case 15: {
                // Crops the original large image with the current crop to measure the size the
                // case would frame.
                Bitmap cropBitmap = getEditorCanvas().cropBitmap(getEditorCanvas().getOriginalLargeImage());
                // A case can only be added when the cropped image matches one of the fold display sizes.
                boolean isSupportCaseAdd = false;
                if (cropBitmap != null && !cropBitmap.isRecycled()) {
                    int width = cropBitmap.getWidth();
                    int height = cropBitmap.getHeight();
                    Rect[] foldDisplays = DisplayHelper.getFoldDisplays();
                    // A match in either orientation counts; for example, a 1080x2400 crop matches
                    // a 2400x1080 fold display. Null entries are skipped.
                    for (int i = 0; i < foldDisplays.length; i++) {
                        Rect rect = foldDisplays[i];
                        if (rect != null) {
                            int width2 = rect.width();
                            int height2 = foldDisplays[i].height();
                            if (height == height2 && width == width2 || height == width2 && width == height2) {
                                isSupportCaseAdd = true;
                                break;
                            }
                        }
                    }
                }
                // The measuring copy is dropped; a crop of the whole image can be the original
                // itself, which the editor still shows.
                if (cropBitmap != null && !cropBitmap.isRecycled()
                        && cropBitmap != getEditorCanvas().getOriginalLargeImage()) {
                    cropBitmap.recycle();
                }
                ScreenShotLog.logInfo("BasePaintState", "isSupportCaseAdd:" + isSupportCaseAdd);
                // With no matching display, tip 1 is shown and the case state is not changed.
                if (!isSupportCaseAdd) {
                    getCropTool().showCaseTip(1);
                    break;
                }
                // When the case is already active and the crop tool remembers an earlier mode,
                // that mode is restored and case status 0 is reported.
                if (EditorUtils.getCropMode() == EditorUtils.CropMode.CASE && getCropTool().getCropMode() != null) {
                    ScreenShotLog.logInfo("BasePaintState", "onActionItemClick remove case");
                    setCropMode(getCropTool().getCropMode());
                    BigDataReporter.reportCaseStatus(this.context, 0);
                    break;
                }
                ScreenShotLog.logInfo("BasePaintState", "onActionItemClick add case");
                // The current non-case mode is stored in the crop tool so that removing the case
                // can later restore it.
                getCropTool().setCropMode(EditorUtils.getCropMode());
                Context currentContext = this.context;
                if (currentContext != null && !TextUtils.isEmpty("case_add_used")) {
                    // Records in the "editor_preferences" store that the case action has been
                    // used.
                    SharedPreferences.Editor edit = currentContext.getSharedPreferences("editor_preferences", 0).edit();
                    edit.putInt("case_add_used", 1);
                    edit.apply();
                }
                setCropMode(EditorUtils.CropMode.CASE);
                this.editorView.announceForAccessibility(this.context.getResources().getString(R.string.global_screenshot_case));
                BigDataReporter.reportEvent(this.context, "case");
                BigDataReporter.reportCaseStatus(this.context, 1);
                break;
            }
            default:
                super.onActionItemClick(action);
                break;
        }
    }
}
