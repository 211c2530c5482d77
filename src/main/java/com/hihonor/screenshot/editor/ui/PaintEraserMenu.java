/*
 * Builds the eraser's stroke-level menu. onInit inflates the layout and marks as selected the
 * level saved in EditorUtils.toolState's spanY. onClick stores the tapped level back into spanY,
 * keeps exactly one of the five buttons selected, and reports the change.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;

import util.BigDataReporter;
import util.ScreenShotLog;
import com.hihonor.screenshot.editor.tools.EditorUtils;
import com.hihonor.screenshot.editor.tools.GridSpec;

public class PaintEraserMenu extends BasePaintMenu {

    /**
     * These are the five stroke-level buttons in order; a button's position here is the value
     * saved as spanY.
     */
    private static final int[] strokeLevelIds = {R.id.storke_level_1, R.id.storke_level_2, R.id.storke_level_3,
            R.id.storke_level_4, R.id.storke_level_5};

    public PaintEraserMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

  

    @Override
    protected final void onInit() {
        ScreenShotLog.logInfo("PaintEraserMenu","PaintEraserMenu attachView enter.");
        Context context = getContext();
        LayoutInflater layoutInflater = context.getSystemService(LayoutInflater.class);
        if (layoutInflater == null) {
            return;
        }
        layoutInflater.inflate(R.layout.editor_eraser_menu, this, true);
        GridSpec spec = EditorUtils.toolState;
        // The saved spanY picks which button starts out selected.
        int selectedPosition = spec.getSpanY();

        int[] ids = strokeLevelIds;
        // An out-of-range value falls back to the middle level without being written back. For
        // example, spanY 7 selects storke_level_3, while toolState still holds 7.
        if(selectedPosition<0 || selectedPosition>4){
            selectedPosition=2;
        }
        int selectedViewId = ids[selectedPosition];
        // Each level that exists in the layout gets this view as its click listener, and only the
        // saved level is marked selected.
        for (int i = 0; i < 5; i++) {
            int id = ids[i];
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
                if(id==selectedViewId){
                    v.setSelected(true);
                }else{
                    v.setSelected(false);
                }
            }
        }
    }

  

    @Override
    public final void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        // indexOf gives -1 for a view that is not a stroke level, and such a click changes
        // nothing.
        int index = EditorUtils.indexOf(strokeLevelIds, viewId);
        ScreenShotLog.logInfo("PaintEraserMenu","PaintEraserMenu onClick viewId:"+viewId+ " index:"+index);

        if (index != -1) {
            EditorUtils.toolState.setSpanY(index);
            // 遍历所有按钮设置选中状态
            int[] ids = strokeLevelIds;
            for (int i = 0; i < 5; i++) {
                int id = ids[i];
                View v = findViewById(id);
                if (v != null) {
                    if (id == viewId) {
                        v.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            }
            // This reports under event code 36, the same code PaintEraserBar uses.
            BigDataReporter.reportStrokeLevel(getContext(), 36, index);
        }
    }
}
