/*
 * Click listener that calls MagicTextController.toggleSelection on its controller for every click;
 * the clicked view is not used.
 */
package app.magictext;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final MagicTextController controller;

    public CloseClickListener(
            MagicTextController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        MagicTextController.toggleSelection(controller);
    }
}
