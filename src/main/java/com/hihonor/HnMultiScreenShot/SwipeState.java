/*
 * Names the scrolling phases BitmapContainerView switches between to choose how each frame moves
 * content.
 */
package com.hihonor.HnMultiScreenShot;

public enum SwipeState {
    /**
     * No swipe
     */
    STOP,
    /**
     * Swipe auto
     */
    AUTOSCROLL,
    /**
     * Swipe fast
     */
    FLINGING,
    /**
     * follow finger swipe
     */
    FOLLOWSCROLL,
    /**
     * spring back
     */
    SPRINGBACK
}
