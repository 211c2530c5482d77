/*
 * Wraps one BaseActionState so the confirm and dismiss listeners can share it.
 */
package com.hihonor.screenshot.editor.state;

final class ActionStateHolder {
    final BaseActionState actionState;

    ActionStateHolder(BaseActionState actionState) {
        this.actionState = actionState;
    }
}
