/*
 * Wraps a call to f0_2.a with a fixed host and views array, so the call can be posted and run
 * later.
 */
package app.callbacks;

import android.view.View;

import androidx.constraintlayout.motion.widget.f0_2;

public final class ViewBinderRunnable implements Runnable {
    public final f0_2 host;
    public final View[] views;

    public ViewBinderRunnable(f0_2 host, View[] views) {
        this.host = host;
        this.views = views;
    }

    @Override
    public final void run() {
        f0_2.a(this.host, this.views);
    }
}
