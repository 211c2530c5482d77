package com.hihonor.uikit.hwcommon.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import effect.OutlineDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HwOutLineLayoutTest {
    private static class OutlinedView extends View implements OutlineDrawable {
        int outlines;

        OutlinedView(Context context) {
            super(context);
        }

        @Override
        public void drawOutline() {
            outlines++;
        }
    }

    @Test
    public void keepsOneChildAndDrawsItsOutline() {
        Context context = RuntimeEnvironment.getApplication();
        HwOutLineLayout layout = new HwOutLineLayout(context, null);
        OutlinedView child = new OutlinedView(context);
        layout.addView(child);
        layout.addView(new View(context));
        assertEquals(1, layout.getChildCount());

        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals(1, child.outlines);
    }
}
