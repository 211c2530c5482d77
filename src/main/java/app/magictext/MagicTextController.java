/*
 * Drives the screenshot editor's text-recognition overlay. It owns a recognition agent that is
 * built on a background executor, a session id for that agent, and two view groups (the editor
 * container and the text footer group) whose visibility it swaps. createListeners must run before
 * initOcr, or initOcr hands null callbacks to the agent. bindViews must run before layout so the
 * groups, icon and buttons exist. Results arrive through onOcrResult, which either suspends
 * editing and shows the text group or restores the editor with a toast, and reset, resetToEditor
 * and release undo that state. Touches reach the agent through dispatchTouch, shifted by the
 * parent offsets that updateSelectionRect records.
 */
package app.magictext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ToastEx;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.editor.ui.BaseEditorView;
import com.hihonor.screenshot.magictext.CapsuleButton;
import com.hihonor.screenshot.magictext.MagicTextIcon;

import animation.ViewAnimator;

import app.crop.MasterImage;

import app.screenshot.DisplayUtils;
import app.screenshot.ParallelSpaceManager;
import app.screenshot.StringBuilderLogger;

import magictext.MagicTextAgent;

import util.ScreenShotLog;
import util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MagicTextController {
    private Action currentAction;
    /**
     * When true at bindViews time, the icon is hidden and the agent's session is destroyed and
     * released instead of wiring listeners.
     */
    private boolean suspended;
    private MagicTextIcon magicIcon;
    Activity activity;
    private ViewGroup editorGroup;
    private BaseEditorView editorView;
    private TimeConsumer ocrCallbackTwo;
    private String sessionId;
    /**
     * Mirrors the select-all button label: true while it reads "Deselect", and passed to the
     * agent's selectAll in toggleSelection.
     */
    private boolean allSelected;
    /**
     * True while the text group is shown in place of the editor group; it gates touch forwarding,
     * layout-time visibility and the first-result animation in onOcrResult.
     */
    private boolean ocrActive;
    /**
     * Left and top of the editor view's parent, captured on layout and added to touch coordinates
     * so touches match the mask rect given to the agent; zero until a layout pass runs.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Set true by setOcrRunning(true) and false by sendOcrMessage or by initOcr when it stops
     * before detection; isBusy reports it, and while it is true touches are consumed and icon
     * toggles are ignored.
     */
    private boolean ocrCancelled;
    /**
     * Written on the executor thread and read on the main thread, hence volatile; it can still be
     * null if initOcr runs before the background construction finishes.
     */
    private volatile MagicTextAgent ocrEngine;
    private TextConsumer ocrCallback;
    /**
     * Last non-empty recognition result; while null, toggleSelection does nothing.
     */
    private String pendingText;
    private boolean wordSegmentAvailable;
    /**
     * Static, so each new controller replaces the shared reference and release shuts down only the
     * most recently created executor.
     */
    private static ExecutorService executor;
    private RectF selectionRect;
    private Handler handler = new ControllerHandler(this, Looper.getMainLooper());
    private CapsuleButton wordSegmentButton;
    private ViewGroup magicTextGroup;
    /**
     * Static cache written by isMagicTextEnabled and read by bindViews; release clears it, so a
     * later bindViews hides the icon until isMagicTextEnabled runs again.
     */
    private static boolean globalAbilityEnabled;
    private CapsuleButton textButton;
    /**
     * Shared by every debounced entry point, so a tap on one control within 500 ms of another is
     * also dropped.
     */
    private long lastClickTime;
    private MessageConsumer ocrCallbackThree;
    /**
     * Guarded by this: agentReady is set when background construction finishes, releaseRequested
     * when release runs.
     */
    private boolean agentReady;
    private boolean releaseRequested;
    private ViewGroup maskLayoutParent;
    private ViewTreeObserver.OnGlobalLayoutListener maskLayoutListener;

    private void removeMaskLayoutListener() {
        if (maskLayoutParent != null && maskLayoutListener != null) {
            maskLayoutParent.getViewTreeObserver().removeOnGlobalLayoutListener(maskLayoutListener);
        }
        maskLayoutParent = null;
        maskLayoutListener = null;
    }

    public MagicTextController(final Activity activity) {
        this.activity = activity;
        // The agent is built and initialised off the main thread, so callers must not assume
        // ocrEngine is set right after construction.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            this.ocrEngine = new MagicTextAgent(activity);
            if (this.ocrEngine != null) {
                this.ocrEngine.init(activity);
            }
            boolean releaseNow;
            synchronized (this) {
                agentReady = true;
                releaseNow = releaseRequested;
            }
            if (releaseNow && this.ocrEngine != null) {
                this.ocrEngine.release();
            }
        });
        
        // Whether any activity handles the word-segment intent is resolved once here; if none
        // does, the word-segment views stay hidden in bindViews, onLayoutChanged and
        // showPortGroup.
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("hn://com.hihonor.lens/word_segment"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        wordSegmentAvailable = intent.resolveActivity(activity.getPackageManager()) != null;
    }

    /**
     * Resets the select-all button to its initial state and displays the "Select all" control.
     */
    private void resetSelectAllButton() {
        if (textButton != null) {
            textButton.setTextResId(R.string.magictext_select_all);
            allSelected = false;
        }
    }

    /**
     * Animates the switch between the editor group and the MagicText group.
     *
     * @param primeGroupShownFirst when {@code true}, fades the editor group in and the MagicText group out;
     *                             otherwise the reverse
     */
    private void animateGroups(boolean primeGroupShownFirst) {
        if (editorGroup == null || magicTextGroup == null) {
            return;
        }
        // Both groups are made visible first so that both fades can be seen during the crossfade;
        // the end callbacks then hide one and restore alpha to 1 so a later non-animated show is
        // not left transparent.
        editorGroup.setVisibility(View.VISIBLE);
        magicTextGroup.setVisibility(View.VISIBLE);
        if (primeGroupShownFirst) {
            // Transition from MagicText group back to editor UI
            ViewAnimator.animateFade(editorGroup, 1, 200, 0, () -> {
                if (editorGroup != null) {
                    editorGroup.setVisibility(View.VISIBLE);
                    editorGroup.setAlpha(1.0f);
                }
            });
            ViewAnimator.animateFade(magicTextGroup, 2, 200, 0, () -> {
                if (magicTextGroup != null) {
                    magicTextGroup.setVisibility(View.GONE);
                    wordSegmentButton.setVisibility(View.GONE);
                    magicTextGroup.setAlpha(1.0f);
                }
            });
        } else {
            // Transition from editor UI to MagicText group
            ViewAnimator.animateFade(editorGroup, 2, 200, 0, () -> {
                if (editorGroup != null) {
                    editorGroup.setVisibility(View.GONE);
                    editorGroup.setAlpha(1.0f);
                }
            });
            ViewAnimator.animateFade(magicTextGroup, 1, 200, 0, new ControllerCallback(this));
        }
    }

    /**
     * Computes the selected region bounds and forwards them to the MagicText engine when layout is ready.
     */
    private void updateSelectionRect() {
        if (ocrEngine == null || selectionRect == null || editorView == null) {
            return;
        }
        // Offsets return to zero until the layout listener below recomputes them, so touches are
        // not shifted by stale values in the meantime.
        offsetX = 0;
        offsetY = 0;
        // The float selection is truncated to ints, for example a left of 40.7 becomes 40.
        Rect rect = new Rect();
        rect.top = (int) selectionRect.top;
        rect.left = (int) selectionRect.left;
        rect.right = (int) selectionRect.right;
        rect.bottom = (int) selectionRect.bottom;
        // A separate copy receives the offsets, so each layout pass adds the parent offset to the
        // untouched rect values rather than to a previous result.
        Rect master = new Rect();
        master.left = rect.left;
        master.right = rect.right;
        master.top = rect.top;
        master.bottom = rect.bottom;
        StringBuilderLogger.appendAndLog(new StringBuilder("rect.left = "), master.left, "MagicTextController");
        if (editorView.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) editorView.getParent();
            // Runs on every global layout of the parent. Example: rect.left 40 and a parent left
            // of 24 give master.left 64 and offsetX 24, and the same mask rect is sent again after
            // each layout.
            ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
                ScreenShotLog.logDebug("MagicTextController", "viewGroup.getLeft() = " + viewGroup.getLeft());
                master.left = rect.left + viewGroup.getLeft();
                ScreenShotLog.logDebug("MagicTextController", "after rect.left = " + master.left);
                master.right = rect.right + viewGroup.getLeft();
                master.top = rect.top + viewGroup.getTop();
                master.bottom = rect.bottom + viewGroup.getTop();
                this.offsetX = viewGroup.getLeft();
                this.offsetY = viewGroup.getTop();
                // Update OCR view info
                this.ocrEngine.updateMaskViewRect(this.sessionId, master, master);
            };
            // Each call replaces the listener registered by the previous call.
            removeMaskLayoutListener();
            viewGroup.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            maskLayoutParent = viewGroup;
            maskLayoutListener = listener;
        }
    }

    /**
     * Updates the select-all button label to reflect whether the selection currently contains text.
     */
    public static void updateSelectionText(MagicTextController controller, String selectedText) {
        // Null or empty text resets the button to "Select all"; any other text switches it to
        // "Deselect" and marks everything as selected.
        if (TextUtils.isEmpty(selectedText)) {
            controller.resetSelectAllButton();
        } else {
            if (controller.textButton != null) {
                controller.textButton.setTextResId(R.string.magictext_deselect);
                controller.allSelected = true;
            }
        }
    }

    public static void openWordSegment(MagicTextController magicTextController) {
        // The debounce check is evaluated last, so calls rejected for a null activity or view do
        // not move the click timestamp.
        if (magicTextController.activity == null || magicTextController.editorView == null || magicTextController.isRapidRepeat()) {
            return;
        }
        MasterImage masterImage = magicTextController.editorView.getEditorController().getSession();
        Bitmap bitmap = magicTextController.editorView.getEditorController().getSession().getOriginalLargeImage();
        // cropBitmap receives a mutable copy of the original large image, so the editor's own
        // bitmap is not what gets cropped and sent.
        bitmap = masterImage.cropBitmap(bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : bitmap);
        Activity activity = magicTextController.activity;
        if (bitmap == null || bitmap.isRecycled() || activity == null) {
            return;
        }

        Intent wordSegmentIntent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("hn://com.hihonor.lens/word_segment"));
        wordSegmentIntent.addCategory(Intent.CATEGORY_DEFAULT);
        wordSegmentIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        wordSegmentIntent.putExtra("channel", "HnMultiScreenShot");
        Bundle bundle = new Bundle();
        // The cropped bitmap travels in the bundle as a binder wrapped in BitmapHolder, under the
        // key "BitmapBinder".
        BitmapHolder bitmapHolder = new BitmapHolder(bitmap);
        bundle.putBinder("BitmapBinder", bitmapHolder);
        wordSegmentIntent.putExtras(bundle);
        // The intent is resolved again at launch time; a failure to start is only logged, and
        // nothing is shown to the user.
        if (wordSegmentIntent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(wordSegmentIntent);
            } catch (ActivityNotFoundException activityNotFoundException) {
                ScreenShotLog.logDebug("MagicTextController", " not found activity");
            }
        }
    }

    public static void sendOcrMessage(MagicTextController magictextcontroller, String text) {
        // Clears the busy flag and drops any queued 10000 message, so only the most recent text is
        // delivered to the handler.
        magictextcontroller.ocrCancelled = false;
        magictextcontroller.handler.removeMessages(10000);
        Message message = Message.obtain();
        message.obj = text;
        message.what = 10000;
        magictextcontroller.handler.sendMessage(message);
    }

    /**
     * Handles layout changes by adjusting group dimensions and toggling visibility to match the active OCR state.
     *
     * @param viewGroup main group that was measured
     */
    public static void onLayoutChanged(MagicTextController magicTextController, ViewGroup viewGroup) {
        if (magicTextController.editorGroup == null || magicTextController.magicTextGroup == null) {
            return;
        }
        // Sync MagicText group dimensions with the measured editor layout
        magicTextController.magicTextGroup.getLayoutParams().width = viewGroup.getMeasuredWidth();
        // Width and height copy the measured size of the editor container, so the text group
        // occupies the same area.
        magicTextController.magicTextGroup.getLayoutParams().height = viewGroup.getMeasuredHeight();
        boolean ocrActive = magicTextController.ocrActive;
        // Reset visual state before deciding which group to show
        magicTextController.editorGroup.setAlpha(1.0f);
        magicTextController.magicTextGroup.setAlpha(1.0f);
        // For example, with ocrActive true the editor group is GONE and the text group VISIBLE,
        // and the word-segment button appears only if its intent resolved in the constructor.
        magicTextController.editorGroup.setVisibility(ocrActive ? View.GONE : View.VISIBLE);
        magicTextController.magicTextGroup.setVisibility(ocrActive ? View.VISIBLE : View.GONE);
        magicTextController.wordSegmentButton.setVisibility(ocrActive && magicTextController.wordSegmentAvailable ? View.VISIBLE : View.GONE);
    }


    /**
     * When running, marks the controller busy and posts a message to the handler; otherwise resets the MagicText state.
     *
     * @param running whether OCR is running
     */
    public static void setOcrRunning(MagicTextController magicTextController, boolean running) {
        if (running) {
            // Marks the controller busy and clears pendingText, so toggleSelection is ignored
            // until a new result arrives; an earlier queued 10001 message is replaced by this one.
            magicTextController.ocrCancelled = true;
            magicTextController.pendingText = null;
            magicTextController.handler.removeMessages(10001);
            Message message = Message.obtain();
            message.what = 10001;
            magicTextController.handler.sendMessage(message);
        } else {
            magicTextController.reset();
        }
    }

    /**
     * Toggles the icon status unless OCR is busy or the click repeats too fast.
     *
     * @param magicTextIcon icon to toggle
     */
    public static void refreshIcon(MagicTextController magicTextController, MagicTextIcon magicTextIcon) {
        // A busy controller returns before the debounce check, so ignored taps do not move the
        // click timestamp.
        if (magicTextController.ocrCancelled || magicTextController.isRapidRepeat()) {
            return;
        }
        magicTextIcon.toggleStatus();
    }

    public static void toggleSelection(MagicTextController magicTextController) {
        if (magicTextController.pendingText == null || magicTextController.activity == null || magicTextController.isRapidRepeat()) {
            return;
        }
        // If textButton is null the flag stays false, so the agent is still called, but with
        // false.
        if (!magicTextController.allSelected) {
            // Switch button to "Deselect" and mark everything as selected
            if (magicTextController.textButton != null) {
                magicTextController.textButton.setTextResId(R.string.magictext_deselect);
                magicTextController.allSelected = true;
            }
        } else {
            magicTextController.resetSelectAllButton();
        }
        magicTextController.ocrEngine.selectAll(magicTextController.sessionId, magicTextController.allSelected);
    }

    public static void showPortGroup(MagicTextController magicTextController) {
         if (magicTextController.magicTextGroup != null) {
            // Visibility 0 is View.VISIBLE; the word-segment button is shown only when its intent
            // resolved.
            magicTextController.magicTextGroup.setVisibility(0);
            if (magicTextController.wordSegmentAvailable) {
                magicTextController.wordSegmentButton.setVisibility(0);
            }
            magicTextController.magicTextGroup.setAlpha(1.0f);
        }
    }

    static void onOcrResult(MagicTextController magicTextController, Activity activity, String result) {
        if (magicTextController.magicIcon == null || magicTextController.editorView == null) {
            return;
        }
        // A non-empty result registers the select-all listener and keeps the text. Only the first
        // result, while ocrActive is false, suspends editing and crossfades to the text group, so
        // later results do not animate again.
        if (!TextUtils.isEmpty(result)) {
            magicTextController.ocrEngine.setSelectAllFunction(magicTextController.ocrCallbackThree, magicTextController.sessionId);
            magicTextController.magicIcon.setStatus(true);
            magicTextController.pendingText = result;
            if (!magicTextController.ocrActive) {
                magicTextController.editorView.getEditorController().getSession().getEditState().suspend();
                magicTextController.animateGroups(false);
                magicTextController.editorView.invalidate();
                magicTextController.ocrActive = true;
            }
        } else {
            // An empty result clears the state and animates back only if the editor group is
            // currently hidden, then shows a short "no text" toast.
            magicTextController.ocrActive = false;
            magicTextController.pendingText = null;
            magicTextController.magicIcon.setStatus(false);
            if (magicTextController.editorGroup != null && magicTextController.editorGroup.getVisibility() != View.VISIBLE) {
                magicTextController.animateGroups(true);
            }
            if (activity != null) {
                Context applicationContext = activity.getApplicationContext();
                if (applicationContext != null) {
                    // The theme is applied to the application context before the toast is built
                    // from it.
                    applicationContext.setTheme(R.style.EditorTheme);
                    Toast noResultToast = Toast.makeText(applicationContext, applicationContext.getResources().getString(R.string.magictext_no_ocr), Toast.LENGTH_SHORT);
                    WindowManager.LayoutParams windowParams = ToastEx.getWindowParams(noResultToast);
                    if (windowParams != null) {
                        new WindowManagerEx.LayoutParamsEx(windowParams).addHwFlags(128);
                    }
                    noResultToast.show();
                }
            }
        }
    }

    static void initOcr(MagicTextController magicTextController) {
        // Every return before detection clears the busy flag set by setOcrRunning(true), as no
        // result will come to clear it and editor touches would stay swallowed.
        if (magicTextController.magicIcon == null || magicTextController.editorView == null) {
            magicTextController.ocrCancelled = false;
            return;
        }
        // The icon's drawable is started before the agent check, so its animation runs even when
        // the agent is not yet ready.
        Drawable background = magicTextController.magicIcon.getContext().getDrawable(R.drawable.ic_magictext);
        magicTextController.magicIcon.setBackground(background);
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
        if (magicTextController.ocrEngine == null) {
            magicTextController.ocrCancelled = false;
            return;
        }

        magicTextController.ocrEngine.setOcrResultFunction(magicTextController.ocrCallback);
        magicTextController.ocrEngine.setEntityResultFunction(magicTextController.ocrCallbackTwo);
        // The session is created against the activity's content view; an empty id or no selection
        // stops here and no detection is started.
        magicTextController.sessionId = magicTextController.ocrEngine.createSession((ViewGroup) (magicTextController.activity.getWindow().getDecorView().findViewById(android.R.id.content)));
        if (TextUtils.isEmpty(magicTextController.sessionId) || magicTextController.selectionRect == null) {
            magicTextController.ocrCancelled = false;
            return;
        } else {
            magicTextController.ocrEngine.putExtraInfo("HnMultiScreenShot", magicTextController.sessionId, "channel");
            // The same timestamp string is sent both as the "bitmapHash" extra and as the detect
            // argument, which ties the two together.
            String timestamp = String.valueOf(System.currentTimeMillis());
            magicTextController.ocrEngine.putExtraInfo(timestamp, magicTextController.sessionId, "bitmapHash");
            // The mask rect is registered before detection so the agent has its area when the
            // results draw.
            magicTextController.updateSelectionRect();


            MasterImage masterImage = magicTextController.editorView.getEditorController().getSession();
            Bitmap bitmap = magicTextController.editorView.getEditorController().getSession().getOriginalLargeImage();
            bitmap = masterImage.cropBitmap(bitmap != null ? bitmap.copy(bitmap.getConfig(), true) : bitmap);

            magicTextController.ocrEngine.detectWithUi(magicTextController.sessionId, bitmap, timestamp);
        }
    }

    /**
     * Returns true if called again within 500 ms of the previous call.
     *
     * @return whether the call is a rapid repeat
     */
    private boolean isRapidRepeat() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: calls at 1000 and then 1400 give 400 < 500, so the second is a repeat; a call
        // at 1950 gives 550 and passes. The timestamp is updated even for rejected calls, so taps
        // 400 ms apart are all dropped after the first.
        boolean away = currentTimeMillis - this.lastClickTime < 500;
        this.lastClickTime = currentTimeMillis;
        return away;
    }

    public static boolean isMagicTextEnabled(Context context) {
        // A system property must be true first; only then is the content provider queried, and a
        // null bundle or an IllegalArgumentException counts as disabled.
        if (SystemPropertiesEx.getBoolean("msc.honorlens.magictext_capability",
                false) && context != null) {
            try {
                String authority = "content://com.hihonor.lens.provider.MagicTextContentProvider";
                String method = "inquireMagicTextEnableSwitchState";
                Uri uri = Uri.parse(authority);
                BaseBundle result = context.getContentResolver().call(uri, method, "", null);
                if (result != null) {
                    globalAbilityEnabled = result.getBoolean("magic_text_global_ability_enabled", false);
                } else {
                    globalAbilityEnabled = false;
                }
            } catch (IllegalArgumentException e) {
                // 捕获特定异常类型
                globalAbilityEnabled = false;
                ScreenShotLog.logError("MagicTextController", e.getMessage());
            }
        } else {
            globalAbilityEnabled = false;
        }
        return globalAbilityEnabled;
    }

    public final void updateIconVisibility() {
        if (activity == null) {
            return;
        }
        int rotation;
        boolean portrait;
        if (activity == null) {
            ScreenShotLog.logInfo("MagicTextController", "context is null");
            rotation = 0;
        } else {
            WindowManager windowManager = activity.getSystemService(WindowManager.class);
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            } else {
                ScreenShotLog.logInfo("MagicTextController", "windowManager is null");
                rotation = 0;
            }
        }
        // Rotations 0 and 2 are the upright and upside-down orientations, treated here as
        // portrait.
        portrait = (rotation == 0 || rotation == 2);
        boolean gridMode = DisplayUtils.isDisplayModeActive() || Utils.isTabletFlag();

        // Only applies in multi-window mode while the overlay is inactive. The icon is hidden in
        // portrait on devices that are neither in display mode nor tablets, and shown otherwise,
        // for example at rotation 1.
        if (activity.isInMultiWindowMode() && !ocrActive) {
            if (magicIcon != null) {
                magicIcon.setVisibility((portrait && !gridMode) ? View.GONE : View.VISIBLE);
            }
        }
    }

    public final void setAction(Action value, boolean ocrRunning) {
        // When OCR is not running, any action change does a full reset and records the new action.
        if (!ocrRunning) {
            reset();
            currentAction = value;
            return;
        }
        // Switching to a different action while the overlay is active and not busy destroys the
        // session, resets the button and icon, suspends the edit state and toggles the icon;
        // choosing the same action does nothing.
        if (currentAction != value) {
            if (!ocrCancelled && magicIcon != null && ocrActive) {
                ocrEngine.destroySession(sessionId);
                resetSelectAllButton();
                magicIcon.setStatus(false);
                editorView.getEditorController().getSession().getEditState().suspend();
                magicIcon.toggleStatus();
            }
            currentAction = value;
        }
    }
    public final void release() {
        removeMaskLayoutListener();
        boolean ready;
        synchronized (this) {
            releaseRequested = true;
            ready = agentReady;
        }
        if (ready && ocrEngine != null) {
            // The session and the agent are released first, then every callback and piece of state
            // is cleared, so the controller needs createListeners and bindViews again before
            // reuse.
            ocrEngine.destroySession(sessionId);
            ocrEngine.release();
        }
        sessionId = null;
        selectionRect = null;
        ocrActive = false;
        ocrCallback = null;
        ocrCallbackTwo = null;
        ocrCallbackThree = null;
        pendingText = null;
        ocrCancelled = false;
        magicIcon = null;
        globalAbilityEnabled = false;
        suspended = false;
        magicTextGroup = null;
        if (executor != null) {
            executor.shutdown();
        }
        // Pending 10000 and 10001 messages are removed so the handler does not act after release.
        if (handler != null) {
            handler.removeMessages(10000);
            handler.removeMessages(10001);
        }
    }

    public final void reset() {
        // ocrActive is cleared before the animation call below, so animateGroups always receives
        // true here and fades back to the editor.
        ocrActive = false;
        resetSelectAllButton();
        if (magicIcon != null) {
            magicIcon.setStatus(false);
        }
        if (ocrEngine != null) {
            ocrEngine.destroySession(sessionId);
        }
        if (editorView == null) {
            return;
        }
        // Editing resumes after the suspend done in onOcrResult or setAction.
        editorView.getEditorController().getSession().getEditState().resume();
        animateGroups(!ocrActive);
        editorView.invalidate();
    }

    public final void setEditorView(BaseEditorView editorView) {
        this.editorView = editorView;
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public final void setSelectionRect(RectF selectionRect) {
        // The rect is pushed at once; if the agent or editor view is not ready yet, this does
        // nothing and initOcr pushes it again later.
        this.selectionRect = selectionRect;
        updateSelectionRect();
    }

    public final void cancelOcr() {
        if (ocrEngine == null) {
            return;
        } else {
            // Only the mask is cleared; the session stays open.
            ocrEngine.clearMask(sessionId);
        }
    }

    public final void setIconEnabled(boolean enabled) {
        if (magicIcon == null) {
            return;
        } else {
            magicIcon.setEnabled(enabled);
        }
    }

    // Forwards touch events to the OCR engine when overlay selection is active
    public final boolean dispatchTouch(MotionEvent event) {
        // While busy every touch is consumed and nothing reaches the agent.
        if (ocrCancelled) {
            return true; // Consume touches while OCR is busy
        }
        if (ocrEngine != null && ocrActive) {
            // Adjust coordinates by the offset of the editor's parent
            event.setLocation(event.getX() + offsetX, event.getY() + offsetY);
            ocrEngine.handleOnTouchEvent(sessionId, event);
            boolean needInterruption = (ocrEngine != null && ocrActive) ? ocrEngine.isNeedInterruption(sessionId, event) : false;
            // ocrActive is already known to be true in this branch, so this always returns true
            // once touches are forwarded.
            if (needInterruption || ocrActive) {
                return true; // Keep consuming events while overlay is active
            }
        }
        return false;
    }


    public final void bindViews(boolean portLand, ViewGroup footerGroup, ViewGroup containerGroup) {
        if (footerGroup == null || containerGroup == null) return;
        // Cache the editor container
        editorGroup = containerGroup;

        // Both orientation icons are looked up, and only the one for the current orientation stays
        // visible; while the parallel space manager is saving, both are hidden.
        MagicTextIcon magicIconLand = footerGroup.findViewById(R.id.magicicon_land);
        magicIconLand.setVisibility(portLand ? View.GONE : View.VISIBLE);
        MagicTextIcon magicActionPortIcon = footerGroup.findViewById(R.id.magicicon_port);
        magicActionPortIcon.setVisibility(portLand ? View.VISIBLE : View.GONE);
        if (ParallelSpaceManager.getInstance().isSaving()) {
            magicIconLand.setVisibility(View.GONE);
            magicActionPortIcon.setVisibility(View.GONE);
        }
        // Selects icon and footer views that match current orientation
        MagicTextIcon textSelected = portLand ? magicActionPortIcon : magicIconLand;
        textButton = footerGroup.findViewById(portLand ? R.id.editor_foot_bar_magictext_textview_port : R.id.editor_foot_bar_magictext_textview_land);
        View wordSegmentView = footerGroup.findViewById(portLand ? R.id.editor_foot_bar_magictext_word_segment_port : R.id.editor_foot_bar_magictext_word_segment_land);
        wordSegmentView.setVisibility(wordSegmentAvailable ? View.VISIBLE : View.GONE);
        if (textButton != null) {
            // magicIcon is assigned only here, so when the capability is off or the controller is
            // suspended, icon-dependent methods such as onOcrResult and initOcr return early.
            if (globalAbilityEnabled && !suspended) {
                // Initialise icon listeners when the feature is enabled
                textButton.setTextResId(allSelected ? R.string.magictext_deselect : R.string.magictext_select_all);
                textSelected.setFocusable(true);
                textSelected.setFocusableInTouchMode(true);
                textSelected.setStatus(ocrActive);
                textSelected.setOnClickListener(new IconClickListener(this, textSelected));
                textSelected.setCallback(new ControllerCallback(this));
                textButton.setOnClickListener(new CloseClickListener(this));
                wordSegmentView.setOnClickListener(new ActionClickListener(this));
                this.magicIcon = textSelected;
            } else {
                // Hide the icon if the capability is disabled or the feature is suspended
                textSelected.setVisibility(View.GONE);
                if (ocrEngine != null) {
                    ocrEngine.destroySession(sessionId);
                    ocrEngine.release();
                }
            }
        }


        // Hide the previously bound MagicText group
        if (magicTextGroup != null && magicTextGroup.getVisibility() != View.GONE) {
            magicTextGroup.setVisibility(View.GONE);
        }

        View targetView = footerGroup.findViewById(portLand ? R.id.editor_foot_bar_magictext_port : R.id.editor_foot_bar_magictext_land);
        if(targetView instanceof ViewGroup) {
            magicTextGroup = (ViewGroup) targetView;
        }
        if (magicTextGroup == null) {
            return;
        }
        // Sync group layout and visibility with OCR state after layout is measured
        containerGroup.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged(this, containerGroup));
        wordSegmentButton = portLand ? footerGroup.findViewById(R.id.editor_foot_bar_magictext_word_segment_port) : footerGroup.findViewById(R.id.editor_foot_bar_magictext_word_segment_land);
    }

    public final void createListeners() {
        // Must run before initOcr, which hands these callbacks to the agent.
        this.ocrCallback = new TextConsumer(this);
        this.ocrCallbackTwo = new TimeConsumer(this);
        this.ocrCallbackThree = new MessageConsumer(this);
    }

    public final boolean isOcrActive() {
        return ocrActive;
    }

    /**
     * Reports the flag set by setOcrRunning(true) and cleared by sendOcrMessage or initOcr's early
     * returns.
     */
    public final boolean isBusy() {
        return ocrCancelled;
    }

    public final void resetToEditor() {
        // Like reset, but without resuming the edit state or animating: the groups are switched
        // immediately.
        ocrActive = false;
        resetSelectAllButton();
        if (magicIcon != null) {
            magicIcon.setStatus(false);
        }
        if (ocrEngine != null) {
            ocrEngine.destroySession(sessionId);
        }
        if (magicTextGroup != null) {
            magicTextGroup.setVisibility(View.GONE);
        }
        if (editorGroup != null) {
            editorGroup.setVisibility(View.VISIBLE);
        }
    }
}
