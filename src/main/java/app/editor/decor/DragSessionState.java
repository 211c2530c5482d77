/*
 * Flags for one drag-out session, plus static pending bitmap, edit data and uri shared across
 * instances. reset clears only the instance flags and leaves the statics untouched.
 */
package app.editor.decor;

import android.graphics.Bitmap;
import android.net.Uri;

import app.popup.EditState;

public final class DragSessionState {
    public static Bitmap pendingBitmap;
    public static EditState pendingEditorData;
    public static Uri pendingUri;
    boolean dragInProgress = false;
    boolean dragBlocked = false;
    boolean moving = false;
    boolean dragRequested = false;

    final void reset() {
        this.dragInProgress = false;
        this.dragBlocked = false;
        this.moving = false;
        this.dragRequested = false;
    }
}
