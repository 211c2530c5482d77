/*
 * Drives the photo editor under Robolectric with the lens app installed and a fake media store,
 * checking magic text from the editor's side. Each test stores a white 300x600 JPEG, which can
 * carry text in its EXIF description, then starts the editor on it and settles it so a frame is
 * drawn. Taps go through MagicTextLauncher.tap, which sleeps about half a second of wall-clock
 * time first, so each tap is slow and taps stay in order. The editor's state is judged from views
 * and the session: strokeEdits counts history entries before and after a synthetic stroke to tell
 * whether editing is live.
 */
package com.hihonor.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.lens.provider.MagicTextContentProvider;
import com.hihonor.screenshot.editor.ui.MosaicView;

import host.FakeMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.crop.MasterImage;
import bitmapsource.BitmapProvider;

/**
 * Magic text in the editor, with the lens app installed: the icon recognises the image's text and
 * swaps the foot bar for the magic-text bar, select all flips its label, word segment hands the
 * image to the lens, a second tap gives the editor back; no text or no capability leave the editor
 * as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class MagicTextTest {
    /**
     * The image's size; the word-segment test checks that the bitmap given to the lens has exactly
     * these dimensions.
     */
    private static final int WIDTH = 300;
    private static final int HEIGHT = 600;

    private FakeMediaProvider media;
    private PhotoEditorActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the lens package, its provider and the capability property
        // exist before any editor starts; capabilityOffShowsNoIcon overrides the property later.
        MagicTextLauncher.installLens();
        media = FakeMediaProvider.install();
    }

    /**
     * With text null, MagicTextLauncher.withText returns the file unchanged, so the image has no
     * description and recognition finds nothing, as imageWithoutTextToastsAndTheEditorStaysUsable
     * needs.
     */
    private Uri insertImage(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = File.createTempFile("shot", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The stored name and mime type are fixed and do not depend on the temp file's name.
        return EditorSupport.insertImage(EditorSupport.imageValues("Screenshot_text.jpg", "image/jpeg"),
                Files.readAllBytes(MagicTextLauncher.withText(file, text).toPath()));
    }

    /**
     * Keeps the editor in the field that tap, view and session read, so every helper acts on the
     * most recently started editor; a second start replaces the first.
     */
    private PhotoEditorActivity start(String text) throws Exception {
        activity = EditorSupport.startEditor(insertImage(text));
        MagicTextLauncher.settle(activity);
        return activity;
    }

    private void tap(int id) throws InterruptedException {
        MagicTextLauncher.tap(activity, id);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The select-all control is a compound view; its label is the tv_text child, whose text flips
     * between Select all and Deselect.
     */
    private String selectAllLabel() {
        return ((TextView) view(R.id.editor_foot_bar_magictext_textview_port).findViewById(R.id.tv_text))
                .getText().toString();
    }

    private MasterImage session() {
        return activity.editorView.getEditorModel();
    }

    /** A finger stroke across the middle of the shown image; true when it became an edit. */
    private boolean strokeEdits() throws InterruptedException {
        MosaicView view = activity.findViewById(R.id.screenshots_editor_mosiac);
        // Vertical centre of the area inside the padding, so the stroke crosses the shown image
        // rather than the padding.
        float y = view.getPaddingTop() + (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 2f;
        // Ten pixels in from each padded edge, so the stroke starts and ends inside the content.
        float x0 = view.getPaddingLeft() + 10;
        float x1 = view.getWidth() - view.getPaddingRight() - 10;
        long time = SystemClock.uptimeMillis();
        // Exactly one new history entry counts as an edit; no new entry means the stroke was
        // ignored.
        int before = session().getHistorySize();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y, 0));
        MotionEvent move = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x0, y, 0);
        for (int i = 1; i <= 20; i++) {
            // Twenty samples one millisecond apart, evenly spaced from x0 to x1; sample 10 lies
            // halfway and sample 20 ends on x1.
            move.addBatch(time + i, x0 + (x1 - x0) * i / 20, y, 1f, 1f, 0);
        }
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 21, MotionEvent.ACTION_UP, x1, y, 0));
        // Settling lets the worker commit the stroke before the history size is read.
        MagicTextLauncher.settle(activity);
        return session().getHistorySize() == before + 1;
    }

    @Test
    public void iconShowsTheTextBarAndSelectAllFlipsToDeselect() throws Exception {
        start("Meeting at 10:30");
        assertEquals(View.VISIBLE, view(R.id.magicicon_port).getVisibility());
        tap(R.id.magicicon_port);
        assertEquals(View.VISIBLE, view(R.id.editor_foot_bar_magictext_port).getVisibility());
        assertEquals(View.GONE, view(R.id.editor_foot_bar_port).getVisibility());
        assertEquals("Select all", selectAllLabel());
        // Showing the text bar suspends the edit state;
        // secondTapReturnsToTheEditorAndEditingWorksAgain checks that it resumes.
        assertTrue(session().getEditState().isSuspended());

        tap(R.id.editor_foot_bar_magictext_textview_port);
        assertEquals("Deselect", selectAllLabel());
        tap(R.id.editor_foot_bar_magictext_textview_port);
        assertEquals("Select all", selectAllLabel());
    }

    @Test
    public void wordSegmentStartsTheLensWithTheImageInABinder() throws Exception {
        start("Meeting at 10:30");
        tap(R.id.magicicon_port);
        tap(R.id.editor_foot_bar_magictext_word_segment_port);
        // The tap does not open the lens itself: the intent is recorded by the shadow and read
        // back here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("hn://com.hihonor.lens/word_segment"), intent.getData());
        // The image goes under the key BitmapBinder as a binder that serves the bitmap, which must
        // be the full 300x600 image.
        IBinder binder = intent.getExtras().getBinder("BitmapBinder");
        assertTrue(binder instanceof BitmapProvider);
        Bitmap bitmap = ((BitmapProvider) binder).getBitmap();
        assertEquals(WIDTH, bitmap.getWidth());
        assertEquals(HEIGHT, bitmap.getHeight());
    }

    @Test
    public void secondTapReturnsToTheEditorAndEditingWorksAgain() throws Exception {
        start("Meeting at 10:30");
        tap(R.id.magicicon_port);
        // With the text bar up, a stroke must add no history entry.
        assertFalse("no edit while the text bar is up", strokeEdits());
        tap(R.id.magicicon_port);
        assertEquals(View.GONE, view(R.id.editor_foot_bar_magictext_port).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.editor_foot_bar_port).getVisibility());
        assertFalse(session().getEditState().isSuspended());
        assertTrue(strokeEdits());
    }

    @Test
    public void imageWithoutTextToastsAndTheEditorStaysUsable() throws Exception {
        start(null);
        tap(R.id.magicicon_port);
        // No text in the image ends in the magictext_no_ocr toast and no text bar.
        assertEquals(activity.getString(R.string.magictext_no_ocr), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.editor_foot_bar_magictext_port).getVisibility());
        // The scrollshot helper's busy flag must be cleared after the failed attempt, and a stroke
        // must still edit.
        assertFalse(activity.getScrollshotHelper().isBusy());
        assertTrue(strokeEdits());
    }

    @Test
    public void tapBeforeTheCropFrameIsDrawnLeavesTheEditorUsable() throws Exception {
        // Starts without MagicTextLauncher.settle, so no frame has been drawn and the crop rect
        // has not been reported yet.
        activity = EditorSupport.startEditor(insertImage("Meeting at 10:30"));
        EditorSupport.run(30, Duration.ofMillis(100));
        // A direct click with no wait and no settle afterwards, so the icon acts while no
        // selection exists.
        view(R.id.magicicon_port).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the busy flag is cleared when there is no selection", activity.getScrollshotHelper().isBusy());
        assertEquals(View.GONE, view(R.id.editor_foot_bar_magictext_port).getVisibility());
        // The frame is drawn only now, before checking that strokes still edit.
        MagicTextLauncher.settle(activity);
        assertTrue(strokeEdits());
    }

    @Test
    public void capabilityOffShowsNoIcon() throws Exception {
        // With the property off, no scrollshot helper is created and the icon is not shown.
        ShadowSystemProperties.override("msc.honorlens.magictext_capability", "false");
        start("Meeting at 10:30");
        assertNull(activity.getScrollshotHelper());
        assertNotEquals(View.VISIBLE, view(R.id.magicicon_port).getVisibility());

        ShadowSystemProperties.override("msc.honorlens.magictext_capability", "true");
        // Property on, but the provider's enabled preference off also gives no helper; commit
        // writes synchronously, so the value is in place before the second start.
        RuntimeEnvironment.getApplication().getSharedPreferences(MagicTextContentProvider.PREFS, 0).edit()
                .putBoolean(MagicTextContentProvider.KEY_ENABLED, false).commit();
        start("Meeting at 10:30");
        assertNull(activity.getScrollshotHelper());
        assertNotEquals(View.VISIBLE, view(R.id.magicicon_port).getVisibility());
    }
}
