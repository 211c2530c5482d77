/*
 * Whether editing runs: the magic-text overlay suspends it while it is up and resumes it when it
 * goes, and the editor view takes no touches meanwhile.
 */
package app.crop;

public final class EditingState {
    private volatile boolean suspended = false;

    public final void suspend() {
        suspended = true;
    }

    public final void resume() {
        suspended = false;
    }

    public final boolean isSuspended() {
        return suspended;
    }
}
