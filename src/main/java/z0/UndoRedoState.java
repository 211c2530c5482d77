/*
 * Whether the toolbar's undo and redo can act: the first flag is undo, the second redo, both set
 * from the history's state changes.
 */
package z0;

public final class UndoRedoState {
    private boolean firstFlag = false;
    private boolean secondFlag = false;

    public final void setFirstFlag(boolean flag) {
        this.firstFlag = flag;
    }

    public final void setSecondFlag(boolean flag) {
        this.secondFlag = flag;
    }

    public final boolean canUndo() {
        return this.firstFlag;
    }

    public final boolean canRedo() {
        return this.secondFlag;
    }
}
