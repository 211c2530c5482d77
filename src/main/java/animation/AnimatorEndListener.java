/*
 * Adapts Animator end events to an AnimationEndCallback. When the animation ends, the owner's
 * onAnimationEnd is called, and a null owner is ignored.
 */
package animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimatorEndListener extends AnimatorListenerAdapter {
    final AnimationEndCallback owner;

    AnimatorEndListener(AnimationEndCallback animationEndCallback) {
        this.owner = animationEndCallback;
    }

    @Override // android.animation.Animator.AnimatorListener, android.animation.AnimatorListenerAdapter
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        AnimationEndCallback animationEndCallback = this.owner;
        if (animationEndCallback != null) {
            animationEndCallback.onAnimationEnd();
        }
    }
}
