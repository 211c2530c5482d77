/*
 * Stands in for the lens app's word-segment screen (ACTION_VIEW hn://com.hihonor.lens/word_segment):
 * takes the picture the editor hands over as a bitmap binder under "BitmapBinder" and shows it;
 * segmenting its words is the lens app's. Without a picture it closes.
 */
package com.hihonor.lens;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ImageView;

import bitmapsource.BitmapProvider;

public class WordSegmentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        IBinder binder = extras != null ? extras.getBinder("BitmapBinder") : null;
        Bitmap bitmap = binder instanceof BitmapProvider ? ((BitmapProvider) binder).getBitmap() : null;
        if (bitmap == null) {
            finish();
            return;
        }
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        setContentView(imageView);
    }
}
