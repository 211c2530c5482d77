/*
 * Click listener that calls MagicTextController.openWordSegment on its controller for every click;
 * the clicked view is not used.
 */
package app.magictext;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final MagicTextController controller;

    public ActionClickListener(
            MagicTextController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        MagicTextController.openWordSegment(controller);
    }
}
