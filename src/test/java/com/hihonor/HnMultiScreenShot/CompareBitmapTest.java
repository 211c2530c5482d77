/*
 * Tests CompareBitmap.captureProcess, which takes two captures, a count of excluded columns and a
 * fourth number. It returns how many rows at the end of the first capture repeat at the start of
 * the second. Captures are cut from one 400x3000 page whose rows all differ, so a match can only
 * come from a real overlap.
 */
package com.hihonor.HnMultiScreenShot;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompareBitmapTest {
    private final Bitmap page = rowsOfTheirOwn(400, 3000);

    /**
     * Every row of the page has a colour of its own.
     */
    private static Bitmap rowsOfTheirOwn(int width, int height) {
        Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        Paint paint = new Paint();
        for (int y = 0; y < height; y++) {
            // Red cycles every 256 rows and green steps by 20 for each 256, so all 3000 rows get
            // distinct colours: for example, rows 5 and 261 both have red 5, but their green is 0
            // and 20.
            paint.setColor(Color.rgb(y % 256, (y / 256) * 20, 128));
            canvas.drawRect(0, y, width, y + 1, paint);
        }
        return page;
    }

    private Bitmap rows(int top, int height) {
        return Bitmap.createBitmap(page, 0, top, page.getWidth(), height);
    }

    @Test
    public void findsTheRowsTheNextCaptureRepeats() {
        // 1000 rows from 0, then 1000 rows from 700: rows 700..999 come again.
        assertEquals(300, CompareBitmap.captureProcess(rows(0, 1000), rows(700, 1000), 0, 15));
        assertEquals(300, CompareBitmap.captureProcess(rows(0, 1000), rows(700, 1000), 0, 150));
        // Content that did not move is shared in full.
        assertEquals(1000, CompareBitmap.captureProcess(rows(500, 1000), rows(500, 1000), 0, 15));
    }

    @Test
    public void findsNothingWhenTheCapturesDoNotMeet() {
        assertEquals(0, CompareBitmap.captureProcess(rows(0, 1000), rows(1200, 1000), 0, 15));
        // A blank capture of another width shares no rows with the page.
        assertEquals(0, CompareBitmap.captureProcess(rows(0, 1000), Bitmap.createBitmap(300, 1000,
                Bitmap.Config.ARGB_8888), 0, 15));
    }

    @Test
    public void leavesTheExcludedColumnsOut() {
        Bitmap next = rows(700, 1000).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // A scrollbar drawn at the right edge of the second capture only.
        new Canvas(next).drawRect(380, 0, 400, 1000, paint);
        assertEquals(0, CompareBitmap.captureProcess(rows(0, 1000), next, 0, 15));
        // With the third argument at 32, the 20-column red band is left out of the comparison and
        // the 300-row overlap is found again.
        assertEquals(300, CompareBitmap.captureProcess(rows(0, 1000), next, 32, 15));
    }
}
