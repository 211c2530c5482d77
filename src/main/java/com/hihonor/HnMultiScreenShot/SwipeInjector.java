/*
 * Builds the touch stream of a swipe and injects it: a finger goes down at one point, moves
 * towards the other in steps and, unless asked to stay, lifts there.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

final class SwipeInjector {
    /**
     * Steps of an emulated swipe, and the pause between two moves of a stepped scroll.
     */
    private static final int SWIPE_STEPS = 10;
    private static final long STEP_INTERVAL_MS = 5L;

    /**
     * One quick swipe from start to end in SWIPE_STEPS moves; false when any event is refused.
     */
    static boolean emulateSwipe(Context context, Point start, Point end) {
        InputManager inputManager = context.getSystemService(InputManager.class);
        long downTime = SystemClock.uptimeMillis();
        boolean injected = inject(inputManager, downTime, MotionEvent.ACTION_DOWN, start.x, start.y);
        for (int i = 1; i <= SWIPE_STEPS && injected; i++) {
            float x = start.x + (end.x - start.x) * i / (float) SWIPE_STEPS;
            float y = start.y + (end.y - start.y) * i / (float) SWIPE_STEPS;
            injected = inject(inputManager, downTime, MotionEvent.ACTION_MOVE, x, y);
        }
        return injected && inject(inputManager, downTime, MotionEvent.ACTION_UP, end.x, end.y);
    }

    /**
     * Drags from start to end by step pixels per move, so the page follows the finger without a
     * fling. With holdFinger the finger stays down at the end and the caller lifts it later.
     */
    static void emulateScroll(InputManager inputManager, Point start, Point end, int step, boolean holdFinger) {
        long downTime = SystemClock.uptimeMillis();
        inject(inputManager, downTime, MotionEvent.ACTION_DOWN, start.x, start.y);
        int distance = end.y - start.y;
        int moveStep = Math.max(1, step);
        int moved = 0;
        while (moved < Math.abs(distance)) {
            moved = Math.min(Math.abs(distance), moved + moveStep);
            inject(inputManager, downTime, MotionEvent.ACTION_MOVE, end.x, start.y + Integer.signum(distance) * moved);
            SystemClock.sleep(STEP_INTERVAL_MS);
        }
        if (!holdFinger) {
            inject(inputManager, downTime, MotionEvent.ACTION_UP, end.x, end.y);
        }
    }

    private static boolean inject(InputManager inputManager, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        return EventInjector.injectEvent(inputManager, event);
    }
}
