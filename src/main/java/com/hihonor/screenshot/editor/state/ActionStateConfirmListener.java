/*
 * Dialog button handler that saves the held action state through BaseActionState.startSave with
 * true; a null holder makes the click do nothing.
 */
package com.hihonor.screenshot.editor.state;

import android.content.DialogInterface;

final class ActionStateConfirmListener implements DialogInterface.OnClickListener {
    final ActionStateHolder holder;

    ActionStateConfirmListener(ActionStateHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActionStateHolder holder = this.holder;
        if (holder != null) {
            BaseActionState.startSave(holder.actionState, true);
        }
    }
}
