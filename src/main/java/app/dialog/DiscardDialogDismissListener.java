/*
 * Clears the state's discard-dialog flag when the dialog goes away, so the next cancel can ask
 * again.
 */
package app.dialog;

import android.content.DialogInterface;

import com.hihonor.screenshot.editor.state.BaseActionState;

public final class DiscardDialogDismissListener implements DialogInterface.OnDismissListener {
    final BaseActionState state;

    public DiscardDialogDismissListener(BaseActionState state) {
        this.state = state;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseActionState.clearDiscardDialogShowing(this.state);
    }
}
