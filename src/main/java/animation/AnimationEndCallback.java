/*
 * Told once when a view animation started by ViewAnimator has ended.
 */
package animation;

public interface AnimationEndCallback {
    void onAnimationEnd();
}
