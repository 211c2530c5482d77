/*
 * Lists the screenshot editor's action-bar actions, each holding icon, white-icon and label string
 * resource IDs plus display flags. The chained constructors fill in defaults, so most constants
 * give only one or two IDs. The static aliases let callers reach the same constants under other
 * names. The getters expose the normal icon and the label.
 */
package com.hihonor.screenshot.actionbar;

import android.content.res.Resources;

import com.hihonor.HnMultiScreenShot.R;

public enum Action {
    /**
     * none field.
     */
    NONE(0, 0),
    /**
     * confirm field.
     */
    OK(0, 0, R.string.editor_action_ok),
    /**
     * cancel field.
     */
    NO(0, 0, R.string.editor_action_cancel),
    /**
     * back field.
     */
    BACK(R.drawable.icsvg_public_back, R.drawable.icsvg_public_back,
            Resources.getSystem().getIdentifier("android:string/action_bar_up_description", null, null)),
    /**
     * share field.
     */
    SHARE(false, R.drawable.icsvg_public_share, R.drawable.icsvg_public_share,
            R.string.editor_action_share, -1, false, true),
    /**
     * scrollshot field.
     */
    SCROLLSHOT(R.drawable.icsvg_hnscreenshot_scrollshot, R.string.editor_action_scrollshot),
    /**
     * delete field.
     */
    DEL(R.drawable.icsvg_public_delete, R.drawable.icsvg_public_delete, R.string.editor_action_delete),
    /**
     * save field.
     */
    SAVE(R.drawable.icsvg_public_save, R.string.editor_action_save),
    /**
     * undo field.
     */
    UNDO(R.drawable.icsvg_public_return, R.string.editor_action_undo),
    /**
     * redo field.
     */
    REDO(R.drawable.icsvg_public_forward, R.string.editor_action_redo),

    /**
     * normal field.
     */
    NORMAL(R.drawable.ic_public_free_form, R.string.global_screenshot_free_form),
    /**
     * rectangle field.
     */
    RECTANGLE(R.drawable.ic_public_rectangle, R.string.global_screenshot_rectangle),
    /**
     * oval field.
     */
    OVAL(R.drawable.ic_public_oval, R.string.global_screenshot_oval),
    /**
     * heart field.
     */
    HEART(R.drawable.ic_public_heart, R.string.global_screenshot_heart),
    /**
     * done field: saves without the progress dialog; also the exit and size-limited action.
     */
    DONE(0, 0, R.string.editor_action_done),
    /**
     * phone case field.
     */
    CASE(R.drawable.ic_public_case, R.string.global_screenshot_case);

    /**
     * Other names the editor's callers use for the constants above.
     */
    public static final Action ACCEPT = OK;
    /**
     * Aliases are the same instances, not copies, so == and switch treat SHAPE_FREE, SHAPE_DEFAULT
     * and NORMAL as one value.
     */
    public static final Action SHAPE_FREE = NORMAL;
    public static final Action SHAPE_DEFAULT = NORMAL;
    public static final Action SHAPE_SQUARE = RECTANGLE;
    public static final Action SHAPE_CIRCLE = OVAL;
    public static final Action SHAPE_OVAL = OVAL;
    public static final Action SHAPE_HEART = HEART;
    /**
     * EXIT and SIZE_LIMITED are both DONE, so code cannot tell them apart by identity.
     */
    public static final Action EXIT = DONE;
    public static final Action SIZE_LIMITED = DONE;
    public static final Action SHAPE_CASE = CASE;
    public static final Action CASE_SWITCH = CASE;

    /**
     * Taken from the declaration order, e.g. NONE is 0, OK is 1 and CASE is 15, so inserting or
     * moving a constant renumbers every later id.
     */
    private final int id;
    private final int iconResId;
    private final int iconWhiteResId;
    private final int textResId;
    /**
     * Every constant here gets -1 through its constructor.
     */
    private final int disableTextResId;
    private final boolean isHighLight;
    private final boolean isHasProgress;

    private final boolean isRtlMode;

    /**
     * Defaults: not highlighted, no disabled text (-1), no progress and no RTL flag. A 0 icon, as
     * in OK or DONE, is an ID Android never assigns to a resource.
     */
    Action(int iconResId, int iconWhiteResId, int textResId) {
        this(false, iconResId, iconWhiteResId, textResId, -1, false, false);
    }

    /**
     * Uses one drawable for both the normal and the white icon, e.g. SAVE.
     */
    Action(int iconResId, int textResId) {
        this(iconResId, iconResId, textResId);
    }

    Action(boolean isHighLight, int iconResId, int iconWhiteResId, int textResId,
           int disableTextResId, boolean isHasProgress, boolean isRtlMode) {
        this.isHighLight = isHighLight;
        // ordinal() is already set here, because the Enum superclass constructor runs before this
        // body.
        this.id = this.ordinal();
        this.iconResId = iconResId;
        this.iconWhiteResId = iconWhiteResId;
        this.textResId = textResId;
        this.disableTextResId = disableTextResId;
        this.isHasProgress = isHasProgress;
        this.isRtlMode = isRtlMode;
    }

    /**
     * get iconResId field.
     *
     * @return iconResId field;
     */
    public int getIconResId() {
        // Returns the normal icon only; nothing in this enum reads the white variant.
        return iconResId;
    }

    /**
     * get textResId field.
     *
     * @return textResId field;
     */
    public int getTextResId() {
        // For BACK this is the value getIdentifier returned when the enum was initialised, which
        // is 0 if the system has no such string.
        return textResId;
    }
}
