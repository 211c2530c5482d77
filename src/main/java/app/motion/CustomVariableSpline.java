/*
 * Builds a multi-valued spline for one custom attribute from keyframes held in a SparseArray keyed
 * by percent position, then writes the interpolated values to a view. addPoint collects keyframes,
 * buildSpline turns them into a curve fit, and applyToView samples that fit. buildSpline must run
 * before applyToView, because it creates both curveFit and the shared values buffer that
 * applyToView reuses for the fit's output.
 */
package app.motion;

import android.util.SparseArray;
import android.view.View;

import java.lang.reflect.Array;

import app.constraint.ConstraintAttribute;
import app.motionutils.CurveFit;

public final class CustomVariableSpline extends ViewSpline {
    SparseArray<ConstraintAttribute> attributes;
    float[] values;

    public CustomVariableSpline(String attribute, SparseArray<ConstraintAttribute> attributes) {
        String customName = attribute.split(",")[1];
        this.attributes = attributes;
    }

    @Override // app.motion.ViewSpline
    public final void setPointValue(int position, float value) {
        // Scalar points are always rejected here; keyframes for this spline arrive through
        // addPoint with a ConstraintAttribute.
        throw new RuntimeException("don't call for custom attribute call setPoint(pos, ConstraintAttribute)");
    }

    @Override // app.motion.ViewSpline
    public final void buildSpline(int curveType) {
        int size = this.attributes.size();
        // The buffer width comes from the first keyframe, so at least one point is required and
        // every keyframe is read into that same width.
        int numberOfValues = this.attributes.valueAt(0).numberOfValues();
        double[] times = new double[size];
        this.values = new float[numberOfValues];
        int[] dimensions = new int[2];
        dimensions[1] = numberOfValues;
        dimensions[0] = size;
        // The result is a size × numberOfValues matrix, for example three keyframes of a
        // four-value colour give a 3×4 array.
        double[][] points = (double[][]) Array.newInstance((Class<?>) Double.TYPE, dimensions);
        for (int index = 0; index < size; index++) {
            int keyAt = this.attributes.keyAt(index);
            ConstraintAttribute valueAt = this.attributes.valueAt(index);
            // Keys are percentages, so key 50 becomes time 0.5; SparseArray keeps keys sorted, so
            // the times ascend whatever order the points were added in.
            times[index] = keyAt * 0.01d;
            valueAt.fillValues(this.values);
            int k = 0;
            while (true) {
                float[] currentValues = this.values;
                if (k >= currentValues.length) {
                    break;
                }
                points[index][k] = currentValues[k];
                k++;
            }
        }
        // The interpolation kind is picked by curveType.
        this.curveFit = CurveFit.get(curveType, times, points);
    }

    @Override // app.motion.ViewSpline
    public final void applyToView(float position, View view) {
        // The values buffer is overwritten in place on every frame.
        this.curveFit.getPos(position, this.values);
        // The first keyframe serves as the template that tells the applier which attribute to set.
        CustomAttributeApplier.setInterpolatedValue(this.attributes.valueAt(0), view, this.values);
    }

    public final void addPoint(int time, ConstraintAttribute constraintAttribute) {
        this.attributes.append(time, constraintAttribute);
    }
}
