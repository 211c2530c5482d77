/*
 * Animation-end callback tied to one MagicTextController. When the animation reports hidden it
 * calls showPortGroup, and applyFlag passes its boolean on to setOcrRunning for the same
 * controller.
 */
package app.magictext;

import animation.AnimationEndCallback;

public final class ControllerCallback implements AnimationEndCallback {
    public final MagicTextController controller;

    public ControllerCallback(
            MagicTextController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd() { MagicTextController.showPortGroup(controller); }

    public void applyFlag(boolean flag) {
        MagicTextController.setOcrRunning(
                controller, flag);
    }
}
