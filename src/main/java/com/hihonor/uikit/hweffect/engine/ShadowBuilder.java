/*
 * Collects shadow parameters through package-private setters, and build copies them into the
 * fields of a new ShadowDrawable. Each build returns a fresh drawable, so setter calls made
 * afterwards do not change drawables that were already built.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;

/**
 * ShadowBuilder
 */
public final class ShadowBuilder {
    private int color;

    private int alpha;

    private int type;

    private float blurRadius;

    private float offsetX;

    private float offsetY;

    private float spread;

    /**
     * Starts false unless setVisible is called, since no other default is assigned.
     */
    private boolean visible;

    private boolean clip;

    private Context context;

    /**
     * ShadowBuilder
     *
     * @param context : context
     */
    public ShadowBuilder(Context context) {
        this.context = context;
    }

    final ShadowDrawable build() {
        ShadowDrawable drawable = new ShadowDrawable(context);
        drawable.type = type;
        drawable.color = color;
        drawable.blurRadius = blurRadius;
        drawable.offsetX = offsetX;
        drawable.offsetY = offsetY;
        drawable.spread = spread;
        drawable.clip = clip;
        drawable.visible = visible;
        drawable.alpha = alpha;
        return drawable;
    }

    final void setSpread(float spread) {
        this.spread = spread;
    }

    final void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    final void setClip(boolean clip) {
        this.clip = clip;
    }

    /**
     * offsetX has no setter; this is the only way it changes, and it sets the value to 0.
     */
    final void resetOffsetX() {
        offsetX = 0f;
    }

    final void setType(int type) {
        this.type = type;
    }

    final void setVisible(boolean visible) {
        this.visible = visible;
    }

    final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    final void setColor(int color) {
        this.color = color;
    }

    /**
     * Clamped to at least 1, e.g. 0 and 0.5 both become 1.
     */
    final void setBlurRadius(float blurRadius) {
        this.blurRadius = Math.max(blurRadius, 1f);
    }
}
