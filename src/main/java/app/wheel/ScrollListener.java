/*
 * Callback that receives one scroll step together with the motion event it came from.
 */
package app.wheel;

import android.view.MotionEvent;

public abstract interface ScrollListener {
    public void onScroll(float step, MotionEvent event);
}
