/*
 * Coordinates the editor view, the background EditorService and the MasterImage session that holds
 * the image and edit history. startService creates and starts the service; the session is created
 * lazily by onServiceReady or setSource. setSource loads the bitmap, hands it to the service and
 * seeds the session with an empty base state. Edit calls such as applyOperation, undo and commit
 * forward to the session, and onLeaveEditor and release free session and service resources.
 * Several methods dereference service or session without checks, so startService and setSource
 * must have run first.
 */
package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import action.MosaicState;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.editor.ui.ScreenShotsEditorView;
import app.crop.MasterImage;
import loader.BitmapLoader;
import operation.EditOperation;
import util.ScreenShotLog;

import java.util.ArrayList;

public final class EditorManager {
    private EditorService service;
    private EditorCallback callback;
    /**
     * Package-visible so ImageTask can set the preview bitmap on it; null until onServiceReady or
     * setSource creates it.
     */
    MasterImage session = null;

    private ArrayList annotations = new ArrayList(10);
    private Context context;
    private boolean freeTexture = false;
    private boolean loadCompleted = false;
    private BaseEditorView view;

    public EditorManager(Context context, BaseEditorView view) {
        this.view = view;
        this.context = context;
    }

    public final void shutdownService() {
        this.service.shutdown();
    }

    public final void onServiceReady() {
        if (this.session == null) {
            this.session = new MasterImage(this.context, this);
        }
        ScreenShotLog.logDebug("SimpleEditorManager", "updateUiAfterServiceStarted loadBitmapCompleted false");
    }

    public final void openUri(Uri uri) {
        this.view.leaveEditor(uri, false);
    }

    public final void startService() {
        this.service = new EditorService(this.context);
        this.service.setManager(this);
        this.service.start();

        // The preview state is shown only when a callback is already registered, and the cast
        // requires that callback to be a ScreenShotsEditorView.
        if (callback != null) {
            ScreenShotsEditorView view = (ScreenShotsEditorView) this.callback;
            view.showPreviewState();
        }
    }

    public final void release() {
        if (this.service != null) {
            this.service.destroy();
        }
        // Nulling the list after clearing means a later release call skips this block.
        if (this.annotations != null) {
            this.annotations.clear();
            this.annotations = null;
        }
    }

    /**
     * Returns 0 instead of failing while no session exists; getSessionHeight follows the same
     * rule.
     */
    public final int getSessionCount() {
        if (this.session == null) {
            return 0;
        }
        return this.session.getHistorySize();
    }

    public final Uri getUri() {
        return this.view.getSourceUri();
    }

    public final MasterImage getSession() {
        return this.session;
    }

    public final RectF getCropRect() {
        RectF rectF = null;
        if (this.session != null) {
            MasterImage session = this.session;
            rectF = session.getHistoryRect();
        }
        return rectF;
    }

    public final ArrayList getAnnotations() {
        // Reads the service's list, not the annotations field, so startService must have run.
        return this.service.getAnnotations();
    }

    public final EditorService getService() {
        return this.service;
    }

    public final int getSessionHeight() {
        if (this.session == null) {
            return 0;
        }
        return this.session.getHistoryPosition();
    }

    public final Uri getSourceUri() {
        // Unlike the other session getters this has no null check, so a session must already
        // exist.
        return this.session.getImageUri();
    }

    public final void onRefresh(int i) {
        // Only refresh code 1 invalidates the view; any other value is ignored.
        if (i != 1) {
            return;
        }
        this.view.invalidate();
    }

    public final boolean isFreeTexture() {
        return this.freeTexture;
    }

    public final boolean isLoadCompleted() {
        return this.loadCompleted;
    }

    public final void onLeaveEditor() {
        ScreenShotLog.logDebug("SimpleEditorManager", "onLeaveEditor isNeedFreeTexture = true");
        // The session is released before the service frees its resources; each step is skipped if
        // that object was never created.
        if (this.session != null) {
            this.session.release();
        }
        if (this.service != null) {
            this.service.freeResources();
        }
    }

    public final void setToolbarState(boolean z, boolean z2, boolean z3) {
        // Without a callback the options are dropped; otherwise the callback must be a
        // BaseEditorView for the cast below to succeed.
        if (this.callback == null) {
            return;
        }
        ((BaseEditorView) this.callback).applyPreviewOptions(z, z2, z3);
    }

    public final void applyOperation(action.EditState action) {
        // The action is pushed before the snapshot is taken, so the snapshot includes it.
        session.pushAction(action);
        session.snapshotHistory();
    }

    public final void undo() {
        session.undo();
        session.snapshotHistory();
    }

    public final void redo() {
        // Restores the draft that reset stores through saveDraft.
        session.restoreDraft();
    }

    public final void reset() {
        session.saveDraft();
    }

    public final void setCallback(EditorCallback callback) {
        this.callback = callback;
    }

    public final void setFreeTexture(boolean z) {
        this.freeTexture = z;
    }

    public final boolean setSource(Uri uri) {
        ScreenShotLog.logInfo("SimpleEditorManager", "setSource enter.");
        // The service is optional here: without one the bitmap is still loaded into the session
        // but never passed to the service.
        if (this.service != null) {
            this.service.prepare();
        }
        if (session == null) {
            session = new MasterImage(context, this);
        }
        Bitmap bitmap = BitmapLoader.loadBitmapFromUri(this.context, uri);
        // Returns false before the session image changes, so any earlier image stays in place.
        if (bitmap == null) {
            ScreenShotLog.logInfo("SimpleEditorManager", "setSource getEditorBitmap false.");
            return false;
        }
        session.setOriginalImage(bitmap, uri);
        if (service == null) {
            ScreenShotLog.logDebug("SimpleEditorManager", "mBoundService == null");
        } else {
            if (session == null) {
                session = new MasterImage(context, this);
            }
            Bitmap bitmap2 = session.getOriginalBitmap();
            // A missing or recycled original skips the service hand-off, yet setSource still
            // returns true.
            if (bitmap2 == null || bitmap2.isRecycled()) {
                ScreenShotLog.logDebug("SimpleEditorManager", "largeBitmap == null");
            } else {
                // The service receives the session and bitmap first; then the session gets an
                // empty base state, is rendered from the original, the view is redrawn and the
                // state committed.
                service.setImage(session);
                service.setLargeBitmap(bitmap2);
                EditState editState = new EditState(null);
                session.setCurrentStateSilently(editState);
                session.applyState(bitmap2, editState);
                view.invalidate();
                session.commitState();
            }
        }
        ScreenShotLog.logDebug("SimpleEditorManager", "setSource loadBitmapCompleted true");
        return true;
    }

    public final void markLoadCompleted() {
        this.loadCompleted = true;
    }

    public final void pushOperation(EditOperation editOperation, MosaicState mosaicState) {
        // A null mosaic state makes this a no-op. Otherwise the operation replaces the mosaic
        // item, and a new state is built from all session actions with a copy of the mosaic state
        // pushed on top, then made current.
        if (mosaicState != null) {
            mosaicState.replaceItem(editOperation);
            MasterImage session = this.session;
            EditState newState = new EditState(null);
            newState.getActions().addAll(session.getHistoryStack());
            newState.getActions().push(mosaicState.copy());
            session.setCurrentState(newState);
        }
    }

    public final void commit() {
        // History is reset and then snapshotted, so the snapshot is the first entry after the
        // reset.
        this.session.resetHistory();
        this.session.snapshotHistory();
    }
}
