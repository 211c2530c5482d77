/*
 * Turns shadow attributes from XML into a ShadowDrawable. With type 2, the offsets and colour are
 * read directly from attributes. Other types select a level whose offsets (in dp) and colour
 * resource come from the ShadowDrawable.LEVELS_0 or LEVELS_1 tables. The values then pass through
 * a ShadowBuilder: offsetY becomes the blur radius, radius becomes the spread, offsetX becomes the
 * Y offset, and the X offset is reset to 0. The owner calls d on each size change to set the
 * drawable's bounds.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.compat.MagicTextLogger;

/**
 * HnShadow
 */
public class HnShadow {
    private int color;

    private float offsetY;

    private float radius;

    private float offsetX;

    /**
     * Stays -1 only until readAttributes runs, which either sets a level of 0 or more or throws.
     */
    private int level = -1;

    private int type = 0;

    private boolean visible = true;

    private int alpha;

    private boolean clip;

    private Context context;

    private ShadowDrawable drawable;

    /**
     * HnShadow
     *
     * @param context : context
     * @param attributeSet : attributeSet
     */
    public HnShadow(Context context, AttributeSet attributeSet) {
        this.context = context;
        // The finally block recycles the array even when readAttributes throws on a bad level.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                MagicTextLogger.shadowTypeAttrs);
        if (typedArray != null) {
            try {
                readAttributes(typedArray);
            } finally {
                typedArray.recycle();
            }
        }
        ShadowBuilder shadowBuilder = new ShadowBuilder(this.context);
        shadowBuilder.setType(type);
        shadowBuilder.setBlurRadius(offsetY);
        shadowBuilder.setSpread(radius);
        shadowBuilder.resetOffsetX();
        shadowBuilder.setOffsetY(offsetX);
        shadowBuilder.setVisible(visible);
        shadowBuilder.setClip(clip);
        shadowBuilder.setColor(color);
        shadowBuilder.setAlpha(alpha);
        drawable = shadowBuilder.build();
    }

    private void readAttributes(TypedArray typedArray) {
        radius = typedArray.getDimension(0, 0);
        type = typedArray.getInt(1, 0);
        // Type 2 takes dimensions straight from attributes and never uses level.
        if (type == 2) {
            offsetX = typedArray.getDimension(6 , 0);
            offsetY = typedArray.getDimension(4 , 0);
            color = typedArray.getColor(2 , 0);
        } else {
            // Attribute 5 takes precedence; attribute 7 is consulted only when 5 is absent and
            // defaults to level 0.
            int l = typedArray.getInt(5, -1);
            if (l != -1) {
                level = l;
            } else {
                level = typedArray.getInt(7, 0);
            }
            // type 0 supports levels 0..4, type 1 supports levels 0..3
            boolean terError0 = this.type == 0 && level >= 5;
            boolean terError1 = this.type == 1 && level >= 4;
            // Negative levels are rejected for every type, e.g. type 0 with level 4 passes while
            // type 1 with level 4 throws.
            if (level < 0 || terError0 || terError1) {
                throw new IllegalArgumentException("Shadow's type or level is out of range!");
            }
            float density = context.getResources().getDisplayMetrics().density;
            // Every type other than 1 uses LEVELS_0; the table columns hold an x offset, a y
            // offset and a colour resource, and the offsets scale by density, e.g. 2 * 3.0 = 6px.
            if (this.type != 1) {
                offsetX = ShadowDrawable.LEVELS_0[level][0] * density;
                offsetY = ShadowDrawable.LEVELS_0[level][1] * density;
                color = context.getResources().getColor(ShadowDrawable.LEVELS_0[level][2]);
            } else {
                offsetX = ShadowDrawable.LEVELS_1[level][0] * density;
                offsetY =  ShadowDrawable.LEVELS_1[level][1] * density;
                color = context.getResources().getColor(ShadowDrawable.LEVELS_1[level][2]);
            }
        }
        // When not specified, visible and clip default to true and alpha defaults to 15.
        visible = typedArray.getBoolean(8, true);
        clip = typedArray.getBoolean(9, true);
        alpha = typedArray.getInt(3, 15);
    }

   /**
     *  Gets shadow blur radius.
     *
     * @return shadow blur radius
     */
    public final float b() {
        return drawable.getBlurRadius();
    }

    /**
     * Returns the shadow drawable.
     *
     * @return the shadow drawable
     */
    public final ShadowDrawable c() {
        return drawable;
    }

    
    /**
     * 尺寸发生改变的时候更新阴影边界。
     *
     * @param width width
     * @param height height
     */
    public final void d(int width, int height) {
        // The bounds always start at the origin and span the given view size.
        drawable.setBounds(0, 0, width, height);
    }
}
