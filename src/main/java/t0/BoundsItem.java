/*
 * The crop bounds of one crop step, as 0..1 fractions of the whole image. The frame is drawn over
 * the whole image, so a later crop step replaces the rect of the earlier ones.
 */
package t0;

import android.graphics.RectF;

public final class BoundsItem extends EditItem {
    private final RectF rect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    public BoundsItem() {
        super(4, "CROP");
    }

    @Override
    public final EditItem copy() {
        BoundsItem item = new BoundsItem();
        item.rect.set(rect);
        return item;
    }

    public final void setRect(RectF rectF) {
        if (rectF != null) {
            rect.set(rectF);
        }
    }


    /**
     * Sorts the edges and clamps them to 0..1.
     */
    public final void normalize() {
        rect.sort();
        rect.left = Math.max(0.0f, Math.min(1.0f, rect.left));
        rect.top = Math.max(0.0f, Math.min(1.0f, rect.top));
        rect.right = Math.max(rect.left, Math.min(1.0f, rect.right));
        rect.bottom = Math.max(rect.top, Math.min(1.0f, rect.bottom));
    }

    /**
     * cropRect holds the crop of the steps before this one and takes this item's rect.
     */
    public final void applyCropRect(RectF cropRect) {
        cropRect.set(rect);
    }

    @Override
    public final void update(EditItem other) {
        if (other instanceof BoundsItem) {
            rect.set(((BoundsItem) other).rect);
        }
    }

    @Override
    public final String getKey() {
        return getName() + rect.toShortString();
    }
}
