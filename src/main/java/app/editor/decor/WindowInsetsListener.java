package app.editor.decor;

import android.view.View;
import android.view.WindowInsets;

/**
 * Passes every inset change to EditorUiController.applyWindowInsets and returns the insets
 * unchanged.
 */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {
    public final EditorUiController controller;

    public WindowInsetsListener(EditorUiController controller) {
        this.controller = controller;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        EditorUiController.applyWindowInsets(controller, insets);
        return insets;
    }
}
