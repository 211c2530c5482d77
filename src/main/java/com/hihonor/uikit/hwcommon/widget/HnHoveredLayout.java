/*
 * Builds a LinearLayout background from the click-effect style and adds a hover state layer and a
 * hover pointer icon on top of it. The constructor reads colour, alpha, offsets, radius and clip
 * from the theme into a HoverStyle and copies them into an HwAnimatedGradientDrawable. It then
 * wraps that drawable in a LayerDrawable with a state-list hover drawable on top, and a view tag
 * keeps that layer from being added twice. When a pointer hovers over it, onResolvePointerIcon
 * returns an animated icon tinted for the current night mode.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.widget.LinearLayout;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.uikit.hwcommon.drawable.HwAnimatedGradientDrawable;

import app.compat.ReflectUtil;
import effect.HoverStyle;

/**
 * Layout with a click effect background, a hover state and a hover pointer icon.
 */
public class HnHoveredLayout extends LinearLayout {
    /**
     * Kept so onResolvePointerIcon can read the display density and the configuration uiMode from
     * it.
     */
    private Context context;

    public HnHoveredLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HnHoveredLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        setEnabled(true);
        HoverStyle hoverStyle = new HoverStyle();
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            // Attributes resolve against ReflectUtil.clickEffectAttrs, falling back to the light
            // click-effect style; the numeric indexes below are positions in that array, and each
            // read falls back to the HoverStyle default.
            TypedArray typedArray = theme.obtainStyledAttributes(attributeSet, ReflectUtil
                .clickEffectAttrs, defStyleAttr, R.style.Widget_Magic_HwClickEffectStyle_Light);
                hoverStyle.setColor(typedArray.getColor(2, hoverStyle.getColor()));
                hoverStyle.setAlpha(typedArray.getFloat(1, hoverStyle.getAlpha()));
                hoverStyle.setOffsetX(typedArray.getFloat(6, hoverStyle.getOffsetX()));
                hoverStyle.setOffsetY(typedArray.getFloat(5, hoverStyle.getOffsetY()));
                hoverStyle.setRadius(typedArray.getDimension(3, hoverStyle.getRadius()));
                hoverStyle.setClip(typedArray.getBoolean(4, hoverStyle.isClip()));
            typedArray.recycle();
        }
        // Overrides any radius read from attributes with a fixed 8dp, e.g. density 2.75 gives
        // 22px.
        hoverStyle.setRadius(8 * context.getResources().getDisplayMetrics().density);
        HwAnimatedGradientDrawable drawable = new HwAnimatedGradientDrawable(
            context);
        drawable.setColor(hoverStyle.getColor());
        drawable.setEffectAlpha(hoverStyle.getAlpha());
        drawable.setEffectOffsetX(hoverStyle.getOffsetX());
        drawable.setEffectOffsetY(hoverStyle.getOffsetY());
        drawable.setEffectClip(hoverStyle.isClip());
        drawable.setCornerRadius(hoverStyle.getRadius());
        // Set here so that getBackground() below returns this gradient drawable as the base layer.
        setBackground(drawable);
        float radius = 8 * getContext().getResources().getDisplayMetrics().density;
        int uiModeNightMask = ReflectUtil.getUiModeMask(getContext());
        // Hover setup runs only for an enabled view; setEnabled(true) above makes this true during
        // construction.
        boolean shouldSetupHoverDrawable = isEnabled();

        if (shouldSetupHoverDrawable) {
            // The Boolean tag marks that the hover layer was already added, so a second pass does
            // not stack another one.
            Object tag = getTag(R.id.isHoverEnabled);
            shouldSetupHoverDrawable = !(tag instanceof Boolean && (Boolean) tag);
            if (shouldSetupHoverDrawable) {
                setTag(R.id.isHoverEnabled, Boolean.TRUE);
            }
        }
        if (shouldSetupHoverDrawable) {
            StateListDrawable hoverList = ReflectUtil.createStateDrawable(getContext(), radius, uiModeNightMask);
            Drawable backGround = getBackground();
            // The old background is detached so it can be reused as a layer, then made visible
            // again in case detaching hid it.
            setBackground(null);
            if (backGround != null) {
                backGround.setVisible(true, false);
            }
            // The base effect drawable comes first and the hover list last, so the hover state
            // draws over it.
            Drawable[] layers = (backGround == null) ? new Drawable[]{hoverList} : 
                    new Drawable[]{backGround, hoverList};
            LayerDrawable layerDrawable = new LayerDrawable(layers);
            setBackground(layerDrawable);
        }
    }

    /**
     * Add animation icon to the view.
     *
     * @param motionEvent : motionEvent
     * @param pointerIndex : pointerIndex
     * @return PointerIcon
     */
    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent motionEvent, int pointerIndex) {
        // A custom icon is supplied only if none was set explicitly and the view is clickable and
        // enabled; otherwise the default resolution applies.
        if (getPointerIcon() == null && isClickable() && isEnabled()) {
            float radius = 8 * context.getResources().getDisplayMetrics().density;
            // Computed the same way as the radius, 8 * density, and truncated to int when passed
            // on.
            float alpha = 8 * context.getResources().getDisplayMetrics().density;
            int uiModeNightMask = ReflectUtil.getUiModeMask(context);
            int uiMode = context.getResources().getConfiguration().uiMode;
            // The dark-theme colour is used only when the night bits equal UI_MODE_NIGHT_YES.
            boolean darkTheme = (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            int color = darkTheme ? 0x26FFFFFF : 0x14000000;
            return ReflectUtil.getAnimatedPointerIcon(this, (int) radius,
                (int) alpha, uiModeNightMask, color);
        } else {
            return super.onResolvePointerIcon(motionEvent, pointerIndex);
        }
    }
}
