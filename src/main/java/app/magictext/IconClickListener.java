/*
 * Click listener bound to one MagicTextController and one MagicTextIcon. Each click, whichever
 * view fired it, calls MagicTextController.refreshIcon with that pair.
 */
package app.magictext;

import android.view.View;

import com.hihonor.screenshot.magictext.MagicTextIcon;

public final class IconClickListener implements View.OnClickListener {
    public final MagicTextController controller;

    public final MagicTextIcon icon;

    public IconClickListener(
            MagicTextController controller, MagicTextIcon icon) {
        this.controller = controller;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        MagicTextController.refreshIcon(
                controller, icon);
    }
}
