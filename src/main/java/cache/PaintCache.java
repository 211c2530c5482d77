/*
 * Output cache of the mosaic brushes: the stroke layers already drawn, under their brush type.
 * MasterImage clears it with the session. It keeps its bitmaps as the input cache BrushStyle does.
 */
package cache;

import brush.BrushStyle;

public final class PaintCache extends BrushStyle {
}
