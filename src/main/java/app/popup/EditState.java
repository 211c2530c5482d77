/*
 * The edit document: the stack of history steps (action.EditState) that make up the image as it
 * stands. The copy constructor copies every step, so a copy handed to a worker or kept as a draft
 * is not changed by later edits; a null source gives an empty document. Two documents match when
 * their steps are equal level by level.
 */
package app.popup;

import java.util.Stack;

public final class EditState {
    private final Stack<action.EditState> actions = new Stack<action.EditState>();

    public EditState(EditState source) {
        if (source == null) {
            return;
        }
        for (action.EditState state : source.actions) {
            actions.push(state.copy());
        }
    }

    public final Stack<action.EditState> getActions() {
        return actions;
    }

    public final Stack<action.EditState> getStateStack() {
        return actions;
    }

    /**
     * False for null; otherwise true when both stacks hold equal steps in the same order.
     */
    public final boolean matches(EditState other) {
        if (other == null || other.actions.size() != actions.size()) {
            return false;
        }
        for (int i = 0; i < actions.size(); i++) {
            if (!actions.get(i).equals(other.actions.get(i))) {
                return false;
            }
        }
        return true;
    }

    public final boolean isSameAs(EditState other) {
        return matches(other);
    }
}
