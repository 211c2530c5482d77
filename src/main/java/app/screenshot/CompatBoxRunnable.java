/*
 * Runnable that loads the downloaded configuration into its CompatBoxConfig and logs the message
 * of any exception instead of letting it escape.
 */
package app.screenshot;

import util.ScreenShotLog;

final class CompatBoxRunnable implements Runnable {
    final CompatBoxConfig owner;

    CompatBoxRunnable(CompatBoxConfig owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            CompatBoxConfig.loadDownloadedConfig(owner);
        } catch (Exception e) {
            ScreenShotLog.logError("CompatBox", "run: " + e.getMessage());
        }
    }
}
