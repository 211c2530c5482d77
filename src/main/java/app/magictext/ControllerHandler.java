/*
 * Handler, running on the looper given at construction, that routes two message codes to
 * MagicTextController: 10000 delivers an OCR result and 10001 starts OCR initialisation. Other
 * codes reach only the base Handler.
 */
package app.magictext;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ControllerHandler extends Handler {
    final MagicTextController controller;

    ControllerHandler(MagicTextController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message message) {
        // The result is dropped when the controller has no activity; a null obj is passed on as
        // null rather than cast.
        if (message.what == 10000) {
            if (controller.activity != null) {
                MagicTextController controller = this.controller;
                Activity activity = controller.activity;
                Object object = message.obj;
                MagicTextController.onOcrResult(controller, activity,
                        object != null ? (String)object : null);
            }
        } else if (message.what == 10001) {
            MagicTextController.initOcr(controller);
        }
        // Runs for every code after dispatch; the base Handler implementation does nothing.
        super.handleMessage(message);
    }
}
