/*
 * An image view that tints its current drawable with a themed color when it is selected. onDraw
 * redoes the lookup and tint only when the selected flag or the image resource has changed since
 * the last draw. setImageResource marks such a change, so a newly set drawable also gets tinted.
 */
package com.hihonor.screenshot.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Selected colorful ImageView.
 *
*/
public class SelectColorfulImageView extends HwImageView {
    /**
     * Holds the selected state seen at the last draw, compared against isSelected() to detect a
     * change.
     */
    private boolean selected = false;
    private boolean imageResourceChanged = false;

    public SelectColorfulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (imageResourceChanged || selected != isSelected()) {
            imageResourceChanged = false;
            selected = isSelected();
            if (selected) {
                Context context = getContext();
                if (context != null) {
                    int color = 0;
                    Resources resources = context.getResources();
                    if (resources != null) {
                        String name = "colorful_magic";
                        // Looks up the color by name in the "androidhnext" package. An id of 0
                        // means the color was not found, so color stays 0 and no tint is applied.
                        int rscId = resources.getIdentifier(name, "color", "androidhnext");
                        if (rscId != 0) {
                            color = resources.getColor(rscId);
                        }
                    }
                    if (color != 0) {
                        final Drawable drawable = getDrawable();
                        if (drawable != null) {
                            // The tint goes on the drawable's current state rather than the outer
                            // drawable.
                            Drawable current = drawable.getCurrent();
                            if (current != null) {
                                current.setTint(color);
                            }
                        }
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public final void setImageResource(int resId) {
        imageResourceChanged = true;
        super.setImageResource(resId);
    }
}
