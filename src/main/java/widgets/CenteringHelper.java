/*
 * Centers the first child inside this helper. addToSolver pins all four sides of the child to the
 * matching sides of this helper, using half bias on both axes. measure sizes the helper from that
 * child plus padding, then applies the mode arguments. Only childWidgets[0] is used, and any
 * further children are ignored.
 */
package widgets;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import solver.SolverSystem;

public final class CenteringHelper extends MeasurableHelper {
    /**
     * Runs the parent's solver step first, then resets the first child's anchors, so earlier
     * connections never survive. With zero margins and 0.5 biases, the child sits in the middle on
     * both axes.
     */
    @Override
    public final void addToSolver(SolverSystem solverSystem, boolean z) {
        super.addToSolver(solverSystem, z);
        if (childCount > 0) {
            ConstraintWidget childWidget = childWidgets[0];
            childWidget.resetAnchors();
            childWidget.horizontalBias = 0.5f;
            childWidget.verticalBias = 0.5f;
            childWidget.connect(ConstraintAnchor.Type.LEFT, this, ConstraintAnchor.Type.LEFT, 0);
            childWidget.connect(ConstraintAnchor.Type.RIGHT, this, ConstraintAnchor.Type.RIGHT, 0);
            childWidget.connect(ConstraintAnchor.Type.TOP, this, ConstraintAnchor.Type.TOP, 0);
            childWidget.connect(ConstraintAnchor.Type.BOTTOM, this, ConstraintAnchor.Type.BOTTOM, 0);
        }
    }

    @Override
    public final void measure(int i, int i2, int i3, int i4) {
        // Width adds horizontalPadding and verticalPadding; height adds padding and paddingRight;
        // each then adds the first child's size. For example, padding values 4 and 4 with a
        // 100-wide child give 108, and a minWidth of 120 raises that to 120.
        int screenWidth = getHorizontalPadding() + getVerticalPadding() + 0;
        int screenHeight = getPadding() + getRightPadding() + 0;
        if (childCount > 0) {
            screenWidth = childWidgets[0].getWidth() + screenWidth;
            screenHeight = childWidgets[0].getHeight() + screenHeight;
        }
        int maxWidth = Math.max(minWidth, screenWidth);
        int maxHeight = Math.max(minHeight, screenHeight);
        // Mode 1073741824 keeps the given size. Integer.MIN_VALUE caps the given size at the
        // desired one: desired 120 with a limit of 100 gives 100. Mode 0 takes the desired size,
        // and any other mode yields 0. Height follows the same rules with i3 and i4.
        if (i != 1073741824) {
            if (i == Integer.MIN_VALUE) {
                i2 = Math.min(maxWidth, i2);
            } else if (i == 0) {
                i2 = maxWidth;
            } else {
                i2 = 0;
            }
        }
        if (i3 != 1073741824) {
            if (i3 == Integer.MIN_VALUE) {
                i4 = Math.min(maxHeight, i4);
            } else if (i3 == 0) {
                i4 = maxHeight;
            } else {
                i4 = 0;
            }
        }
        setMeasuredDimension(i2, i4);
        setWidth(i2);
        setHeight(i4);
        // Sizes are stored in every case, but the helper is marked resolved only when a child
        // exists.
        setResolved(childCount > 0);
    }
}
