/*
 * Raw Consumer that casts each accepted value to String and hands it to
 * MagicTextController.sendOcrMessage. A non-String argument fails with ClassCastException before
 * the controller is reached.
 */
package app.magictext;

import java.util.function.Consumer;

public final class TextConsumer implements Consumer {
    public final MagicTextController controller;

    public TextConsumer(
            MagicTextController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object string) {
        MagicTextController.sendOcrMessage(
                controller, (String)string);
    }
}
