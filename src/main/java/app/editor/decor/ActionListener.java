/*
 * A single callback through which an Action is delivered to a listener.
 */
package app.editor.decor;

import com.hihonor.screenshot.actionbar.Action;

public interface ActionListener {
    void onAction(Action action);
}
