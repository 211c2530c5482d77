/*
 * Carries one edit-state snapshot to the editor service and hands a rendered bitmap back to the
 * session preview. submit copies the given state, marks the task active (status 1) and queues it
 * on the service, and setBitmap stores the rendered image. releaseBitmap forwards that image to
 * manager.session only while the bitmap exists, is not recycled and the task is still active.
 */
package app.popup;

import android.graphics.Bitmap;

public final class ImageTask {
    private Bitmap bitmap = null;
    private EditState state = null;
    private EditorManager manager = null;
    private int status = 0;

    public static void submit(EditorManager editor, EditState state, EditorManager manager) {
        ImageTask task = new ImageTask();
        task.state = new EditState(state);
        task.status = 1;
        task.manager = manager;
        editor.getService().submitTask(task);
    }

    public final EditState getState() {
        return state;
    }

    public final int getStatus() {
        return status;
    }

    public final boolean isActive() {
        return status == 1;
    }

    public final void releaseBitmap() {
        if (bitmap != null && !bitmap.isRecycled() && state != null && manager != null && bitmap != null
            && isActive()) {
            manager.session.setPreviewBitmap(bitmap);
        }
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
