/*
 * Hands edit states from the UI to the preview worker: setPending stores a new EditState built
 * from the given one and raises dirty. consumePending promotes it to current once and afterwards
 * keeps returning current.
 */
package app.popup;

public final class PendingState {
    private volatile EditState pending = null;
    private volatile EditState current = null;
    private volatile boolean dirty = false;

    /**
     * Leaves dirty unchanged; only pending and current are dropped.
     */
    public final synchronized void clearAll() {
        this.pending = null;
        this.current = null;
    }

    // Promotes the pending state to current if one was set since the last call.
    public final synchronized EditState consumePending() {
        if (!this.dirty) {
            return this.current;
        }
        EditState state = this.pending;
        this.current = state;
        this.dirty = false;
        return state;
    }

    public final synchronized void setPending(EditState state) {
        this.pending = new EditState(state);
        this.dirty = true;
    }
}
