/*
 * A toolbar of crop shape buttons: free, square, oval, heart, and an optional case item. initView
 * finds each item by id, binds its Action and gives it the shared click listener. setCropMode and
 * setShapeItemActivated then mark one item activated and selected. A badge on the case item is
 * shown until the stored "case_add_used" counter is nonzero, and hideEventBadge hides it. initView
 * must run before the activation methods, because they do nothing while the items are unset.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.screenshot.actionbar.Action;
import com.hihonor.screenshot.actionbar.SimpleActionItem;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.uikit.hweventbadge.widget.HwEventBadge;

import util.ScreenShotLog;
import util.Utils;

/**
 * Shape Change Cropping View.
 *
*/
public class ShapeChangeCroupView extends LinearLayout {
    private static final String TAG = "ShapeChangeCroupView";
    private SimpleActionItem shapeItemFree;

    private SimpleActionItem shapeItemSquare;

    private SimpleActionItem shapeItemOval;

    private SimpleActionItem shapeItemHeart;

    private SimpleActionItem shapeItemCase;

    private HwEventBadge eventBadge;

    public ShapeChangeCroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns drawing back on so that the LinearLayout's onDraw override is actually called.
        setWillNotDraw(false);
    }

    /**
     * A null view is ignored and a null action hides the view. Otherwise the item is reset before
     * the new action is set, so no earlier action remains.
     */
    protected static void bindAction(SimpleActionItem view, Action action) {
        if (view == null) {
            return;
        }
        if (action == null) {
            view.setVisibility(GONE);
            return;
        }
        view.reset();
        view.setAction(action);
    }

    /**
     * initView.
     * @param listener listener.
     * @param addcase  isAddCase.
     */
    public final void initView(final View.OnClickListener listener, boolean addcase) {
        ScreenShotLog.logInfo(TAG, "initView enter.");
        // Returning here leaves every item field null, so later activation calls have no effect.
        if (listener == null) {
            return;
        }
        View motherView = findViewById(R.id.id_hot_area_normal);
        if (motherView instanceof SimpleActionItem) {
            SimpleActionItem view = (SimpleActionItem) motherView;
            shapeItemFree = view;
            bindAction(view, Action.SHAPE_FREE);
            view.setOnClickListener(listener);
            view.setActivated(false);
        }
        View squareView = findViewById(R.id.id_hot_area_square);
        if (squareView instanceof SimpleActionItem) {
            SimpleActionItem view = (SimpleActionItem) squareView;
            shapeItemSquare = view;
            bindAction(view, Action.SHAPE_SQUARE);
            view.setOnClickListener(listener);
            // On first setup the square item starts activated and the free item starts
            // deactivated.
            view.setActivated(true);
        }
        View ovalView = findViewById(R.id.id_hot_area_circular);
        if (ovalView instanceof SimpleActionItem) {
            SimpleActionItem view = (SimpleActionItem) ovalView;
            shapeItemOval = view;
            bindAction(view, Action.SHAPE_OVAL);
            view.setOnClickListener(listener);
            shapeItemFree.setActivated(false);
        }
        View imageView = findViewById(R.id.id_hot_area_heart);
        if (imageView instanceof SimpleActionItem) {
            SimpleActionItem view = (SimpleActionItem) imageView;
            shapeItemHeart = view;
            bindAction(view, Action.SHAPE_HEART);
            view.setOnClickListener(listener);
            shapeItemFree.setActivated(false);
        }
        View caseView = findViewById(R.id.id_hot_area_case);
        if (caseView instanceof SimpleActionItem) {
            // Without addcase the method ends here. The case layout and divider keep their
            // layout-defined visibility, and shapeItemCase stays null, so activation calls skip
            // it.
            if (!addcase) {
                return;
            }
            findViewById(R.id.id_hot_area_case_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.id_divider_line).setVisibility(View.VISIBLE);
            SimpleActionItem view = (SimpleActionItem) caseView;
            shapeItemCase = view;
            bindAction(view, Action.SHAPE_CASE);
            view.setOnClickListener(listener);
            if (shapeItemFree != null) {
                shapeItemFree.setActivated(false);
            }
            int caseAddUsed = 0;
            final String caseAddUsedKeyWord = "case_add_used";
            final String settingValueKey = "editor_preferences";
            Context context = getContext();
            boolean magicLiteEnabled = Utils.magicLiteEnabled;
            if (context != null && !TextUtils.isEmpty(caseAddUsedKeyWord)) {
                // Reads the counter from the private "editor_preferences" store. A missing key
                // yields 0, which shows the badge.
                caseAddUsed = context.getSharedPreferences(settingValueKey, Context.MODE_PRIVATE).
                        getInt(caseAddUsedKeyWord, 0);
            }

            if (caseAddUsed == 0) {
                View person = findViewById(R.id.event_badge);
                if (person instanceof HwEventBadge) {
                    HwEventBadge badge = (HwEventBadge) person;
                    eventBadge = badge;
                    badge.a();
                    badge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * hideEventBadge.
     */
    public final void hideEventBadge() {
        // Only a badge that exists and is currently shown gets hidden.
        if (eventBadge != null && eventBadge.isShown()) {
            eventBadge.setVisibility(GONE);
        }
    }

    /**
     * setShapeItemActivated.
     * @param action action.
     */
    public final void setShapeItemActivated(Action action) {
        ScreenShotLog.logInfo(TAG, "setShapeItemActivated,action:" + action);
        // Despite its name, this flag is true only when all four required items are non-null. The
        // case item is optional and is checked on its own.
        final boolean isItemsNull = shapeItemFree != null
                && shapeItemSquare != null
                && shapeItemOval != null
                && shapeItemHeart != null;
        if (isItemsNull) {
            // Exactly one item ends up activated and selected, namely the one matching action. An
            // action that matches none, such as null, deactivates all of them.
            shapeItemFree.setActivated(action == Action.SHAPE_FREE);
            shapeItemSquare.setActivated(action == Action.SHAPE_SQUARE);
            shapeItemOval.setActivated(action == Action.SHAPE_OVAL);
            shapeItemHeart.setActivated(action == Action.SHAPE_HEART);

            if (shapeItemCase != null) {
                shapeItemCase.setActivated(action == Action.SHAPE_CASE);
            }

            shapeItemFree.setSelected(action == Action.SHAPE_FREE);
            shapeItemSquare.setSelected(action == Action.SHAPE_SQUARE);
            shapeItemOval.setSelected(action == Action.SHAPE_OVAL);
            shapeItemHeart.setSelected(action == Action.SHAPE_HEART);

            if (shapeItemCase != null) {
                shapeItemCase.setSelected(action == Action.SHAPE_CASE);
            }
        }
    }

    /**
     * setCropMode.
     * @param cropmode cropmode.
     */
    public final void setCropMode(EditorUtils.CropMode cropmode) {
        // FREE, OVAL, HEART and CASE map to their own actions. Every other mode, including SQUARE
        // and null, maps to SHAPE_SQUARE, so null leaves square selected.
        setShapeItemActivated(cropmode == EditorUtils.CropMode.FREE ? Action.SHAPE_FREE :
                (cropmode == EditorUtils.CropMode.OVAL ? Action.SHAPE_OVAL :
                        (cropmode == EditorUtils.CropMode.HEART ? Action.SHAPE_HEART : (cropmode == EditorUtils.CropMode.CASE
                     ? Action.SHAPE_CASE : Action.SHAPE_SQUARE))));
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // A null canvas skips drawing altogether.
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
    }
}
