/*
 * Keeps padding values and a measured size for a layout helper, and runs an external measurer on
 * child widgets. runMeasurer fills one shared MeasureSpec request, hands it to the measurer, and
 * copies the measured width, height and baseline back onto the child. Subclasses override measure
 * to compute a size, store it through setMeasuredDimension and flag it with setResolved.
 * horizontalPadding and verticalPadding are derived from left and top padding by setLeftPadding
 * and applyOrientation.
 */
package widgets;

import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import measure.MeasureSpec;
import measure.Measurer;

public class MeasurableHelper extends LayoutWidget {
    private int padding = 0;
    private int paddingRight = 0;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int horizontalPadding = 0;
    private int verticalPadding = 0;
    private boolean resolved = false;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /**
     * One request object is reused for every runMeasurer call, so its values hold only until the
     * next call.
     */
    protected MeasureSpec measureRequest = new MeasureSpec();
    Measurer measurer = null;

    /**
     * The measurer writes its results into the same request it receives. Those results are applied
     * to the given widget, not to this helper.
     */
    protected final void runMeasurer(ConstraintWidget constraintWidget, DimensionBehaviour dimensionBehaviour, int i, DimensionBehaviour dimensionBehaviour2, int i2) {
        // Take the measurer from the parent container if none is set yet
        while (this.measurer == null && this.parent != null) {
            // The parent is cast to AnchorWidget, so a parent of any other type throws
            // ClassCastException here.
            this.measurer = ((AnchorWidget) this.parent).measurer;
        }
        this.measureRequest.horizontalBehavior = dimensionBehaviour;
        this.measureRequest.verticalBehavior = dimensionBehaviour2;
        this.measureRequest.horizontalDimension = i;
        this.measureRequest.verticalDimension = i2;
        this.measurer.measure(constraintWidget, this.measureRequest);
        constraintWidget.setWidth(this.measureRequest.measuredWidth);
        constraintWidget.setHeight(this.measureRequest.measuredHeight);
        constraintWidget.setBaselineDistance(this.measureRequest.measuredBaseline);
        constraintWidget.setHasBaseline(this.measureRequest.measuredHasBaseline);
    }

    /**
     * When either left or top padding is positive, the two are assigned to horizontal and vertical
     * padding, swapped when z is true. For example, left 4 and top 8 with z true give horizontal 8
     * and vertical 4. When both are zero or negative, the current values stay.
     */
    public final void applyOrientation(boolean z) {
        int i;
        if (this.paddingLeft > 0 || this.paddingTop > 0) {
            if (z) {
                i = this.paddingTop;
            } else {
                i = this.paddingLeft;
            }
            this.horizontalPadding = i;
            this.verticalPadding = z ? this.paddingLeft : this.paddingTop;
        }
    }

    public final boolean isResolved() {
        return this.resolved;
    }

    public final int getMeasuredWidth() {
        return this.measuredWidth;
    }

    public final int getMeasuredHeight() {
        return this.measuredHeight;
    }

    /**
     * Does nothing at this level, so the measured size and resolved flag keep their previous
     * values unless a subclass overrides this.
     */
    public void measure(int i, int i2, int i3, int i4) {
    }

    /**
     * Only clears each child's solver variables, and null slots in childWidgets are skipped.
     */
    @Override
    public final void resetChildren() {
        for (int i = 0; i < this.childCount; i++) {
            ConstraintWidget constraintWidget = this.childWidgets[i];
            if (constraintWidget != null) {
                constraintWidget.resetSolverVariables();
            }
        }
    }

    protected final void setResolved(boolean z) {
        this.resolved = z;
    }

    public final void setMeasuredDimension(int i, int i2) {
        this.measuredWidth = i;
        this.measuredHeight = i2;
    }

    /**
     * Sets left, top, right and base padding but leaves horizontalPadding and verticalPadding
     * untouched. Those change only through applyOrientation, setLeftPadding or their own setters.
     */
    public final void setPaddingAll(int i) {
        this.paddingLeft = i;
        this.paddingTop = i;
        this.paddingRight = i;
        this.padding = i;
    }

    /**
     * Also copies the value into horizontalPadding and verticalPadding, overwriting anything
     * applyOrientation stored there.
     */
    public final void setLeftPadding(int i) {
        this.paddingLeft = i;
        this.horizontalPadding = i;
        this.verticalPadding = i;
    }

    public final void setTopPadding(int i) {
        this.paddingTop = i;
    }

    public final void setRightPadding(int i) {
        this.paddingRight = i;
    }

    public final void setBasePadding(int i) {
        this.padding = i;
    }

    public final int getRightPadding() {
        return this.paddingRight;
    }

    public final void setHorizontalPadding(int i) {
        this.horizontalPadding = i;
    }

    public final void setVerticalPadding(int i) {
        this.verticalPadding = i;
    }

    public final int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    public final int getVerticalPadding() {
        return this.verticalPadding;
    }

    public final int getPadding() {
        return this.padding;
    }
}
