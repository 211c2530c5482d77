/*
 * Forwards history state changes to the MasterImage's host, so the toolbar's undo, redo and save
 * states follow the history.
 */
package app.crop;

import action.StateListener;

/**
 * ModificationListener.
 *
 */
final class ModificationListener implements StateListener {
    final MasterImage master;

    ModificationListener(MasterImage master) {
        this.master = master;
    }

    @Override
    public final void onStateChanged(boolean undoable, boolean redoable, boolean saveable) {
        master.host.setToolbarState(undoable, redoable, saveable);
    }
}
