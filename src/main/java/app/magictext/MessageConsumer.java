/*
 * Raw Consumer that casts each accepted value to String and passes it to
 * MagicTextController.updateSelectionText. A non-String argument fails with ClassCastException.
 */
package app.magictext;

import java.util.function.Consumer;

public final class MessageConsumer implements Consumer {
    public final MagicTextController controller;

    public MessageConsumer(
            MagicTextController controller) {
        this.controller = controller;
    }

    @Override
    public final void accept(Object string) {
        MagicTextController.updateSelectionText(
                controller, (String)string);
    }
}
