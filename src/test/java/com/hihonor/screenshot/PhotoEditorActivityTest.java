/*
 * Starts PhotoEditorActivity under Robolectric as the system would, with the EDIT intent on a blue
 * 360x700 PNG in a fake media store, and checks what the editor does on its own. start builds the
 * activity through setup and then waits until the current state is a BaseMosaicState with a
 * non-empty display rect, because the editor renders on a worker; tests act only after that. Menu
 * actions go through clickMenu, which looks the item up in the toolbar now in use, calls
 * onOptionsItemSelected and then runs the worker and the main looper. Results are read from the
 * fake media provider, the intents recorded by the shadows and the latest shadow dialog.
 */
package com.hihonor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.editor.state.BaseMosaicState;
import com.hihonor.screenshot.editor.state.EditorState;

import host.FakeMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's own jobs, started as the system starts PhotoEditorActivity: the EDIT intent on an
 * image in the media store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class PhotoEditorActivityTest {
    /**
     * A ratio of 360/700, about 0.514, is compared with the shown rect within 0.02, and the save
     * test checks that the written image keeps both dimensions exactly.
     */
    private static final int IMAGE_WIDTH = 360;
    private static final int IMAGE_HEIGHT = 700;

    private FakeMediaProvider media;
    /**
     * Reassigned inside the save test; start always opens whatever image this holds at that
     * moment.
     */
    private Uri imageUri;

    @Before
    public void setUp() throws Exception {
        // Installed before the image is inserted, so the insert lands in this test's provider.
        media = FakeMediaProvider.install();
        imageUri = insertImage("Screenshot_1.png");
    }

    private Uri insertImage(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return EditorSupport.insertImage(EditorSupport.imageValues(name, "image/png"), EditorSupport.png(bitmap));
    }

    private ActivityController<PhotoEditorActivity> start(String startFrom) {
        Intent intent = new Intent("com.hihonor.screenshot.editor.EDIT");
        intent.setDataAndType(imageUri, "image/png");
        // Null sends no StartFrom extra at all.
        if (startFrom != null) {
            intent.putExtra("StartFrom", startFrom);
        }
        // setup takes the activity through create, start and resume and makes it visible, but the
        // editor keeps rendering on its worker after that.
        ActivityController<PhotoEditorActivity> controller =
                Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup();
        PhotoEditorActivity activity = controller.get();
        // The editor renders on its worker; it has opened once the first paint state shows the image.
        await(() -> state(activity) instanceof BaseMosaicState
                && !((BaseMosaicState) state(activity)).getDisplayRect().isEmpty());
        return controller;
    }

    /** Lets the editor's worker and the main looper run until both are quiet. */
    private static void settle() {
        EditorSupport.run(40, Duration.ZERO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu of the toolbar that is the activity's action bar now (each state has a toolbar). */
    private static Menu menu(PhotoEditorActivity activity) {
        // Keeps the last toolbar found whose menu has undo_action, so if several do, the last one
        // in traversal order wins; if none does, the result is null.
        Menu found = null;
        for (Toolbar toolbar : toolbars(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (toolbar.getMenu().findItem(R.id.undo_action) != null) {
                found = toolbar.getMenu();
            }
        }
        return found;
    }

    /**
     * Depth-first: a toolbar is added before its children are searched, and the one list is filled
     * through the recursion and returned.
     */
    private static List<Toolbar> toolbars(View view, List<Toolbar> out) {
        if (view instanceof Toolbar) {
            out.add((Toolbar) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toolbars(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Runs the main looper, letting the editor's worker run too, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        EditorSupport.await(2000, Duration.ZERO, condition);
    }

    private static void clickMenu(PhotoEditorActivity activity, int id) {
        // When the menu has no such item, for example android.R.id.home, a bare RoboMenuItem with
        // only the id is passed, so onOptionsItemSelected still gets called.
        MenuItem item = menu(activity).findItem(id);
        activity.onOptionsItemSelected(item != null ? item : new RoboMenuItem(id));
        settle();
    }

    private static EditorState state(PhotoEditorActivity activity) {
        return activity.editorView.getCurrentState();
    }

    @Test
    public void opensTheImageFittedBetweenToolbarAndFootBar() {
        PhotoEditorActivity activity = start(null).get();
        EditorState state = state(activity);
        assertTrue("a paint state is entered", state instanceof BaseMosaicState);
        // getDisplayRect is relative to the editor view; offsetting it by the editor's position in
        // the window puts it in the same coordinates as the toolbar and foot bar.
        Rect image = ((BaseMosaicState) state).getDisplayRect();
        int[] editor = new int[2];
        activity.editorView.getLocationInWindow(editor);
        image.offset(editor[0], editor[1]);
        View toolbar = activity.findViewById(R.id.hw_toolbar);
        View foot = activity.findViewById(R.id.editor_foot_bar_port);
        int[] at = new int[2];
        toolbar.getLocationInWindow(at);
        int toolbarBottom = at[1] + toolbar.getHeight();
        foot.getLocationInWindow(at);
        int footTop = at[1];
        assertTrue(image + " below the toolbar at " + toolbarBottom, image.top >= toolbarBottom);
        assertTrue(image + " above the foot bar at " + footTop, image.bottom <= footTop);
        // Fitted: the image keeps its proportions and fills the room in one direction.
        assertEquals((float) IMAGE_WIDTH / IMAGE_HEIGHT, (float) image.width() / image.height(), 0.02f);
        // Requiring more than 80% of the height between the bars shows the image is not shrunk far
        // below the room.
        assertTrue(image.height() > (footTop - toolbarBottom) * 0.8f);
    }

    @Test
    public void shareSendsAChooserWithAFileProviderCopy() throws Exception {
        PhotoEditorActivity activity = start(null).get();
        // Share is a view click rather than a menu item, and the chooser is started later, so the
        // test waits with peekNextStartedActivity, which leaves the intent in place for
        // getNextStartedActivity.
        activity.findViewById(R.id.share_action).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the app's FileProvider authority, and the copy sits in files/images
        // under the image's display name.
        assertEquals("com.hihonor.HnMultiScreenShot.fileprovider", shared.getAuthority());
        File copy = new File(new File(activity.getFilesDir(), "images"), "Screenshot_1.png");
        assertTrue(copy.isFile());
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            // Decoding through the content resolver shows the shared URI serves the full-width
            // image.
            assertEquals(IMAGE_WIDTH, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void deleteAsksThenRemovesTheImageAndLeaves() {
        PhotoEditorActivity activity = start(null).get();
        clickMenu(activity, R.id.delete_action);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("delete asks first", dialog);
        // The image is still in the store before the confirmation, so opening the dialog deletes
        // nothing.
        assertNotNull(media.fileOf(imageUri));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, deletion and finishing complete asynchronously; then fileOf
        // returns null.
        await(activity::isFinishing);
        assertNull(media.fileOf(imageUri));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scrollshotLeavesAndStartsTheScrollshotService() {
        ActivityController<PhotoEditorActivity> controller = start(null);
        PhotoEditorActivity activity = controller.get();
        activity.findViewById(R.id.scrollshot_action).performClick();
        await(activity::isFinishing);
        // The activity is taken through pause, stop and destroy before the service intent is read
        // from the application's shadow.
        controller.pause().stop().destroy();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.hihonor.HnMultiScreenShot.start", service.getAction());
        assertEquals("com.hihonor.HnMultiScreenShot.MultiScreenShotService", service.getComponent().getClassName());
    }

    @Test
    public void saveOfAnUneditedImageWritesItForSmartShotAndPartialSources() throws Exception {
        // The same save checks run for both StartFrom values, each on an image that has not been
        // edited.
        for (String source : new String[] {"com.hihonor.smartshot", "SystemUI:ShotSelectDialog:partialScreenshot"}) {
            int before = media.uris().size();
            PhotoEditorActivity activity = start(source).get();
            clickMenu(activity, R.id.save_action);
            // The image is rendered and written on the editor's worker, then the editor leaves.
            await(activity::isFinishing);
            // The newest URI is taken as the saved image; it must not be the source image.
            Uri saved = media.uris().get(media.uris().size() - 1);
            assertFalse(source, saved.equals(imageUri));
            // The count must not drop; the check does not require the store to grow.
            assertTrue(source, media.uris().size() >= before);
            try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                assertEquals(source, IMAGE_WIDTH, bitmap.getWidth());
                assertEquals(source, IMAGE_HEIGHT, bitmap.getHeight());
            }
            // The next source opens a new image under a new name.
            imageUri = insertImage("Screenshot_2.png");
        }
    }

    @Test
    public void cancelLeavesAnUneditedImageAndAsksForAnEditedOne() {
        PhotoEditorActivity activity = start(null).get();
        // With no edit, home leaves at once and shows no dialog.
        clickMenu(activity, android.R.id.home);
        assertTrue(activity.isFinishing());

        PhotoEditorActivity edited = start(null).get();
        activity = edited;
        BaseMosaicState state = (BaseMosaicState) state(activity);
        // Cropping to the top-left quarter (180x350) records an edit, so the next home asks before
        // leaving.
        state.cropByRect(new Rect(0, 0, IMAGE_WIDTH / 2, IMAGE_HEIGHT / 2));
        settle();
        clickMenu(activity, android.R.id.home);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("an edited image asks before it is discarded", dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edited::isFinishing);
    }

    @Test
    public void undoAndRedoEnableAsTheHistoryChanges() {
        PhotoEditorActivity activity = start(null).get();
        // The menu is looked up once and reused, so the later checks read the enabled state from
        // this same Menu.
        Menu menu = menu(activity);
        assertFalse(menu.findItem(R.id.undo_action).isEnabled());
        assertFalse(menu.findItem(R.id.redo_action).isEnabled());
        BaseMosaicState state = (BaseMosaicState) state(activity);
        // The crop adds one history entry; undo enables asynchronously, so the test waits for it.
        state.cropByRect(new Rect(0, 0, IMAGE_WIDTH / 2, IMAGE_HEIGHT / 2));
        await(() -> menu.findItem(R.id.undo_action).isEnabled());
        assertFalse(menu.findItem(R.id.redo_action).isEnabled());
        // With a single entry, undo leaves nothing more to undo and enables redo; redo then
        // reverses both.
        clickMenu(activity, R.id.undo_action);
        await(() -> menu.findItem(R.id.redo_action).isEnabled());
        assertFalse(menu.findItem(R.id.undo_action).isEnabled());
        clickMenu(activity, R.id.redo_action);
        await(() -> menu.findItem(R.id.undo_action).isEnabled());
        assertFalse(menu.findItem(R.id.redo_action).isEnabled());
    }
}
