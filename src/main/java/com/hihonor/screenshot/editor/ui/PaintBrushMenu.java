/*
 * Builds the brush tool's top menu by inflating the brush layout into this view, then giving its
 * style, colour and stroke buttons general brush ids and making this view their click listener, so
 * clicks are handled through BasePaintMenu's click handling.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;

public class PaintBrushMenu extends BasePaintMenu {

    public PaintBrushMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onInit() {
        Context context = getContext();
        // With no context or no inflater the method returns early and the menu stays empty.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.editor_brush_menu, this, true);
        // Each button is found by its layout id and then given a general id, so later lookups must
        // use the new id; a button the layout lacks is skipped.
        View viewPaintStyle = findViewById(R.id.paint_style);
        if (viewPaintStyle != null) {
            viewPaintStyle.setId(R.id.general_id_brush);
            viewPaintStyle.setOnClickListener(this);
        }
        View viewPaintColor = findViewById(R.id.paint_color);
        if (viewPaintColor != null) {
            viewPaintColor.setId(R.id.general_id_brush_color);
            viewPaintColor.setOnClickListener(this);
        }
        View viewPaintStroke = findViewById(R.id.stroke_icon);
        if (viewPaintStroke != null) {
            viewPaintStroke.setId(R.id.general_id_brush_stroke);
            viewPaintStroke.setOnClickListener(this);
        }
    }

}
