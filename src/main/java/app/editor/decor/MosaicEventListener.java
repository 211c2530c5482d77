/*
 * Mosaic listener that also accepts edit operations and reports whether changes exist.
 */
package app.editor.decor;

import operation.EditOperation;

public interface MosaicEventListener extends ActionListener {
    void addEditor(EditOperation editor);

    boolean hasChanges();
}
