/*
 * Builds the mosaic tool's top menu by inflating the mosaic layout, then renaming its style and
 * stroke buttons to the general mosaic ids that PaintMosaicBar's submenus are keyed on, with this
 * view handling their clicks.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;

public class PaintMosaicMenu extends BasePaintMenu {


    public PaintMosaicMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected final void onInit() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.editor_mosaic_menu, this, true);
        // Each button is given its general id after the lookup, so later lookups must use
        // general_id_mosaic and general_id_mosaic_stroke.
        View mosaicButton = findViewById(R.id.mosaic_button);
        if (mosaicButton != null) {
            mosaicButton.setId(R.id.general_id_mosaic);
            mosaicButton.setOnClickListener(this);
        }
        View strokeIcon = findViewById(R.id.stroke_icon);
        if (strokeIcon != null) {
            strokeIcon.setId(R.id.general_id_mosaic_stroke);
            strokeIcon.setOnClickListener(this);
        }
    }

}
