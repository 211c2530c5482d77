/*
 * Brackets the editor's teardown as one trace section, so the time spent leaving the editor shows
 * in a system trace.
 */
package app.popup;

import android.os.Trace;

public final class EditorSession {
    private EditorSession() {
    }

    public static void begin() {
        Trace.beginSection("leaveEditor");
    }

    public static void end() {
        Trace.endSection();
    }
}
