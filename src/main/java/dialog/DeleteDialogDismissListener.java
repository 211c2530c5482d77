/*
 * Clears the editor activity's delete-dialog flag when the dialog goes away, so the next delete
 * can ask again.
 */
package dialog;

import android.content.DialogInterface;

import com.hihonor.screenshot.PhotoEditorActivity;

public final class DeleteDialogDismissListener implements DialogInterface.OnDismissListener {
    final PhotoEditorActivity photoEditor;

    public DeleteDialogDismissListener(PhotoEditorActivity photoEditor) {
        this.photoEditor = photoEditor;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        PhotoEditorActivity.clearDeleteDialogShowing(this.photoEditor);
    }
}
