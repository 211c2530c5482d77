/*
 * Applies each animated float value as the alpha of the last child of the controller's parent
 * view, which is the child added most recently. Null animated values are ignored.
 */
package app.editor.decor;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public final class AlphaAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final EditorUiController controller;

    public AlphaAnimationListener(EditorUiController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        boolean add;
        EditorUiController controller = this.controller;
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue == null) {
            add = false;
        } else {
            add = true;
        }
        if (add) {
            float alpha = ((Float) animatedValue).floatValue();
            ViewGroup viewGroup = controller.mParentView;
            viewGroup.getChildAt(viewGroup.getChildCount() - 1).setAlpha(alpha);
        }
    }
}
