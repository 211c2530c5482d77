/*
 * Builds a pill-shaped button from an icon and a label given as XML attributes, inflating a fixed
 * layout into itself. The constructor reads both attributes, picks a blurred or plain background,
 * inflates the child views and fills them; setTextResId can later replace the label.
 */
package com.hihonor.screenshot.magictext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.HnMultiScreenShot.R;

import util.BlurHelper;

import feature.FeatureUtils;

import app.screenshot.ScreenShotReport;

/**
 * 上层修饰类, 统一icon & text
 */
public class CapsuleButton extends FrameLayout {
    private ImageView iconView;

    private TextView textView;

    public CapsuleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CapsuleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of capsuleAttrs is read as the icon drawable and index 1 as the label; either
        // comes back null when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ScreenShotReport.CAPSULE_ATTRS);
        Drawable icon = typedArray.getDrawable(0);
        String text = typedArray.getString(1);
        typedArray.recycle();

        if (BlurHelper.isBlurEnabled(getContext())) {
            new FeatureUtils(getContext(), this).apply();
        }
        setBackgroundResource(BlurHelper.isBlurEnabled(getContext()) ?
                R.drawable.capsule_button_bg_blur_selector : R.drawable.capsule_button_bg_selector);

        // Inflation must come before the findViewById calls below, which look up the children it
        // adds to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_capsule_button, this);

        iconView = findViewById(R.id.iv_icon);
        textView = findViewById(R.id.tv_text);
        iconView.setImageDrawable(icon);
        textView.setText(text);
    }

    public final void setTextResId(int textId) {
        textView.setText(textId);
    }
}
