/*
 * Hooks the editor's tool layer and paint bars report through. Every hook does nothing by default;
 * an editor state overrides the ones it handles.
 */
package callback;

import com.hihonor.screenshot.actionbar.Action;

public interface EditorUiCallback {
    default void onMenuShown() {
    }

    default void onMenuHidden() {
    }

    default void onPaintStart() {
    }

    default void onPaintEnd() {
    }

    default void onColorChanged() {
    }

    default void onStrokeWidthChanged() {
    }

    default void onShapeChanged() {
    }

    default void onSubMenuOpened() {
    }

    default void onSubMenuClosed() {
    }

    default void onActionItemClick(Action action) {
    }

    default void onUndoStateChanged() {
    }

    default void onPreviewChanged() {
    }
}
