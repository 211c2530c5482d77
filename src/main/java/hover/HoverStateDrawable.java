/*
 * The rounded fill drawn under a view while it is hovered: a rectangle with the given corner radius
 * (in pixels) filled with the given colour.
 */
package hover;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public final class HoverStateDrawable extends GradientDrawable {
    private final float cornerRadius;
    private final int fillColor;

    public HoverStateDrawable(float cornerRadius, int fillColor, Context context) {
        this.cornerRadius = cornerRadius;
        this.fillColor = fillColor;
    }

    public final void initialize() {
        setShape(GradientDrawable.RECTANGLE);
        setCornerRadius(this.cornerRadius);
    }

    public final void update() {
        setColor(this.fillColor);
        invalidateSelf();
    }
}
