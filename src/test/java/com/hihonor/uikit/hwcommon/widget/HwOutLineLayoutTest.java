/*
 * Checks that HwOutLineLayout keeps a single child and, when drawn, calls that child's drawOutline
 * with a canvas already moved to the child's position. OutlinedView counts the calls and paints a
 * small red square just above and to the left of its own origin, which shows only if the outline
 * is drawn in the layout's canvas outside the child's bounds.
 */
package com.hihonor.uikit.hwcommon.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import effect.OutlineDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwOutLineLayoutTest {
    private static class OutlinedView extends View implements OutlineDrawable {
        /**
         * Number of drawOutline calls, read once the layout has been drawn.
         */
        int outlines;

        OutlinedView(Context context) {
            super(context);
        }

        /** A red band just outside the view's top-left corner. */
        @Override
        public void drawOutline(Canvas canvas) {
            outlines++;
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            // Covers (-4,-4) to (0,0) in the canvas's current coordinates, outside the view's own
            // area.
            canvas.drawRect(-4, -4, 0, 0, paint);
        }
    }

    @Test
    public void keepsOneChildAndDrawsItsOutline() {
        Context context = RuntimeEnvironment.getApplication();
        HwOutLineLayout layout = new HwOutLineLayout(context, null);
        OutlinedView child = new OutlinedView(context);
        layout.addView(child, new FrameLayout.LayoutParams(40, 40, Gravity.CENTER));
        // The count must stay 1 after a second add; outlines being 1 later shows the kept child is
        // the OutlinedView.
        layout.addView(new View(context));
        assertEquals(1, layout.getChildCount());

        // Exactly 100 by 100, so the centred 40 by 40 child is placed at (30,30)-(70,70).
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(frame));
        // One draw of the layout must call drawOutline exactly once.
        assertEquals(1, child.outlines);
        // The outline lands in the layout's canvas beside the child at (30, 30).
        assertEquals(Color.RED, frame.getPixel(28, 28));
    }
}
