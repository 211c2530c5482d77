/*
 * Builds and starts one-shot property animations on a view, either fading alpha or sliding
 * translation. Each animation is wrapped in an AnimatorSet that uses the shared Bezier
 * interpolator and reports completion through AnimatorEndListener. A null view returns at once,
 * and the callback is never called.
 */
package animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;

public final class ViewAnimator {
    public static final BezierInterpolator DEFAULT_INTERPOLATOR = new BezierInterpolator(0.3f, 0.15f, 0.1f, 0.85f);

    /**
     * Mode 1 fades in from 0 to 1, and any other mode fades out from 1 to 0, over i2 milliseconds.
     */
    private static ObjectAnimator createFadeAnimator(View view, int i, int i2) {
        ObjectAnimator ofFloat;
        if (i == 1) {
            ofFloat = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        } else {
            ofFloat = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        }
        ofFloat.setDuration(i2);
        return ofFloat;
    }

    /**
     * z picks the vertical axis. Mode 1 slides from offset i2 back to 0, and any other mode slides
     * from 0 out to i2. Duration is always 300 milliseconds.
     */
    private static ObjectAnimator createSlideAnimator(int i, int i2, View view, boolean z) {
        String str;
        if (z) {
            str = "translationY";
        } else {
            str = "translationX";
        }
        ObjectAnimator objectAnimator = (i != 1 ? ObjectAnimator.ofFloat(view, str, 0.0f, i2) : ObjectAnimator.ofFloat(view, str, i2, 0.0f));
        objectAnimator.setDuration(300);
        return objectAnimator;
    }

    public static void animateFade(View view, int i, int i2, int i3, AnimationEndCallback animationEndCallback) {
        if (view == null) {
            return;
        }
        // Setting the starting alpha before the start delay holds the view at its start value
        // while waiting, so a fading-in view stays invisible during delay i3.
        view.setAlpha(i == 1 ? 0.0f : 1.0f);
        ObjectAnimator createFadeAnimator = createFadeAnimator(view, i, i2);
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(createFadeAnimator);
        BezierInterpolator bezierInterpolator = DEFAULT_INTERPOLATOR;
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator is applied to its child animator, replacing that animator's own
        // default.
        animatorSet.setInterpolator(bezierInterpolator);
        animatorSet.playTogether(arrayList);
        animatorSet.addListener(new AnimatorEndListener(animationEndCallback));
        animatorSet.setStartDelay(i3);
        animatorSet.start();
    }

    public static void animateSlide(View view, int i, int i2, boolean z, AnimationEndCallback animationEndCallback) {
        if (view == null) {
            return;
        }
        ObjectAnimator createSlideAnimator = createSlideAnimator(i, i2, view, z);
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(createSlideAnimator);
        BezierInterpolator bezierInterpolator = DEFAULT_INTERPOLATOR;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(bezierInterpolator);
        animatorSet.playTogether(arrayList);
        animatorSet.addListener(new AnimatorEndListener(animationEndCallback));
        // Slides always start without delay, unlike fades.
        animatorSet.setStartDelay(0);
        animatorSet.start();
    }
}
