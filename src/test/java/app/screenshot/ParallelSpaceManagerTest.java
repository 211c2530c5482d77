/*
 * Runs ParallelSpaceManager end to end under Robolectric, against a fake media provider and a real
 * MigrateFileService bound through the shadow application. Each test sets up the Secure settings,
 * saves an 8x8 image to media, queues its Uri and migrates it. It then spins the main looper until
 * the handler records a toast id. Results are judged from the toast list, the number of bound
 * service connections and the files in the service's storage directory.
 */
package app.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.parallelspace.filemanager.dragtrans.MigrateFileService;

import host.FakeMediaProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import util.BitmapHelper;

/**
 * Drives ParallelSpaceManager the way the editor does for an IsSaveToPS launch: setContext and
 * setSaveFlag(true) at start, the saved screenshot's Uri queued, startMigrateFile on leaving, and
 * the editor's handler receiving what=103 with the string to toast.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallelSpaceManagerTest {
    /**
     * The component whose binder setUp registers with the shadow application, so a bind to it is
     * handed the in-process service's onBind result.
     */
    private static final ComponentName MIGRATE_SERVICE = new ComponentName("com.hihonor.parallelspace",
            "com.hihonor.parallelspace.filemanager.dragtrans.MigrateFileService");

    private Application app;
    private FakeMediaProvider media;
    private ParallelSpaceManager manager;
    /**
     * String ids in arrival order, added by the handler on the main looper and polled by
     * waitForResult.
     */
    private final List<Integer> toasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Backs saveMediaImage, and lets the first test read the saved file back through fileOf.
        media = FakeMediaProvider.install();
        MigrateFileService migrateService = Robolectric.buildService(MigrateFileService.class).create().get();
        // The service is created in-process and its binder registered with the shadow, so the
        // manager's bind connects without any other process.
        shadowOf(app).setComponentNameAndServiceForBindService(MIGRATE_SERVICE,
                migrateService.onBind(new Intent().setComponent(MIGRATE_SERVICE)));
        // Every test starts as a fresh editor process, without the singleton of the one before.
        Field instance = ParallelSpaceManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = ParallelSpaceManager.getInstance();
        manager.setContext(app);
        manager.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 103 is recorded, and its string id comes from the message data under
                // the key id.
                if (msg.what == 103) {
                    toasts.add(msg.getData().getInt("id"));
                }
            }
        });
    }

    @After
    public void tearDown() {
        // The editor's onDestroy while saving.
        manager.disconnect();
    }

    @Test
    public void savedScreenshotIsMigratedIntoTheParallelSpace() throws Exception {
        turnSpaceOn();
        Uri shot = BitmapHelper.saveMediaImage(app, shotBitmap(), "Screenshot_1", "image/png", null);

        manager.setSaveFlag(true);
        manager.addUri(shot);
        manager.startMigrateFile();
        waitForResult();

        assertEquals(List.of(R.string.parallelspace_save_success), toasts);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // The migrated copy is named from the display name plus png and must match the media file
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(media.fileOf(shot).toPath()),
                Files.readAllBytes(new File(MigrateFileService.getStorageDir(app), "Screenshot_1.png").toPath()));
    }

    @Test
    public void spaceOffBindsNothing() throws Exception {
        Uri shot = BitmapHelper.saveMediaImage(app, shotBitmap(), "Screenshot_1", "image/png", null);

        manager.setSaveFlag(true);
        manager.addUri(shot);
        manager.startMigrateFile();
        waitForResult();

        // With the settings never written, nothing is bound and the storage directory is never
        // created, yet the not-ready toast is still sent.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(MigrateFileService.getStorageDir(app).exists());
        assertEquals(List.of(R.string.parallelspace_error_by_notready), toasts);
    }

    @Test
    public void failingMigrationReportsItsError() throws Exception {
        turnSpaceOn();
        // No image was saved under this id, so the Uri matches no row: the bind still happens, but
        // migration ends with the not-ready message.
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 404);

        manager.setSaveFlag(true);
        manager.addUri(gone);
        manager.startMigrateFile();
        waitForResult();

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(List.of(R.string.parallelspace_error_by_notready), toasts);
    }

    @Test
    public void scrollShotOverAParallelSpaceAppIsMigrated() throws Exception {
        // The scroll-shot service's start: resetSaveFlag looks at the visible tasks, and a
        // parallel space app on screen turns saving on.
        turnSpaceOn();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.hihonor.parallelspace", "com.hihonor.parallelspace.app.AppActivity");
        task.isVisible = true;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));

        manager.resetSaveFlag();
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the flag without running the looper; the assertion below fails if
        // it is still off by then.
        while (!manager.isSaving() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(manager.isSaving());
        // FinishSmartShotTask queues the saved shot, the thumbnail's dismissal migrates it.
        Uri shot = BitmapHelper.saveMediaImage(app, shotBitmap(), "Screenshot_2", "image/png", null);
        // There is no setSaveFlag call here, so saving depends on the flag resetSaveFlag turned on
        // from the visible task.
        manager.addUri(shot);
        manager.startMigrateFile();
        waitForResult();

        assertEquals(List.of(R.string.parallelspace_save_success), toasts);
        assertTrue(new File(MigrateFileService.getStorageDir(app), "Screenshot_2.png").exists());
    }

    private void turnSpaceOn() {
        ContentResolver resolver = app.getContentResolver();
        // Both keys are written; tests that skip this method leave them unset.
        Settings.Secure.putInt(resolver, "parallel_space_status", 1);
        Settings.Secure.putInt(resolver, "parallel_space_userid", 10);
    }

    /**
     * A plain solid colour is enough, since the tests compare file bytes and file presence rather
     * than pixels.
     */
    private static Bitmap shotBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        return bitmap;
    }

    /** Runs the main looper (bind callbacks, the handler) while the worker threads get on. */
    private void waitForResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Stops at the first toast or after 10 s and never fails on its own, so a missing toast
        // shows up as an empty list in the caller's assertion.
        while (toasts.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
