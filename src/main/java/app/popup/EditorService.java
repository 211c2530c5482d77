/*
 * The editor's background service: a TaskExecutor with the two rendering stages, PreviewTask
 * (renders the pending document into the share buffer the editor shows) and TaskCache (renders
 * each submitted ImageTask), plus the save path. start builds them, setImage and setLargeBitmap
 * give them the session and its image, shutdown (called after each commit) asks for a new preview,
 * and destroy stops the worker. The annotation list holds the paint operation the paint states
 * draw into.
 */
package app.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.tools.ImageSaver;

import app.crop.MasterImage;
import app.editor.decor.DragSessionState;
import operation.EditOperation;
import task.TaskExecutor;
import util.ScreenShotLog;

import java.util.ArrayList;

public final class EditorService {
    private static final String TAG = "EditorService";

    private final Context context;
    private EditorManager manager = null;
    private TaskExecutor executor = null;
    private PreviewTask previewTask = null;
    private TaskCache taskCache = null;
    private BitmapCache saveCache = null;
    private final ArrayList annotations = new ArrayList(10);

    public EditorService(Context context) {
        this.context = context;
    }

    public final void setManager(EditorManager editorManager) {
        this.manager = editorManager;
    }

    public final void start() {
        ScreenShotLog.logInfo(TAG, "start");
        executor = new TaskExecutor();
        previewTask = new PreviewTask(executor);
        executor.register(previewTask);
        taskCache = new TaskCache(executor);
        executor.register(taskCache);
        saveCache = new BitmapCache(executor);
        annotations.clear();
        annotations.add(new EditOperation());
        if (manager != null) {
            manager.onServiceReady();
        }
    }

    public final void destroy() {
        ScreenShotLog.logInfo(TAG, "destroy");
        freeResources();
        if (executor != null) {
            executor.shutdown();
        }
    }

    public final void freeResources() {
        if (previewTask != null) {
            previewTask.clear();
        }
        if (taskCache != null) {
            taskCache.clear();
        }
    }

    /**
     * Drops what the stages rendered for an earlier image before a new one is set.
     */
    public final void prepare() {
        freeResources();
    }

    public final void setImage(MasterImage masterImage) {
        previewTask.attachEditor(masterImage);
        taskCache.attachSession(masterImage);
        saveCache.setImage(masterImage);
    }

    public final void setLargeBitmap(Bitmap bitmap) {
        previewTask.setLargeBitmap(bitmap);
        taskCache.setSourceBitmap(bitmap);
    }

    public final void submitTask(ImageTask task) {
        if (taskCache != null) {
            taskCache.enqueue(task);
        }
    }

    public final ArrayList getAnnotations() {
        return annotations;
    }

    /**
     * Called after each commit of a document to the pending holder.
     */
    public final void shutdown() {
        if (previewTask != null) {
            previewTask.refreshPreview();
        }
    }

    /**
     * Renders and saves on the worker, after the renders queued before it, then leaves the editor
     * with the saved Uri (null when nothing was written). A cover (the manager's free-texture
     * flag) deletes the source.
     */
    public final void save(Uri uri, EditState state, Action action) {
        final MasterImage session = manager.getSession();
        final ImageSaver saver = new ImageSaver(context, uri, session.getOriginalBitmap());
        final boolean needDelSrcFile = manager.isFreeTexture();
        final Uri[] saved = new Uri[1];
        executor.run(() -> saved[0] = saver.processAndSaveImage(needDelSrcFile, state, saveCache, action),
                () -> {
                    // What a drag-out (editor mode 4) hands away: the saved image and the edits it
                    // holds, reused while the edits stay the same.
                    DragSessionState.pendingUri = saved[0];
                    DragSessionState.pendingEditorData = state;
                    manager.openUri(saved[0]);
                });
    }
}
